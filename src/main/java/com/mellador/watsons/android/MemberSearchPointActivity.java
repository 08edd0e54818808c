/*
 * Shows a member's points grouped by expiry date. On creation it shows a progress dialog and
 * starts a worker thread, which asks MCMemberPointRequest for the points of the card number saved
 * in the "user_data" preferences. The request's listener callbacks run on that worker thread, so
 * they only store the message and list and post a code to myHandler. myHandler then dismisses the
 * dialog and either fills the two text views or shows an error dialog on the main thread.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mellador.watsons.android.entities.MemberPointEnt;
import com.mellador.watsons.android.interfaces.MCMemberPointRequestListener;
import com.mellador.watsons.android.net.MCMemberPointRequest;

import java.util.ArrayList;

public class MemberSearchPointActivity extends AbsSubActivity implements MCMemberPointRequestListener{

	private TextView firstText;
	private TextView secondText;
	private String msg;
	
	private ProgressDialog progressDialog;
	
	private MCMemberPointRequest mpr;
	
	private ArrayList<MemberPointEnt> pointlist=new ArrayList<MemberPointEnt>();
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Code 0 means
	 * success, 1 means a failure with a server message in msg, and 2 means a failure with no
	 * message.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				requestSuccess();
				break;
			case 1:
				requestFail();
				break;
			case 2:
				requestFailAndUnkownReson();
				break;	
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_search_point);
		
		firstText=(TextView)findViewById(R.id.textview01);
		secondText=(TextView)findViewById(R.id.textview02);
		
		
		progressDialog=ProgressDialog.show(this,"正在查询","请等候……");
		
		getData();
	}
	
	private void getData(){
		mpr=new MCMemberPointRequest();
		mpr.setRequestListener(this);
		Thread thread=new Thread(){
			public void run() {
				// Read on the worker thread just before the request; if no card was saved,
				// getString returns null and null is passed on.
				SharedPreferences sharedata=getSharedPreferences("user_data", MODE_PRIVATE);
		
				mpr.requestPoints(sharedata.getString("card", null));
				super.run();
			}
		};
		thread.start();
	}

	public void back(View v) {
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

	

	/**************查询失败**************************************/
	private void requestFail() {
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
		.setTitle("查询失败")
		.setMessage(msg)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					// 确定按钮监听
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
		.show();
	}

	private void requestSuccess(){
		progressDialog.dismiss();
		System.out.println("list==="+pointlist.size());
		// Only the first two entries are shown, one per text view. With an empty list both views
		// keep their layout text, and with one entry only firstText changes.
		if(pointlist.size()>0){
			firstText.setText(pointlist.get(0).expirationTime+"日到期的积分："+pointlist.get(0).points);
			if(pointlist.size()>1){
				secondText.setText(pointlist.get(1).expirationTime+"日到期的积分："+pointlist.get(1).points);
			}
		}
	}
	
	/*******************查询失败，原因未知**********************************************************************/
	private void requestFailAndUnkownReson() {
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle("查询失败").setMessage("未知错误").setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
			// 确定按钮监听
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();
	}

	@Override
	public void MCMemberPointRequestDidFinish(Boolean success, String message,
			ArrayList<MemberPointEnt> list) {
		// msg is stored before the handler message is posted, so requestFail reads the text of
		// this response.
		msg=message;
		if(success){
			pointlist=list;
			myHandler.sendEmptyMessage(0);
		}else{
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void MCMemberPointRequestDidFail() {
		myHandler.sendEmptyMessage(2);
	}
}
