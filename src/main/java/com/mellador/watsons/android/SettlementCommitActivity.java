/*
 * Shows the final order summary and places the order. onCreate reads the four amounts from the
 * launching intent and turns every cart row in the local database into a numbered order item. It
 * also picks the delivery address: the member address passed in the intent for a logged-in member
 * with a card, or else a receiver stored locally. commitTheMenu disables the button and sends the
 * order on a background thread through OrderConfirmRequest, which reports back through the
 * RequestListener callbacks. Those callbacks store the message and order info in fields and post a
 * code to myHandler, which runs the success or failure path on the main thread.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.entities.DBReceiverInfo;
import com.mellador.watsons.android.entities.MemberAddressEnt;
import com.mellador.watsons.android.entities.OrderInfoEnt;
import com.mellador.watsons.android.entities.OrderItemEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.OrderConfirmRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettlementCommitActivity extends AbsSubActivity implements
		RequestListener {
	private ProgressBar progressBar;
	private ArrayList<DBGoodsDetailEnt> goodlist = new ArrayList<DBGoodsDetailEnt>();
	/**
	 * These four amounts are read once from the intent extras in onCreate and are only displayed;
	 * the order request below does not send them.
	 */
	private float discount_fee;
	private float payment;
	private float post_fee;
	private float total_fee;
	private MemberAddressEnt m_addr;
	private TextView totalTv;
	private TextView paymentTv;
	private TextView post_feeTv;
	private TextView discount_feeTv;
	private TextView nameTv;
	private TextView stateTv;
	private TextView addrTv;
	private TextView phoneTv;
	private TelephonyManager tm;
	private String deviceId;
	/**
	 * Built in onCreate from the cart rows and sent with the order; positions start at 1.
	 */
	private ArrayList<OrderItemEnt> orderItemList = new ArrayList<OrderItemEnt>();
	private DBReceiverInfo r_info = null;
	private OrderInfoEnt orderInfoEnt;
	/**
	 * Server message from the last finished request, shown by requestFail.
	 */
	private String msg;
	private View commitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settlement_commit);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Sent only with a guest order; a member order sends the card number in its place.
		deviceId = tm.getDeviceId();
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; a missing key yields 0, shown as ￥0.00.
		discount_fee = bundle.getFloat("discount_fee");
		payment = bundle.getFloat("payment");
		post_fee = bundle.getFloat("post_fee");
		total_fee = bundle.getFloat("total_fee");
		totalTv = (TextView) findViewById(R.id.textView5);
		paymentTv = (TextView) findViewById(R.id.textView9);
		post_feeTv = (TextView) findViewById(R.id.textView7);
		discount_feeTv = (TextView) findViewById(R.id.textView6);
		// Two fixed decimals, so 12.5 shows as 12.50 and 3 as 3.00.
		DecimalFormat df = new DecimalFormat("0.00");
		totalTv.setText("￥" + df.format(total_fee));
		paymentTv.setText("￥" + df.format(payment));
		post_feeTv.setText("￥" + df.format(post_fee));
		discount_feeTv.setText("￥" + df.format(discount_fee));
		nameTv = (TextView) findViewById(R.id.textView10);
		stateTv = (TextView) findViewById(R.id.textView11);
		addrTv = (TextView) findViewById(R.id.textView12);
		phoneTv = (TextView) findViewById(R.id.textView13);
		goodlist = getDataFromDB();
		for (int i = 0; i < goodlist.size(); i++) {
			DBGoodsDetailEnt dbg = goodlist.get(i);
			// Positions count from 1 in cart order, so the third row becomes item 3; the quantity
			// is stored as text, and a non-numeric value throws NumberFormatException here.
			OrderItemEnt item = new OrderItemEnt(i + 1,
					dbg.getSku_code(), dbg.getItem_name(), "",
					Integer.parseInt(dbg.getQuantity()));
			orderItemList.add(item);
		}
		SharedPreferences sharedata = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		final String isLogin = sharedata.getString("isLogin", "");
		final String cardNo = sharedata.getString("card", "");
		// The member path needs both the login flag exactly "Yes" and a non-empty card; anything
		// else, including a missing flag, uses the locally stored receiver.
		if(isLogin.equals("Yes") && !cardNo.equals("")){
			 m_addr = (MemberAddressEnt) (getIntent()
					.getParcelableExtra("MemberAddressEnt"));
			showGoodsList();
		}else{
			initListView();
		}
	}

	public void commitTheMenu(View view) {
		// Off until the order is refused or fails, so a second tap cannot send it twice.
		commitButton = view;
		commitButton.setEnabled(false);
		progressBar.setVisibility(View.VISIBLE);
		requestData();
	}

	private void requestData() {
		// The card is read again at send time, while the branch inside the thread follows the
		// address chosen in onCreate.
		SharedPreferences sharedata = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		final String cardNo = sharedata.getString("card", "");
		final OrderConfirmRequest controller = new OrderConfirmRequest();
		controller.setRequestListener(this);
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The branch follows the one onCreate took: m_addr is set only for a logged-in
				// member with a card, r_info only otherwise, and each branch reads just the one
				// that was filled, even if the login changed since.
				if (m_addr != null) {
					controller.getOrderConfirmResult("", "", cardNo, "",
						m_addr.getCust_name(), m_addr.getProvince(),
						m_addr.getCity(), m_addr.getDistrict(),
						m_addr.getAddress(), "******", "",
						m_addr.getPhone_no(), "", orderItemList);
				} else {
					controller.getOrderConfirmResult(deviceId, "", "", "",
						r_info.getReceiver_name(), r_info.getReceiver_state(),
						r_info.getReceiver_city(),
						r_info.getReceiver_district(),
						r_info.getReceiver_address(), "******", "",
						r_info.getReceiver_mobile(), "", orderItemList);
				}
				super.run();
			}
		};
		thread.start();
	}

	public ArrayList<DBGoodsDetailEnt> getDataFromDB() {
		DBManager dbManager = new DBManager(this);
		ArrayList<DBGoodsDetailEnt> list = new ArrayList<DBGoodsDetailEnt>();
		list = dbManager.queryAllShoppingCartGoods();
		// Closed right after the query; the activity keeps only the returned list.
		dbManager.close();
		return list;
	}

	private void showGoodsList() {
		nameTv.setText(m_addr.getCust_name());
		// Province, city and district share one line, separated by tabs.
		stateTv.setText(m_addr.getProvince() + "\t" + m_addr.getCity() + "\t"
				+ m_addr.getDistrict());
		addrTv.setText(m_addr.getAddress());
		phoneTv.setText(m_addr.getPhone_no());
	}

	private void initListView() {
		DBManager dbManager = new DBManager(this);
		// Prefers the receiver stored under the default id; otherwise it falls back to the first
		// receiver in the table, so at least one receiver must exist on this path.
		r_info = dbManager.queryDefaultReceiverInfoByReceiverId(DBManager.DEFAULT_RECEIVER_ADDRESS_ID);
		if (r_info == null) {
			java.util.List<DBReceiverInfo> list_r = dbManager.queryAllReceiver();
			r_info = list_r.get(0);
		}
		dbManager.close();
		nameTv.setText(r_info.getReceiver_name());
		stateTv.setText(r_info.getReceiver_state() + "\t"
				+ r_info.getReceiver_city() + "\t"
				+ r_info.getReceiver_district());
		addrTv.setText(r_info.getReceiver_address());
		phoneTv.setText(r_info.getReceiver_mobile());
	}

	public void back(View view) {
		goback();
	}

	/**
	 * Created with the activity on the main thread, so messages posted from the request thread run
	 * here, where views and dialogs may be touched. Code 0 is success, 1 is a refusal carrying a
	 * server message, and 2 is a failure with no reply.
	 */
	Handler myHandler = new Handler() {
		@Override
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

	private void requestSuccess() {
		progressBar.setVisibility(View.INVISIBLE);
		// 清空数据库中数据
		DBManager dbManager = new DBManager(this);
		// The cart is emptied only after the server accepted the order, so a failed commit keeps
		// the goods for another try.
		dbManager.deleteAllShoppingCartGoods();
		dbManager.close();
		// 跟新购物篮数量
		TextView tv = (TextView) ((AbsActivityGroup) getParent())
				.findViewById(R.id.relaLy).findViewById(4444);
		tv.setVisibility(View.INVISIBLE);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// orderInfoEnt was set in requestDidFinish before code 0 was posted, so it holds this
		// order.
		bundle.putString("tid", orderInfoEnt.getTid());
		bundle.putFloat("payment", orderInfoEnt.getPayment());
		intent.putExtras(bundle);
		intent.setClass(SettlementCommitActivity.this,
				SttlementCommitSuccessActivity.class);
		startActivity(intent);
	}

	private void requestFail() {
		progressBar.setVisibility(View.INVISIBLE);
		// commitButton was stored by commitTheMenu before the request started, so it is set
		// whenever this runs.
		commitButton.setEnabled(true);
		new AlertDialog.Builder(SettlementCommitActivity.this)
				.setTitle("请求失败")
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	private void requestFailAndUnkownReson() {
		progressBar.setVisibility(View.INVISIBLE);
		commitButton.setEnabled(true);
		new AlertDialog.Builder(SettlementCommitActivity.this)
				.setTitle("网络错误")
				.setMessage("网络错误")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	@Override
	public <T> void requestDidFinish(Boolean is_success,
			String message, T result) {
		System.out.println("is_success" + result);
		// msg is stored before posting so requestFail can show it; on success the result must be
		// an OrderInfoEnt, or the cast throws.
		this.msg = message;
		if (is_success) {
			orderInfoEnt = (OrderInfoEnt) result;
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void requestCancle() {

	}

	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		// Code 2 shows a fixed network error instead of a server message.
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so only goback runs, matching the on-screen back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
