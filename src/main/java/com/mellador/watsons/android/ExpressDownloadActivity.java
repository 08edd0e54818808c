/*
 * Fetches the leaflet list on a worker thread through MCLeafletsListRequest and fills up to two
 * fixed slots from its first two entries. Each slot gets a period text, a cover image and a title
 * button. The listener callbacks post code 0, 1 or 2 to myHandler, which runs requestSuccess,
 * requestFail or requestFailAndUnkownReson on the main thread. Pressing a slot's button gathers
 * that leaflet's image addresses and opens ExpressImageActivity with them under "list_img".
 * Leaflets after the second are not shown.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellador.watsons.android.entities.LeafletsEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCLeafletsListRequest;

import java.util.ArrayList;

public class ExpressDownloadActivity extends AbsSubActivity implements RequestListener {
	private ProgressBar progressBar;
	/**
	 * requestDidFinish replaces this list on the worker thread before it posts message 0.
	 */
	private ArrayList<LeafletsEnt> leaflets_list=new ArrayList<LeafletsEnt>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.express_download_activity);
        progressBar=(ProgressBar)findViewById(R.id.progressBar1);
        requestData();
    }
    private void requestData() {
		progressBar.setVisibility(View.VISIBLE);
		final 	MCLeafletsListRequest control=new MCLeafletsListRequest();
		control.setRequestListener(this);
		Thread thread=new Thread()
		{
			@Override
			public void run() {
				// Runs off the main thread; the result arrives only through requestDidFinish or
				// requestDidFail.
				control.getLeafletsList(1,100);
				super.run();
			}
		};
		thread.start();
	}
    private void requestSuccess(){
    	// With a null or empty list no slot is filled, and only the spinner is hidden below.
    	if(leaflets_list!=null&&leaflets_list.size()>0){
    		TextView textview1=(TextView)findViewById(R.id.textView3);
    		textview1.setText(leaflets_list.get(0).getPeriod());
    		final ImageView img1 = (ImageView) findViewById(R.id.imageView2);
    		AsyncBitmapLoader asyncImageLoader1=new  AsyncBitmapLoader();
    		String img_url=leaflets_list.get(0).getImage_url();
    		
    		img1.setTag(img_url);  
    		// A non-null immediate result is shown at once; otherwise the placeholder stays until
    		// the callback sets img1 itself, not the imageView argument.
    		Bitmap bitmap = asyncImageLoader1.loadBitmap(img1,img_url, new AsyncBitmapLoader.ImageCallBack()  
	    	{
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(imageView!=null && bitmap!=null)
					{
						img1.setImageBitmap(bitmap);
					}
				}
	    	});
	    	if(bitmap==null)
	    		img1.setImageResource(R.drawable.kuaixunloading);
	    	else
	    		img1.setImageBitmap(bitmap);
        	Button button1=(Button)findViewById(R.id.button1);
        	System.out.println("leaflets_list.get(0)=="+leaflets_list.get(0).getImage_list().size());
        	button1.setText(leaflets_list.get(0).getTitle());
	        button1.setOnClickListener(new View.OnClickListener() {
	     			@Override
	     			public void onClick(View v) {
	     				
	     		        ArrayList<String> list_img=new ArrayList<String>();
	     		        // The addresses are collected when the button is clicked and kept in
	     		        // image-list order. For example, three image entries give a three-string
	     		        // list_img.
	     		        for(int i=0;i<leaflets_list.get(0).getImage_list().size();i++){
	     		        	list_img.add(leaflets_list.get(0).getImage_list().get(i).getImage_url());
	     		        }
	     				Intent intent=new Intent();
	     		        Bundle bundle=new Bundle();
	     		        bundle.putStringArrayList("list_img", list_img);
	     		        intent.putExtras(bundle);
	     		        intent.setClass(ExpressDownloadActivity.this,ExpressImageActivity.class);
	     		        startActivity(intent);//点击跳转页面
	     			}
	     		 });
			// The second slot is filled only when there are at least two leaflets. With one
			// leaflet its views keep their layout defaults and button2 gets no listener.
			if(leaflets_list.size()>1){
				TextView textview2=(TextView)findViewById(R.id.textView4);
				textview2.setText(leaflets_list.get(1).getPeriod());
				final ImageView img2=(ImageView)findViewById(R.id.imageView3);
				AsyncBitmapLoader asyncImageLoader2=new  AsyncBitmapLoader();
				String img_url2=leaflets_list.get(1).getImage_url();
				img2.setTag(img_url2);
				Bitmap bitmap2 = asyncImageLoader2.loadBitmap(img2,img_url2, new AsyncBitmapLoader.ImageCallBack()  
			    	{
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if(imageView!=null && bitmap!=null)
							{
								img2.setImageBitmap(bitmap);
							}
						}
			    	});
				 if(bitmap2==null)
				    	img2.setImageResource(R.drawable.kuaixunloading);
				 else
				    	img2.setImageBitmap(bitmap2);
				Button button2=(Button)findViewById(R.id.button2);
		     	button2.setText(leaflets_list.get(1).getTitle());
		     	System.out.println("leaflets_list.get(1)=="+leaflets_list.get(1).getImage_list().size());
		     	button2.setOnClickListener(new View.OnClickListener() {
	     			@Override
	     			public void onClick(View v) {
	     	        ArrayList<String> list_img=new ArrayList<String>();
	     	        for(int i=0;i<leaflets_list.get(1).getImage_list().size();i++){
	     		        	list_img.add(leaflets_list.get(1).getImage_list().get(i).getImage_url());
	     		        }
	     			Intent intent=new Intent();
	     	        Bundle bundle=new Bundle();
	     	        bundle.putStringArrayList("list_img", list_img);
	     	        intent.putExtras(bundle);
	     	        intent.setClass(ExpressDownloadActivity.this,ExpressImageActivity.class);
	     	        startActivity(intent);//点击跳转页面
	     			}});
			}
    	}
    	// Reached on every success path, including an empty list, so the spinner never stays
    	// visible after code 0.
    	progressBar.setVisibility(View.INVISIBLE);
    }
	private  void requestFail() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this)
	  .setTitle("数据请求失败")
	  .setMessage("")
	  .setPositiveButton("确定",
	      new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog,
	            int whichButton) {
	     }}).show();
	}

	/**
	 * Hides the spinner before showing the dialog; pressing OK finishes the activity.
	 */
	private  void requestFailAndUnkownReson() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this)
		  .setTitle("网络错误")
		  .setMessage("请检查网络后，重启程序")
		  .setPositiveButton("确定",
		      new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,
		            int whichButton) {
		        	ExpressDownloadActivity.this.finish();
		     }}).show();
	}
	/**
	 * Created on the main thread with the activity, so the worker-thread callbacks reach the views
	 * only by posting codes here.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				 case 0:
					 requestSuccess();
					 break;
				 case 1:
					 requestFail();
					 break;
				 case 2:
					 requestFailAndUnkownReson();
					 break;
			}
		}
	};
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		if(is_success){
			// The cast is unchecked; a result of another type fails only when requestSuccess reads
			// an element.
			leaflets_list=(ArrayList<LeafletsEnt>)result;
			myHandler.sendEmptyMessage(0);
		}else{
			myHandler.sendEmptyMessage(1);
		}
	}
	@Override
	public void requestDidFail() {
		myHandler.sendEmptyMessage(2);
	}
	/**
	 * Cancellation is ignored, so the spinner stays as it was.
	 */
	@Override
	public void requestCancle() {
		
	}
	public void back(View v){
		// Both the back button and the back key leave through goback, with no result set.
		goback();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		goback();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
