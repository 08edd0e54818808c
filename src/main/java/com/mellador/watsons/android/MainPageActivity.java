/*
 * Builds the home screen: a rotating banner strip over a three-tab image grid (mall channels,
 * store channels, member shortcuts), filled by a chain of background requests. The banner request
 * starts in onCreate, and each listener callback posts a message to myHandler, which runs the next
 * step on the main thread. Message 0 collects banner image URLs, 3 fetches mall channels, 4 draws
 * the banner and mall grid and then fetches store channels, 5 enables the tab icons and asks for
 * the app version, and 7 may offer an update. The field tap is shared by the tab clicks,
 * ImageAdapter and the grid click handler, and selects which list they all read.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mellador.watsons.android.code2d.CaptureActivityPortrait;
import com.mellador.watsons.android.entities.AppVersionEnt;
import com.mellador.watsons.android.entities.BannerEnt;
import com.mellador.watsons.android.entities.ChannelInfoEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.AppVersionRequest;
import com.mellador.watsons.android.net.EPChannelQueryRequest;
import com.mellador.watsons.android.net.MCBannerListRequest;
import com.mellador.watsons.android.view.ScrollImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *主页面
 *
 */
public class MainPageActivity extends AbsSubActivity implements View.OnClickListener, RequestListener {

	/**
	 * Last message text from a request listener, written on a request thread and shown later by
	 * requestFail on the main thread.
	 */
	private String msg;
	private GridView gridView;
	/**
	 * Current grid tab: 0 mall channels, 1 store channels, 2 member icons; getCount, getView and
	 * the item click handler all branch on it.
	 */
	private int tap;
	private ImageView shoping,market,member;
	private ImageView arrow1,arrow2,arrow3;
	
	/**
	 * Replaced wholesale by the banner result; banner_img_list holds its image URLs in the same
	 * order, so a scroller position indexes both.
	 */
	private ArrayList<BannerEnt> bannerlist = new ArrayList<BannerEnt>();
	List<String> banner_img_list = new ArrayList<String>();
	private AppVersionEnt appVersiEnt;
	
	private ScrollImage scrollImage;
	
	/**
	 * Mall channels in grid order; grid position n in tab 0 is channel_list.get(n).
	 */
	private ArrayList<ChannelInfoEnt> channel_list = new ArrayList<ChannelInfoEnt>();

	/**
	 * Store channels in grid order; store_img_list is filled from it in the same order by
	 * storeRequeFinish.
	 */
	private ArrayList<ChannelInfoEnt> store_list = new ArrayList<ChannelInfoEnt>();
	List<String> store_img_list = new ArrayList<String>();	
	
	private ProgressBar progressBar;

	private ProgressDialog progressDialog;	
	
	/**
	 * Five member-tab icons; positions 0 to 4 match the cases of the tab 2 branch in the item
	 * click handler.
	 */
	Integer[] image = {R.drawable.home_member01, R.drawable.home_member02, R.drawable.home_member03, R.drawable.home_member04, R.drawable.home_member05}; 
	
	/**
	 * Screen width in pixels, the base for the banner height and the grid cell sizes.
	 */
	private int width ;
	
