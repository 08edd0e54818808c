/*
 * Collects card number, identification code, surname, given name, birth date and phone, checks a
 * locally generated four-digit code, and sends a member-card activation request. okButton checks
 * the fields in order and shows a toast for the first one that fails. When all pass, checkOutData
 * runs the request on a new thread. The listener callbacks only store the server message in msg
 * and post code 0, 1 or 2 to myHandler, which dismisses the progress dialog and shows the result
 * dialog.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.interfaces.MCMemberCardActivationHttpRequestListener;
import com.mellador.watsons.android.net.MCMemberCardActivationHttpRequest;

import java.util.Calendar;

public class ActivateMemberCardActivity  extends AbsSubActivity  implements MCMemberCardActivationHttpRequestListener{
    /**EditText*/
	private EditText editText1;
	/**EditText*/
	private EditText editText2;
	/**EditText*/
	private EditText editText3;
	/**EditText*/
	private EditText editText4;
	/**EditText*/
	private EditText editText5;
	/**EditText*/
	private EditText editText6;
	/**EditText*/
	private EditText editText7;
	/**时间对象*/
	private Calendar c = null;
	/**随机验证码textView*/
	private TextView codeText;
	/**检查框*/
	private CheckBox checkBox;
	/**进度条*/
	private ProgressDialog progressDialog;
	/**
	 * A new request object is created for each submission.
	 */
	private MCMemberCardActivationHttpRequest memberCardActivationRequest;
	private String msg;
	/**
	 * Created in a field initializer, so it handles messages on the thread that builds the
	 * activity. Code 0 means success, 1 a failure with a server message, and 2 a failure with no
	 * reason.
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
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activate_member_card_new);
		editText1=(EditText)this.findViewById(R.id.editText1);
		editText2=(EditText)this.findViewById(R.id.editText2);
		editText3=(EditText)this.findViewById(R.id.editText3);
		editText4=(EditText)this.findViewById(R.id.editText4);
		editText5=(EditText)this.findViewById(R.id.editText5);
		editText6=(EditText)this.findViewById(R.id.editText6);
		editText7=(EditText)this.findViewById(R.id.editText7);
		// The code shown is 9000*random+1000, a value in [1000, 10000), turned into text and cut
		// to four characters; e.g. 4821.37… becomes "4821".
		codeText=(TextView)this.findViewById(R.id.codeTextView);
		// 4 位随机验证码
		codeText.setText((9000*Math.random()+1000+"").subSequence(0, 4));
		// The birth-date field takes no typing; a tap opens dialog 0, the date picker.
		editText5.setFocusable(false);
		editText5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		checkBox=(CheckBox)this.findViewById(R.id.checkBox1);
		// Created and dismissed at once so that okButton can call show() on an existing dialog.
		progressDialog = ProgressDialog.show(this, "正在激活",
				"请等候……");

		progressDialog.dismiss(); 
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored. Dialogs opened through showDialog are cached, so the date preset to
		// today is the one from the first opening.
		c = Calendar.getInstance();
		return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int dayOfMonth) {
				// The picker's month is zero-based, hence +1; e.g. 5 March 1990 becomes
				// "1990-3-5", with no zero padding.
				editText5.setText(year+"-"+(month+1)+"-"+dayOfMonth);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
	/**
	 * Each check is nested inside the one before it, so only the first empty or invalid field is
	 * reported. The phone must be exactly 11 characters, and the entered code must equal the
	 * displayed text.
	 */
	public void okButton(View view){
        if(!editText1.getText().toString().equals("")){
        	if(!editText2.getText().toString().equals("")){
        		if(!editText3.getText().toString().equals("")){
        			if(!editText4.getText().toString().equals("")){
        				if(!editText5.getText().toString().equals("")){
        					if(!editText6.getText().toString().equals("")&&editText6.getText().toString().length()==11){
        						if(!editText7.getText().toString().equals("")){
        							if(editText7.getText().toString().equals(codeText.getText())){
        								//进行激活
        								if(checkBox.isChecked()){
        									checkOutData();
        					    			progressDialog.show();
        								}else
        								{
        									Toast.makeText(ActivateMemberCardActivity.this, "请阅读用户条款，并同意条款", Toast.LENGTH_LONG).show();
        								}
        							}else{
        								Toast.makeText(ActivateMemberCardActivity.this, "验证码不正确，重新输入", Toast.LENGTH_LONG).show();
        							}
        						}else{
        							Toast.makeText(ActivateMemberCardActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
        						}
        					}else{
        						Toast.makeText(ActivateMemberCardActivity.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
        					}
        				}else{
        					Toast.makeText(ActivateMemberCardActivity.this, "请输入出生日期", Toast.LENGTH_LONG).show();
        				}
        			}else{
        				Toast.makeText(ActivateMemberCardActivity.this, "请输入名", Toast.LENGTH_LONG).show();
        			}
        		}else{
        			Toast.makeText(ActivateMemberCardActivity.this, "请输入姓", Toast.LENGTH_LONG).show();
        		}
        	}else{
        		Toast.makeText(ActivateMemberCardActivity.this, "请输入识别码", Toast.LENGTH_LONG).show();
        	}
        }else{
        	Toast.makeText(ActivateMemberCardActivity.this, "请输入卡号", Toast.LENGTH_LONG).show();
        }
	}
	/**
	 * The arguments are card number, identification code, given name (editText4), surname
	 * (editText3), birth date and phone, in that order. The field text is read on the new thread.
	 */
	private void checkOutData() {
		// 启动数据交互连接
		memberCardActivationRequest = new MCMemberCardActivationHttpRequest();
		memberCardActivationRequest.setRequestListener(this);// 设置监听器
		Thread thread = new Thread() {
			public void run() {
				memberCardActivationRequest
			    .activeCard(editText1.getText().toString(), editText2.getText().toString(), editText4.getText().toString(), editText3.getText().toString(), editText5.getText().toString(), editText6.getText().toString(),true);
				super.run();
			}
		};
		thread.start();

	}
	/**
	 * Shows the privacy text from resources; the OK button only closes the dialog.
	 */
	public void seePrivacyDeclare(View view){
		String str=this.getResources().getString(R.string.secret);
		new AlertDialog.Builder(this).setTitle("隐私申明").setMessage(
				 str).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
	public void seeMemberRule(View view){
		String str=this.getResources().getString(R.string.rule);
		new AlertDialog.Builder(this).setTitle("会员章程").setMessage(
				 str).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
	/**
	 * Shows the message the server sent back, stored in msg by the callback.
	 */
	private void requestFail() {
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle("激活失败").setMessage(
				msg).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
	private void requestSuccess() {
		progressDialog.dismiss();
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle("激活成功").setMessage(
				msg).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show(); 
	}

	private void requestFailAndUnkownReson() {
		progressDialog.dismiss();
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle("激活失败").setMessage(
				"未知错误").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}
	/**
	 * Hides the keyboard before returning result code 1 with the launching intent.
	 */
	public void back(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		gobackWithResult(1, getIntent());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back-key event acts; repeats are consumed.
			if (event.getRepeatCount() == 0) {
				goback();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void MCMemberCardActivationHttpRequestDidFinish(Boolean success,
			String message) {
		// Set before posting, so the handler finds the message when it shows the dialog.
		msg=message;
		if (success) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
		System.out.println("success=="+success+",message=="+message);
	}
	@Override
	public void MCMemberCardActivationHttpRequestDidFail() {
		myHandler.sendEmptyMessage(2);
	}
}
