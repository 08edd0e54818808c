/*
 * Shows one coupon image whose title and address arrive as intent extras, and lets the user save
 * it as a JPEG into a folder on external storage. onCreate reads the extras and then calls
 * downloadImage, which fills the bitmap field either from loadBitmap's immediate return or later
 * from the load callback. downloadImageToPhotoAlbum passes that field to saveFile, which throws
 * while it is still null, so the user gets the failure dialog instead. The back button and the
 * back key both call goback.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CouponImageDownloadActivity extends AbsSubActivity {
	private String title;
	private String url;
	private ImageView iv;
	/**
	 * Stays null until loadBitmap returns an image or the callback stores one, and saveFile
	 * rejects null.
	 */
	private Bitmap bitmap;
		    @Override
		    protected void onCreate(Bundle savedInstanceState) {
		        super.onCreate(savedInstanceState);
		        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		        setContentView(R.layout.coupon_image_download);
		        Intent intent=getIntent();
				Bundle bundle=intent.getExtras();
				title=bundle.getString("title");
				url=bundle.getString("url");
				
				TextView titleview=(TextView)findViewById(R.id.textView2);
				titleview.setText(title);
		    	System.out.println("chan_no="+url);
		        downloadImage();
		    }
		    
		    private void downloadImage() {
		    	    iv=(ImageView) findViewById(R.id.imageView2);
			    	AsyncBitmapLoader asyncImageLoader=new  AsyncBitmapLoader();
			    	//以图片地址作为ImageView的tag
			    	iv.setTag(url);  
			    	// The callback stores only a non-null bitmap, so a failed load leaves the
			    	// field null and the placeholder on screen.
			    	bitmap = asyncImageLoader.loadBitmap(iv, url, new AsyncBitmapLoader.ImageCallBack()  
			    	{
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if(imageView!=null && bitmap!=null)
							{
								imageView.setImageBitmap(bitmap);
								CouponImageDownloadActivity.this.bitmap = bitmap;
							}
						}
			    	});
			    	
			    	// A null immediate result means the image is not ready yet; the placeholder
			    	// stays until imageLoad replaces it.
			    	if(bitmap==null)
			    		iv.setImageResource(R.drawable.kuaixun_detail);
			    	else
			    		iv.setImageBitmap(bitmap);
				}
		    
		    /**
		     * Shows the success dialog only when saveFile wrote the image; a failed save, or an image
		     * that has not loaded yet, shows a failure dialog instead.
		     */
		    public void downloadImageToPhotoAlbum(View v){//实现下载功能，将图片下载到本地
		    	try {
					// Any IOException from saveFile, including the one for a null bitmap, returns
					// after the failure dialog, so the success dialog shows only after a full
					// write.
					saveFile(bitmap, url);
				} catch (IOException e) {
					e.printStackTrace();
					new AlertDialog.Builder(this).setTitle("下载失败").setMessage("图片未能保存，请稍后重试")
							.setPositiveButton("确定", null).show();
					return;
				}
		    	new AlertDialog.Builder(this)
		    	  .setTitle("下载成功")
		    	  .setMessage("下载成功，请前往“示例店优惠券”文件夹查看")
		    	  .setPositiveButton("确定",
		    	      new DialogInterface.OnClickListener() {
		    	        public void onClick(DialogInterface dialog,
		    	            int whichButton) {
		    	     }}).show();
		    	}
		    public void back(View v){goback();}
		    @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		    	if (keyCode == KeyEvent.KEYCODE_BACK) {
		    		goback();
		    		return true;
		    	}
		    	return super.onKeyDown(keyCode, event);
		    }
		    public void saveFile(Bitmap bm, String url) throws IOException {//存入本机的方法
		    	if(bm==null){//图片尚未加载
		    		throw new IOException("Image not loaded: "+url);
		    	}
		    	File dirFile = new File(Environment.getExternalStorageDirectory().toString()+"/示例店优惠券/");
		    	if(!dirFile.exists()){//目录
		    		dirFile.mkdirs();
		    	}
				File myCaptureFile = new File(Environment.getExternalStorageDirectory().toString()+"/示例店优惠券/"+url.substring(url.lastIndexOf("-")+1));
				// Comparing canonical paths rejects a name that resolves outside the folder, for
				// example one containing "../". An empty suffix resolves to the folder itself and
				// fails the separator check too.
				if(!myCaptureFile.getCanonicalPath().startsWith(dirFile.getCanonicalPath()+File.separator)){
					throw new IOException("Invalid file name: "+url);
				}
				// A createNewFile failure is only printed; the FileOutputStream below then throws
				// its own IOException if the file still cannot be opened.
				if(!myCaptureFile.exists()){//文件名
					try {
						myCaptureFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Opening the stream overwrites any existing file of the same name, and the
				// finally block closes it even when compress throws.
				FileOutputStream fos = new FileOutputStream(myCaptureFile);
				try {//写内容
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
		} 
	}
