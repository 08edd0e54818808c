/*
 * Shows a second-level category screen with two tabs: the subcategories of the category id passed
 * in the starting intent, and an A–Z brand list. onCreate starts the category request on a worker
 * thread. A successful result starts the brand request, and only after that succeeds is the
 * category tab drawn. Every request result is turned into a myHandler message, and the handler
 * runs the UI step for it. Both tabs swap their inflated layout into the container, and a row
 * click opens ProductTypeGoodsListActivity with either a cate_id or a brandID, plus a title.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * 首页二级目录页面
 * @Package com.mellador.watsons.android
 */
public class ProductTypeSecondActivity extends AbsSubActivity implements OnClickListener, RequestListener{
	/**第二级子导航菜单的ID*/
	private String cate_id;
	/**
	 * Tab buttons: button1 shows the category list and button2 the brand list. Their colours mark
	 * which tab is active.
	 */
	private Button button1,button2;
	private LinearLayout container;
	/**
	 * Visible while the requests run. It is hidden only at the end of showTheProductType, so a
	 * failed request leaves it as it is.
	 */
	private ProgressBar progressBar;
	/**二级目录数据集合*/
	private ArrayList<CategoryInfoEnt> categorylist = new ArrayList<CategoryInfoEnt>();
	/**品牌数据集合*/
	private ArrayList<BrandEnt> brandlist = new ArrayList<BrandEnt>();
	/** The side bar's letter overlay now in the window manager, or null. */
	private TextView letterOverlay;
	/**
	 * Request callbacks only send message codes. The views and dialogs are then built in
	 * handleMessage, on the thread that created the activity, whichever thread the request calls
	 * back on. Codes: 0 means categories loaded, 1 means the server reported failure, 2 means the
	 * request itself failed, and 3 means brands loaded.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A category success does not draw anything yet; it chains into the brand request.
			case 0:
				requestSuccess();
				break;
			case 1:
				requestFail();
				break;
			case 2://网络异常
				requestFailAndUnkownReson();
				break;
			// Code 3 is the last step of a successful load and draws the category tab.
			case 3://品牌列表加载成功。
				requestBrandDataFinish();
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_type_second_activity);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		Intent intent = getIntent();
		// The starting intent must carry extras holding "Cate_id". It is read once here and used
		// only for the category request.
		cate_id = intent.getExtras().getString("Cate_id");
		button1 = (Button)findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (Button)findViewById(R.id.button2);
		button2.setOnClickListener(this);
		container = (LinearLayout)findViewById(R.id.container);
		// Neither tab is drawn here; the container stays empty until both requests have succeeded.
		requeCategoryData();
	}
	/**
	 * 根据二级分类ID，读取二级下面的集合
	 */
	private void requeCategoryData(){
		final MCCategoryListRequest cateRe = new MCCategoryListRequest();
		cateRe.setRequestListener(this);
		// The network call runs off the main thread; its listener is this activity
		// (requestDidFinish, requestDidFail, requestCancle below).
		Thread thread = new Thread(){
			@Override
			public void run() {
				cateRe.getCategoryList(cate_id,1, 5);
				super.run();
			}
		};
		thread.start();
	}
	/*
	 * 改变标题和下面container中的内容
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The two branches mirror each other. The tapped button loses its background and gets
		// white text, and the other gets rela_back and ws_green text, so only one looks selected.
		switch (v.getId()) {
		case R.id.button1:
			button1.setBackgroundDrawable(null);
			button1.setTextColor(getResources().getColor(R.color.white));
			button2.setTextColor(getResources().getColor(R.color.ws_green));
			button2.setBackgroundResource(R.drawable.rela_back);
			// Rebuilds the category tab from the categorylist already loaded; no new request is
			// made.
			showTheProductType();
			break;
		case R.id.button2:
			button1.setBackgroundResource(R.drawable.rela_back);
			button2.setBackgroundDrawable(null);
			button2.setTextColor(getResources().getColor(R.color.white));
			button1.setTextColor(getResources().getColor(R.color.ws_green));
			// Uses whatever brandlist holds now. Before the brand request finishes it is still the
			// empty initial list, so only the header row appears.
			showTheBrandType();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 点击返回按钮的调用事件
	 * @param view
	 */
	public void back(View view){
		// Handles the same way as the hardware back key in onKeyDown.
		goback();
	}
	/**
	 * 根据品牌分类显示品牌数据
	 */
	private void showTheBrandType(){
		FrameLayout lv = (FrameLayout)getLayoutInflater().inflate(R.layout.product_brand_list, null);
		// Each tab switch discards the previous tab's views and inflates fresh ones, so listeners
		// and adapters are rebuilt every time.
		container.removeAllViews();
		container.addView(lv);	
		ListView mListView = (ListView) lv.findViewById(R.id.list);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				System.out.println("arg2=="+arg2);
				// position 0 is the header view
				if (arg2 < 1) {
					return;
				}
				// The row item is a Content built below from a brand name. The brand is found
				// again by comparing names, not by position, because the list was filtered and
				// sorted.
				Content content = (Content) arg0.getItemAtPosition(arg2);
				BrandEnt brand = null;
				// Scans every brand without stopping early, so if two brands share a name, the
				// last one in brandlist is opened.
				for (int i = 0; i < brandlist.size(); i++) {
					if (brandlist.get(i).getBrand_name().equals(content.getName())) {
						brand = brandlist.get(i);
					}
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The goods list is keyed by brandID here, whereas the category tab passes cate_id
				// under a different key.
				bundle.putString("brandID", brand.getBrand_id());
				bundle.putString("title", brand.getBrand_name());
				intent.putExtras(bundle);
				intent.setClass(ProductTypeSecondActivity.this, ProductTypeGoodsListActivity.class);
				startActivity(intent);
			}
			
		});
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setSelector(R.drawable.select_bar);
		SideBar indexBar = (SideBar) lv.findViewById(R.id.sideBar);
		TextView mDialogText = (TextView) getLayoutInflater().inflate(
				R.layout.list_position, null);
		// Empty header row. It takes list position 0, which is why the click listener ignores
		// positions below 1.
		View head = LayoutInflater.from(ProductTypeSecondActivity.this).inflate(R.layout.no_use, null);
		// Added before setAdapter further down; older Android versions reject addHeaderView once
		// an adapter is set.
		mListView.addHeaderView(head);    
		// Starts hidden. Nothing in this file makes it visible; its only other use is being handed
		// to the SideBar at setTextView.
		mDialogText.setVisibility(View.INVISIBLE);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The overlay is neither focusable nor touchable, so it shows the SideBar letter without
		// taking input from the list underneath. The overlay of an earlier brand tab is removed
		// first, and the last one at onDestroy.
		LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		if (letterOverlay != null) {
			mWindowManager.removeView(letterOverlay);
		}
		// The new overlay is recorded before it is added, so the next brand-tab switch or
		// onDestroy can remove it.
		letterOverlay = mDialogText;
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		List<Content> list = new ArrayList<Content>();
		for (int i = 0; i < brandlist.size(); i++) {
			System.out.println("fgdfdsfgf===="+brandlist.get(i).getBrand_name());
			// Only brands whose first_wordCn is exactly one of the uppercase letters A to Z are
			// listed. equals is case-sensitive, so a value such as "a" or "#" drops the brand.
			// Each kept brand becomes a Content whose first argument equals its first_wordCn, for
			// example "M" gives new Content("M", name).
			if (brandlist.get(i).getfirst_wordCn().equals("A")) {
				Content m = new Content("A", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("B")){
				Content m = new Content("B", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("C")){
				Content m = new Content("C", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("D")){
				Content m = new Content("D", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("E")){
				Content m = new Content("E", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("F")){
				Content m = new Content("F", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("G")){
				Content m = new Content("G", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("H")){
				Content m = new Content("H", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("I")){
				Content m = new Content("I", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("J")){
				Content m = new Content("J", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("K")){
				Content m = new Content("K", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("L")){
				Content m = new Content("L", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("M")){
				Content m = new Content("M", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("N")){
				Content m = new Content("N", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("O")){
				Content m = new Content("O", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("P")){
				Content m = new Content("P", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("Q")){
				Content m = new Content("Q", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("R")){
				Content m = new Content("R", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("S")){
				Content m = new Content("S", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("T")){
				Content m = new Content("T", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("U")){
				Content m = new Content("U", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("V")){
				Content m = new Content("V", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("W")){
				Content m = new Content("W", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("X")){
				Content m = new Content("X", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("Y")){
				Content m = new Content("Y", brandlist.get(i).getBrand_name());
				list.add(m);
			}else if(brandlist.get(i).getfirst_wordCn().equals("Z")){
				Content m = new Content("Z", brandlist.get(i).getBrand_name());
				list.add(m);
			}
		}
		// The sorted order becomes the row order given to MyAdapter. The click handler looks
		// brands up by name, so reordering here does not affect which brand opens.
		Collections.sort(list, new PinyinComparator());		
		MyAdapter adapter = new MyAdapter(this, list);
		mListView.setAdapter(adapter);
		// The index bar is linked only after the adapter is set, so it is given a list that
		// already holds the sorted rows.
		indexBar.setListView(mListView);
	}
	/**
	 * 根据二级分类显示二级分类数据
	 */
	private void showTheProductType(){
		// Also the first screen shown after loading, because requestBrandDataFinish calls it.
		LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.product_type_list, null);
		container.removeAllViews();
		container.addView(ll);
		CornerListView lv=(CornerListView)ll.findViewById(R.id.cornerListView1);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(R.drawable.select_bar);
		lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the empty placeholder row
				if (arg2 < 1) {
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Rows are shifted by the placeholder. For example, a tap on position 3 opens
				// categorylist.get(2), the third category.
				bundle.putString("cate_id", categorylist.get(arg2-1).getCate_id());
				bundle.putString("title", categorylist.get(arg2-1).getCate_name());
				intent.putExtras(bundle);
				intent.setClass(ProductTypeSecondActivity.this, ProductTypeGoodsListActivity.class);
				startActivity(intent);				
			}
		});
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Runs size+1 times to make room for the placeholder. With 4 categories it builds rows 0
		// to 4, and row 0 gets "" under "date".
		for(int i=0;i<categorylist.size()+1;i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			if (i == 0) {
				map.put("date", "");
				listItem.add(map);
			}else {
				map.put("date", categorylist.get(i-1).getCate_name());
				listItem.add(map);
			}
		}
		// The single key "date" holds the category name and is bound to textView1 of
		// coupon_list_item.
		SimpleAdapter listItemAdapter = new SimpleAdapter(ProductTypeSecondActivity.this,listItem,R.layout.coupon_list_item,new String[] {"date"},new int[] {R.id.textView1});
		lv.setAdapter(listItemAdapter);
		// The progress bar is only hidden here. Pressing the category tab before loading finishes
		// hides it too, with just the placeholder row shown.
		progressBar.setVisibility(View.GONE);
	}
	/**
	 * 加载成功后调用品牌下的数据
	 */
	private void requestSuccess(){
		// The brand request gets its own anonymous listener, so its results do not reach this
		// activity's requestDidFinish, which is meant only for categories.
		final MCBrandListRequest brandRequest = new MCBrandListRequest();
		brandRequest.setRequestListener(new RequestListener() {
			@Override
			public <T> void requestDidFinish(Boolean is_success, String messs, T res) {
				if (is_success){
					// Replaces brandlist rather than appending to it; the result is assumed to be
					// an ArrayList of BrandEnt.
					brandlist = (ArrayList<BrandEnt>) res;
					myHandler.sendEmptyMessage(3);
				}else {
					// A server-side failure for brands shows the same "数据请求失败" dialog as for
					// categories, and the category tab is then never drawn.
					myHandler.sendEmptyMessage(1);
				}
			}

			// A failed brand request shows the same network error as a failed category request.
			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(2);
			}

			@Override
			public void requestCancle() {
				
			}
			
		});
		// The brand request runs on its own worker thread, just like the category request.
		Thread thread = new Thread(){
			@Override
			public void run() {
				brandRequest.getBrandList();
				super.run();
			}
		};
		thread.start();
	}

	/*
	 * 品牌列表加载成功
	 */
	protected void requestBrandDataFinish() {
		// Only the category tab is drawn after loading. The brand tab is built when button2 is
		// pressed, using the brandlist already stored.
		showTheProductType();
	}
	/**
	 * 加载失败
	 */
	private void requestFail() {
		// The dialog is the only response: OK just dismisses it, no retry starts, and the activity
		// stays open.
		new AlertDialog.Builder(this).setTitle("数据请求失败").setMessage("")
		.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		})
		.show();
	}
	
	/**
	 * 失败，并且网络异常
	 */
	private void requestFailAndUnkownReson() {
		new AlertDialog.Builder(this).setTitle("网络错误").setMessage("请检查网络后，重启程序")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Closes this activity only when OK is pressed; until then the dialog stays over
				// the screen.
				finish();
			}
		})
		.show();
	}

	/**
	 * Callback for the category request started in onCreate. Success stores the list and continues
	 * with the brand request through code 0.
	 */
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		System.out.println("is_success=="+result);
		if (is_success) {
			// Replaces categorylist. Clicks in the category tab index into this list, so it must
			// match the rows built in showTheProductType.
			categorylist = (ArrayList<CategoryInfoEnt>) result;
			myHandler.sendEmptyMessage(0);
		}else {
			myHandler.sendEmptyMessage(1);
		}
	}
	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		// Any transport failure leads to the network-error dialog, which closes the activity when
		// confirmed.
		myHandler.sendEmptyMessage(2);
	}

	/**
	 * Cancellation sends no message, so the screen stays as it is with no dialog.
	 */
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
	 * Back calls goback() and is consumed; every other key gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
}
}
