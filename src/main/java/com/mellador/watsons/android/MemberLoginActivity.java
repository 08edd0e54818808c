/*
 * Member login with card number, password and a four-digit check code generated on the device,
 * with fields prefilled from the "user_data" preferences. loginButton checks the inputs in order
 * and runs MCMemberLoginRequest on a worker thread. Its callbacks store the message and post a
 * code to myHandler, which shows the result dialogs on the main thread. On success the card number
 * and a login flag are saved, and the password is kept only if the checkbox is ticked.
 * getPasswordBack offers a help dialog that can open a web page or place a call.
 */
package com.mellador.watsons.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.entities.CardStatusEnt;
import com.mellador.watsons.android.interfaces.MCMemberLoginRequestListener;
import com.mellador.watsons.android.net.MCMemberLoginRequest;

public class MemberLoginActivity extends AbsSubActivity implements MCMemberLoginRequestListener {
	
	private EditText cardNumber;
	private EditText password;
	private EditText editCode;
	private TextView codeText;
	
	private CheckBox checkBox;
	private MCMemberLoginRequest memberLoginReq;
	private ProgressDialog progressDialog; 
	private String msg;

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
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.member_login);
		
		codeText = (TextView) findViewById(R.id.code);
		cardNumber = (EditText)findViewById(R.id.editText1);
		password = (EditText)findViewById(R.id.editText2);
		editCode = (EditText)findViewById(R.id.editText3);
		
		// Math.random() * 9000 + 1000 lies in [1000, 10000), so the whole part always has four
		// digits; e.g. 4821.37 gives "4821.37", cut to "4821".
		String codes = String.valueOf(Math.random() * 9000 + 1000);
		codeText.setText(codes.subSequence(0, 4));
		
		SharedPreferences share = getSharedPreferences("user_data", Activity.MODE_PRIVATE);  
		// With nothing saved, getString returns null and the field shows empty.
		cardNumber.setText(share.getString("card", null));
		password.setText(share.getString("password", null));
		
		checkBox = (CheckBox)findViewById(R.id.checkBox1);
		
		// Shown and dismissed at once so the field holds an instance that loginButton can show and
		// the result methods can dismiss.
		progressDialog = ProgressDialog.show(MemberLoginActivity.this, "正在登录", "请等候……");
		progressDialog.dismiss();
	}
	
	public void loginButton(View view){
		if(!cardNumber.getText().toString().equals("")){
			if(!password.getText().toString().equals("") ){
				// The typed code must equal the displayed code exactly; a wrong entry does not
				// generate a new code.
				if(!editCode.getText().toString().equals("") && editCode.getText().toString().equals(codeText.getText())){
					sendLoginData();
					progressDialog.show();
				}else{
					Toast.makeText(this, "请输入正确验证码", Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();
		}
		
	}
	
	private void sendLoginData() {
		memberLoginReq = new MCMemberLoginRequest();
		memberLoginReq.setRequestListener(this);
		Thread t = new Thread() {
			@Override
			public void run() {
				memberLoginReq.login( cardNumber.getText().toString(), password.getText().toString());
				super.run();
			}
		};
		t.start();
	}
	
	public void back(View view){
		// The soft keyboard is hidden before leaving so it does not stay open over the screen that
		// comes back.
		if(((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).isAcceptingText()) {
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
			    imm.hideSoftInputFromWindow(  
		        getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  		
		}
		
		goback();
	}
	
	public void reset(View view){
		cardNumber.setText("");
		password.setText("");
		editCode.setText("");
		
		// Same four-digit generation as in onCreate, so each reset shows a new code.
		String codes = String.valueOf(Math.random() * 9000 + 1000);
		codeText.setText(codes.subSequence(0, 4));
	}
	
	/**
	 * The Button is the dialog's custom view; its click listener is attached after show(), which
	 * still takes effect because it is the same instance the dialog displays.
	 */
	public void getPasswordBack(View view){
		
		Button bt1 = new Button(this);
		bt1.setText("会员热线020-55501234(点击拨打)");
		bt1.setTextSize(16);
		
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setView(bt1)
		.setTitle("佳美掌上网店提示您")
		.setMessage("会员功能更新中，如需寻回卡号或密码可点击“跳转”通过手机浏览器登录到佳美会员主页进行操作。")
		.setNegativeButton("取消", null)
		.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(); 
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("https://vip.shop.example/web/ForgetPassword.do");
				intent.setData(content_url);
				startActivity(intent);
				
			}
		}).show();
		
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the call permission to be granted.
				Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:02055501234"));
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press leaves the screen; repeats from a held key are consumed and do
			// nothing.
			if (event.getRepeatCount() == 0) {
				goback();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void MCMemberLoginRequestDidFinish(Boolean success, String message,
			CardStatusEnt cardStatus) {
		// msg is set before the message is posted, so the handler reads this call's text;
		// cardStatus is not used.
		this.msg = message;
		if (success) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void MCMemberLoginRequestDidFail() {
		myHandler.sendEmptyMessage(2);
	}
	
	// 认证失败
	private void requestFail() {
		progressDialog.dismiss();
		new AlertDialog.Builder(this)
		.setTitle("登录失败")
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
		.setTitle("登录成功")
		.setMessage("登录成功")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// The screen closes only when the user confirms the success dialog.
						goback();
					}
				}).show();
		
		// Preferences are written right after the dialog is shown, without waiting for the tap;
		// commit writes them synchronously.
		if(checkBox.isChecked()){
			// 保存登录信息
			SharedPreferences.Editor editor = getSharedPreferences("user_data", Activity.MODE_PRIVATE).edit();
			editor.putString("card", cardNumber.getText().toString());
			editor.putString("password", password.getText().toString());
			editor.putString("isLogin", "Yes");
			editor.commit();
		}else{
			// 保存登录信息，不记住密码
			SharedPreferences.Editor editor = getSharedPreferences("user_data", Activity.MODE_PRIVATE).edit();
			editor.putString("card", cardNumber.getText().toString());
			// Removing the password means the next onCreate leaves the password field empty while
			// still filling the card number.
			editor.remove("password");
			editor.putString("isLogin", "Yes");
			editor.commit();
		}
		
	}

	// 认证失败
	private void requestFailAndUnkownReson() {
		// Reached through code 2 from MCMemberLoginRequestDidFail, which gives no message, so
		// fixed text is shown instead of msg.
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
	
}
