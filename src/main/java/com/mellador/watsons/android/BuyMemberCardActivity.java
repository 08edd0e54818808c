/*
 * Loads the goods "135" and "136" on a worker thread and lists each as a row with an image, name,
 * price and buy button. A chosen card is added to the local shopping cart. GoodsFindById reports
 * through the listener methods below, which only store data and post a code to myHandler, so all
 * view work runs on the UI thread. Adding a card also refreshes the basket count on the parent and
 * offers to go back. The back key and the back button both leave through goback.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.entities.GoodsItem;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.GoodsFindById;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买会员卡：会员卡商品（135、136）加入购物车
 */
public class BuyMemberCardActivity extends AbsSubActivity implements RequestListener {
	private ProgressBar progressBar;
	private List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
	private String msg;

	/**
	 * Message codes: 0 means success and the rows are rendered. 1 means the request failed and the
	 * server message is in msg. 2 means a network failure.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The spinner is hidden for every code, before the branch.
			progressBar.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 0:
				showCards();
				break;
			case 1:
				showMessage("请求数据失败", BuyMemberCardActivity.this.msg);
				break;
			case 2:
				showMessage("网络错误", "网络错误");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_member_card);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		final GoodsFindById controller = new GoodsFindById();
		controller.setRequestListener(this);
		// The lookup blocks, so it runs off the UI thread. Its callbacks arrive on that worker
		// thread.
		new Thread() {
			public void run() {
				controller.findGoodsById("135,136");
			}
		}.start();
	}

	private void showCards() {
		LinearLayout ly = (LinearLayout) findViewById(R.id.card_container);
		// The container is cleared first so a repeated success message does not append duplicate
		// rows.
		ly.removeAllViews();
		for (int i = 0; i < goodsList.size(); i++) {
			final GoodsItem good = goodsList.get(i);
			// Item "135" gets buy_card7 and any other id gets buy_card6. The price is the
			// actual_price string after a "￥" sign.
			View view = getLayoutInflater().inflate(R.layout.buy_member_card_item, null);
			((ImageView) view.findViewById(R.id.image)).setImageResource(
					good.getItem_id().equals("135") ? R.drawable.buy_card7 : R.drawable.buy_card6);
			((TextView) view.findViewById(R.id.name)).setText(good.getItem_name());
			((TextView) view.findViewById(R.id.card_price)).setText("￥" + good.getActual_price());
			// good is final for each iteration, so each button adds its own row's card.
			view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addToShoppingCart(good);
				}
			});
			ly.addView(view);
		}
	}

	private void addToShoppingCart(GoodsItem good) {
		// The card is inserted with quantity "1".
		DBManager dbManager = new DBManager(this);
		dbManager.insertShoppingCart(new DBGoodsDetailEnt(good.getItem_id(), good.getSku_code(),
				good.getItem_name(), good.getOrigein_price(), good.getActual_price(), good.getImage(),
				good.getItem_score(), "1"));
		// The badge number is the sum of quantities over all cart rows; for example, rows holding
		// "2" and "1" give 3. A quantity that is not an integer string makes parseInt throw
		// NumberFormatException.
		int good_no = 0;
		for (DBGoodsDetailEnt g : dbManager.queryAllShoppingCartGoods()) {
			good_no += Integer.parseInt(g.getQuantity());
		}
		dbManager.close();
		// 更新购物篮数量
		if (getParent() != null) {
			// The badge is found by id 4444 inside the parent's relaLy. It is made visible and
			// given the new total.
			TextView tv = (TextView) getParent().findViewById(R.id.relaLy).findViewById(4444);
			tv.setText(good_no + "");
			tv.setVisibility(View.VISIBLE);
		}
		// The negative button only dismisses, so the user stays on this page. The positive button
		// leaves through goback.
		new AlertDialog.Builder(this).setTitle("提示").setMessage("已成功加入购物车")
				.setNegativeButton("继续购物", null)
				.setPositiveButton("去结算", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						goback();
					}
				}).show();
	}

	private void showMessage(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		msg = message;
		if (is_success) {
			if (result != null) {
				goodsList = (List<GoodsItem>) result;
			}
			myHandler.sendEmptyMessage(0);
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

	/**
	 * Public, with a View argument: the signature Android uses for onClick handlers named in
	 * layouts.
	 */
	public void back(View view) {
		goback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the system does not finish the page. goback handles the
		// return instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
