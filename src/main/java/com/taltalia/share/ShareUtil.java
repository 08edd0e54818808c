/*
 * Shows a four-item chooser that sends a text and a picture path to Sina Weibo, Renren, e-mail or
 * SMS. The Activity given to the constructor is used for the dialog, resources, intents and
 * toasts. showShareDialog formats the body through a string resource and hands it to one private
 * share method per choice. Only the e-mail route uses the subject, and the SMS route ignores the
 * picture. Two path helpers work separately from the dialog.
 */
package com.taltalia.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.renren.api.connect.android.Renren;
import com.taltalia.share_lib.R;
import com.taltalia.util.OneKeyShare;

import java.io.File;

/**
 * 分享的功能类
 */
public class ShareUtil {
	private Activity context;
	
	public ShareUtil(Activity activity) {
		context = activity;
	}
	
	public void showShareDialog(final String subject, final String body, final String shotPic){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("请选择分享方式");
		// The item index selects the route: 0 Weibo, 1 Renren, 2 e-mail, 3 SMS. The e-mail route
		// formats the body with a different string resource than the other three.
		builder.setItems(new String[]{ "新浪微博", "人人网", "邮件", "短信" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String weiboMsg;
				switch(which){
				case 0:
					weiboMsg = context.getResources().getString(R.string.share_content_weibo_message,body);
					shareBySinaWeibo(weiboMsg, shotPic);
					break;
				case 1:
					weiboMsg = context.getResources().getString(R.string.share_content_weibo_message,body);
					shareByRenRen(weiboMsg, shotPic, context);
					break;
				case 2:
					String renrenShareMsg = context.getResources().getString(R.string.share_content_renren_email,body);
					shareByEmail(subject, renrenShareMsg, shotPic);
					break;
				case 3:
					weiboMsg = context.getResources().getString(R.string.share_content_weibo_message,body);
					shareByMessage(weiboMsg);
					break;
				}
			}
		});
		// The negative button has no listener, so tapping it only closes the dialog and shares
		// nothing.
		builder.setNegativeButton("确定", null);
		builder.show();
	}
	
	/**
	 * 通过新浪微博分享
	 */
	private void shareBySinaWeibo(String content, String shotPic){
		OneKeyShare oneKeyShare = new OneKeyShare(context);
		oneKeyShare.authorizeAndShare(content, shotPic);
	}
	
	private void shareFilter(String bookTitle, String shareMsg){
	}
	
	/**
	 * 通过人人网分享
	 */
	private void shareByRenRen(String shareMsg, String shotPic, Activity activity){
			Renren renren = new Renren(ShareConfig.RENREN_API_KEY, 
					ShareConfig.RENREN_SECRET_KEY,
					ShareConfig.RENREN_APP_ID, 
					activity);
			File file = new File(shotPic);
			renren.publishPhoto(activity, file, shareMsg);
	}
	
	/**
	 * 通过邮件分享
	 */
	private void shareByEmail(String subject, String content, String shotPic){
		Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra(Intent.EXTRA_TEXT, content);
        it.putExtra(Intent.EXTRA_SUBJECT, subject);
        it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + shotPic));
        it.setType("application/octet-stream");
        try {
        	// The chooser lists every app that handles ACTION_SEND. If there is none, the
        	// exception is caught and a toast is shown.
        	context.startActivity(Intent.createChooser(it, "请选择分享方式"));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, "没有应用程序可以发送邮件", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 通过短信分享
	 */
	private void shareByMessage(String content){
		Intent intent = new Intent(Intent.ACTION_VIEW, null);    
        intent.putExtra("sms_body", content);    
        // The MIME type points the intent at the messaging app, and sms_body fills in the message
        // text.
        intent.setType("vnd.android-dir/mms-sms");
        try {
        	context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, "没有应用程序可以发送短信", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**
	 * 获取SDCard的目录路径功能
	 * @return
	 */
	public String getSDCardDir(){
		// The external storage root is returned only while media is mounted; otherwise the result
		// is null, so callers must check for null.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * 通过URL获取缓存文件的保存路径
	 * @param cacheDir
	 * @param url
	 * @return
	 */
	public String getCacheFilePath(String cacheDir, String url){
		String filePath = null;
		if(url!=null && cacheDir!=null){
			filePath = url.substring(url.lastIndexOf("/") + 1);
			filePath = cacheDir + filePath;
			File imgFile = new File(filePath);
			// Null is returned both for null arguments and for a cache file that does not exist.
			if(!imgFile.exists()){
				filePath = null;
			}
		}
		return filePath;
	}
}