	private LinearLayout ly_for_scrollImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_page);
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Read once here; a later rotation does not update it.
        width = dm.widthPixels;
		gridView = (GridView) this.findViewById(R.id.gridView1);
		gridView.setSelector(R.drawable.select_brand_bg1);
		
		shoping = (ImageView) this.findViewById(R.id.shoping);
		market = (ImageView) this.findViewById(R.id.market);
		member = (ImageView) this.findViewById(R.id.member);
		
		arrow1 = (ImageView) this.findViewById(R.id.arrow1);
		arrow2 = (ImageView) this.findViewById(R.id.arrow2);
		arrow3 = (ImageView) this.findViewById(R.id.arrow3);
		
		// Shown and dismissed at once, so the field is never null when requestFail and
		// requestFailAndUnkownReson call dismiss on it.
		progressDialog = ProgressDialog.show(this, "初始化数据", "请等候……");
		progressDialog.dismiss();

		progressBar = (ProgressBar)this.findViewById(R.id.progressBar1);
		
		ly_for_scrollImage = (LinearLayout)this.findViewById(R.id.lyForScrollImage); 
		// Banner height keeps a 246:100 width-to-height ratio with integer division, so for
		// example a 720 px wide screen gives 72000/246 = 292 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width*100/246);
		ly_for_scrollImage.setLayoutParams(lp);
		
		// arg2 is the grid position, and it indexes the list matching the current tab because
		// ImageAdapter sizes the grid from that same list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //item点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println("youyonngnnlsdgasg ==="+arg2);
				if(tap == 0){ //商城频道
					// Only ITEMS channels are collected; for example, from [A ITEMS, B PROMO, C
					// ITEMS] the next screen gets titles [A, C] and their channel numbers as two
					// parallel arrays.
					ArrayList<ChannelInfoEnt> channel_list_items = new ArrayList<ChannelInfoEnt>();
					for(int i=0; i<channel_list.size(); i++){
						if(channel_list.get(i).getChan_type().equals("ITEMS")){
							channel_list_items.add(channel_list.get(i));
						}
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The chosen channel itself comes from the full list at arg2, even if it is
					// not of type ITEMS.
					bundle.putString("title", channel_list.get(arg2).getTitle());
					bundle.putString("chan_no", channel_list.get(arg2).getChan_no());
					bundle.putString("color", channel_list.get(arg2).getChan_color());
					bundle.putString("Chan_type", "PROMO");
					String[] all_type = new String[channel_list_items.size()];
					for(int i=0; i<channel_list_items.size(); i++){
						all_type[i] = channel_list_items.get(i).getTitle();
					}
					bundle.putStringArray("all_type", all_type);
					String[] all_chan_no = new String[channel_list_items.size()];
					for(int i=0; i<channel_list_items.size(); i++){
						all_chan_no[i] = channel_list_items.get(i).getChan_no();
					}
					bundle.putStringArray("all_chan_no", all_chan_no);
					intent.putExtras(bundle);
					intent.setClass(MainPageActivity.this, OnlineStoreActivity.class);
					startActivity(intent);
				}else if(tap == 1){ // 门店频道
					
					// Store channels are routed by type; a type other than ITEMS, COUPON, LEAFLET
					// or MEMBER opens nothing.
					if(store_list.get(arg2).getChan_type().equals("ITEMS")){
						ArrayList<ChannelInfoEnt> store_list_items = new ArrayList<ChannelInfoEnt>();
						for(int i=0; i<store_list.size(); i++){
							if(store_list.get(i).getChan_type().equals("ITEMS")){
								store_list_items.add(store_list.get(i));
							}
						}
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("title", store_list.get(arg2).getTitle());
						bundle.putString("chan_no", store_list.get(arg2).getChan_no());
						bundle.putString("color", store_list.get(arg2).getChan_color());
						String[] all_type = new String[store_list_items.size()];
						for(int i=0; i<store_list_items.size(); i++){
							all_type[i] = store_list_items.get(i).getTitle();
						}
						bundle.putStringArray("all_type", all_type);
						String[] all_chan_no = new String[store_list_items.size()];
						for(int i=0; i<store_list_items.size(); i++){
							all_chan_no[i] = store_list_items.get(i).getChan_no();
						}
						bundle.putStringArray("all_chan_no", all_chan_no);
						intent.putExtras(bundle);
						intent.setClass(MainPageActivity.this, MarketListActivity.class);
						startActivity(intent);
					}else if(store_list.get(arg2).getChan_type().equals("COUPON")){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("title", store_list.get(arg2).getTitle());
						bundle.putString("chan_no", store_list.get(arg2).getChan_no());
						bundle.putString("color", store_list.get(arg2).getChan_color());
						intent.putExtras(bundle);
						intent.setClass(MainPageActivity.this, CouponImageListActivity.class);
						startActivity(intent);
					}else if(store_list.get(arg2).getChan_type().equals("LEAFLET")){ //电子宣传单
						Intent intent = new Intent();
						intent.setClass(MainPageActivity.this, ExpressDownloadActivity.class);
						startActivity(intent);
					}else if(store_list.get(arg2).getChan_type().equals("MEMBER")){ //会员频道
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("title", store_list.get(arg2).getTitle());
						bundle.putString("chan_no", store_list.get(arg2).getChan_no());
						bundle.putString("color", store_list.get(arg2).getChan_color());
						intent.putExtras(bundle);
						intent.setClass(MainPageActivity.this,MemberPrivilegeActivity.class);
						startActivity(intent);
					}					
					
				}else if(tap == 2){ //会员
					// Cases follow the five member icons in image; any other position does
					// nothing.
					switch (arg2) {
					case 0:
						Button bt1 = new Button(MainPageActivity.this);
						bt1.setText("会员热线020-55501234(点击拨打)");
						bt1.setTextSize(16);
						AlertDialog.Builder builder1 = new AlertDialog.Builder(MainPageActivity.this);
						AlertDialog ad = builder1.setView(bt1)
								.setTitle("示例掌上网店提示您")
								.setMessage("会员功能更新中，如需激活会员卡可点击“跳转”通过手机浏览器登录到示例会员主页进行操作。")
								.setNegativeButton("取消", null)
								.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int whichButton) {
										Intent intent = new Intent();        
										intent.setAction("android.intent.action.VIEW");    
										Uri content_url = Uri.parse("https://vip.shop.example/web/FirstCard.do");   
										intent.setData(content_url);  
										startActivity(intent);
									}
								}).show();
						
						// Attached after show(), but before the user can tap the button, so the
						// call intent still fires from inside the dialog.
						bt1.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:02055501234"));
								startActivity(intent);
							}
						});						
						break;
					case 1:
						//查询积分，， 登录了就直接跳转到积分画面，没登录跳登录画面
						SharedPreferences sharedata = getSharedPreferences("user_data",
								Context.MODE_PRIVATE);
						// Both keys default to empty, so on a first run with no saved data the
						// login screen opens.
						String isLogin = sharedata.getString("isLogin", "");
						String cardNo = sharedata.getString("card", "");
						// Both conditions must hold: isLogin exactly "Yes" and a non-empty card
						// number; otherwise the login screen opens.
						if (isLogin.equals("Yes") && !"".equals(cardNo)) {
							startActivity(new Intent(MainPageActivity.this,
									MemberSearchPointActivity.class));
						} else {
							startActivity(new Intent(MainPageActivity.this,
									MemberLoginActivity.class));
						}
						break;
					case 2:
						startActivity(new Intent(MainPageActivity.this,
								MemberPrivilegeActivity.class));
						break;
					case 3:
						startActivity(new Intent(MainPageActivity.this, 
								MemberFreeActivity.class));
						break;
					
					case 4:
						startActivity(new Intent(MainPageActivity.this,
								MemberInfoActivity.class));
						break;
					default:
						break;
					}
				}
			}
		});			
		requestBannerData();
	}
	/**
	 * 显示gridView 
	 * @param t
	 */
	private void initGridView(int t){
		// Only 0, 1 and 2 change tap; any other value leaves both the tab and the adapter as they
		// were.
		switch (t) {
		case 0:
			tap = t;
			// A new adapter each time makes the grid recount and redraw from the list for the
			// newly set tab.
			gridView.setAdapter(new ImageAdapter(this));
			break;
		case 1:
			tap = t;
			gridView.setAdapter(new ImageAdapter(this));
			break;
		case 2:
			tap = t;
			// Only the member tab passes the icon array; getCount and getView read imagesArray
			// only when tap is 2, so the other adapters may leave it null.
			gridView.setAdapter(new ImageAdapter(this, image));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs on message 6 when the banner is tapped; the scroller's current index selects the
	 * banner, and its type picks the screen to open.
	 */
	protected void gotoNext() {
		int position = scrollImage.getPosition();
		
		// Banner types are matched exactly; ITEM, CATE, BRAND, PROMO and URL each open a screen,
		// and any other type does nothing.
		if(bannerlist.get(position).getBanner_type().equals("ITEM")){  //点击图片 跳转到 详细
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The detail screen gets a one-element id list with index 0 selected.
			bundle.putInt("curry_id", 0);
			ArrayList<String> list_item_id = new ArrayList<String>();
			list_item_id.add(bannerlist.get(position).getBanner_value());
			bundle.putStringArrayList("list_item_id", list_item_id);
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			intent.putExtras(bundle);
			intent.setClass(MainPageActivity.this, ProductDetailsActivityGroup.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("CATE")){// 跳转到列表
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// CATE and BRAND open the same list screen and differ only in the key used: cate_id or
			// brandID.
			bundle.putString("cate_id", bannerlist.get(position).getBanner_value());
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			intent.putExtras(bundle);
			intent.setClass(MainPageActivity.this, ProductTypeGoodsListActivity.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("BRAND")){//跳转到 brandList
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("brandID", bannerlist.get(position).getBanner_value());
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			intent.putExtras(bundle);
			intent.setClass(MainPageActivity.this, ProductTypeGoodsListActivity.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("PROMO")){ //专题
			ArrayList<ChannelInfoEnt> channel_list_items = new ArrayList<ChannelInfoEnt>();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("title", bannerlist.get(position).getBanner_name());
			bundle.putString("chan_no", bannerlist.get(position).getBanner_value());
			String[] all_type = new String[channel_list_items.size()];
			bundle.putStringArray("all_type", all_type);  //所有的 频道
			String[] all_chan_no = new String[channel_list_items.size()];
			bundle.putStringArray("all_chan_no", all_chan_no); //所有的 频道号
			
			intent.putExtras(bundle);
			intent.setClass(MainPageActivity.this, OnlineStoreActivity.class);
			startActivity(intent);
		}else if(bannerlist.get(position).getBanner_type().equals("URL")){
			Intent intent = new Intent();        
			intent.setAction("android.intent.action.VIEW");    
			// The banner value is used as the URI as-is and handed to whichever app handles VIEW
			// for it.
			Uri content_url = Uri.parse(bannerlist.get(position).getBanner_value());   
			intent.setData(content_url);  
			startActivity(intent);			
		}
		
	}
	/**
	 * Called from epcRequestFinish once the banner URLs are collected; until then scrollImage is
	 * null, which is why onPause and onResume check it.
	 */
	private void initScrollImage() {
		
		scrollImage = (ScrollImage) findViewById(R.id.scrollImage1);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, width*100/246);
		scrollImage.setLayoutParams(lp);
		scrollImage.setBitmapList(banner_img_list);
		// Starts rotation with the same 5000 value that onResume passes after stop() in onPause.
		scrollImage.start(5000);

		scrollImage.setClickListener(new View.OnClickListener() { //首页广告图片点击
			
			@Override
			public void onClick(View v) {
				scrollImage.getPosition();
				// The click is routed through the handler as message 6 so that gotoNext runs as a
				// handler step like the rest of the chain.
				myHandler.sendEmptyMessage(6);
			}

		});
	}

	/**
	 * The request runs on a new thread with this activity as listener, so the network call stays
	 * off the main thread; the result comes back through requestDidFinish or requestDidFail.
	 */
	private void requestBannerData() {
		MCBannerListRequest control = new MCBannerListRequest();
		control.setRequestListener(this);
		Thread thread = new Thread() {
			@Override
			public void run() {
				control.getBannerList("HOME");
				super.run();
			}
		};
		thread.start();
	}
	

	public void downLoadImg() {

	}

	/**
	 * Builds each grid cell fresh as an ImageView and never reuses convertView; getItem and
	 * getItemId return fixed values because clicks are handled by position alone.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context context;
		private Integer[] imagesArray;
		
		public ImageAdapter(Context c, Integer[] image) {
			context = c;
			imagesArray = image;
		}
		public ImageAdapter(Context c) {
			context = c;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(context);

			// Mall cells are taller than wide and the others are square; for width 720 a mall cell
			// is 235 by 6480/24 = 270 px, and any other cell is 235 by 235.
			if(tap == 0){
				imageView.setLayoutParams(new AbsListView.LayoutParams(width/3-5, width*9/24));
			}else {
				imageView.setLayoutParams(new AbsListView.LayoutParams(width/3-5, width/3-5));
			}
						
			imageView.setPadding(10, 10, 10, 10);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(false);
			if(tap == 2){
				imageView.setImageResource(imagesArray[position]);
			}else if(tap == 1){
				// A cached bitmap, if returned, is shown at once; otherwise the placeholder stays
				// until the loader's callback sets the image.
				AsyncBitmapLoader asyncImageLoader1 = new AsyncBitmapLoader();
				Bitmap bitmap = asyncImageLoader1.loadBitmap(imageView,store_img_list.get(position), new AsyncBitmapLoader.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				});
				if(bitmap == null)
					imageView.setImageResource(R.drawable.loading_store);
				else
					imageView.setImageBitmap(bitmap);	
			}else if(tap == 0){
				AsyncBitmapLoader asyncImageLoader1 = new AsyncBitmapLoader();
				Bitmap bitmap = asyncImageLoader1.loadBitmap(imageView,channel_list.get(position).getImage(), new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);}});
				if(bitmap == null)
					imageView.setImageResource(R.drawable.loading_mall);
				else
					imageView.setImageBitmap(bitmap);					
			}
			return imageView;
		}

		@Override
		public int getCount() {
			// Tab 2 counts the icon array (five here), tab 0 the mall channels and tab 1 the store
			// channels, matching the lists read in getView.
			return 	tap == 2 ? imagesArray.length : (tap == 0 ? channel_list.size() : store_list.size());
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
	/**
	 * Created on the activity's main thread, so every case below runs there; the request threads
	 * only post message numbers to it.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				requestSuccess();	
				break;
			// Failure with a server message: dismisses the spinner and shows msg, and the activity
			// stays open.
			case 1:
				requestFail();
				break;
			// No answer at all: shows a network error dialog whose button finishes the activity.
			case 2:
				requestFailAndUnkownReson();
				break;
			case 3:
				requestChannelData(); //频道数据
				break;
			case 4:
				epcRequestFinish();
				break;
			case 5:
				storeRequeFinish();
				break;
			case 6:
				gotoNext();
				break;
			case 7:
				// getVersionName and the numeric parse can throw, and this catch keeps such a
				// failure from ending the handler step.
				try{
					updateTheApp();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	/**
	 * Runs on message 4. The banner list and mall channels (none if refused) are both ready at this
	 * point, so the scroller and mall grid are drawn before store channels are fetched.
	 */
	protected void epcRequestFinish() { //进行频道数据的绘制
		progressBar.setVisibility(View.GONE);
		initScrollImage();    //广告栏绘制  
		initGridView(0);	 //频道数据
		// Uses its own listener, so this result does not pass through the activity's
		// requestDidFinish and its message-text checks.
		EPChannelQueryRequest epc = new EPChannelQueryRequest();
		epc.setRequestListener(new RequestListener() {
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,
					T result) {
				if(is_success){
					store_list.clear();
					// Replaces the list rather than copying into it; the grid reads store_list at
					// draw time, so it sees the new data.
					store_list = (ArrayList<ChannelInfoEnt>) result;
					
					myHandler.sendEmptyMessage(5);
				}else{
					msg = message;
					myHandler.sendEmptyMessage(1);
					// After a refusal, message 5 still follows message 1, so the tabs are enabled
					// and the version check runs even with no store channels.
					myHandler.sendEmptyMessage(5);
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
				epc.getChannelList("STORE");
				super.run();
			}
		};
		thread.start();
	}
	/**
	 * The tab icons get click listeners only here, once the store request has answered (a refused
	 * one leaves the store grid empty). Before that, tapping a tab does nothing.
	 */
	private void storeRequeFinish(){
		// Builds the URL list that tab 1 cells load from, in store_list order so cell n shows
		// store channel n.
		for(int i=0; i<store_list.size(); i++){
			store_img_list.add(store_list.get(i).getImage());
		}
		shoping.setOnClickListener(this);
		market.setOnClickListener(this);
		member.setOnClickListener(this);	
		// The version check runs only after the store step, so an update prompt comes after the
		// home screen is drawn.
		rquestTheAppVersionFromServer();
	}
	
	@Override
	public void onClick(View v) {		
		// Each tab sets its own icon to the selected (b) image and the others to the unselected
		// (a) image, shows only its arrow, then rebuilds the grid for that tab.
		switch (v.getId()) {
		case R.id.shoping:
			shoping.setImageResource(R.drawable.new1b);
			market.setImageResource(R.drawable.new2a);
			member.setImageResource(R.drawable.new3a);
			arrow1.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			arrow3.setVisibility(View.INVISIBLE);
			initGridView(0);
			break;
		case R.id.market:
			shoping.setImageResource(R.drawable.new1a);
			market.setImageResource(R.drawable.new2b);
			member.setImageResource(R.drawable.new3a);
			arrow2.setVisibility(View.VISIBLE);
			arrow1.setVisibility(View.INVISIBLE);
			arrow3.setVisibility(View.INVISIBLE);
			initGridView(1);
			break;
		case R.id.member:
			shoping.setImageResource(R.drawable.new1a);
			market.setImageResource(R.drawable.new2a);
			member.setImageResource(R.drawable.new3b);
			arrow3.setVisibility(View.VISIBLE);
			arrow2.setVisibility(View.INVISIBLE);
			arrow1.setVisibility(View.INVISIBLE);
			initGridView(2);
			break;
		default:
			break;
		}
	}
		
	/**
	 * Opens the code scanner with request code 0, which onActivityResult matches.
	 */
	public void goToCodeView(View view) {
		Intent intent = new Intent(MainPageActivity.this, CaptureActivityPortrait.class);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only a result for request code 0 with data is handled; a null result string shows no
		// dialog.
		if(arg0 == 0 && arg2!=null){
			final String result = arg2.getExtras().getString("result");
			
			if(result!=null){
				// Only text starting with "http" gets the jump button that opens it; any other
				// text is just shown.
				if(result.startsWith("http")){
					new AlertDialog.Builder(MainPageActivity.this)//开启对话框
					.setTitle("扫描结果如下") // title
					.setMessage(result) // message
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Calls onResume directly, which restarts the scroller and runs the
							// tab-reset check again.
							onResume();
						}						
					})
					.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();        
							intent.setAction("android.intent.action.VIEW");    
							Uri content_url = Uri.parse(result);   
							intent.setData(content_url);  
							startActivity(intent);
						}
					})
					.show();
				}else{
					new AlertDialog.Builder(MainPageActivity.this)//开启对话框
					.setTitle("扫描结果如下") // title
					.setMessage(result) // message
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							onResume();
						}						
					})
					.show();					
				}
			}	
		}
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; held-key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			
			AlertDialog dialog = new AlertDialog.Builder(MainPageActivity.this)
					.setTitle("是否退出")
					.setMessage("确定退出程序？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							
						}						
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Confirming ends the whole process, not only this activity.
							System.exit(1);
							
						}
					})
					.show();
					   
			
			// Returning true consumes the back key, so the activity stays open unless the exit is
			// confirmed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mall channel fetch, triggered by message 3 after banner image URLs are collected. Success
	 * posts message 4; a refusal shows its message and posts 4 with no mall channels.
	 */
	protected void requestChannelData() { //商城频道数据
		EPChannelQueryRequest epc = new EPChannelQueryRequest();
		epc.setRequestListener(new RequestListener() {	
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,
					T result) {
				if(is_success){
					channel_list.clear();
					// Results for channel type MALL feed tab 0 and the tab 0 branch of the click
					// handler.
					channel_list = (ArrayList<ChannelInfoEnt>) result;
					myHandler.sendEmptyMessage(4);
				}else{
					msg = message;
					myHandler.sendEmptyMessage(1);
					// On refusal the chain still goes on to message 4 with channel_list left
					// empty, so the banner and an empty mall grid are drawn.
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
		Thread thread = new Thread() {
			@Override
			public void run() {
				epc.getChannelList("MALL");
				super.run();
			}
		};
		thread.start();	
	}
	
	private void requestSuccess(){
		// Appends in bannerlist order; this runs once per banner answer, and onCreate starts only
		// one.
		for(int i=0; i<bannerlist.size(); i++){
			banner_img_list.add(bannerlist.get(i).getImage_url());
		}
		// Moves on to the mall channel request only after the banner URLs are ready.
		myHandler.sendEmptyMessage(3);
		
	}
	
	private void requestFail(){
		progressDialog.dismiss();
		progressBar.setVisibility(View.GONE);
		// msg holds whatever message the failing listener stored last.
		new AlertDialog.Builder(MainPageActivity.this)//开启对话框
		.setTitle("数据请求失败") // title
		.setMessage(msg) // message
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		})
		.show();	
	}
	private void requestFailAndUnkownReson(){
		progressDialog.dismiss();
		progressBar.setVisibility(View.GONE);
		new AlertDialog.Builder(MainPageActivity.this)
		.setTitle("网络错误")
		.setMessage("请检查网络后，重启程序")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				MainPageActivity.this.finish();
			}
		})
		.show();
	}
	@Override
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		// Stored before branching so that requestFail can show this text on the failure path.
		msg = message;
		System.out.println("is_success=="+result);
		if(is_success && message.equals("Banner查询成功！")){
			
			// The unchecked cast assumes the banner request returns a list of BannerEnt.
			bannerlist = (ArrayList<BannerEnt>) result;
			
			myHandler.sendEmptyMessage(0);
		}else if(is_success && message.equals("查询成功")){
			channel_list.clear();
			// This branch repeats the mall-channel handling: it replaces channel_list and posts
			// message 4.
			channel_list = (ArrayList<ChannelInfoEnt>) result;
			myHandler.sendEmptyMessage(4);
		}else{
			myHandler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void requestDidFail() {
		System.out.println("requestDidFail");
		// Leads to the network error dialog, which finishes the activity.
		myHandler.sendEmptyMessage(2);
	}
	
	@Override
	public void requestCancle() {
		
	}
	/**
	 * Only a successful answer goes anywhere: it stores the version and posts 7; refusals and
	 * failures show nothing.
	 */
	public void rquestTheAppVersionFromServer(){
		AppVersionRequest control = new AppVersionRequest();
		control.setRequestListener(new RequestListener() {
			
			@Override
			public <T> void requestDidFinish(Boolean is_success, String message,
					T result) {
				msg = message;
				if(is_success){
					appVersiEnt = (AppVersionEnt)result;
					myHandler.sendEmptyMessage(7);
				}
			}
			
			@Override
			public void requestDidFail() {				
				
			}
			
			@Override
			public void requestCancle() {
				
			}
		});
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Asks for the version record of the android platform, off the main thread like
				// the other requests.
				control.getAppVersion("android");
				super.run();
			}
		};
		thread.start();
		
	}
	public void updateTheApp() throws Exception{
		
		// Versions are ordered by their dot-separated numbers, so 1.10 ranks above 1.9, and a prompt
		// appears only when the server value ranks higher. A null or non-numeric app_version throws
		// here and is caught by the handler.
		String[] latest = appVersiEnt.getApp_version().split("\\."), current = getVersionName().split("\\.");
		// Example: server "2.1" against installed "2.1.0" compares 2=2, 1=1, then 0=0 for the
		// missing part, so order stays 0 and no prompt appears.
		int order = 0;
		// The loop stops at the first part that differs, so order takes that part's sign.
		for (int i = 0; order == 0 && i < Math.max(latest.length, current.length); i++) {
			order = Integer.compare(i < latest.length ? Integer.parseInt(latest[i]) : 0,
					i < current.length ? Integer.parseInt(current[i]) : 0);
		}
		if(order>0){  //如果有新的版本  更新  并跳转
		
			new AlertDialog.Builder(MainPageActivity.this)//开启对话框
			.setTitle("版本更新") // title
			.setMessage("当前版本为" + getVersionName() + ",最新版本" + appVersiEnt.getApp_version() 
					+ "已经发布。点击更新可跳转到谷歌应用商店下载新版本。您还可以利用手机助手进行更新。")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int whichButton) {
				}
				
			})
			.setPositiveButton("更新", new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();        
					intent.setAction("android.intent.action.VIEW");    
					// The update button opens this store page with a VIEW intent; nothing is
					// downloaded here.
					Uri content_url = Uri.parse("https://play.google.com/store/apps/details?id=com.mellador.watsons.android&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5zdXpzb2Z0LndhdHNvbnMuYW5kcm9pZCJd");
					intent.setData(content_url);  
					startActivity(intent);
					
				}
			})
			.show();
		
		}
		
	}
	/**
	 * Reads versionName from this app's own package info; it may throw, so callers sit inside
	 * updateTheApp's catch.
	 */
	private String getVersionName() throws Exception{
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		return version;
	}
	
	@Override
	protected void onPause() {
		if(scrollImage != null){
			// Stops banner rotation while the screen is hidden; onResume starts it again.
			scrollImage.stop();
		}
		super.onPause();
	}
	@Override
	protected void onResume() {//恢复广告图片滚动
		if(scrollImage != null){
			scrollImage.start(5000);	
		}
		// A missing flag reads as empty and leaves the current tab as it is.
		SharedPreferences shared = getSharedPreferences("is_shopping_data", Context.MODE_PRIVATE);
	    String isShopping = shared.getString("is", "");
	    // "Y" switches the UI to the mall tab on return, the same as tapping the shopping icon.
	    if(isShopping.equals("Y")){//返回主画面时默认显示商城频道
	    	shoping.setImageResource(R.drawable.new1b);
	    	market.setImageResource(R.drawable.new2a);
	    	member.setImageResource(R.drawable.new3a);
	    	arrow1.setVisibility(View.VISIBLE);
	    	arrow2.setVisibility(View.INVISIBLE);
	    	arrow3.setVisibility(View.INVISIBLE);
	    	initGridView(0);
	    }
	    SharedPreferences.Editor share = getSharedPreferences("is_shopping_data", Context.MODE_PRIVATE).edit();
	    // Reset to "N" on every resume, so a "Y" takes effect on one return only.
	    share.putString("is", "N");
	    share.commit();    
	    super.onResume();

}
}
