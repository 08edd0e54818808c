/*
 * Collects a phone number and a birthday chosen from a date picker, then looks up the member card
 * number on a background thread. The request reports back through the RequestListener callbacks.
 * Each callback first stores the text to show in msg, then posts a code to myHandler: 0 for found,
 * 1 for a reported failure, 2 for an unknown failure. myHandler closes the progress dialog and
 * shows the matching alert on the main thread.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCForgetMemberCardNumberRequest;

import java.util.Calendar;

public class MemberGetPasswordActivity extends AbsSubActivity implements RequestListener{

	private EditText edit_phoneNo;
	private EditText edit_birthday;
	private ProgressDialog progressDialog;
	private String msg;
	private MCForgetMemberCardNumberRequest mcn;
	
	private Calendar c = null;// 日期控件

	/**
	 * Built during construction, so handleMessage runs on the main thread, where dialogs may be
	 * shown; codes other than 0, 1 and 2 are ignored.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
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
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.member_get_password_activity);
		
		edit_phoneNo = (EditText)findViewById(R.id.edit_phone);
		edit_birthday = (EditText)findViewById(R.id.edit_birthday);
		edit_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		
		// Showing and at once dismissing leaves a ready instance in the field, which loginButton
		// can show again and the result methods can dismiss.
		progressDialog = ProgressDialog.show(MemberGetPasswordActivity.this, "正在请求", "请等候……");
		progressDialog.dismiss();
	}
	
	/**
	 * Every id gets the same date picker, and it opens on the date read into c when the dialog is
	 * first created; the activity reuses that dialog for later showDialog(0) calls.
	 */
	protected Dialog onCreateDialog(int id) {
		c = Calendar.getInstance();
		return new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// monthOfYear counts from zero, hence the +1, and parts are not
						// zero-padded, so 5 March 1990 becomes "1990-3-5", the exact text sent as
						// the birthday.
						edit_birthday.setText(new StringBuilder().append(year)
								.append("-").append((monthOfYear + 1))
								.append("-").append(dayOfMonth));
						
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
	}
	

	public void back(View view){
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
	 * Birthday is checked before phone; the phone only needs exactly 11 characters (digits are not
	 * enforced), and the progress dialog appears only when both checks pass.
	 */
	public void loginButton(View view){
		if(!edit_birthday.getText().toString().equals("")){
			if(!edit_phoneNo.getText().toString().equals("") && edit_phoneNo.getText().toString().length() == 11){
				progressDialog.show();
				sendData();
			}else{
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "请输入生日", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A fresh request per tap, with the listener set before the thread starts so no callback is
	 * missed; both fields are read on the worker thread when it runs.
	 */
	private void sendData(){
		mcn = new MCForgetMemberCardNumberRequest();
		mcn.setRequestListener(this);
		Thread t = new Thread() {
			@Override
			public void run() {
				mcn.findMemberCardNumber(edit_phoneNo.getText().toString(), edit_birthday.getText().toString());
				super.run();
			}
		};
		t.start();
	}
	
	// 认证失败
	private void requestFail() {
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
		.setTitle("请求失败")
		.setMessage(msg)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}

	// 认证成功后执行
	private void requestSuccess() {
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
		.setTitle("查询成功")
		.setMessage(msg)
		.setPositiveButton("确定", null).show();
	}

	// 认证失败
	private void requestFailAndUnkownReson() {
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
		.setTitle("登录失败")
		.setMessage("未知错误")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}
	
	@Override
	public void requestDidFinish(Boolean is_success, String message, Object result) {
		// On success the result is appended to the card-number prefix, e.g. result 12345 gives the
		// prefix followed by "12345"; on failure the request's own message is shown unchanged.
		this.msg = is_success ? "您的会员卡号：" + result : message;
		if (is_success) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void requestDidFail() {
		// No text is stored here, because requestFailAndUnkownReson shows a fixed message.
		myHandler.sendEmptyMessage(2);
	}
	@Override
	public void requestCancle() {
		
	}
	
}
