/*
 * Lists the goods of one category or one brand, twenty per page, under four sort headers. Every
 * load goes through requestData, which starts a thread that calls the MCGoodsListRequest. Results
 * reach the views only through myHandler, by posted runnables and the message codes 0 to 3. A
 * first page replaces goodslist and builds a new adapter on it, while later pages are appended to
 * that same list, so the adapter must hold the very object goodslist names. The sort state
 * (order_by, order_seq) and nextPageNo are shared by the header taps, the scroll paging and the
 * row click that opens the detail screen.
 */
package com.mellador.watsons.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import com.mellador.watsons.android.entities.GoodsItemEnt;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader.ImageCallBack;
import com.mellador.watsons.android.interfaces.MCGoodsListRequestListener;
import com.mellador.watsons.android.net.MCGoodsListRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Acts as the header click handler, the goods-list request listener and the list scroll listener,
 * so control and productLV both call back into this object.
 */
public class ProductTypeGoodsListActivity extends AbsSubActivity implements
		OnClickListener, MCGoodsListRequestListener, OnScrollListener {
	private ListView productLV;
	private LinearLayout foodview;
	/**
	 * Sort key of the current list: empty for the first load, otherwise VIEW, PRICE, SOLD or
	 * DISCOUNT. It is reused for every later page and passed to the detail screen.
	 */
	private String order_by;
	/**
	 * Sort direction sent with order_by. In every header branch, 0 goes with the up-white arrow
	 * and 1 with the down-white arrow.
	 */
	private int order_seq;
	private String title;
	private TextView titleText;
	/**
	 * One direction flag per header, index-matched to relaList. Tapping a header resets the other
	 * three to true, so a header chosen again later starts toggling from the same state.
	 */
	private Boolean arrowOrin01 = true;
	private Boolean arrowOrin02 = true;
	private Boolean arrowOrin03 = true;
	private Boolean arrowOrin04 = true;
	private ProgressBar progressBar;
	private MCGoodsListRequest control;
	private MyAdapter myAdapter;
	int i = 0;
	/**
	 * The four headers, their labels and their arrow icons. addRelativeLayout fills all three in
	 * the same order, so index i refers to one header in each list.
	 */
	private ArrayList<RelativeLayout> relaList = new ArrayList<RelativeLayout>();
	private ArrayList<TextView> tviewList = new ArrayList<TextView>();
	private ArrayList<ImageView> imList = new ArrayList<ImageView>();
	/* 商品列表 */
	private ArrayList<GoodsItemEnt> goodslist = new ArrayList<GoodsItemEnt>();
	private String brandID = null;
	private String cate_id = null;

	/**
	 * Page that the next scroll-triggered load asks for. requestData sets it to pageNo + 1 as soon
	 * as a request starts, so a value of 2 means page 1 is the latest request.
	 */
	private int nextPageNo = 1;
	/** The request thread started last; a page from an older request is dropped. */
	private Thread requestThread;
	/**
	 * Arrow each header shows while it is not selected, by header index; only the price header
	 * uses the up arrow.
	 */
	private int imgs[] = { R.drawable.down_gray, R.drawable.up,
			R.drawable.down_gray, R.drawable.down_gray };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_type_goodslist_activity);
		// getExtras must be non-null here. brandID or cate_id may be absent, and whether cate_id
		// is null decides the fromType sent on a row click.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		brandID = bundle.getString("brandID");
		cate_id = bundle.getString("cate_id");
		title = bundle.getString("title");
		titleText = (TextView) findViewById(R.id.textView1);
		addRelativeLayout();
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		control = new MCGoodsListRequest();
		control.setRequestListener(this);
		// First load, with no sort key, direction 1 and page 1. It is issued before productLV and
		// foodview are set. This works because its result is applied by a runnable posted to
		// myHandler, which runs only after onCreate returns.
		requestData(cate_id, brandID, "", 1, 1);

		// Matches the sort of the initial request, so scroll paging continues with it.
		order_seq = 1;
		order_by = "";
		// Footer row that shows the paging state. It starts with the finished text and a hidden
		// spinner, and onScroll switches it.
		foodview = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.food_view, null);
		((TextView) foodview.findViewById(R.id.textView1)).setText("加载完成");
		((ProgressBar) foodview.findViewById(R.id.progressBar1))
				.setVisibility(View.INVISIBLE);

		productLV = (ListView) this.findViewById(R.id.listView1);
		productLV.setOnScrollListener(this);
		productLV.setCacheColorHint(Color.TRANSPARENT);
		productLV.setSelector(R.drawable.select_gridview);
		productLV.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Collects every loaded item id in list order so the detail screen can move
				// between them; arg2 is the tapped row's index into that list.
				ArrayList<String> list_item_id = new ArrayList<String>();  
				for (int i = 0; i < goodslist.size(); i++) {
					list_item_id.add(goodslist.get(i).itemId);
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("curry_id", arg2);
				bundle.putString("title", title);
				bundle.putString("order_by", order_by);
				bundle.putInt("order_seq", order_seq);
				// A null cate_id means the screen was opened for a brand.
				if (cate_id == null) {
					bundle.putString("fromType", "BRAND");
					bundle.putString("curry_chan_no", brandID);
				} else {
					bundle.putString("fromType", "CATE");
					bundle.putString("curry_chan_no", cate_id);
				}
				bundle.putStringArrayList("list_item_id", list_item_id);
				intent.putExtras(bundle);
				intent.setClass(ProductTypeGoodsListActivity.this,
						ProductDetailsActivityGroup.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Starts one request for page pageNo, 20 items, on a new thread. Only page 1 shows the
	 * full-screen progress bar; later pages rely on the footer spinner. nextPageNo is advanced
	 * before the thread starts, so further onScroll calls at the same position do not request the
	 * page again. Example: requestData(..., 1) leaves nextPageNo at 2.
	 */
	private void requestData(final String cate, final String brand,
			final String type, final int seq, final int pageNo) {
		if (pageNo == 1) {
			progressBar.setVisibility(View.VISIBLE);
		}

		nextPageNo = pageNo + 1;

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The empty-string arguments stay fixed; only category, brand, sort key, direction
				// and page vary between calls.
				control.requestGoodsList(cate, brand, "", "", type, seq, "",
						pageNo, 20);

				super.run();
			}
		};

		// Recorded on the UI thread before start, so the result handler can compare the thread
		// that produced a page with the latest one.
		requestThread = thread;
		thread.start();
	}

	/**
	 * Registers this activity as the click handler for the four headers and stores each header
	 * with its label and arrow. onClick relies on the lists holding exactly these four entries in
	 * this order.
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
		this.relaList.add(rela01);
		this.relaList.add(rela02);
		this.relaList.add(rela03);
		this.relaList.add(rela04);

		TextView textview01 = (TextView) findViewById(R.id.textview01);
		TextView textview02 = (TextView) findViewById(R.id.textview02);
		TextView textview03 = (TextView) findViewById(R.id.textview03);
		TextView textview04 = (TextView) findViewById(R.id.textview04);
		this.tviewList.add(textview01);
		this.tviewList.add(textview02);
		this.tviewList.add(textview03);
		this.tviewList.add(textview04);

		ImageView imView01 = (ImageView) findViewById(R.id.imageView01);
		ImageView imView02 = (ImageView) findViewById(R.id.imageView02);
		ImageView imView03 = (ImageView) findViewById(R.id.imageView03);
		ImageView imView04 = (ImageView) findViewById(R.id.imageView04);
		this.imList.add(imView01);
		this.imList.add(imView02);
		this.imList.add(imView03);
		this.imList.add(imView04);
	}

	public void back(View v) {
		goback();
	}

	/**
	 * Each header case follows one pattern. A header with no background is the selected one:
	 * tapping it again flips its flag, swaps the white arrow and reloads page 1 in the other
	 * direction. Any other header becomes selected: its background is cleared, its label turns
	 * white, and it reloads page 1 in its default direction. The other three get back their
	 * background, green label and imgs arrow. Example: the first tap on the views header gives
	 * down-white and direction 1, and a second tap gives up-white and direction 0.
	 */
	public void onClick(View v) {
		System.out.println("relaList.size()==" + relaList.size());
		switch (v.getId()) {
		case R.id.rela01: {
			arrowOrin02 = true;
			arrowOrin03 = true;
			arrowOrin04 = true;

			// A null background marks this header as already selected, because selecting a header
			// clears its background.
			if (relaList.get(0).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 0) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						// For this header, a true flag means the list is in direction 1, so this
						// tap switches to 0.
						if (arrowOrin01) {
							arrowOrin01 = false;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData(cate_id, brandID, "VIEW", 0, 1);
							order_seq = 0;
							order_by = "VIEW";

						} else {
							arrowOrin01 = true;
							imList.get(i).setImageResource(R.drawable.downwhite);
							requestData(cate_id, brandID, "VIEW", 1, 1);
							order_seq = 1;
							order_by = "VIEW";
						}
					}
				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 0) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						// Clearing the background is what lets the next tap on this header take
						// the toggle branch.
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.downwhite);
						requestData(cate_id, brandID, "VIEW", 1, 1);
						order_seq = 1;
						order_by = "VIEW";
					}
				}
			}
		}
			break;
		case R.id.rela02: {
			arrowOrin01 = true;
			arrowOrin03 = true;
			arrowOrin04 = true;

			// Price works the other way round. A fresh selection starts with the up arrow and
			// direction 0, and a true arrowOrin02 means direction 0, so a repeat tap moves to 1.
			if (relaList.get(1).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 1) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						if (arrowOrin02) {
							arrowOrin02 = false;
							imList.get(i).setImageResource(
									R.drawable.downwhite);
							requestData(cate_id, brandID, "PRICE", 1, 1);
							order_seq = 1;
							order_by = "PRICE";
						} else {
							arrowOrin02 = true;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData(cate_id, brandID, "PRICE", 0, 1);
							order_seq = 0;
							order_by = "PRICE";
						}
					}
				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 1) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.upwhite);
						requestData(cate_id, brandID, "PRICE", 0, 1);
						order_seq = 0;
						order_by = "PRICE";
					}
				}
			}
		}
			break;
		case R.id.rela03: {
			arrowOrin02 = true;
			arrowOrin01 = true;
			arrowOrin04 = true;
			// Same pattern as the views header with sort key SOLD: a fresh selection gives the
			// down arrow and direction 1.
			if (relaList.get(2).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 2) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						if (arrowOrin03) {
							arrowOrin03 = false;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData(cate_id, brandID, "SOLD", 0, 1);
							order_seq = 0;
							order_by = "SOLD";
						} else {
							arrowOrin03 = true;
							imList.get(i).setImageResource(R.drawable.downwhite);
							requestData(cate_id, brandID, "SOLD", 1, 1);
							order_seq = 1;
							order_by = "SOLD";
						}
					}
				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 2) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.downwhite);
						requestData(cate_id, brandID, "SOLD", 1, 1);
						order_seq = 1;
						order_by = "SOLD";
					}
				}
			}
		}
			break;
		case R.id.rela04: {
			arrowOrin02 = true;
			arrowOrin03 = true;
			arrowOrin01 = true;
			// Same pattern again with sort key DISCOUNT: a fresh selection gives the down arrow
			// and direction 1.
			if (relaList.get(3).getBackground() == null) {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 3) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						if (arrowOrin04) {
							arrowOrin04 = false;
							imList.get(i).setImageResource(R.drawable.upwhite);
							requestData(cate_id, brandID, "DISCOUNT", 0, 1);
							order_seq = 0;
							order_by = "DISCOUNT";
						} else {
							arrowOrin04 = true;
							imList.get(i).setImageResource(R.drawable.downwhite);
							requestData(cate_id, brandID, "DISCOUNT", 1, 1);
							order_seq = 1;
							order_by = "DISCOUNT";
						}
					}
				}
			} else {
				for (int i = 0; i < relaList.size(); i++) {
					if (i != 3) {
						relaList.get(i).setBackgroundResource(
								R.drawable.rela_back);
						tviewList.get(i).setTextColor(
								getResources().getColor(R.color.ws_green));
						imList.get(i).setImageResource(imgs[i]);
					} else {
						relaList.get(i).setBackgroundDrawable(null);
						tviewList.get(i).setTextColor(Color.WHITE);
						imList.get(i).setImageResource(R.drawable.downwhite);
						requestData(cate_id, brandID, "DISCOUNT", 1, 1);
						order_seq = 1;
						order_by = "DISCOUNT";
					}
				}
			}
		}
			break;
		}

	}

	/**
	 * Message 3: a later page was appended to the list the adapter already holds, so a refresh is
	 * enough.
	 */
	protected void requestMoreDataFinish() {
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a fresh adapter over currylist; it is called with goodslist, so later appends to
	 * goodslist show through it. The footer is added only once and before setAdapter, as older
	 * ListView versions require. Hides the page-1 progress bar.
	 */
	public void initListView(ArrayList<GoodsItemEnt> currylist) {
		if (productLV.getFooterViewsCount() == 0) {
			productLV.addFooterView(foodview);
		}
		myAdapter = new MyAdapter(ProductTypeGoodsListActivity.this, currylist,
				productLV);
		productLV.setAdapter(myAdapter);
		progressBar.setVisibility(View.INVISIBLE);

	}

	/**
	 * Row views found once per inflated row and kept in its tag, so a recycled row skips
	 * findViewById.
	 */
	public final class ViewHolder {
		public ImageView img1;
		public ImageView img2;
		public TextView name;
		public TextView curry_price;
		public TextView old_price;
		public TextView sales_TV;
		public TextView sales_no;
		public RatingBar ratingBar;
	}

	/**
	 * Adapter over the list it is given, stored by reference, so changes to that list appear after
	 * notifyDataSetChanged. getItem and getItemId return placeholders; the row click works from
	 * its position instead.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<GoodsItemEnt> goods_list = null;
		private ListView listV;

		public MyAdapter(Context context, ArrayList<GoodsItemEnt> _list,
				ListView listview) {
			this.goods_list = _list;
			this.listV = listview;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// A null list counts as empty.
			return goods_list != null ? goods_list.size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Fills one row: the product image through the image loader, the channel icon through
		 * AsyncBitmapLoader, then the name, prices, rating and sold count. The string fields are
		 * parsed, so a missing or non-numeric price, score or soldNum throws here.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.product_list_item,
						null);
				holder.img1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.img2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.curry_price = (TextView) convertView
						.findViewById(R.id.curry_price);
				holder.old_price = (TextView) convertView
						.findViewById(R.id.olde_price);
				holder.sales_no = (TextView) convertView
						.findViewById(R.id.sales);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingBar1);
				holder.sales_TV = (TextView) convertView
						.findViewById(R.id.sales_TV);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			/* 延迟加载 */
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					getApplicationContext(), "/WatSonsApp/img/");

			// Builds a loader configuration and passes it to init: 2 MB frequency-limited memory
			// cache, unlimited disk cache in cacheDir with hash-named files, 5 s connect and 20 s
			// read timeouts, and 20 threads.
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					.memoryCacheExtraOptions(480, 800)
					.discCacheExtraOptions(480, 800, CompressFormat.JPEG, 75)
					.threadPoolSize(20)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(
							new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(
							new HashCodeFileNameGenerator())
					.imageDownloader(
							new BaseImageDownloader(getApplicationContext(), 5 * 1000,
									20 * 1000))
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple())
					.enableLogging().build();
			imageLoader.init(config);
			// Rows show the listloading drawable while an image loads and when the link is empty.
			// Loaded images are kept in memory and on disk and decoded at a power-of-two sample
			// size.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.listloading)
					.showImageForEmptyUri(R.drawable.listloading).cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();

			imageLoader.displayImage(
					goods_list.get(position).imageLink, holder.img1, options,
					null);

			AsyncBitmapLoader asyncImageLoader2 = new AsyncBitmapLoader();
			final String ico_url = goods_list.get(position).chanIcoLink;

			// Tagging the view with its URL lets the callback find it with findViewWithTag. A
			// recycled row that has been retagged with another URL no longer matches, so a late
			// icon is not drawn on the wrong row.
			holder.img2.setTag(ico_url);
			
			 Bitmap bm2 = asyncImageLoader2.loadBitmap(holder.img2,ico_url, new
			ImageCallBack() {
			
				public void imageLoad(ImageView imageView, Bitmap img) {
					ImageView imageViewByTag = (ImageView)
					productLV.findViewWithTag(ico_url);
					if (imageViewByTag != null && img != null) {
						imageViewByTag.setImageBitmap(img);
						imageViewByTag.setVisibility(View.VISIBLE);
					 }
					
				}
			});
			 // A non-null result is shown at once. Null hides the icon until the callback finds
			 // the tagged view and makes it visible.
			 if (bm2 == null) {
				 holder.img2.setVisibility(View.INVISIBLE);
			 } else {
				 holder.img2.setImageBitmap(bm2);
				 holder.img2.setVisibility(View.VISIBLE);
			 }
		

			holder.name.setText(goods_list.get(position).name);
			// Prices arrive as strings and are shown with two decimals: an originPrice of 12.5
			// becomes ￥12.50元. Double.parseDouble throws on empty or non-numeric text.
			DecimalFormat df = new DecimalFormat("0.00");
			double dd = Double.parseDouble(goods_list.get(position).originPrice);
			String dbd = df.format(dd);
			holder.old_price.setText("￥" + dbd + "元");
			double dd1 = Double
					.parseDouble(goods_list.get(position).actualPrice);
			String dbd1 = df.format(dd1);
			holder.curry_price.setText("￥" + dbd1 + "元");
			// An empty score or exactly 0.0 shows five stars. Any other text is parsed, so 0 shows
			// no stars and 3.5 shows three and a half.
			if (goods_list.get(position).score.equals("")
					|| goods_list.get(position).score.equals("0.0")) {
				holder.ratingBar.setRating(5);
			} else {
				holder.ratingBar.setRating(Float
						.parseFloat(goods_list.get(position).score));
			}

			// Below one sold, for example 0, both the number and its label are blanked; otherwise
			// the raw soldNum text is shown.
			if (Integer.parseInt(goods_list.get(position).soldNum) < 1) {
				holder.sales_no.setText("");
				holder.sales_TV.setText("");
			} else {
				holder.sales_no.setText(goods_list.get(position).soldNum);
				holder.sales_TV.setText("已售出");
			}

			return convertView;

		}
	}

	/**
	 * Message 0: page 1 arrived. Shows the title with control.totalCount in parentheses, for
	 * example title(42), and rebinds the list to goodslist.
	 */
	private void requestSuccess() {
		titleText.setText(title + "(" + control.totalCount + ")");
		this.initListView(goodslist);
	}

	/**
	 * Message 1: the request reported no success; the dialog's button only dismisses it.
	 */
	private void requestFail() {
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
	 * Message 2, sent from MCGoodsListRequestDidFail. The only button closes this activity.
	 */
	private void requestFailAndUnkownReson() {
		new AlertDialog.Builder(this)
				.setTitle("网络错误")
				.setMessage("请检查网络后，重启程序")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ProductTypeGoodsListActivity.this.finish();
							}
						}).show();

	}

	/**
	 * Created with the activity on the UI thread, so handleMessage and posted runnables run there.
	 * The codes 0 to 3 are the only messages this class sends to it.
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
				requestMoreDataFinish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void MCGoodsListRequestDidFinish(Boolean success, String message,
			final ArrayList<GoodsItemEnt> list) {
		System.out.println("is_success==" + list);
		// Captured here because the posted runnable runs on the UI thread, where currentThread
		// would be a different thread.
		final Thread request = Thread.currentThread();
		if (success) {
			// nextPageNo was already advanced by requestData before this callback runs, so a value
			// of 2 means page 1 was requested: the list is replaced. Any later page is appended to
			// the same list the adapter holds. This runs on the request thread, so the list is
			// changed on the UI thread, where a page from a request older than the last one (a
			// sort header tapped since) is dropped.
			myHandler.post(new Runnable() {
				public void run() {
					if (request != requestThread) {
						return;
					}
					if (nextPageNo == 2) {
						goodslist = list;
						myHandler.sendEmptyMessage(0);
					} else {
						goodslist.addAll(list);
						myHandler.sendEmptyMessage(3);
					}
				}
			});
		} else {
			// The failure message is sent whichever request produced it.
			myHandler.sendEmptyMessage(1);
		}

	}

	/* 服务器访问失败 */
	@Override
	public void MCGoodsListRequestDidFail() {
		// Routed through myHandler like every other result, so the dialog is built on the UI
		// thread.
		myHandler.sendEmptyMessage(2);
	}

	/**
	 * Back leaves the screen and is consumed; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * firstVisibleItem + visibleItemCount - 1 is the index of the last visible row; with the
	 * footer after the items, it equals the loaded count when the footer comes into view. If it
	 * equals control.totalCount, everything is loaded. If it equals (nextPageNo - 1) * 20, the
	 * next page is requested. Example: after page 1, nextPageNo is 2. Rows 12 to 20 visible give
	 * 20, so page 2 is requested and nextPageNo becomes 3, which stops a repeat at 20.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (control.totalCount == firstVisibleItem + visibleItemCount - 1) {
			((TextView) foodview.findViewById(R.id.textView1)).setText("加载完成");
			((ProgressBar) foodview.findViewById(R.id.progressBar1))
					.setVisibility(View.INVISIBLE);
		} else if ((nextPageNo - 1) * 20 == firstVisibleItem + visibleItemCount
				- 1) {
			((TextView) foodview.findViewById(R.id.textView1)).setText("正在加载……");
			((ProgressBar) foodview.findViewById(R.id.progressBar1))
					.setVisibility(View.VISIBLE);
			// Keeps the current sort, so the appended page continues the order of the rows already
			// shown.
			requestData(cate_id, brandID, order_by, order_seq, nextPageNo);
		}

	}

	/**
	 * Paging depends only on the positions passed to onScroll, so the scroll state is not used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
