/*
 * Lets a member apply for a free trial. onCreate starts MCMemberFreeTrialQueryRequest on a worker
 * thread; its listener saves the trial in freeTria and posts code 3 so the UI thread shows its
 * title and image. applyTo checks the form in a fixed order and only then runs
 * MCMemberFreeTrialApplyRequest, with this activity as its listener, passing the card, device id,
 * name, phone, address and the trial's phase. Both requests report through msg and myHandler, and
 * every apply outcome closes the progress dialog.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.entities.FreeTrialEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCMemberFreeTrialApplyRequest;
import com.mellador.watsons.android.net.MCMemberFreeTrialQueryRequest;

/**
 * 会员试用
 * 
 * @file: MemberFreeActivity.java
 */
public class MemberFreeActivity extends AbsSubActivity implements RequestListener{
	private TextView titleTv;
	private ImageView imv;
	private EditText edite_card;
	private EditText edite_phone;
	private EditText edite_addr;
	private EditText edite_name;
	private CheckBox checkBox;
	private ProgressBar progressBar;
	private TelephonyManager tm;
	/**
	 * The device id, sent with every apply request.
	 */
	private String imei = "";
	/**
	 * Null until the trial query returns; applyTo refuses to send while it is null, since the
	 * phase comes from it.
	 */
	private FreeTrialEnt freeTria;
	private MCMemberFreeTrialApplyRequest control;
	private ProgressDialog progressDialog;
	/**
	 * Last server message, shown as the text of the success or refusal dialog.
	 */
	private String msg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_free_activity);

		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imei = tm.getDeviceId();
		edite_addr = (EditText) findViewById(R.id.editText_addr);
		edite_name = (EditText) findViewById(R.id.editText_name);
		edite_phone = (EditText) findViewById(R.id.editText_phone);
		edite_card = (EditText) findViewById(R.id.editText_card);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		titleTv = (TextView) findViewById(R.id.textView4);
		imv = (ImageView) findViewById(R.id.imageView2);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// The dialog is created and closed straight away so that applyTo can simply show it again
		// later.
		progressDialog = ProgressDialog.show(MemberFreeActivity.this, "正在请求", "请等候……");
		progressDialog.dismiss();
		requestData();
	}

	/**
	 * 0 means the apply request succeeded, 1 means the query or the apply was refused (both show
	 * msg), 2 means the query or the apply request failed, and 3 means the trial query returned.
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
			case 3:
				requestFreeTrialFinish();
				break;
			}
		}
	};

	private void requestData() {
		MCMemberFreeTrialQueryRequest queryRequest = new MCMemberFreeTrialQueryRequest();
		queryRequest.setRequestListener(new RequestListener() {
			@SuppressWarnings("unchecked")
			@Override
			public <T> void requestDidFinish(Boolean is_success,
					String message, T result) {
				System.out.println("is_success");
				msg = message;
				if (is_success) {
					// The query result is kept for the screen and for the phase sent with an
					// application.
					freeTria = (FreeTrialEnt) result;
					myHandler.sendEmptyMessage(3);
				} else {
					myHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(2);
			}

			@Override
			public void requestCancle() {

			}
		});
		Thread thread = new Thread() {
			@Override
			public void run() {
				queryRequest.queryFreeTrial();
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Runs on the UI thread from code 3 and is the only success path that hides the progress bar.
	 */
	protected void requestFreeTrialFinish() {
		titleTv.setText(freeTria.getTitle());
		AsyncBitmapLoader asyncImageLoader1 = new AsyncBitmapLoader();
		final String img_url1 = freeTria.getImage_url();// 从数据集中获得图片url
		imv.setTag(img_url1);// 将图片url用setTag先存入到ImageView中
		Bitmap bitmap1 = asyncImageLoader1.loadBitmap(imv, img_url1,
				new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						// Unlike the bookmark list, the bitmap goes straight into the given view,
						// since this screen has a single image.
						if (imageView != null && bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
		// Null means the image is not loaded yet, so a placeholder shows until the callback fires.
		if (bitmap1 == null) {
			imv.setImageResource(R.drawable.detailloading);
		}else {
			imv.setImageBitmap(bitmap1);
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Checks, in order, name, phone, address, card, the agreement box and the loaded trial, and
	 * stops at the first failure with a toast; for example a 10-digit phone fails the length test
	 * of exactly 11 characters.
	 */
	public void applyTo(View view) {
		if (!edite_name.getText().toString().equals("")) {

			if (!edite_phone.getText().toString().equals("")
					&& edite_phone.getText().toString().length() == 11) {
				if (!edite_addr.getText().toString().equals("")) {
					if (!edite_card.getText().toString().equals("")) {
						if (checkBox.isChecked()) {
							if (freeTria == null) {
								Toast.makeText(MemberFreeActivity.this, "试用活动未载入",
										Toast.LENGTH_LONG).show();
								return;
							}
							// Shown before the worker starts; requestSuccess, requestFail and
							// requestFailAndUnkownReson each dismiss it.
							progressDialog.show();
							sendApplyData();
						} else {
							Toast.makeText(MemberFreeActivity.this, "请查看申领规则并同意",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(MemberFreeActivity.this, "请输入卡号",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(MemberFreeActivity.this, "请输入地址",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(MemberFreeActivity.this, "请输入正确手机号码",
						Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(MemberFreeActivity.this, "请输入姓名",
					Toast.LENGTH_LONG).show();
		}
	}

	private void sendApplyData() {
		control = new MCMemberFreeTrialApplyRequest();
		// The activity itself receives the apply outcome, which requestDidFinish and
		// requestDidFail below turn into codes 0, 1 or 2.
		control.setRequestListener(this);
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Field values are read on the worker thread when it runs, not when the button was
				// pressed.
				control.freeTrialApply(edite_card.getText().toString(), imei,
						edite_name.getText().toString(), edite_phone.getText()
								.toString(), edite_addr.getText().toString(),
						freeTria.getPhase());
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Only shows a dialog pointing to the rules screen; it does not tick the agreement box.
	 */
	public void seeTheRule(View view) {
		new AlertDialog.Builder(MemberFreeActivity.this).setTitle("示例商城提示")
				.setMessage("申领规则请查看 更多->申领规则")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	private void requestSuccess() {
		progressDialog.dismiss();
		new AlertDialog.Builder(MemberFreeActivity.this).setTitle("申领成功")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	private void requestFail() {
		progressDialog.dismiss();
		// The bar is hidden here too because code 1 also comes from a refused trial query while
		// the bar is still showing.
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(MemberFreeActivity.this).setTitle("申领失败")
				.setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	private void requestFailAndUnkownReson() {
		progressDialog.dismiss();
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(MemberFreeActivity.this).setTitle("登录失败")
				.setMessage("网络错误")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	public void back(View view) {
		// The soft keyboard is closed first if it is taking text, then the screen is left.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isAcceptingText()) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		goback();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Only the first press event leaves the screen; repeat events from a held key are
			// consumed without effect.
			if(event.getRepeatCount() == 0){
				goback();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		System.out.println("is_success");
		msg = message;
		if (is_success) {
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public void requestCancle() {
		
	}
}
