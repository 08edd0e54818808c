/*
 * Shows the member's bookmarked goods and lets each one be added to the cart or deleted.
 * requestTheBookrMarkData runs BookMarkListRequest on a worker thread; its listener stores the
 * result in goodsEnt_list and posts a code to myHandler, whose UI-thread handlers hide the
 * progress bar and, on success, build MyAdapter over that same list. A row tap stores selectedItem
 * and opens a two-choice dialog: adding writes the goods to the local cart and refreshes the
 * parent tab's badge, while deleting sends BookMarkAddRequest with "DEL" and then drops the row
 * locally. Requests identify the user by the stored card number, or by device id when none is
 * stored.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mellador.watsons.android.db.DBManager;
import com.mellador.watsons.android.entities.DBGoodsDetailEnt;
import com.mellador.watsons.android.entities.GoodsEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.BookMarkAddRequest;
import com.mellador.watsons.android.net.BookMarkListRequest;

import java.util.ArrayList;

/**
 * 收藏夹
 * 
 * @file: MemberBookMarkActivity.java
 */
public class MemberBookMarkActivity extends AbsSubActivity {

	private ListView productLV;
	private TelephonyManager tm;
	private ProgressBar progressBar;
	/**
	 * Index of the tapped row in goodsEnt_list, set before the action dialog opens.
	 */
	private int selectedItem;
	/**
	 * The order of these labels fixes the dialog's "which" values: 0 adds to the cart and 1
	 * deletes.
	 */
	private String[] all_type = { "加入购物车", "删除收藏" };
	/**
	 * Last message from a request listener; deleteItemFail shows it as the dialog text.
	 */
	private String msg;
	/**
	 * Replaced as a whole by the list request's result, so the adapter built afterwards shares
	 * that new list and sees later local removals.
	 */
	private ArrayList<GoodsEnt> goodsEnt_list = new ArrayList<GoodsEnt>();
	private MyAdapter myAdapter;
	/**
	 * Sent with each request; set again before every request from whether a card number is stored.
	 */
	private String deviceId = "";
	private TextView countTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_bookmark);

		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		countTv = (TextView) findViewById(R.id.textView1);
		deviceId = tm.getDeviceId();
		productLV = (ListView) findViewById(R.id.listView1);
		productLV.setCacheColorHint(Color.TRANSPARENT);
		productLV.setSelector(R.drawable.select_bar);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Stays visible until one of the handler outcomes hides it.
		progressBar.setVisibility(View.VISIBLE);
		productLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is kept in a field because the dialog callback runs later.
				// addToShoppingcart and deleteListItem read it as an index into goodsEnt_list.
				selectedItem = position;
				new AlertDialog.Builder(MemberBookMarkActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
						.setItems(all_type, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									addToShoppingcart();
									break;
								case 1:
									deleteListItem();
									break;
								}
							}

						}).setNegativeButton("取消", null).show();
			}
		});
		// First load; the list view stays empty until myHandler gets code 0.
		requestTheBookrMarkData();
	}

	/**
	 * Request listeners are called off the main thread, so they only post a code here and the
	 * views are changed on the UI thread. 0 means the list loaded, 1 means the server reported
	 * failure, 2 means the request itself failed, 3 means a delete was confirmed and 4 means the
	 * server refused a delete.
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
				deleteItemFinish((GoodsEnt) msg.obj);
				break;
			case 4:
				deleteItemFail();
				break;
			}
		}
	};

	private void requestTheBookrMarkData() {
		// The list is emptied at once, so a delete or add picked before the new result arrives
		// finds no entries.
		goodsEnt_list.clear();
		progressBar.setVisibility(View.VISIBLE);
		SharedPreferences settings = getSharedPreferences("user_data", MODE_PRIVATE);
		// An empty string here means no member card is stored, which switches the query to the
		// device id.
		final String cardNo = settings.getString("card", "");
		final BookMarkListRequest control = new BookMarkListRequest();
		control.setRequestListener(new RequestListener() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) {
				msg = message;
				if (is_success) {
					// The listener hands over its own list object, which becomes the backing list
					// for the adapter.
					goodsEnt_list = (ArrayList<GoodsEnt>) result;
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
		});
		// 未登录会员卡时用设备号查询
		if ("".equals(cardNo)) {
			deviceId = tm.getDeviceId();
		} else {
			// With a card stored, the device id is sent empty so that only the card number
			// identifies the member.
			deviceId = "";
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The same fixed arguments 1 and 100 are passed on every load.
				control.getBookMarkList(deviceId, cardNo, 1, 100);
				super.run();
			}
		};
		thread.start();
	}

	private void deleteListItem() {
		SharedPreferences settings = getSharedPreferences("user_data", MODE_PRIVATE);
		final String cardNo = settings.getString("card", "");
		final BookMarkAddRequest control = new BookMarkAddRequest();
		// The goods is taken now, on the UI thread, so the confirmation message carries this exact
		// object even if selectedItem changes later.
		final GoodsEnt goods = goodsEnt_list.get(selectedItem);
		progressBar.setVisibility(View.VISIBLE);
		control.setRequestListener(new RequestListener() {

			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) {
				msg = message;
				if (is_success) {
					// The goods travels in msg.obj so deleteItemFinish removes the same entry the
					// request named.
					myHandler.obtainMessage(3, goods).sendToTarget();
				} else {
					myHandler.sendEmptyMessage(4);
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
		if ("".equals(cardNo)) {
			deviceId = tm.getDeviceId();
		} else {
			deviceId = "";
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The bookmark is deleted by calling the add request with "DEL".
				control.addBookMark(goods.getItem_id(), deviceId, cardNo, "DEL");
				super.run();
			}
		};
		thread.start();
	}

	protected void deleteItemFinish(GoodsEnt goods) {
		progressBar.setVisibility(View.INVISIBLE);
		// The row is removed locally only after the server confirms the delete; the list is not
		// fetched again. The goods deleted is the one the delete was started on.
		goodsEnt_list.remove(goods);
		if (goodsEnt_list.size() == 0) {
			countTv.setText("你没有收藏记录");
		} else {
			countTv.setText("你有" + goodsEnt_list.size() + "个收藏商品");
		}
		// The adapter holds this same list, so a refresh is all that is needed to show the
		// removal.
		myAdapter.notifyDataSetChanged();
	}

	private void deleteItemFail() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(this).setTitle("删除失败").setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * Copies the selected goods into a cart row with quantity "1", stores it through DBManager,
	 * then recounts the whole cart for the badge on the parent tab.
	 */
	private void addToShoppingcart() {
		GoodsEnt curryGood = goodsEnt_list.get(selectedItem);
		DBGoodsDetailEnt addGood = new DBGoodsDetailEnt(curryGood.getItem_id(), curryGood.getSku_code(), curryGood.getItem_name(),
				curryGood.getOrigein_price(), curryGood.getActual_price(), curryGood.getImage(), curryGood.getItem_score(), "1");
		DBManager dbManager = new DBManager(this);
		dbManager.insertShoppingCart(addGood);

		ArrayList<DBGoodsDetailEnt> goodlist = new ArrayList<DBGoodsDetailEnt>();
		goodlist = dbManager.queryAllShoppingCartGoods();
		// The badge lives in the parent activity, so this screen must be hosted by an
		// AbsActivityGroup.
		AbsActivityGroup tabActivity = (AbsActivityGroup) getParent();

		// 动态设置购物车数量
		View layout = tabActivity.findViewById(R.id.relaLy);
		TextView tv = (TextView) layout.findViewById(4444);
		// With an empty cart the badge is left as it was.
		if (goodlist.size() > 0) {
			int good_no = 0;
			for (int i = 0; i < goodlist.size(); i++) {
				// Quantities are stored as strings; for example rows holding "2" and "1" give a
				// badge of 3.
				int no = Integer.parseInt(goodlist.get(i).getQuantity());
				good_no += no;
			}
			tv.setText(good_no + "");
			tv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * With no bookmarks the list is hidden and no adapter is built; otherwise a fresh adapter
	 * replaces any earlier one.
	 */
	private void init() {
		if (goodsEnt_list.size() == 0) {
			countTv.setText("你没有收藏记录");
			productLV.setVisibility(View.INVISIBLE);
		} else {
			countTv.setText("你有" + goodsEnt_list.size() + "个收藏商品");
			productLV.setVisibility(View.VISIBLE);
			initListView(goodsEnt_list);
		}
	}

	// 从DB读取收藏夹数据
	public ArrayList<DBGoodsDetailEnt> getDataFromDB() {
		DBManager dbManager = new DBManager(this);
		ArrayList<DBGoodsDetailEnt> list = new ArrayList<DBGoodsDetailEnt>();
		list = dbManager.queryAllCollections();
		return list;
	}

	// 初始化所列表
	public void initListView(ArrayList<GoodsEnt> currylist) {
		// 实例化自定义适配器
		myAdapter = new MyAdapter(this, currylist, productLV); // 为ListView装载适配器
		productLV.setAdapter(myAdapter);
	}

	public void back(View view) {
		// Leaves with result code 1 and hands back the intent that started this screen.
		gobackWithResult(1, getIntent());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and goback is used instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 自定义Adapter
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater; // 动态布局映射
		private ArrayList<GoodsEnt> goods_list = null;
		private ListView listV;

		public MyAdapter(Context context, ArrayList<GoodsEnt> _list, ListView listview) {

			goods_list = _list;
			listV = listview;
			mInflater = LayoutInflater.from(context); // 得到一个LayoutInfalter使用它来把一个xml布局文件实例化为一个View对象
		}

		public int getCount() {
			// A null list is shown as zero rows.
			return goods_list != null ? goods_list.size() : 0; // 返回ListView的Item条数
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		// 得到每一个Item的View
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled: a new view is inflated only when none is passed in, and its child
			// views are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.member_bookmark_item, null);
				holder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.curry_price = (TextView) convertView.findViewById(R.id.curry_price);
				holder.old_price = (TextView) convertView.findViewById(R.id.olde_price);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 异步图像加载--------------------begin
			AsyncBitmapLoader asyncImageLoader1 = new AsyncBitmapLoader();
			final String img_url = goods_list.get(position).getImage();// 从数据集中获得图片url
			// The url tag lets the loader callback find the row later; a recycled row gets a new
			// tag, so a late image for the old url is not drawn into it.
			holder.img1.setTag(img_url);// 将图片url用setTag先存入到ImageView中
			Bitmap bitmap = asyncImageLoader1.loadBitmap(holder.img1, img_url, new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					// The lookup returns null once no row still carries this url, and the bitmap
					// is then dropped.
					ImageView imageViewByTag = (ImageView) productLV.findViewWithTag(img_url);
					if (imageViewByTag != null && bitmap != null) {
						imageViewByTag.setImageBitmap(bitmap);
					}
				}
			});
			// A null return means the image is not ready yet, so a placeholder shows until the
			// callback fires.
			if (bitmap == null) {
				holder.img1.setImageResource(R.drawable.listloading);
			} else {
				holder.img1.setImageBitmap(bitmap);
			}
			// 异步图像加载--------------------end

			holder.name.setText(goods_list.get(position).getItem_name());
			holder.old_price.setText("￥" + goods_list.get(position).getOrigein_price() + "元");
			holder.curry_price.setText("￥" + goods_list.get(position).getActual_price() + "元");
			// A score of "" or "0" shows five stars; any other value is parsed, so "3.5" shows
			// three and a half stars.
			if (!goods_list.get(position).getItem_score().equals("") && !goods_list.get(position).getItem_score().equals("0")) {
				holder.ratingBar.setRating(Float.parseFloat(goods_list.get(position).getItem_score())); // 设置星级
			} else {
				holder.ratingBar.setRating(5);
			}

			return convertView; // 返回需要显示的View对象
		}
	}

	public final class ViewHolder {
		// 一般习惯把控件做为ViewHolder的属性即public
		public ImageView img1;
		public TextView curry_price;
		public TextView name;
		public TextView old_price;
		public RatingBar ratingBar;
	}

	/**
	 * Code 0 from myHandler: the list arrived and init decides between the empty text and the
	 * filled list.
	 */
	private void requestSuccess() {
		progressBar.setVisibility(View.INVISIBLE);
		init();
	}

	private void requestFail() {
		progressBar.setVisibility(View.INVISIBLE);
		// On a refused request the count text reads as if there were no bookmarks and the list
		// view is left as it was.
		countTv.setText("你没有收藏记录");
	}

	private void requestFailAndUnkownReson() {
		progressBar.setVisibility(View.INVISIBLE);
		new AlertDialog.Builder(MemberBookMarkActivity.this).setTitle("请求失败").setMessage("网络错误")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
}
