/*
 * Fetches the coupon list on a worker thread through MCCouponQueryRequest and receives the outcome
 * through the RequestListener callbacks. The callbacks post code 0 (success), 1 (failure) or 2
 * (network error) to myHandler, so view updates and dialogs run on the main thread. On success
 * goods_list is replaced with the result, the header shows the title with the item count, and
 * MyAdapter fills the ListView with thumbnails through Universal Image Loader. Tapping a row opens
 * CouponImageDownloadActivity with that row's title and large image address. The back button
 * returns result code 1, while the back key uses goback.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.mellador.watsons.android.entities.CouponInfoEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCCouponQueryRequest;

import java.io.File;
import java.util.ArrayList;

public class CouponImageListActivity extends AbsSubActivity implements RequestListener {
	private TextView titleText;
	/**
	 * All three are read from the intent extras in onCreate; title also forms the header text
	 * after a successful load.
	 */
	private String title,color,chan_no;
	
	
	 /**
	  * requestDidFinish replaces this whole list on the worker thread. It is then read on the main
	  * thread by requestSuccess and the row click listener.
	  */
	 private ArrayList<CouponInfoEnt> goods_list=new ArrayList<CouponInfoEnt>();
	private ListView mProList;
	private LinearLayout foodview;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.coupon_imagelist);
		progressBar=(ProgressBar) findViewById(R.id.progressBar1);
		
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		title=bundle.getString("title");
		color=bundle.getString("color");
		chan_no=bundle.getString("chan_no");
		
    	System.out.println("chan_no="+chan_no);
		titleText=(TextView)findViewById(R.id.textView2);
        // The footer is inflated once with the load-complete text and a hidden spinner, and
        // initListView attaches it after the data arrives.
        foodview= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_view, null);
        ((TextView)(foodview.findViewById(R.id.textView1))).setText("加载完成");
        ((ProgressBar)(foodview.findViewById(R.id.progressBar1))).setVisibility(View.INVISIBLE);
        
		mProList=(ListView) findViewById(R.id.listView1);
		mProList .setCacheColorHint(Color.TRANSPARENT);	
    	mProList.setSelector(R.drawable.select_gridview);
    	
    	
    	mProList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
 		        // pos indexes goods_list directly; the footer view's pos equals the list size.
 		        if (pos >= goods_list.size()) {
 		        	return;
 		        }
 		        // The title and the large image address are passed as the "title" and "url"
 		        // extras, which CouponImageDownloadActivity reads by those keys.
 		        Intent intent=new Intent();
 		        Bundle bundle=new Bundle();
 		        bundle.putString("title", goods_list.get(pos).getTitle());
 		        bundle.putString("url", goods_list.get(pos).getImage_big());
 		        intent.putExtras(bundle);
 		        intent.setClass(CouponImageListActivity.this,CouponImageDownloadActivity.class);
 		        startActivity(intent);//点击跳转页面
    		}
      	});
    	// The fetch starts only after the click listener is set, so rows are clickable as soon as
    	// they appear.
    	requestData();
    	
	}
	/**
	 * Shows the spinner and starts the request on a new thread. The request reports back only
	 * through the listener methods, never through a return value.
	 */
	private void requestData() {
		progressBar.setVisibility(View.VISIBLE);
		final 	MCCouponQueryRequest control=new MCCouponQueryRequest();
		control.setRequestListener(this);
		Thread thread=new Thread()
		{
			@Override
			public void run() {
				control.getCouponList(1,1000);
				// This is a plain Thread with no Runnable, so super.run does nothing after the
				// request returns.
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * getCount returns the list size for a non-null list, so the footer condition holds whenever
	 * currylist is non-null. For example, 12 coupons give a count of 12 and the footer is added; a
	 * null list gives a count of 0 and no footer.
	 */
	public void initListView(ArrayList<CouponInfoEnt> currylist) {
		MyAdapter myAdapter = new MyAdapter(this,currylist,mProList);
		if(currylist != null&&currylist.size()==myAdapter.getCount())//当集合大小等于数组适配器的大小时添加View   目的为加载完成字样添加
		{
			// The footer is added before setAdapter, which ListView requires on older platform
			// versions.
			mProList .addFooterView(foodview);
		}
		mProList.setAdapter(myAdapter);
		progressBar.setVisibility(View.INVISIBLE);
	}
	private  void requestSuccess() {
		// For example, 12 coupons under the title "优惠券" give "优惠券(12)".
		titleText.setText(title+"("+goods_list.size()+")");
		initListView(goods_list);
	}

	/**
	 * Hides the spinner; the dialog's OK button only dismisses it and leaves the activity open.
	 */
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
	 * Handles message code 2; pressing OK finishes the activity.
	 */
	private  void requestFailAndUnkownReson() {
		new AlertDialog.Builder(this)
		  .setTitle("网络错误")
		  .setMessage("请检查网络后，重启程序")
		  .setPositiveButton("确定",
		      new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,
		            int whichButton) {
		        	CouponImageListActivity.this.finish();
		     }}).show();
	}
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there.
	 * The worker-thread callbacks therefore reach the views only through it.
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
			System.out.println("is_success=="+result);
			if(is_success){
				// The list is assigned before the message is sent, so requestSuccess sees the new
				// list.
				goods_list=(ArrayList<CouponInfoEnt>)result;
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
	 * Cancellation is ignored, so the spinner and list stay as they are.
	 */
	@Override
	public void requestCancle() {
		
	}
	public void back(View v){
		// The original intent is returned with result code 1, while the back key calls goback
		// without a result.
		gobackWithResult(1, getIntent());
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		goback();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
	/**
	 * getItem returns null and getItemId returns 0, so the click handler reads the activity's
	 * goods_list by position instead of asking the adapter.
	 */
	public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Shadows the activity field and keeps the list given to the constructor, so later
         * replacements of the outer list do not reach it.
         */
        private ArrayList<CouponInfoEnt> goods_list=null;
        private ListView listV;
        public MyAdapter(Context context,ArrayList<CouponInfoEnt> _list,ListView list) {
        	goods_list=_list;
        	this.listV=list;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
        	return goods_list!=null?goods_list.size():0;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses recycled row views, whose child views are found once and kept in the ViewHolder
         * through setTag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.coupon_imagelist_item, null);
                holder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.name = (TextView) convertView.findViewById(R.id.textView1);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Builds the loader configuration on every row bind and passes it to init on the
            // shared ImageLoader instance. It sets a 2 * 1024 * 1024 = 2097152 byte memory cache,
            // a 5000 ms connect timeout and a 20000 ms read timeout. It also uses a pool of 20
            // threads and an unlimited disk cache in this folder, with file names taken from hash
            // codes.
            File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/ExampleShop/img/");

    		ImageLoader imageLoader = ImageLoader.getInstance();
    		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
    				.memoryCacheExtraOptions(480, 800)
    				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
    				.threadPoolSize(20)
    				.threadPriority(3)
    				.denyCacheImageMultipleSizesInMemory()
    				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
    				.discCache(new UnlimitedDiscCache(cacheDir))
    				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
    				.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 20 * 1000))
    				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
    				.enableLogging()
    				.build();
    		imageLoader.init(config);

    		// listloading is shown while a thumbnail downloads and when its address is empty.
    		// IN_SAMPLE_POWER_OF_2 decodes with power-of-two subsampling.
    		DisplayImageOptions options = new DisplayImageOptions.Builder()
    				.showStubImage(R.drawable.listloading)		// 设置图片下载期间显示的图片
    				.showImageForEmptyUri(R.drawable.listloading)	// 设置图片Uri为空或是错误的时候显示的图片
    				.cacheInMemory()						// 设置下载的图片是否缓存在内存中
    				.cacheOnDisc()							// 设置下载的图片是否缓存在SD卡中
    				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    				.build();									// 创建配置过的DisplayImageOption对象

    		// Rows show getImage_min, while the click passes getImage_big to the download screen.
    		imageLoader.displayImage(goods_list.get(position).getImage_min(), holder.img1, options, null);
            holder.name.setText(goods_list.get(position).getTitle());
            return convertView;
        }
    }

    /**
     * Holds one row's image and text views so getView can skip findViewById on recycled rows.
     */
    public final class ViewHolder {
        public ImageView img1;
        public TextView name;
    }
}
