/*
 * Runs the checkout screen: it lists the shopping-cart goods, picks a receiver address, and sends
 * a settlement request before opening the confirmation screen. On every resume, initData reads the
 * login state from the "user_data" preferences. A member's saved addresses are fetched on a
 * background thread before the screens are built, while a guest's screens are built at once from
 * the local database. goToCommit sends the settlement request only when addr is non-empty, again
 * on a background thread. Request listeners store their result in fields and post a code to
 * myHandler, which hides the progress bar and shows an error dialog or launches
 * SettlementCommitActivity.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.CheckItemEnt;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.entities.DBReceiverInfo;
import com.mellador.watsons.android.entities.MemberAddressEnt;
import com.mellador.watsons.android.entities.OrderSettleEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MemberAddressQuery;
import com.mellador.watsons.android.net.OrderSettleRequest;
import com.mellador.watsons.android.view.CornerListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 结算
 * 
 */
public class SettlementActivity extends AbsSubActivity implements
		RequestListener {

	private RadioGroup radioGroup;
	private ProgressBar progressBar;
	private CornerListView goodsListV;
	/**
	 * Cart rows from the local database; initGoodList replaces this list with a fresh query result
	 * rather than refilling it.
	 */
	private ArrayList<DBGoodsDetailEnt> goodlist = new ArrayList<DBGoodsDetailEnt>();

	/**
	 * One entry per cart row (sku, name, quantity), rebuilt together with goodlist and sent with
	 * every settlement request.
	 */
	private ArrayList<CheckItemEnt> checkItemList = new ArrayList<CheckItemEnt>();
	/**
	 * Replaced by the result of the member address query; initListView reads it only on the member
	 * path.
	 */
	private List<MemberAddressEnt> memberAddressEntList = new ArrayList<MemberAddressEnt>();

	private TelephonyManager tm;
	private String deviceId;

	/**
	 * Guest receiver whose state, city and district are sent by requestData; filled only on the
	 * guest path.
	 */
	private DBReceiverInfo r_info;

	/**
	 * Receiver name shown in the first list row; goToCommit treats an empty value as no address
	 * chosen.
	 */
	private String addr = "";

	/**
	 * Set by requestDidFinish on success and read by requestSuccess on the handler's thread.
	 */
	private OrderSettleEnt orderSettleEnt;

	/**
	 * Member address chosen by initListView; it supplies the member request's region and is passed
	 * on to the commit screen.
	 */
	private MemberAddressEnt defMemberAddr;

	/** 网络返回数据 */
	private String msg;

	/**
	 * Cached login flag and card number from initData; requestData reads its own fresh copies for
	 * its worker thread.
	 */
	private String isLogin;

	private String cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settlement_activity);
		tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// On the guest path, the device id is sent as the buyer identifier in place of a card
		// number.
		deviceId = tm.getDeviceId();
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		goodsListV = (CornerListView) findViewById(R.id.list1);
		goodsListV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Row positions follow the adapter built in initListView: 0 is the address row and
				// 1 is the fixed payment row.
				if (position == 0) {
					startActivity(new Intent(SettlementActivity.this,
							MemberAddressActivity.class));
				}
				if (position == 1) {
					new AlertDialog.Builder(SettlementActivity.this)
							.setTitle("示例商城提示")
							.setMessage("暂时只提供支付宝作为支付方式!")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									}).show();
				}
			}
		});

	}

	private void initGoodList() {
		goodlist.clear();
		checkItemList.clear();
		// Quantities are parsed with Integer.parseInt, so a non-numeric quantity throws
		// NumberFormatException here.
		goodlist = getDataFromDB();

		for (int i = 0; i < goodlist.size(); i++) {
			DBGoodsDetailEnt dbg = goodlist.get(i);

			CheckItemEnt item = new CheckItemEnt(dbg.getSku_code(),
					dbg.getItem_name(), Integer.parseInt(dbg.getQuantity()));

			checkItemList.add(item);
		}
	}

	public void goToCommit(View view) {

		// A guest has an address only if initListView found a receiver, and a member only if the
		// address query returned one.
		if (!"".equals(addr)) {
			requestData();
		} else {
			Toast.makeText(SettlementActivity.this, "没有填写收货地址，请选择地址", Toast.LENGTH_SHORT)
					.show();
		}

	}

	private void requestData() {
		progressBar.setVisibility(View.VISIBLE);
		// Members skip the local receiver lookup because their request uses defMemberAddr instead.
		if (isLogin.equals("Yes") && !"".equals(cardNo)) {

		} else {
			DBManager dbManager = new DBManager(this);
			r_info = dbManager.queryDefaultReceiverInfoByReceiverId(DBManager.DEFAULT_RECEIVER_ADDRESS_ID);

			if (r_info == null) {

				// Falls back to the first stored receiver; get(0) throws if the receiver table is
				// empty.
				r_info = dbManager.queryAllReceiver().get(0);
			}
			dbManager.close();
		}

		SharedPreferences sharedata = getSharedPreferences("user_data",
				Context.MODE_PRIVATE);

		// Final locals let the anonymous thread capture the current preference values; they shadow
		// the fields of the same names.
		final String isLogin = sharedata.getString("isLogin", "");
		final String cardNo = sharedata.getString("card", "");
		final OrderSettleRequest controller = new OrderSettleRequest();
		controller.setRequestListener(this);

		// The settlement result comes back through this activity's RequestListener methods, not
		// through this thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				if (isLogin.equals("Yes") && !"".equals(cardNo)) {
					controller.getOrderSettle("", cardNo,
							defMemberAddr.getProvince(),

							defMemberAddr.getCity(),
							defMemberAddr.getDistrict(),

							checkItemList);
				} else {
					controller.getOrderSettle(deviceId, "",
							r_info.getReceiver_state(),
							r_info.getReceiver_city(),
							r_info.getReceiver_district(), checkItemList);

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
		dbManager.close();
		return list;
	}

	/**
	 * Inflates one row per cart item into my_container, then chooses the receiver and builds the
	 * two-row address/payment list.
	 */
	private void initListView() {

		LinearLayout ly = (LinearLayout) findViewById(R.id.my_container);
		ly.removeAllViews();
		for (int i = 0; i < goodlist.size(); i++) {

			DBGoodsDetailEnt currygood = goodlist.get(i);

			LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
					R.layout.settlement_list_item, null);

			TextView nameTv = (TextView) view.findViewById(R.id.name);
			nameTv.setText(currygood.getItem_name());

			ImageView imageIv = (ImageView) view.findViewById(R.id.image);
			// 会员卡商品使用本地图片
			if (currygood.getItem_id().equals("135")) {
				imageIv.setImageResource(R.drawable.buy_card7);
			} else if (currygood.getItem_id().equals("136")) {
				imageIv.setImageResource(R.drawable.buy_card6);
			} else {

				AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();

				String img_url = currygood.getItem_image();

				imageIv.setTag(img_url);

				// If loadBitmap returns a bitmap it is shown at once; otherwise the placeholder
				// stays until the callback delivers one.
				Bitmap bitmap = asyncImageLoader.loadBitmap(imageIv, img_url,
						new AsyncBitmapLoader.ImageCallBack() {
							@Override
							public void imageLoad(ImageView imageView,
									Bitmap bitmap) {
								if (imageView != null && bitmap != null)
									imageView.setImageBitmap(bitmap);
							}
						});

				if (bitmap == null) {
					imageIv.setImageResource(R.drawable.listloading);
				} else {
					imageIv.setImageBitmap(bitmap);
				}
			}

			TextView eachPrice = (TextView) view
					.findViewById(R.id.each_price_text);

			// Example: an actual_price of "12.5" with a quantity of "3" shows a unit price of
			// 12.50 and a row total of 37.50.
			DecimalFormat df = new DecimalFormat("0.00");
			double d = Double.parseDouble(currygood.getActual_price());
			String db = df.format(d);

			eachPrice.setText(db);

			double dd = Double.parseDouble(currygood.getActual_price())
					* Integer.parseInt(currygood.getQuantity());
			String dbd = df.format(dd);

			TextView totalPrice = (TextView) view
					.findViewById(R.id.totle_price_text);
			totalPrice.setText(dbd);
			TextView quantity = (TextView) view.findViewById(R.id.quantity);
			quantity.setText(currygood.getQuantity());

			ly.addView(view);
		}

		// Guest receiver lookup tries the default id and then the first stored receiver; if
		// neither exists, r_info stays null and addr stays "". This local shadows the field.
		DBManager dbManager = new DBManager(this);
		addr = "";
		DBReceiverInfo r_info = dbManager
				.queryDefaultReceiverInfoByReceiverId(DBManager.DEFAULT_RECEIVER_ADDRESS_ID);
		if (r_info == null) {
			List<DBReceiverInfo> r_list = dbManager.queryAllReceiver();
			if (r_list.size() == 0) {

			} else {
				r_info = dbManager.queryAllReceiver().get(0);
			}
		}
		dbManager.close();
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (isLogin.equals("Yes") && !"".equals(cardNo)) {

			if (memberAddressEntList != null) {

				// With several addresses, the last one whose is_default is "1" becomes
				// defMemberAddr; with exactly one address, it is used whatever its flag.
				if (memberAddressEntList.size() > 1) {
					for (int i = 0; i < memberAddressEntList.size(); i++) {

						if (memberAddressEntList.get(i).getIs_default()
								.equals("1")) {

							defMemberAddr = memberAddressEntList.get(i);

							addr = memberAddressEntList.get(i).getCust_name();
							map.put("date", "收货地址：" + addr);
						}
						if (i == memberAddressEntList.size() - 1 && "".equals(addr)) {

							map.put("date", "收货地址：" + addr);
						}
					}
				} else if (!memberAddressEntList.isEmpty()) {

					defMemberAddr = memberAddressEntList.get(0);

					addr = memberAddressEntList.get(0).getCust_name();
					map.put("date", "收货地址：" + addr);
				}

			}

		} else {
			if (r_info != null) {
				addr = r_info.getReceiver_name();
			}
		}

		// Overwrites any earlier "date" value, so row 0 always shows the final addr, empty when no
		// receiver was found.
		map.put("date", "收货地址：" + addr);
		listItem.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("date", "支付方式：" + "支付宝");
		listItem.add(map1);
		SimpleAdapter listItemAdapter = new SimpleAdapter(
				SettlementActivity.this, listItem, R.layout.member_info_item,
				new String[] { "date" }, new int[] { R.id.textView1 });

		goodsListV.setAdapter(listItemAdapter);

	}

	/**
	 * Codes posted by the listeners: 0 means settlement succeeded, 1 means the server reported
	 * failure, 2 means a network failure, and 3 means the member addresses arrived.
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
			case 3:

				requestAddrSuccess();
				break;
			}
		}
	};

	// 请求成功
	private void requestSuccess() {
		progressBar.setVisibility(View.INVISIBLE);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A success callback with a null result shows a dialog instead of opening the commit
		// screen.
		if (orderSettleEnt != null) {
			bundle.putFloat("discount_fee", orderSettleEnt.getDiscount_fee());
			bundle.putFloat("payment", orderSettleEnt.getPayment());
			bundle.putFloat("post_fee", orderSettleEnt.getPost_fee());
			bundle.putFloat("total_fee", orderSettleEnt.getTotal_fee());
			intent.putExtras(bundle);

			if (defMemberAddr != null) {
				intent.putExtra("MemberAddressEnt", defMemberAddr);
			}

			intent.setClass(this, SettlementCommitActivity.class);
			startActivity(intent);
		} else {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("返回数据为空,检查收货地址是否含有特殊字符。")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

		}
	}

	// 请求失败
	private void requestFail() {
		progressBar.setVisibility(View.INVISIBLE);

		// msg holds the message from the most recent listener callback.
		new AlertDialog.Builder(this).setTitle("请求失败").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	// 请求失败
	private void requestFailAndUnkownReson() {
		progressBar.setVisibility(View.INVISIBLE);

		new AlertDialog.Builder(this).setTitle("网络错误").setMessage("网络错误")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Stores the message and result before posting, so the handler reads the values from this
	 * callback.
	 */
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message,
			T result) {
		System.out.println("is_success" + result);

		msg = message;
		if (is_success) {
			// The result is cast to OrderSettleEnt; this listener is registered only on the
			// OrderSettleRequest.
			orderSettleEnt = (OrderSettleEnt) result;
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

	public void back(View view) {
		gobackWithResult(1, this.getIntent());
	}

	/**
	 * Logged-in members stay on this screen, and everyone else is sent to the login screen.
	 */
	public void isMember(View view) {

		SharedPreferences sharedata = getSharedPreferences("user_data",
				Context.MODE_PRIVATE);

		String isLogin = sharedata.getString("isLogin", "");
		String cardNo = sharedata.getString("card", "");
		if (isLogin.equals("Yes") && !"".equals(cardNo)) {

		} else {

			Intent intent = new Intent(this, MemberLoginActivity.class);
			startActivity(intent);

		}
	}

	public void goToBuyMemberCard(View view) {

		Intent intent = new Intent(this, BuyMemberCardActivity.class);
		startActivity(intent);

	}

	/**
	 * Back goes to goback and is consumed; other keys keep their normal function.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the address, login or card screens rebuilds the
		// lists with the current state.
		initData();
		super.onResume();
	}

	public void initData() {
		SharedPreferences sharedata = getSharedPreferences("user_data",
				Context.MODE_PRIVATE);

		isLogin = sharedata.getString("isLogin", "");
		cardNo = sharedata.getString("card", "");

		// The radio group shows the member or guest state; the member path builds its lists only
		// after the address query answers.
		if (isLogin.equals("Yes") && !"".equals(cardNo)) {
			radioGroup.check(R.id.radio1);
			requestMemberAddrData();
		} else {
			radioGroup.check(R.id.radio0);
			initGoodList();
			initListView();
		}
	}

	private void requestMemberAddrData() {
		progressBar.setVisibility(View.VISIBLE);
		// No receiver until the member's addresses arrive, so a guest name left from an earlier
		// pass cannot satisfy goToCommit.
		addr = "";
		final MemberAddressQuery controller = new MemberAddressQuery();
		controller.setRequestListener(new RequestListener() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void requestDidFinish(Boolean is_success,
					String message, T result) {
				msg = message;
				if (is_success) {
					// Unchecked cast: the address query is expected to deliver a List of
					// MemberAddressEnt.
					memberAddressEntList = (List<MemberAddressEnt>) result;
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
				// Uses the cardNo field that initData set just before calling this method.
				controller.QueryMemberAddress(cardNo);
				super.run();
			}
		};

		thread.start();
	}

	protected void requestAddrSuccess() {

		// Runs after memberAddressEntList has been replaced, so initListView can choose
		// defMemberAddr from the new addresses.
		progressBar.setVisibility(View.INVISIBLE);
		initGoodList();
		initListView();

	}
}
