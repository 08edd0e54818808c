/*
 * Shows the goods of one channel as a list that loads 30 rows per page, with four sort tabs, a
 * dialog for switching channel and a detail screen opened from a tapped row. Every query runs on a
 * new thread through the one shared control object. Its listener callbacks post messages to
 * myHandler, so the row list and the views change only on the UI thread. A change of channel or
 * sort order starts a page-1 load that replaces the list, and onScroll asks for the next page when
 * the footer row comes into view. nextPageNo, loads and the thread-local load token tie each
 * result to the load it answers.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.mellador.watsons.android.entities.GoodsEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.interfaces.RequestListener;
import com.mellador.watsons.android.net.EPChannelGoodsQueryRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class OnlineStoreActivity extends AbsSubActivity implements OnClickListener, RequestListener, OnScrollListener {

	/**
	 * Direction flags for the tabs in the order VIEW, PRICE, SOLD, DISCOUNT. A click on one tab
	 * resets the other three to true. Clicking the tab that is already selected flips its own flag
	 * and takes the sort sequence from it.
	 */
	private Boolean arrowOrin01 = true;
	private Boolean arrowOrin02 = true;
	private Boolean arrowOrin03 = true;
	private Boolean arrowOrin04 = true;

	int i = 0;

	private TextView titleText;

	private String color;
	private LinearLayout foodview;
	private ProgressBar progressBar;
	/**
	 * Parallel lists filled by addRelativeLayout, indexed 0 to 3 in the same tab order; onClick
	 * walks all three lists by that index.
	 */
	private ArrayList<RelativeLayout> relaList = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tviewList = new ArrayList<TextView>();
	private ArrayList<ImageView> imList = new ArrayList<ImageView>();
	/**
	 * Rows on screen. A page-1 result replaces the list object, and initListView hands that same
	 * object to the adapter. Later pages are appended to it with addAll, so they show after
	 * notifyDataSetChanged. The item click listener also reads its ids.
	 */
	private ArrayList<GoodsEnt> goods_list = new ArrayList<GoodsEnt>();

	private ListView productLV;
	private MyAdapter myAdapter;

	private String title;

	/**
	 * Channel names and channel numbers from the launching intent, paired by index: the dialog
	 * picks an index in all_type and reads the same index of all_chan_no.
	 */
	private String[] all_type = new String[0];
	private String[] all_chan_no = new String[0];

	/**
	 * One request object shared by every worker thread. Its listener is this activity, and
	 * requestSuccess and onScroll read its total count.
	 */
	private EPChannelGoodsQueryRequest control;
	private String fromType;
	private String curry_chan_no;
	/**
	 * Sort key and sequence of the current listing, reused for follow-on pages and passed to the
	 * detail screen; an empty key with sequence 1 is the default order.
	 */
	private String order_by;
	private int order_seq;
	/**
	 * Page that the next follow-on request asks for. requestData sets it to one past the page it
	 * requests, so after a page-1 request it is 2.
	 */
	private int nextPageNo = 1;
	// Page-1 loads started so far; each request thread keeps the count it was started under, and a
	// page answering an earlier load is dropped.
	private int loads;
	/**
	 * Set at the start of each worker thread's run, so load.get() in requestDidFinish reads the
	 * token of the request made on the calling thread.
	 */
	private final ThreadLocal<Integer> load = new ThreadLocal<Integer>();
	/**
	 * Arrow shown on each tab that is not selected, by tab index.
	 */
	private int[] imgs = { R.drawable.down_gray, R.drawable.up, R.drawable.down_gray, R.drawable.down_gray };

	/**
	 * Marshals network callbacks onto the UI thread: 0 first page ready, 1 server reported
	 * failure, 2 request failed outright, 3 another page appended. A page (obj) is applied here,
	 * only while arg1 is still the current load; nothing is shown once the screen is finished.
	 */
	Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Example: two quick tab clicks start loads 4 and 5. If load 4's page arrives
				// last, arg1 is 4 while loads is 5, and the page is dropped.
				if (msg.arg1 == loads) {
					goods_list = (ArrayList<GoodsEnt>) msg.obj;
					requestSuccess();
				}
				break;
			case 1:
				// Failure messages carry no load token, so their dialogs are shown whichever load
				// they came from.
				requestFail();
				break;
			case 2:
				requestFailAndUnkownReson();
				break;
			case 3:
				if (msg.arg1 == loads) {
					goods_list.addAll((ArrayList<GoodsEnt>) msg.obj);
					requestMoreDataFinish();
				}
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.online_store);

		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();

		// The extras bundle is required; every key below is read from it.
		color = bundle.getString("color");
		fromType = bundle.getString("Chan_type");
		curry_chan_no = bundle.getString("chan_no");
		all_type = bundle.getStringArray("all_type");
		title = bundle.getString("title");
		// With one channel or none there is nothing to choose, so the channel button is hidden.
		if (all_type.length <= 1) {
			((Button) findViewById(R.id.imageView2)).setVisibility(View.GONE);
		}

		all_chan_no = bundle.getStringArray("all_chan_no");

		titleText = (TextView) findViewById(R.id.textView2);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		// The tab lists have to be filled before any tab can be clicked.
		addRelativeLayout();

		control = new EPChannelGoodsQueryRequest();

		control.setRequestListener(this);
		// The result of this first load reaches the views only through myHandler on the UI thread,
		// after onCreate returns, so productLV and foodview are set up before it is applied.
		// progressBar has to be found first because requestData shows it.
		requestData("", 1, 1);
		order_seq = 1;
		order_by = "";
		// Footer row reused by every list. It starts in its finished state, and onScroll switches
		// its text and spinner while another page loads.
		foodview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.food_view, null);
		((TextView) foodview.findViewById(R.id.textView1)).setText("加载完成");
		((ProgressBar) foodview.findViewById(R.id.progressBar1)).setVisibility(View.INVISIBLE);
		productLV = (ListView) findViewById(R.id.listView1);
		productLV.setCacheColorHint(Color.TRANSPARENT);
		productLV.setSelector(R.drawable.select_gridview);
		productLV.setOnScrollListener(this);
		// pos is passed as curry_id, an index into list_item_id, which holds the ids of every
		// loaded row in list order. The current channel, sort key and sequence go along with it.
		productLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				ArrayList<String> list_item_id = new ArrayList<String>();
				for (int i = 0; i < goods_list.size(); i++) {
					list_item_id.add(goods_list.get(i).getItem_id());
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putInt("curry_id", pos);
				bundle.putString("fromType", fromType);
				bundle.putString("order_by", order_by);
				bundle.putInt("order_seq", order_seq);
				bundle.putString("curry_chan_no", curry_chan_no);
				bundle.putStringArrayList("list_item_id", list_item_id);
				intent.putExtras(bundle);
				intent.setClass(OnlineStoreActivity.this, ProductDetailsActivityGroup.class);
				OnlineStoreActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Requests page pageNo of curry_chan_no with sort key type and sequence seq, 30 rows per page.
	 * Only page 1 shows the spinner and starts a new load number; later pages reuse the current
	 * one.
	 */
	private void requestData(final String type, final int seq, final int pageNo) {
		if (pageNo == 1) {
			// While this spinner is visible, onScroll requests no further pages; initListView
			// hides it again.
			progressBar.setVisibility(View.VISIBLE);
		}
		// Advanced here on the UI thread, before the worker runs, because requestDidFinish and
		// onScroll both rely on the new value. Example: requestData(x, 1, 1) makes nextPageNo 2.
		nextPageNo = pageNo + 1;
		// Each call starts its own thread, so an earlier request can still finish after a later
		// one; its page is then dropped by the load count it carries.
		final int token = pageNo == 1 ? ++loads : loads;
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The token is stored before the request, so the listener callback can read it
				// from this thread.
				load.set(token);
				control.getChannelGoodsList(curry_chan_no, type, seq, pageNo, 30);
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Opens a single-choice list of channel names with the current title preselected. If no name
	 * matches, the first entry is preselected; if names repeat, the last match is used. Choosing
	 * an entry switches the title and the channel number and starts a page-1 load in the default
	 * order.
	 */
	@SuppressWarnings("deprecation")
	public void choice(View v) {
		int which = 0;
		for (int i = 0; i < all_type.length; i++) {
			if (all_type[i].equals(title)) {
				which = i;
			}
		}

		new AlertDialog.Builder(OnlineStoreActivity.this).setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(all_type, which, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						title = all_type[which];
						curry_chan_no = all_chan_no[which];
						requestData("", 1, 1);
						order_seq = 1;
						order_by = "";
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();

	}

	/**
	 * Looks up the four tab containers, labels and arrow images and adds them to the parallel
	 * lists in tab order; each container sends its clicks to onClick.
	 */
	public void addRelativeLayout() {
		RelativeLayout rela01 = (RelativeLayout) findViewById(R.id.rela01);
		rela01.setOnClickListener(this);
		RelativeLayout rela02 = (RelativeLayout) findViewById(R.id.rela02);
		rela02.setOnClickListener(this);
		RelativeLayout rela03 = (RelativeLayout) findViewById(R.id.rela03);
		rela03.setOnClickListener(this);
		RelativeLayout rela04 = (RelativeLayout) findViewById(R.id.rela04);
		rela04.setOnClickListener(this);

		relaList.add(rela01);
		relaList.add(rela02);
		relaList.add(rela03);
		relaList.add(rela04);

		TextView textview01 = (TextView) findViewById(R.id.textview01);
		TextView textview02 = (TextView) findViewById(R.id.textview02);
		TextView textview03 = (TextView) findViewById(R.id.textview03);
		TextView textview04 = (TextView) findViewById(R.id.textview04);

		tviewList.add(textview01);
		tviewList.add(textview02);
		tviewList.add(textview03);
		tviewList.add(textview04);

		ImageView imView01 = (ImageView) findViewById(R.id.imageView01);
		ImageView imView02 = (ImageView) findViewById(R.id.imageView02);
		ImageView imView03 = (ImageView) findViewById(R.id.imageView03);
		ImageView imView04 = (ImageView) findViewById(R.id.imageView04);

		imList.add(imView01);
		imList.add(imView02);
		imList.add(imView03);
		imList.add(imView04);

	}

	/**
	 * Click handler for the back button in the layout; it does the same as the back key in
	 * onKeyDown.
	 */
	public void back(View v) {
		goback();
	}

	/**
	 * Each case handles one tab. A tab counts as selected when its background is null. The other
	 * three tabs get the rela_back background, green text and their arrow from imgs. Clicking an
	 * unselected tab selects it with its default order: sequence 1 for VIEW, SOLD and DISCOUNT,
	 * and sequence 0 for PRICE. In every case sequence 0 is shown with the up arrow and sequence 1
	 * with the down arrow.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela01:
			arrowOrin02 = true;
			arrowOrin03 = true;
			arrowOrin04 = true;

			// Example: once VIEW is selected, a click finds arrowOrin01 true, sets it false and
			// requests sequence 0. The next click requests sequence 1 and sets the flag back.
			if (relaList.get(0).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 0) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						if (arrowOrin01) {
							arrowOrin01 = false;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData("VIEW", 0, 1);
							order_seq = 0;
							order_by = "VIEW";
						} else {
							arrowOrin01 = true;
							imList.get(i).setImageResource(R.drawable.downwhite);
							requestData("VIEW", 1, 1);
							order_seq = 1;
							order_by = "VIEW";
						}

					}
				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 0) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						// A null background marks this tab as selected, which is what the next
						// click on it checks.
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.downwhite);
						requestData("VIEW", 1, 1);
						order_seq = 1;
						order_by = "VIEW";
					}
				}
			}

			break;

		case R.id.rela02:
			arrowOrin01 = true;
			arrowOrin03 = true;
			arrowOrin04 = true;
			// PRICE is the reverse of the other tabs: when its flag is true, a click on the
			// selected tab requests sequence 1, and sequence 0 when it is false.
			if (relaList.get(1).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 1) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						if (arrowOrin02) {
							arrowOrin02 = false;
							imList.get(i).setImageResource(R.drawable.downwhite);
							requestData("PRICE", 1, 1);
							order_seq = 1;
							order_by = "PRICE";
						} else {
							arrowOrin02 = true;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData("PRICE", 0, 1);
							order_seq = 0;
							order_by = "PRICE";
						}

					}
				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 1) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.upwhite);
						requestData("PRICE", 0, 1);
						order_seq = 0;
						order_by = "PRICE";
					}
				}
			}

			break;

		case R.id.rela03:
			arrowOrin02 = true;
			arrowOrin01 = true;
			arrowOrin04 = true;
			if (relaList.get(2).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 2) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						if (arrowOrin03) {
							arrowOrin03 = false;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData("SOLD", 0, 1);
							order_seq = 0;
							order_by = "SOLD";
						} else {
							arrowOrin03 = true;
							imList.get(i).setImageResource(R.drawable.downwhite);
							requestData("SOLD", 1, 1);
							order_seq = 1;
							order_by = "SOLD";
						}

					}
				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 2) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.downwhite);
						requestData("SOLD", 1, 1);
						order_seq = 1;
						order_by = "SOLD";
					}
				}
			}

			break;

		case R.id.rela04:
			arrowOrin02 = true;
			arrowOrin03 = true;
			arrowOrin01 = true;
			if (relaList.get(3).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 3) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						if (arrowOrin04) {
							arrowOrin04 = false;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData("DISCOUNT", 0, 1);
							order_seq = 0;
							order_by = "DISCOUNT";
						} else {
							arrowOrin04 = true;
							imList.get(i).setImageResource(R.drawable.downwhite);
							requestData("DISCOUNT", 1, 1);
							order_seq = 1;
							order_by = "DISCOUNT";
						}
					}

				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 3) {
						relaList.get(i).setBackgroundResource(R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								OnlineStoreActivity.this.getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.downwhite);
						requestData("DISCOUNT", 1, 1);
						order_seq = 1;
						order_by = "DISCOUNT";
					}

				}
			}

			break;
		}

	}

	/**
	 * Only redraws. The handler has already appended the page to the list that the adapter holds.
	 */
	protected void requestMoreDataFinish() {
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 用于初始化基本ListView
	 * 
	 */

	public void initListView(ArrayList<GoodsEnt> currylist) {
		// The footer is added once, before setAdapter; the count check keeps each page-1 reload
		// from adding it again.
		if (productLV.getFooterViewsCount() == 0) {
			productLV.addFooterView(foodview);
		}
		// A new adapter per page-1 load drops the old rows.
		myAdapter = new MyAdapter(this, currylist, productLV);
		productLV.setAdapter(myAdapter);
		// Hiding the spinner is what lets onScroll start asking for later pages.
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds each GoodsEnt to a product_list_item row and reuses recycled rows through their
	 * ViewHolder tags. It keeps the list it is given, so rows appended to that list show after
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private ListView listV;

		private ArrayList<GoodsEnt> goods_list = null;
		private LayoutInflater mInflater;

		public MyAdapter(Context context, ArrayList<GoodsEnt> _list, ListView listview) {
			this.goods_list = _list;
			this.listV = listview;
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * 获取总个数
		 */
		public int getCount() {
			// 返回其listItem总个数

			return goods_list != null ? goods_list.size() : 0;
		}

		/**
		 * Nothing is served by item; the click listener looks rows up in goods_list by position.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.product_list_item, null);
				holder.img1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.imageView2);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.curry_price = (TextView) convertView.findViewById(R.id.curry_price);
				holder.old_price = (TextView) convertView.findViewById(R.id.olde_price);
				holder.sales_no = (TextView) convertView.findViewById(R.id.sales);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				holder.sales_TV = (TextView) convertView.findViewById(R.id.sales_TV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Product images go through the ImageLoader singleton: at most 480x800 in the memory
			// and disk caches, JPEG quality 75, a 2 MB memory cache, an unlimited disk cache under
			// the app's own cache directory, 20 threads, and 5 s connect and 20 s read timeouts.
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "/WatSonsApp/img/");

			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.memoryCacheExtraOptions(480, 800)
					.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75).threadPoolSize(20)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 20 * 1000))
					.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
					.enableLogging()
					.build();
			imageLoader.init(config);

			// listloading shows while an image loads and when the URL is empty;
			// IN_SAMPLE_POWER_OF_2 decodes at power-of-two subsampling.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.listloading)
					.showImageForEmptyUri(R.drawable.listloading)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

			imageLoader.displayImage(goods_list.get(position).getImage(), holder.img1, options, null);

			// The channel icon URL is stored as the view's tag. A late callback draws only while
			// the tag still matches, because a recycled row carries the tag of its newest
			// position.
			AsyncBitmapLoader asyncImageLoader2 = new AsyncBitmapLoader();
			final String ico_url = goods_list.get(position).getChan_ico();
			holder.img2.setTag(ico_url);
			Bitmap bitmap2 = asyncImageLoader2.loadBitmap(holder.img2, ico_url,
					new AsyncBitmapLoader.ImageCallBack() {
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							if (ico_url.equals(imageView.getTag()) && bitmap != null) {
								imageView.setImageBitmap(bitmap);
								imageView.setVisibility(View.VISIBLE);
							}
						}
					});
			// A bitmap returned at once is drawn now; otherwise the icon stays hidden until the
			// callback shows it.
			if (bitmap2 != null) {
				holder.img2.setImageBitmap(bitmap2);
				holder.img2.setVisibility(View.VISIBLE);
			} else {
				holder.img2.setVisibility(View.INVISIBLE);
			}

			holder.name.setText(goods_list.get(position).getItem_name());
			// Both prices arrive as numeric strings and are shown with two decimals, so "12.5"
			// becomes ￥12.50元.
			DecimalFormat df = new DecimalFormat("0.00");
			double dd = Double.parseDouble(goods_list.get(position).getOrigein_price());
			String dbd = df.format(dd);
			holder.old_price.setText("￥" + dbd + "元");

			double dd1 = Double.parseDouble(goods_list.get(position).getActual_price());
			String dbd1 = df.format(dd1);
			holder.curry_price.setText("￥" + dbd1 + "元");

			// An empty score or "0.0" shows the full five stars; any other score is parsed as a
			// float.
			if (goods_list.get(position).getItem_score().equals("")
					|| goods_list.get(position).getItem_score().equals("0.0")) {
				holder.ratingBar.setRating(5);
			} else {
				holder.ratingBar.setRating(Float.parseFloat(goods_list.get(position).getItem_score()));
			}
			// sold_num has to parse as an integer. Below 1, both texts are cleared, so a recycled
			// row does not keep another item's sales.
			if (Integer.parseInt(goods_list.get(position).getSold_num()) < 1) {
				holder.sales_no.setText("");
				holder.sales_TV.setText("");
			} else {
				holder.sales_no.setText(goods_list.get(position).getSold_num());
				holder.sales_TV.setText("已售出");

			}

			System.out.println("relaList.size()==" + goods_list.get(position).getSold_num());

			return convertView;
		}
	}

	/**
	 * Views of one row, stored as the row's tag so getView finds them without calling findViewById
	 * again.
	 */
	public final class ViewHolder {
		public ImageView img1;
		public ImageView img2;
		public TextView name;
		public TextView curry_price;
		public TextView old_price;
		public TextView sales_no;

		public RatingBar ratingBar;
		public TextView sales_TV;

	}

	/**
	 * The header shows the title with the server's total, such as "title(120)", and then the list
	 * is rebuilt from the new page.
	 */
	private void requestSuccess() {
		titleText.setText(title + "(" + control.getTotal_count() + ")");
		initListView(goods_list);
	}

	/**
	 * The OK button only closes the dialog.
	 */
	private void requestFail() {
		new AlertDialog.Builder(this).setTitle("数据请求失败").setMessage("")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	/**
	 * Pressing OK closes this screen.
	 */
	private void requestFailAndUnkownReson() {
		new AlertDialog.Builder(this).setTitle("网络错误").setMessage("请检查网络后，重启程序")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).show();
	}

	/**
	 * Listener callback from control. It touches no views: it forwards the page, untyped, with the
	 * thread's token, and the handler casts it to ArrayList<GoodsEnt>. A reported failure becomes
	 * message 1.
	 */
	@SuppressWarnings("unchecked")
	public <T> void requestDidFinish(Boolean is_success, String message, T result) {
		System.out.println("is_success==" + result);
		if (is_success) {
			// nextPageNo was already advanced by requestData before the worker thread ran, so a
			// value of 2 means this result answers a page-1 request and replaces the list; any
			// higher value means a follow-on page that is appended. The list is changed on the UI
			// thread.
			myHandler.obtainMessage(nextPageNo == 2 ? 0 : 3, load.get(), 0, result).sendToTarget();
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Message 2 shows the network error dialog, which closes the screen.
	 */
	@Override
	public void requestDidFail() {
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public void requestCancle() {
	}

	/**
	 * The back key is consumed and handled as goback; every other key gets the default handling.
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
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * firstVisibleItem + visibleItemCount - 1 is the index of the last visible row, and the footer
	 * sits at the index equal to the number of loaded rows. Example: with a total of 45, the
	 * footer is at 45 once both pages are loaded, so the first branch shows the finished text.
	 * With a total of 0, the footer alone at index 0 matches the total. After page 1, with 30 rows
	 * and nextPageNo 2, the footer at 30 matches 30 and page 2 is requested.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑动到结尾时的效果
		if (control.getTotal_count() == firstVisibleItem + visibleItemCount - 1) {
			((TextView) foodview.findViewById(R.id.textView1)).setText("加载完成");
			((ProgressBar) foodview.findViewById(R.id.progressBar1)).setVisibility(View.GONE);
		} else if (progressBar.getVisibility() != View.VISIBLE // no next page while a page-1 load is pending
				&& (nextPageNo - 1) * 30 == firstVisibleItem + visibleItemCount - 1) {
			((TextView) foodview.findViewById(R.id.textView1)).setText("正在加载……");
			((ProgressBar) foodview.findViewById(R.id.progressBar1)).setVisibility(View.VISIBLE);
			// requestData moves nextPageNo to 3 at once, so the target becomes 60 and the same
			// footer position cannot request page 2 twice.
			requestData(order_by, order_seq, nextPageNo);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
