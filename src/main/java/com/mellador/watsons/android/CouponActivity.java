/*
 * Shows a promotions screen with a rotating banner strip, a scrolling bulletin line, and a channel
 * list that switches between two tabs, and opens other screens on taps. Loading runs as a chain.
 * onCreate starts the banner request, whose success triggers the MALL channel request; that
 * success builds the banner strip and list and starts the MALL bulletin request. The second tab
 * fetches STORE channels and its bulletin, then reuses the cached results on later visits. Each
 * network call runs on its own new thread, and its listener reports back by sending a message code
 * to myHandler, whose switch does the view updates.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.mellador.watsons.android.entities.BannerEnt;
import com.mellador.watsons.android.entities.ChannelInfoEnt;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.EPChannelQueryRequest;
import com.mellador.watsons.android.net.MCBannerListRequest;
import com.mellador.watsons.android.net.MCBulletinListRequest;
import com.mellador.watsons.android.view.AutoScrollTextView;
import com.mellador.watsons.android.view.ScrollImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the RequestListener for the banner request itself; the channel and bulletin requests use
 * anonymous listeners instead.
 */
public class CouponActivity extends AbsSubActivity implements
		View.OnClickListener, RequestListener {
	/**
	 * Mall bulletin text; null until the MALL bulletin request succeeds, and initMarquee shows an
	 * empty line while it is null.
	 */
	private String marquee_text = null;
	/**
	 * Store bulletin text; once a STORE bulletin request succeeds it is cached here, and
	 * requestStoreMarquee then shows it without asking again.
	 */
	private String marquee_text_store = null;
	private AutoScrollTextView marquee;
	/**
	 * Banners from the PROMO banner request. The whole list is replaced by the request result, and
	 * its order must match banner_img_list because gotoNext indexes it with the scroll image
	 * position.
	 */
	private ArrayList<BannerEnt> bannerlist = new ArrayList<BannerEnt>();
	private ScrollImage scrollImage;
	/**
	 * Image URLs given to the scroll image, one per banner, in bannerlist order.
	 */
	List<String> banner_img_list = new ArrayList<String>();
	private ImageView image1;
	private ImageView image2;
	private ListView myList;
	/**
	 * Screen width in pixels, read once in onCreate; it sizes the banner strip and is passed to
	 * the marquee.
	 */
	private int width;
	/**
	 * Channels from the MALL query, shown when curry_tap is 0; replaced wholesale on success.
	 */
	private ArrayList<ChannelInfoEnt> channel_list = new ArrayList<ChannelInfoEnt>();
	private ProgressBar progressBar;
	/**
	 * Channels from the STORE query, shown when curry_tap is 1; an empty list makes
	 * requestStoreData fetch again, while a non-empty one is reused.
	 */
	private ArrayList<ChannelInfoEnt> store_list = new ArrayList<ChannelInfoEnt>();
	List<String> store_img_list = new ArrayList<String>();
	/**
	 * Message codes handled by myHandler; each must stay distinct because the handler switches on
	 * them. Codes 0, 3 and 4 form the startup chain, and 1 and 2 raise the two failure dialogs.
	 */
	private static final int REQUEST_SUCCESS_CODE = 0;
	private static final int REQUEST_FAIL_CODE = 1;
	private static final int REQUEST_FAIL_AND_UNKNOWN_RESON_CODE = 2;
	private static final int REQUEST_SUCCESS_OF_EPC = 3;
	private static final int MESSAGE_EPC_REQUEST_FINISH = 4;
	private static final int MESSAGE_MARQUEE_REQUEST_FINISH = 5;
	private static final int MESSAGE_MARQUEE_REQUEST_FINISH_OF_STORE = 7;
	private static final int MESSAGE_STORE_REQUEST_FINISH = 6;
	private static final int MESSAGE_GOTO_NEXT = 8;
	/**
	 * Sets up views and listeners, then starts the startup request chain; the marquee starts empty
	 * here and is filled in later when the bulletin arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		marquee = (AutoScrollTextView) findViewById(R.id.autoScrollTextView1);		
		
		scrollImage = (ScrollImage) findViewById(R.id.simage);	
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);		
		myList = (ListView) findViewById(R.id.listView1);
		// 设置选中项背景色为透明色
		myList.setCacheColorHint(Color.TRANSPARENT);
		myList.setSelector(R.drawable.select_gridview);
		// The clicked position indexes the current tab's list directly. This holds because
		// initListView builds the adapter rows from that same list in the same order.
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				switch (curry_tap) {
					case 0:  // first,EPC LIST
						// In the mall tab only ITEMS channels open a screen; other types are
						// ignored. The target gets the clicked channel plus the titles and numbers
						// of every ITEMS channel, in list order, as two parallel arrays. For
						// example, with channels A(ITEMS), B(COUPON), C(ITEMS), clicking C passes
						// all_type {A, C} and the chan_no values of A and C.
						if(channel_list.get(arg2).getChan_type().equals("ITEMS")){
							ArrayList<ChannelInfoEnt> channel_list_items=new ArrayList<ChannelInfoEnt>();
							for(int i=0;i<channel_list.size();i++){
								if(channel_list.get(i).getChan_type().equals("ITEMS")){
									channel_list_items.add(channel_list.get(i));
								}
							}
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("title", channel_list.get(arg2)
									.getTitle());
							bundle.putString("chan_no", channel_list.get(arg2)
									.getChan_no());							
							bundle.putString("color", channel_list.get(arg2)
									.getChan_color());
							// The mall path labels its target with Chan_type PROMO; the store path
							// below leaves this key out.
							bundle.putString("Chan_type", "PROMO");
							String[] all_type=new String[channel_list_items.size()];
							for(int i=0;i<channel_list_items.size();i++){
								all_type[i]=channel_list_items.get(i).getTitle();
							}
							bundle.putStringArray("all_type", all_type);
							
							String[] all_chan_no=new String[channel_list_items.size()];
							for(int i=0;i<channel_list_items.size();i++){
								all_chan_no[i]=channel_list_items.get(i).getChan_no();
							}
							bundle.putStringArray("all_chan_no", all_chan_no);
							
							intent.putExtras(bundle);
							intent.setClass(CouponActivity.this,
									OnlineStoreActivity.class);
							startActivity(intent);
						}
						break;
					case 1: // STORE LIST
						// The store tab dispatches on four channel types. ITEMS opens the market
						// list with the same parallel arrays as above, COUPON and MEMBER pass only
						// the clicked channel, and LEAFLET opens the download screen with no
						// extras; any other type does nothing.
						if(store_list.get(arg2).getChan_type().equals("ITEMS")){
							
							ArrayList<ChannelInfoEnt> store_list_items=new ArrayList<ChannelInfoEnt>();
							for(int i=0;i<store_list.size();i++){
								if(store_list.get(i).getChan_type().equals("ITEMS")){
									store_list_items.add(store_list.get(i));
								}
							}	
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("title", store_list.get(arg2)
									.getTitle());
							bundle.putString("chan_no", store_list.get(arg2)
									.getChan_no());
							bundle.putString("color", store_list.get(arg2)
									.getChan_color());
							String[] all_type=new String[store_list_items.size()];
							for(int i=0;i<store_list_items.size();i++){
								all_type[i]=store_list_items.get(i).getTitle();
							}
							bundle.putStringArray("all_type", all_type);
							String[] all_chan_no=new String[store_list_items.size()];
							for(int i=0;i<store_list_items.size();i++){
								all_chan_no[i]=store_list_items.get(i).getChan_no();
							}
							bundle.putStringArray("all_chan_no", all_chan_no);						
							
							intent.putExtras(bundle);
							intent.setClass(CouponActivity.this,
									MarketListActivity.class);
							startActivity(intent);
						}else if (store_list.get(arg2).getChan_type().equals("COUPON")) {	
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("title", store_list.get(arg2)
									.getTitle());
							bundle.putString("chan_no", store_list.get(arg2)
									.getChan_no());
							bundle.putString("color", store_list.get(arg2)
									.getChan_color());
							intent.putExtras(bundle);
							intent.setClass(CouponActivity.this,
									CouponImageListActivity.class);
							startActivity(intent);

						}else if(store_list.get(arg2).getChan_type().equals("LEAFLET")){
							startActivity(new Intent(CouponActivity.this,ExpressDownloadActivity.class));
						}else if(store_list.get(arg2).getChan_type().equals("MEMBER")){
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("title", store_list.get(arg2)
									.getTitle());
							bundle.putString("chan_no", store_list.get(arg2)
									.getChan_no());
							bundle.putString("color", store_list.get(arg2)
									.getChan_color());
							intent.putExtras(bundle);
							intent.setClass(CouponActivity.this,
									MemberPrivilegeActivity.class);
							startActivity(intent);
						}
						break;
				}
			}
		});
		// The two tab images switch between the mall list (imageView1) and the store list
		// (imageView2) through onClick.
		image1 = (ImageView) findViewById(R.id.imageView1);
		image1.setOnClickListener(this);
		image2 = (ImageView) findViewById(R.id.imageView2);
		image2.setOnClickListener(this);
		
		// Starts the chain; the channel list and banner strip appear only after the banner request
		// succeeds.
		requestBannerData();
		
		initMarquee();
	}

	/**
	 * Reached through MESSAGE_GOTO_NEXT. Looks up the banner at the scroll image's current
	 * position and opens a screen by its type: ITEM, CATE, BRAND, PROMO, or URL, which is opened
	 * with ACTION_VIEW. Any other type does nothing.
	 */
	protected void gotoNext() {
		int position=scrollImage.getPosition();		
		if(bannerlist.get(position).getBanner_type().equals("ITEM")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The product screen receives a one-element id list holding the banner value, starting
			// at index 0.
			bundle.putInt("curry_id", 0);
			ArrayList<String> list_item_id=new ArrayList<String>();
			list_item_id.add(bannerlist.get(position).getBanner_value());
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			bundle.putStringArrayList("list_item_id", list_item_id);
			intent.putExtras(bundle);
			intent.setClass(CouponActivity.this, ProductDetailsActivityGroup.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("CATE")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("cate_id", bannerlist.get(position).getBanner_value());
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			intent.putExtras(bundle);
			intent.setClass(CouponActivity.this, ProductTypeGoodsListActivity.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("BRAND")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("brandID", bannerlist.get(position).getBanner_value());
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			intent.putExtras(bundle);
			intent.setClass(CouponActivity.this, ProductTypeGoodsListActivity.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("PROMO")){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			bundle.putString("chan_no", bannerlist.get(position).getBanner_value());
			bundle.putString("color", bannerlist.get(position).getRemark());
			// A single fixed type entry is passed, whereas the list click path builds it from all
			// ITEMS channels; the banner remark serves as the color.
			String[] all_type={"1"};
			bundle.putStringArray("all_type", all_type);			
			intent.putExtras(bundle);
			intent.setClass(CouponActivity.this, OnlineStoreActivity.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("URL")){
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The banner value is parsed as the whole URI and handed to whichever app handles
			// ACTION_VIEW for it.
			Uri content_url = Uri.parse(bannerlist.get(position).getBanner_value());   
			intent.setData(content_url);
			startActivity(intent);
		}
	}

	/**
	 * Fetches PROMO banners on a new thread; results come back through this activity's own
	 * requestDidFinish, requestDidFail and requestCancle.
	 */
	private void requestBannerData() {
		
		final MCBannerListRequest control = new MCBannerListRequest();
		control.setRequestListener(this);
		Thread thread = new Thread() {			
			@Override
			public void run() {
				control.getBannerList("PROMO");
				// This Thread has no target Runnable, so the base run adds nothing after the
				// request call.
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Sets curry_tap and rebuilds the adapter from the chosen tab's list, mapping each channel
	 * title to the row's textView1 under the key date. A tap value other than 0 or 1 leaves the
	 * list empty.
	 */
	private void initListView(int tap) {
		curry_tap = tap;
		ArrayList<ChannelInfoEnt> curry_channel_list = new ArrayList<ChannelInfoEnt>();
		if (tap == 0) {
			curry_channel_list = channel_list;
		} else if (tap == 1) {
			curry_channel_list = store_list;
		}
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < curry_channel_list.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("date", curry_channel_list.get(i).getTitle());
			listItem.add(map);
		}
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				listItem, R.layout.coupon_list_item,
				new String[] { "date" }, new int[] { R.id.textView1 });
		myList.setAdapter(listItemAdapter);
	}

	/**
	 * Shows the mall bulletin, or an empty line while it is null, and restarts scrolling. Called
	 * at startup, when the bulletin arrives, and when returning to the mall tab.
	 */
	private void initMarquee() {
		if (marquee_text != null) {
			marquee.setText(marquee_text);
		} else {
			marquee.setText("");
		}
		marquee.setTextColor(getResources().getColor(R.color.black_real));
		marquee.setSpeed((float) 1.5);
		marquee.setGravity(Gravity.CENTER_VERTICAL);
		marquee.setTextSize(20);
		marquee.startScroll();
		marquee.init(width);
	}
	/**
	 * Uses the cached store bulletin if one exists; otherwise it fetches STORE bulletins on a new
	 * thread. Only a successful result posts a message, so on failure the marquee keeps its
	 * current text.
	 */
	public void requestStoreMarquee() {
		if (marquee_text_store != null) {
			initMarqueeInStore();			
		} else {
			final MCBulletinListRequest bulletinControl = new MCBulletinListRequest();
			bulletinControl
					.setRequestListener(new com.mellador.watsons.android.interfaces.RequestListener() {
						// 请求完成

						@Override
						public <T> void requestDidFinish(Boolean is_success,
								String message, T result) {
							if (is_success) {
								// The result is cast to String; setting this field is what makes
								// later calls skip the request.
								marquee_text_store = (String) result;
								myHandler.sendEmptyMessage(MESSAGE_MARQUEE_REQUEST_FINISH_OF_STORE);
							}

							System.out
									.println("MCBulletinListRequest==" + result);
						}

						@Override
						public void requestDidFail() {

						}

						@Override
						public void requestCancle() {

						}
					});

			Thread thread1 = new Thread() {

				@Override
				public void run() {
					bulletinControl.getBulletinList("STORE");
					super.run();
				}

			};
			thread1.start();
		}
	}
	/**
	 * Same display steps as initMarquee, but with the store bulletin text.
	 */
	private void initMarqueeInStore() {
		if (marquee_text_store != null) {
			marquee.setText(marquee_text_store);
		} else {
			marquee.setText("");
		}
		marquee.setTextColor(getResources().getColor(R.color.black_real));
		marquee.setSpeed((float) 1.5);
		marquee.setGravity(Gravity.CENTER_VERTICAL);
		marquee.setTextSize(20);
		marquee.startScroll();
		marquee.init(width);
	}
	/**
	 * Appends each banner's image URL, sizes the strip to a 637:100 width-to-height ratio, and
	 * rotates images every 5000 ms. Height uses integer division; for example, width 1080 gives
	 * 108000 / 637 = 169 pixels.
	 */
	private void initScrollImage() {
		for (int i = 0; i < bannerlist.size(); i++) {
			banner_img_list.add(bannerlist.get(i)
					.getImage_url());
		}
		scrollImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, width * 100 / 637));
		scrollImage.setBitmapList(banner_img_list);
		scrollImage.start(5000);
		// Clicks are posted to myHandler rather than calling gotoNext directly, so the banner
		// lookup runs from the handler's message queue.
		scrollImage.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myHandler.sendEmptyMessage(MESSAGE_GOTO_NEXT);
			}
		});
	}

	/**
	 * Tab switch. The mall tab redraws from the already loaded channel_list and mall text. The
	 * store tab may need a network round trip, so its list and marquee update later in
	 * storeRequeFinish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView1:
				// 修改图片
				image1.setImageResource(R.drawable.coupon_bar01);
				image2.setImageResource(R.drawable.coupon_bar12);
				initListView(0);
				initMarquee();
				break;
			case R.id.imageView2:
				// 修改图片
				image1.setImageResource(R.drawable.coupon_bar02);
				image2.setImageResource(R.drawable.coupon_bar11);
				requestStoreData();				
				break;
		}
	}

	/**
	 * Requests MALL channels on a new thread. Success replaces channel_list and posts
	 * MESSAGE_EPC_REQUEST_FINISH; an unsuccessful reply posts the dismissable error, and an
	 * outright failure posts the closing one.
	 */
	protected void requestChannelData() {
		final EPChannelQueryRequest epc = new EPChannelQueryRequest();
		epc.setRequestListener(new com.mellador.watsons.android.interfaces.RequestListener() {
			
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message, T result) {
				
				if (is_success) {
					// Empties the old list object before the field is pointed at the result list.
					channel_list.clear();
					
					channel_list = (ArrayList<ChannelInfoEnt>) result;		
					myHandler.sendEmptyMessage(MESSAGE_EPC_REQUEST_FINISH);
				} else {
					myHandler.sendEmptyMessage(REQUEST_FAIL_CODE);
				}
			}
			
			@Override
			public void requestDidFail() {
				myHandler.sendEmptyMessage(REQUEST_FAIL_AND_UNKNOWN_RESON_CODE);
			}
			
			@Override
			public void requestCancle() {}
		});
		
		Thread thread = new Thread() {
			public void run() {
				epc.getChannelList("MALL");
				super.run();
			}
		};
		thread.start();
	}
	/**
	 * Runs once the MALL channels arrive. Builds the banner strip from bannerlist, shows the mall
	 * list and hides the spinner, then fetches the MALL bulletin, which updates the marquee
	 * through MESSAGE_MARQUEE_REQUEST_FINISH only on success.
	 */
	protected void epcRequestFinish() {
		initScrollImage();
		initListView(0);
		progressBar.setVisibility(View.INVISIBLE);
	
		final MCBulletinListRequest bulletinControl = new MCBulletinListRequest();
		bulletinControl
				.setRequestListener(new com.mellador.watsons.android.interfaces.RequestListener() {
					
					@Override
					public <T> void requestDidFinish(Boolean is_success,
							String message, T result) {
						if (is_success) {
							marquee_text = (String) result;
							myHandler.sendEmptyMessage(MESSAGE_MARQUEE_REQUEST_FINISH);
						}
						
						System.out
								.println("MCBulletinListRequest==" + result);
					}
					
					@Override
					public void requestDidFail() {
						
					}
					
					@Override
					public void requestCancle() {
						
					}
				});
		
		Thread thread1 = new Thread() {
			
			@Override
			public void run() {
				bulletinControl.getBulletinList("MALL");
				super.run();
			}
			
		};
		thread1.start();
	}

	/**
	 * Fetches STORE channels only when none are cached; otherwise it posts
	 * MESSAGE_STORE_REQUEST_FINISH at once, so the list shows without a spinner. A successful but
	 * empty result leads to another fetch on the next tab click.
	 */
	public void requestStoreData() {
		if (store_list == null || store_list.isEmpty()) {
			progressBar.setVisibility(View.VISIBLE);
			final EPChannelQueryRequest epc = new EPChannelQueryRequest();
			epc.setRequestListener(new com.mellador.watsons.android.interfaces.RequestListener() {
				
				@Override
				public <T> void requestDidFinish(Boolean is_success, String message, T result) {
					if (is_success) {
						store_list.clear();				
						store_list = (ArrayList<ChannelInfoEnt>) result;
						myHandler.sendEmptyMessage(MESSAGE_STORE_REQUEST_FINISH);
					} else {
						myHandler.sendEmptyMessage(REQUEST_FAIL_CODE);
					}
				}
				
				@Override
				public void requestDidFail() {
					myHandler.sendEmptyMessage(REQUEST_FAIL_AND_UNKNOWN_RESON_CODE);
				}
				
				@Override
				public void requestCancle() {
					
				}
			});
			
			Thread thread = new Thread() {
				public void run() {
					epc.getChannelList("STORE");
					super.run();
				}
			};
			thread.start();
		} else {
			myHandler.sendEmptyMessage(MESSAGE_STORE_REQUEST_FINISH);
		}
	}

	/**
	 * Which list the ListView shows and the click handler reads: 0 for channel_list, 1 for
	 * store_list. It is set only by initListView and is 0 before any list is built.
	 */
	private int curry_tap;

	/**
	 * Runs after store data is ready, whether fetched or cached. Each run appends every store
	 * channel image to store_img_list, then shows the store list and its bulletin.
	 */
	private void storeRequeFinish() {
		for (int i = 0; i < store_list.size(); i++) {
			store_img_list.add(store_list.get(i).getImage());
		}
		initListView(1);
		requestStoreMarquee();
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Banner success does no view work itself; it advances the chain to the channel request
	 * through the handler.
	 */
	private void requestSuccess() {
		myHandler.sendEmptyMessage(REQUEST_SUCCESS_OF_EPC);
	}

	/**
	 * Used when a request replies without success; confirming only closes the dialog, and the
	 * activity stays open.
	 */
	private void requestFail() {
		progressBar.setVisibility(View.INVISIBLE);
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
	 * Any request failure (banners, channels) ends the activity when the dialog is confirmed.
	 */
	private void requestFailAndUnkownReson() {
		// Reached when a request reports requestDidFail; the spinner is hidden first so it does
		// not keep showing behind the dialog.
		progressBar.setVisibility(View.INVISIBLE);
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
	 * Callback for the banner request only. The result is cast unchecked to a banner list. Success
	 * continues the chain through REQUEST_SUCCESS_CODE; otherwise the dismissable error dialog is
	 * shown.
	 */
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		System.out.println("is_success==" + result);
		if (is_success) {
			bannerlist = (ArrayList<BannerEnt>) result;
			myHandler.sendEmptyMessage(REQUEST_SUCCESS_CODE);
		} else {			
			myHandler.sendEmptyMessage(REQUEST_FAIL_CODE);
		}
	}

	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		myHandler.sendEmptyMessage(REQUEST_FAIL_AND_UNKNOWN_RESON_CODE);
	}

	/**
	 * Cancelling the banner request is ignored, so the chain stops and no channels or banners are
	 * loaded.
	 */
	@Override
	public void requestCancle() {

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * Every listener above routes its result through this switch instead of touching views from
	 * worker threads, and unknown codes are ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS_CODE:
				requestSuccess();
				break;
			case REQUEST_FAIL_CODE:
				requestFail();
				break;
			case REQUEST_FAIL_AND_UNKNOWN_RESON_CODE:
				requestFailAndUnkownReson();
				break;
			case REQUEST_SUCCESS_OF_EPC:
				requestChannelData();
				break;
			case MESSAGE_EPC_REQUEST_FINISH:
				epcRequestFinish();
				break;
			case MESSAGE_MARQUEE_REQUEST_FINISH:
				initMarquee();
				break;
			case MESSAGE_MARQUEE_REQUEST_FINISH_OF_STORE:
				initMarqueeInStore();
				break;
			case MESSAGE_STORE_REQUEST_FINISH:
				storeRequeFinish();				
				break;
			case MESSAGE_GOTO_NEXT:
				gotoNext();
				break;
			}
		}
	};
	/**
	 * Only the first back press, not auto-repeats, asks for confirmation. Confirming ends the
	 * whole process with System.exit(1) rather than finishing the activity. Returning true
	 * consumes the key, so the default back handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("是否退出")
					.setMessage("确定退出程序？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									System.exit(1);

								}
							}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
