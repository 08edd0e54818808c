/*
 * Shows one order's totals and goods rows, and lets the user post a comment on each item. onCreate
 * reads the order id and a type flag from the intent, then fetches the order on a worker thread.
 * This activity is the listener for that fetch. The comment request uses its own anonymous
 * listener. Both listeners store the message in msg and post a code to myHandler, so all view
 * updates run on the main thread. Code 0 fills the totals and rows, 1 and 2 show error dialogs,
 * and 3 confirms a posted comment. A row shows a comment button only when type is not 0.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.entities.OrderDetailInfoEnt;
import com.mellador.watsons.android.entities.OrderDetailItemEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.ItemCommentAddRequest;
import com.mellador.watsons.android.net.OrderInfoRequest;

import java.text.DecimalFormat;

public class MemberOrderListDetailActivity extends AbsSubActivity implements
		RequestListener {

	/**
	 * Filled by requestDidFinish on the request thread before code 0 is posted, and read by
	 * requestSuccess, the row builder and the comment dialog.
	 */
	private OrderDetailInfoEnt orderInfo;
	private String tid;
	/**
	 * The server message from the last order or comment reply. It is written on a request thread
	 * and shown by whichever handler branch runs next.
	 */
	private String msg;
	private ProgressDialog progressDialog;

	private TextView total_feeTv;
	private TextView paymentTv;
	private TextView discount_feeTv;
	private TextView post_feeTv;
	private TextView tidTv;
	private ProgressBar progressBar;

	private TelephonyManager tm;
	private String deviceId = "";

	/**
	 * Created while the activity is constructed, so it runs on the main thread. Codes: 0 order
	 * loaded, 1 server reported failure (order or comment), 2 request failed, 3 comment saved.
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
				commentDidFinish();
				break;
			}
		}
	};
	/**
	 * From the intent extras: 0 hides the per-item comment buttons, and any other value shows
	 * them.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_orderlist_detail);
		tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras holding "tid" and "type"; with no extras,
		// getExtras returns null and this line throws.
		tid = bundle.getString("tid");
		type = bundle.getInt("type");

		// Shown and dismissed at once only to create the instance; showTheDialog re-shows it while
		// a comment is sent, and handler codes 1, 2 and 3 dismiss it.
		progressDialog = ProgressDialog.show(MemberOrderListDetailActivity.this,
				"", "正在提交评论，请等候……");
		progressDialog.dismiss();
		requestData();

	}

	private void requestData() {
		// The spinner stays up until one of the handler branches hides it again.
		progressBar.setVisibility(View.VISIBLE);
		final OrderInfoRequest controller = new OrderInfoRequest();
		controller.setRequestListener(this);
		Thread thread = new Thread() {
			public void run() {
				controller.getOrderDetailInfo(tid);
				super.run();
			}

		};
		thread.start();
	}

	/**
	 * Runs for code 0. A null orderInfo only hides the spinner and leaves the views empty.
	 */
	private void requestSuccess() {
		progressBar.setVisibility(View.INVISIBLE);
		if (orderInfo != null) {
			total_feeTv = (TextView) findViewById(R.id.textView5);
			paymentTv = (TextView) findViewById(R.id.textView9);
			post_feeTv = (TextView) findViewById(R.id.textView7);
			discount_feeTv = (TextView) findViewById(R.id.textView6);
			tidTv = (TextView) findViewById(R.id.textView11);

			// Amounts are shown with two decimals, so 12.5 becomes "￥12.50" and 3 becomes "￥3.00".
			DecimalFormat df = new DecimalFormat("0.00");
			total_feeTv.setText("￥" + df.format(orderInfo.getTotal_fee()));
			paymentTv.setText("￥" + df.format(orderInfo.getPayment()));
			post_feeTv.setText("￥" + df.format(orderInfo.getPost_fee()));
			discount_feeTv.setText("￥" + df.format(orderInfo.getDiscount_fee()));
			tidTv.setText(tid);

			initGoodslist();
		}

	}

	private void initGoodslist() {
		final LinearLayout ly = (LinearLayout) findViewById(R.id.my_container);
		// Cleared first so that a repeated success rebuilds the rows instead of appending a second
		// copy.
		ly.removeAllViews();
		for (int i = 0; i < orderInfo.getOrder_items().size(); i++) {
			// The loop index is copied to a final local so that each button's listener keeps its
			// own row position.
			final int which = i;
			OrderDetailItemEnt currygood = orderInfo.getOrder_items().get(i);
			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
					R.layout.settlement_list_item, null);
			TextView nameTv = (TextView) view.findViewById(R.id.name);
			nameTv.setText(currygood.getItem_name());
			ImageView imageIv = (ImageView) view.findViewById(R.id.image);
			AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();
			String img_url = currygood.getItem_photo();
			imageIv.setTag(img_url);
			Bitmap bitmap = asyncImageLoader.loadBitmap(imageIv, img_url,
					new AsyncBitmapLoader.ImageCallBack() {

						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (imageView != null && bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});

			// A non-null return is shown at once; on null the placeholder stays until the callback
			// sets the bitmap.
			if (bitmap == null) {
				imageIv.setImageResource(R.drawable.listloading);
			} else {
				imageIv.setImageBitmap(bitmap);
			}

			TextView eachPrice = (TextView) view
					.findViewById(R.id.each_price_text);
			DecimalFormat df = new DecimalFormat("0.00");
			// The value goes through its string form before parsing, so 19.9 prints as "19.90"; a
			// value that is not numeric makes parseDouble throw and stops building the list.
			double d = Double.parseDouble(currygood.getActual_price() + "");
			String db = df.format(d);
			eachPrice.setText(db);

			double dd = Double.parseDouble(currygood.getTotal_fee() + "");
			String dbd = df.format(dd);
			TextView totlePrice = (TextView) view
					.findViewById(R.id.totle_price_text);
			totlePrice.setText(dbd);

			TextView quantity = (TextView) view.findViewById(R.id.quantity);
			quantity.setText(currygood.getQuantity() + "");

			if (type != 0) {
				Button button = (Button) view.findViewById(R.id.button1);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						showTheDialog(which);
					}
				});
			}

			ly.addView(view);
		}

	}

	/**
	 * i is the row position and indexes orderInfo's item list for both the dialog text and the
	 * item id that commitComment sends.
	 */
	protected void showTheDialog(final int i) {

		final EditText ed = new EditText(this);
		new AlertDialog.Builder(this)
				.setView(ed)
				.setTitle("请给商品评论")
				.setMessage(orderInfo.getOrder_items().get(i).getItem_name())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Only an empty entry is refused; a comment of just spaces is still sent.
						if (!ed.getText().toString().equals("")) {
							String comment = ed.getText().toString();
							commitComment(comment, i);
							// Shown after the worker thread starts; the code 1, 2 or 3 handler
							// branch closes it.
							progressDialog.show();
						} else {
							Toast.makeText(MemberOrderListDetailActivity.this,
									"你没有输入任何内容！", 2000).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The member card number comes from the "user_data" preferences and defaults to "" when
	 * absent.
	 */
	protected void commitComment(final String comment, final int i) {
		SharedPreferences _sharedPreferences = getSharedPreferences(
				"user_data", MODE_PRIVATE);
		final String cardNo = _sharedPreferences.getString("card", "");
		final ItemCommentAddRequest control = new ItemCommentAddRequest();
		control.setRequestListener(new RequestListener() {

			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,
					T result) {
				// Comment results reuse codes 1 and 2 for failures, so those dialogs serve both
				// the order fetch and the comment send.
				msg = message;
				if (is_success) {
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
		// Without a member card the comment is sent under the device id
		if ("".equals(cardNo)) {
			// deviceId is a field read by the worker thread below, so it must be set before the
			// thread starts.
			deviceId = tm.getDeviceId();
		} else {
			// Cleared on the card path so a device id left from an earlier comment is not sent
			// again.
			deviceId = "";
		}
		Thread thread = new Thread() {
			public void run() {
				control.addComment(orderInfo.getOrder_items().get(i)
						.getItem_id(), deviceId, cardNo, comment);
				super.run();
			}

		};
		thread.start();

	}

	/**
	 * Only dismisses the progress dialog, because the comment path never shows the progress bar.
	 */
	protected void commentDidFinish() {
		progressDialog.dismiss();

		new AlertDialog.Builder(this).setTitle("评论成功").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Hides both indicators, since code 1 may come from the order fetch (progress bar) or from a
	 * comment (progress dialog).
	 */
	private void requestFail() {
		progressBar.setVisibility(View.INVISIBLE);
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle("评论失败").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	private void requestFailAndUnkownReson() {
		progressBar.setVisibility(View.INVISIBLE);
		progressDialog.dismiss();
		new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络错误")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	@Override
	public <T> void requestDidFinish(Boolean is_success, String message,
			T result) {
		System.out.println("is_success" + result);
		msg = message;
		if (is_success) {
			// Stored before code 0 is posted, so requestSuccess sees the new order when the
			// handler runs.
			orderInfo = (OrderDetailInfoEnt) result;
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

	/**
	 * Back leaves the screen and is consumed; other keys keep their normal function.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does the same as the back key.
	 */
	public void back(View view) {
		goback();
	}
}
