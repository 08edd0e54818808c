/*
 * Shows a product's detail screen with a quantity spinner, three action icons (add to cart,
 * favourite, rate) and three tab buttons that swap between detail, comment and image layouts.
 * onCreate wires every view to the single onClick dispatcher. It also fills buttonList and
 * layoutList in the same order, so onClick can pair a button with its layout by index. Adding to
 * the cart reaches up to the hosting TabActivity and writes the chosen quantity onto a badge
 * TextView in that activity's fourth tab.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsPageActivity extends AbsSubActivity implements
		View.OnClickListener {
	private Spinner mySpinner;
	/**
	 * Holds the strings "0" through "99" that back the spinner adapter; they are filled once in
	 * onCreate.
	 */
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	WebView myWebView;
	/**
	 * Filled in onCreate in the order detail, comment, image; index i here must refer to the same
	 * tab as index i in layoutList, because onClick toggles them together.
	 */
	private List<Button> buttonList = new ArrayList<Button>();// 详情、评论、图片切换按钮
	private List<RelativeLayout> layoutList = new ArrayList<RelativeLayout>();// 按钮对应的layout

	/**
	 * Screen width in pixels, read once from the default display in onCreate.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.procuct_details_page);
		DisplayMetrics dm = new DisplayMetrics(); // 以获得窗口大小
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// Fills the spinner with 100 entries, "0" to "99", so spinner position 3 shows "3".
		for (int i = 0; i < 100; i++) {
			list.add(i + "");
		}
		mySpinner = (Spinner) findViewById(R.id.spinner1);
		ImageView addGood = (ImageView) findViewById(R.id.imageView_add);
		addGood.setOnClickListener(this);
		ImageView collect = (ImageView) findViewById(R.id.collection);
		collect.setOnClickListener(this);
		ImageView score = (ImageView) findViewById(R.id.score);
		score.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(adapter);
		// Selection events do nothing; addToShoppingCart reads the spinner's current item at click
		// time instead.
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		Button detailButton = (Button) findViewById(R.id.detaile_button);
		detailButton.setOnClickListener(this);
		Button commentButton = (Button) findViewById(R.id.comment_button);
		commentButton.setOnClickListener(this);
		Button imageButton = (Button) findViewById(R.id.image_button);
		imageButton.setOnClickListener(this);
		// Added in the same order as the layouts below so each index pairs a button with its
		// layout.
		buttonList.add(detailButton);
		buttonList.add(commentButton);
		buttonList.add(imageButton);

		RelativeLayout re = (RelativeLayout) findViewById(R.id.detail_layout);
		RelativeLayout re1 = (RelativeLayout) findViewById(R.id.comment_layout);
		RelativeLayout re2 = (RelativeLayout) findViewById(R.id.image_layout);
		layoutList.add(re);
		layoutList.add(re1);
		layoutList.add(re2);
		this.myWebView = (WebView) findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		webHtml();
	}

	/**
	 * 添加到直接购物车
	 */
	public void addToShoppingCart() {
		// Requires this activity to sit three parents below a TabActivity; each getParent in the
		// chain must exist and the third must be a TabActivity, or the call throws.
		TabActivity tabActivity = ((TabActivity) getParent().getParent()
				.getParent());
		// Child 3 of the tab widget is the fourth tab indicator; the badge TextView inside it is
		// found by id 4444.
		TextView tv = (TextView) tabActivity.getTabHost().getTabWidget()
				.getChildAt(3).findViewById(4444);
		// Copies the selected spinner text onto the badge, e.g. "5" when the sixth entry is
		// chosen, and makes the badge visible.
		tv.setText(mySpinner.getSelectedItem().toString());
		tv.setVisibility(View.VISIBLE);
	}

	/**
	 * 给产品评分
	 */
	public void scoreToProcuct() {
		// Whole-star steps, starting at five stars.
		final RatingBar myRaBar = new RatingBar(this);
		myRaBar.setStepSize(1);
		myRaBar.setRating(5);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请您评分");
		builder.setView(myRaBar);
		builder.setPositiveButton("", null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen rating is only printed to standard output; nothing else
						// receives it.
						System.out.println("打开速度" + (myRaBar.getRating()));
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * 添加产品到收藏夹
	 */
	private void addToConnect() {
		Toast.makeText(this, "收藏成功", 500).show();
	}

	/**
	 * 将购物车标签上的数量设为1
	 */
	public void clickSpinner(View view){
		// Same tab lookup as addToShoppingCart, but it always writes "1" instead of the spinner
		// value.
		TabActivity tabActivity = ((TabActivity) getParent().getParent()
				.getParent());
		TextView tv = (TextView) tabActivity.getTabHost().getTabWidget()
				.getChildAt(3).findViewById(4444);
		tv.setText("1");
		tv.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_add:
			addToShoppingCart(); // 加入到购物车中
			break;
		case R.id.score:
			scoreToProcuct();// 给产品评分
			break;
		case R.id.collection:
			addToConnect();// 收藏产品
			break;
		case R.id.detaile_button:
			// The tapped button gets detail_bottom_btn1 and its paired layout is shown. Every
			// other button gets detail_bottom_btn2 and its layout is set INVISIBLE, so the hidden
			// layouts keep their space.
			for (int i = 0; i < buttonList.size(); i++) {
				if (buttonList.get(i).getId() == R.id.detaile_button) {

					buttonList.get(i).setBackgroundResource(
							R.drawable.detail_bottom_btn1);
					layoutList.get(i).setVisibility(View.VISIBLE);
				} else {
					buttonList.get(i).setBackgroundResource(
							R.drawable.detail_bottom_btn2);
					layoutList.get(i).setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Same loop as above, keyed on the image button, which is index 2 in both lists.
		case R.id.image_button:
			for (int i = 0; i < buttonList.size(); i++) {
				if (buttonList.get(i).getId() == R.id.image_button) {
					buttonList.get(i).setBackgroundResource(
							R.drawable.detail_bottom_btn1);
					layoutList.get(i).setVisibility(View.VISIBLE);
				} else {
					buttonList.get(i).setBackgroundResource(
							R.drawable.detail_bottom_btn2);
					layoutList.get(i).setVisibility(View.INVISIBLE);
				}
			}
			break;
		case R.id.comment_button:
			// Same loop, keyed on the comment button, which is index 1 in both lists.
			for (int i = 0; i < buttonList.size(); i++) {
				if (buttonList.get(i).getId() == R.id.comment_button) {

					buttonList.get(i).setBackgroundResource(
							R.drawable.detail_bottom_btn1);
					layoutList.get(i).setVisibility(View.VISIBLE);
				} else {
					buttonList.get(i).setBackgroundResource(
							R.drawable.detail_bottom_btn2);
					layoutList.get(i).setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
	}

	private void webHtml() {

	}

}
