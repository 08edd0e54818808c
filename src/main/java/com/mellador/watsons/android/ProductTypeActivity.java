/*
 * Shows a shop's category list and, on demand, an A–Z brand list, loading both from the network in
 * a fixed chain. onCreate fetches categories on a worker thread. The request callbacks, which run
 * off the main thread, only store results and post codes 0–3 to myHandler, and myHandler updates
 * the views. A category success (0) starts the brand request; a brand success (3) shows the
 * category view. Code 1 reports a data error and code 2 a network error. The two buttons swap the
 * container between the category view and a brand view rebuilt from brandlist each time. The brand
 * view adds a side bar letter overlay as its own window.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mellador.watsons.android.entities.BrandEnt;
import com.mellador.watsons.android.entities.CategoryInfoEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.MCBrandListRequest;
import com.mellador.watsons.android.net.MCCategoryListRequest;
import com.mellador.watsons.android.view.Content;
import com.mellador.watsons.android.view.CornerListView;
import com.mellador.watsons.android.view.MyAdapter;
import com.mellador.watsons.android.view.PinyinComparator;
import com.mellador.watsons.android.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProductTypeActivity extends AbsSubActivity implements
		View.OnClickListener, RequestListener {

	private LinearLayout container;
	private Button button1;
	private Button button2;
	private ProgressBar progressBar;
	/**
	 * Replaced wholesale by the category request result before code 0 is posted; the blank first
	 * row offsets list positions from indexes here by one.
	 */
	private ArrayList<CategoryInfoEnt> categorylist = new ArrayList<CategoryInfoEnt>();
	/**
	 * Replaced by the brand request's own listener before code 3 is posted; it is empty until
	 * then, so the brand view built earlier would list nothing.
	 */
	private ArrayList<BrandEnt> brandlist = new ArrayList<BrandEnt>();
	/** The side bar's letter overlay now in the window manager, or null. */
	private TextView letterOverlay;
	/**
	 * Built when the activity is constructed, so handleMessage runs on that thread and can touch
	 * views, while worker-thread callbacks only send it codes.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 请求成功
				requestSuccess();
				break;
			case 1: // 请求失败,数据错误
				requestFail();
				break;
			case 2: // 网络请求错误
				requestFailAndUnkownReson();
				break;
			case 3: // 品牌数据请求完毕
				requestBrandDataFinish();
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
		setContentView(R.layout.product_type);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(this);
		container = (LinearLayout) findViewById(R.id.container);

		// Starts the load chain; the progress bar stays visible until showTheProductType hides it.
		requeCategoryData();

	}

	/**
	 * 用来请求分类的数据
	 */
	private void requeCategoryData() {
		final MCCategoryListRequest cateRe = new MCCategoryListRequest();
		cateRe.setRequestListener(this);
		// Runs the blocking category request off the main thread; its outcome comes back through
		// this activity's RequestListener methods.
		Thread thread = new Thread() {
			public void run() {
				cateRe.getCategoryList("0", 1, 5);
				super.run();
			}

		};
		thread.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Category selected: button1 drops its background and turns white, while button2 gets
		// rela_back and ws_green text; the brand case mirrors this.
		case R.id.button1:
			button1.setBackgroundDrawable(null);
			button1.setTextColor(getResources().getColor(R.color.white));
			button2.setTextColor(getResources().getColor(R.color.ws_green));
			button2.setBackgroundResource(R.drawable.rela_back);
			showTheProductType();
			break;
		case R.id.button2:
			button1.setBackgroundResource(R.drawable.rela_back);
			button2.setBackgroundDrawable(null);
			button2.setTextColor(getResources().getColor(R.color.white));
			button1.setTextColor(getResources().getColor(R.color.ws_green));
			showTheBrandType();
			break;
		}
	}

	/**
	 * 品牌按钮的点击
	 */
	@SuppressWarnings("deprecation")
	private void showTheBrandType() {
		// Inflates a fresh brand view and replaces whatever the container held, so every tap
		// rebuilds the list and its overlay.
		FrameLayout lv = (FrameLayout) getLayoutInflater().inflate(
				R.layout.product_brand_list, null);
		container.removeAllViews();
		container.addView(lv);
		final ListView mListView = (ListView) lv.findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("arg2==" + arg2);
				// 第0行是列表头
				if (arg2 < 1) {
					return;
				}
				// Maps the clicked row back to a BrandEnt by matching the displayed name; if two
				// brands share a name, the last match in brandlist wins.
				Content content = (Content) arg0.getItemAtPosition(arg2);
				BrandEnt brand = null;
				for (int i = 0; i < brandlist.size(); i++) {
					if (brandlist.get(i).getBrand_name().equals(content.getName())) {
						brand = brandlist.get(i);
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The next screen receives the brand id and the brand name as its title.
				bundle.putString("brandID", brand.getBrand_id());
				bundle.putString("title", brand.getBrand_name());
				intent.putExtras(bundle);
				intent.setClass(ProductTypeActivity.this,
						ProductTypeGoodsListActivity.class);
				startActivity(intent);
			}

		});
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setSelector(R.drawable.select_gridview);
		SideBar indexBar = (SideBar) lv.findViewById(R.id.sideBar);
		TextView mDialogText = (TextView) getLayoutInflater().inflate(
				R.layout.list_position, null);
		// This header takes list position 0, which is why the click handler ignores positions
		// below 1.
		View head = LayoutInflater.from(this).inflate(R.layout.no_use, null);
		mListView.addHeaderView(head);
		// Starts hidden and is handed to the side bar below.
		mDialogText.setVisibility(View.INVISIBLE);

		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// A wrap-content application window with a translucent pixel format, so the overlay floats
		// over the list at its text's size.
		WindowManager.LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// The letter overlay of an earlier brand tab is removed before this one is added, and the
		// last one at onDestroy. Being not focusable and not touchable, it never takes input from
		// the list.
		if (letterOverlay != null) {
			mWindowManager.removeView(letterOverlay);
		}
		letterOverlay = mDialogText;
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		List<Content> list = new ArrayList<Content>();// 品牌加载
		// Each brand becomes a Content keyed by its first_wordCn letter, e.g. "L" gives
		// Content("L", name). Only the exact strings "A" to "Z" match, so a brand whose letter is
		// lowercase, a digit or anything else is left out.
		for (int i = 0; i < brandlist.size(); i++) {
			System.out.println("fgdfdsfgf===="
					+ brandlist.get(i).getBrand_name());
			if (brandlist.get(i).getfirst_wordCn().equals("A")) {
				Content m = new Content("A", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("B")) {
				Content m = new Content("B", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("C")) {
				Content m = new Content("C", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("D")) {
				Content m = new Content("D", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("E")) {
				Content m = new Content("E", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("F")) {
				Content m = new Content("F", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("G")) {
				Content m = new Content("G", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("H")) {
				Content m = new Content("H", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("I")) {
				Content m = new Content("I", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("J")) {
				Content m = new Content("J", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("K")) {
				Content m = new Content("K", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("L")) {
				Content m = new Content("L", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("M")) {
				Content m = new Content("M", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("N")) {
				Content m = new Content("N", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("O")) {
				Content m = new Content("O", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("P")) {
				Content m = new Content("P", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("Q")) {
				Content m = new Content("Q", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("R")) {
				Content m = new Content("R", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("S")) {
				Content m = new Content("S", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("T")) {
				Content m = new Content("T", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("U")) {
				Content m = new Content("U", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("V")) {
				Content m = new Content("V", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("W")) {
				Content m = new Content("W", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("X")) {
				Content m = new Content("X", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("Y")) {
				Content m = new Content("Y", brandlist.get(i).getBrand_name());
				list.add(m);
			} else if (brandlist.get(i).getfirst_wordCn().equals("Z")) {
				Content m = new Content("Z", brandlist.get(i).getBrand_name());
				list.add(m);
			}
		}
		// Sorted after building, so list positions follow the comparator rather than brandlist;
		// the click handler finds the brand by the name shown.
		Collections.sort(list, new PinyinComparator());
		MyAdapter adapter = new MyAdapter(ProductTypeActivity.this, list);
		mListView.setAdapter(adapter);
		indexBar.setListView(mListView);
	}

	/**
	 * 商品分类
	 */
	private void showTheProductType() {
		LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.product_type_list, null);
		container.removeAllViews();
		container.addView(ll);
		// Category rows are built below with a blank row first.
		CornerListView lv = (CornerListView) ll.findViewById(R.id.cornerListView1);// 分类列表
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(R.drawable.select_gridview);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, 
					View arg1, int arg2, long arg3) {
				// 第0行是空白行
				if (arg2 < 1) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Position arg2 maps to categorylist index arg2 - 1 because of the blank first
				// row, e.g. tapping the third row (arg2 = 2) opens the category at index 1.
				bundle.putString("Cate_id", categorylist.get(arg2 - 1)
						.getCate_id());
				intent.putExtras(bundle);
				intent.setClass(ProductTypeActivity.this,
						ProductTypeSecondActivity.class);
				startActivity(intent);
			}
		});
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Builds categorylist.size() + 1 rows: row 0 has empty text, then one row per category
		// name. Each uses the key "date", which SimpleAdapter binds to textView1.
		for (int i = 0; i < categorylist.size() + 1; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("date", "");
				listItem.add(map);
			} else {
				map.put("date", categorylist.get(i - 1).getCate_name());
				listItem.add(map);
			}
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.coupon_list_item, new String[] { "date" },
				new int[] { R.id.textView1 });
		lv.setAdapter(listItemAdapter);
		// Ends the loading state. This runs both when the chain completes through code 3 and on
		// each later tap of button1.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 请求成功品牌数据开始请求
	 */
	private void requestSuccess() {
		// Runs on the main thread after code 0. The brand request gets its own listener because
		// this activity's requestDidFinish would store the result as categories.
		final MCBrandListRequest brandRequest = new MCBrandListRequest();
		brandRequest.setRequestListener(new RequestListener() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void requestDidFinish(Boolean is_success,
					String message, T result) {
				if (is_success) {

					// Stored on the request thread before code 3 is posted, so brandlist is set
					// when requestBrandDataFinish runs.
					brandlist = (ArrayList<BrandEnt>) result;
					myHandler.sendEmptyMessage(3);
				} else {

					// A brand data failure shows the same dialog as a category data failure.
					myHandler.sendEmptyMessage(1);
				}
			}

			// A network failure on the brand request shows the same dialog as one on the
			// category request.
			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(2);
			}

			@Override
			public void requestCancle() {

			}

		});

		Thread thread = new Thread() {
			public void run() {
				brandRequest.getBrandList();
				super.run();
			}

		};
		thread.start();
	}

	/**
	 * Once brands arrive, the category view is shown, not the brand view; brandlist is read only
	 * when button2 is later tapped.
	 */
	protected void requestBrandDataFinish() {
		showTheProductType();
	}

	/**
	 * 数据请求失败
	 */
	private void requestFail() {
		// Only informs the user; the screen stays open, and during the initial load the progress
		// bar keeps showing because showTheProductType was never reached.
		new AlertDialog.Builder(this)
				.setTitle("数据请求失败")
				.setMessage("")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * 网络错误，关闭当前页面
	 */
	private void requestFailAndUnkownReson() {
		// Confirming closes this activity, since without data the screen cannot proceed.
		new AlertDialog.Builder(this)
				.setTitle("网络错误")
				.setMessage("请检查网络后，重启程序")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).show();
	}

	/**
	 * Receives only the category request, on its worker thread: it stores the list and posts code
	 * 0 on success, and posts code 1 when is_success is false.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message,
			T result) {

		System.out.println("is_success==" + result);
		if (is_success) {
			this.categorylist = (ArrayList<CategoryInfoEnt>) result;
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void requestDidFail() {
		// Network-level failure of the category request maps to code 2.
		System.out.println("requestDidFail");
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public void requestCancle() {
	}

	@Override
	protected void onDestroy() {
		if (letterOverlay != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(letterOverlay);
		}
		super.onDestroy();
	}

	/**
	 * 返回键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press (repeat count 0) opens the exit dialog and consumes the key;
		// held repeats and other keys go to the superclass.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("是否退出")
					.setMessage("确定退出程序？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Ends the whole process with status 1, not just this
									// activity.
									System.exit(1);

								}
							}).show();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
