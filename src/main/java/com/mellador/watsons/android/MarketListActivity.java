/*
 * Lists the goods of one channel, named in the launching intent or chosen later from a dialog, and
 * opens a product detail screen for a tapped row. requestData runs the channel query on a new
 * thread. The request listener posts each result to myHandler, which applies it on the UI thread,
 * replacing the list for page 1 and appending for later pages. Pages hold 1000 items. The next
 * page is requested when the list scrolls to the end of the loaded rows or when the footer button
 * is pressed. A count of page-1 loads, carried by each request thread, lets replies for a replaced
 * channel be dropped.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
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
import java.util.ArrayList;

public class MarketListActivity extends AbsSubActivity implements
		RequestListener, AbsListView.OnScrollListener {
	private ListView mProList;
	private TextView titleText;
	private MyAdapter myAdapter;
	/**
	 * Page 1 replaces this reference rather than filling it, which is why initListView builds a
	 * new adapter each time.
	 */
	private ArrayList<GoodsEnt> goods_list = new ArrayList<GoodsEnt>();
	private EPChannelGoodsQueryRequest control;
	private ProgressBar progressBar;
	private LinearLayout foodview;
	private Button moreButton;
	/**
	 * Parallel arrays: the channel name at index i in all_type goes with the channel number at the
	 * same index in all_chan_no.
	 */
	private String[] all_type = new String[0];
	private String[] all_chan_no = new String[0];
	/**
	 * The page the next paging request asks for; requestData sets it to one past the page it
	 * requests.
	 */
	private int nextPageNo = 1;
	// Page-1 loads started so far; each request thread keeps the count it was started under, and a
	// page answering an earlier load is dropped.
	private int loads;
	/**
	 * Set by each request thread to its load token, so the listener, called on that thread, can
	 * pass the token along with the page.
	 */
	private final ThreadLocal<Integer> load = new ThreadLocal<Integer>();
	private String title, color, chan_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.market_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		Intent intent = getIntent();
		Bundle bundle_get = intent.getExtras();
		title = bundle_get.getString("title");
		color = bundle_get.getString("color");
		chan_no = bundle_get.getString("chan_no");
		all_type = bundle_get.getStringArray("all_type");
		all_chan_no = bundle_get.getStringArray("all_chan_no");
		System.out.println("chan_no=" + chan_no);
		titleText = (TextView) findViewById(R.id.textView2);

		LayoutInflater inflater = LayoutInflater.from(this);
		foodview = (LinearLayout) inflater.inflate(
				R.layout.food_view, null);
		moreButton = (Button) foodview.findViewById(R.id.button1);
		TextView textView1 = (TextView) foodview
				.findViewById(R.id.textView1);

		// The footer starts in its finished state with the spinner hidden; onScroll switches it
		// while a next page loads.
		textView1.setText("加载完成");
		ProgressBar p = (ProgressBar) foodview
				.findViewById(R.id.progressBar1);
		p.setVisibility(View.INVISIBLE);
		// 添加moreButton按键事件
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreButton.setText("正在加载……");

				// Asks for the page after the last one requested, under the current load token.
				requestData("", 1, nextPageNo);
			}
		});

		control = new EPChannelGoodsQueryRequest();
		control.setRequestListener(this);
		// The reply is applied on the UI thread through myHandler, by which time mProList has been
		// configured below.
		requestData("", 1, 1);
		mProList = (ListView) findViewById(R.id.listView1);
		mProList.setCacheColorHint(Color.TRANSPARENT);
		mProList.setSelector(R.drawable.select_gridview);
		mProList.setOnScrollListener(this);
		mProList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Collects the ids of every loaded row in list order, so the tapped position
				// indexes the same item in list_item_id under "curry_id".
				ArrayList<String> list_item_id = new ArrayList<String>();
				for (int i = 0; i < goods_list.size(); i++) {
					list_item_id.add(goods_list.get(i).getItem_id());
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("curry_id", position);
				bundle.putString("title", title);
				bundle.putString("chan_no", chan_no);
				bundle.putStringArrayList("list_item_id", list_item_id);
				intent.putExtras(bundle);
				intent.setClass(MarketListActivity.this,
						ProductDetailNoPriceActivityGroup.class);
				startActivity(intent);
			}
		});
	}

	protected void requestMoreDataFinish() {
		myAdapter.notifyDataSetChanged();
	}

	private void requestData(final String type, final int seq,
			final int pageNo) {
		// Only a page-1 load shows the full-screen bar; onScroll reads it as "first page pending"
		// and holds back paging until initListView hides it.
		if (pageNo == 1) {
			progressBar.setVisibility(View.VISIBLE);
		}
		// Set on the calling thread before the request starts; requestDidFinish reads it to tell
		// page 1 (value 2) from later pages.
		nextPageNo = pageNo + 1;
		// Page 1 starts a new load, e.g. loads goes from 1 to 2 after a channel change; later
		// pages reuse the current value so their replies count for the load they extend.
		final int token = pageNo == 1 ? ++loads : loads;
		Thread requestThread = new Thread() {
			@Override
			public void run() {
				load.set(token);
				// The final argument asks for 1000 items per page, the same size onScroll uses to
				// detect the end of a page.
				control.getChannelGoodsList(chan_no, type, seq, pageNo, 1000);
				super.run();
			}
		};
		requestThread.start();
	}
	
	/**
	 * Preselects the current channel: which ends as the last index whose name equals title, or 0
	 * when none matches.
	 */
	public void choice(View view) {
		int which = 0;
		for (int i = 0; i < all_type.length; i++) {
			if (all_type[i].equals(title)) {
				which = i;
			}
		}

		new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(all_type, which,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Title and channel number switch together from the same index,
								// and page 1 is reloaded, which raises the token so pages still
								// arriving for the old channel are dropped.
								title = all_type[which];
								chan_no = all_chan_no[which];
								requestData("VIEW", 1, 1);
								dialog.dismiss();

							}
						}).setNegativeButton("取消", null).show();
	}

	public void initListView(ArrayList<GoodsEnt> currylist) {
		// The footer is added only once, however many times page 1 is reloaded.
		if (mProList.getFooterViewsCount() == 0) {
			mProList.addFooterView(foodview);
		}
		myAdapter = new MyAdapter(this, currylist, mProList);
		mProList.setAdapter(myAdapter);
		// Hiding the bar marks page 1 as applied, which lets onScroll request later pages again.
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Codes from the request thread: 0 first page ready, 1 request refused, 2 network failure, 3
	 * more items appended. A page (obj) is applied here, only while arg1 is still the current load.
	 */
	Handler myHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (msg.arg1 == loads) {
					goods_list = (ArrayList<GoodsEnt>) msg.obj;
					requestSuccess();
				}
				break;
			case 1:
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
		}
	};

	private void requestSuccess() {

		// The total comes from the query object, filled in by the request that just finished.
		titleText.setText(title + "(" + control.getTotal_count() + ")");
		initListView(goods_list);
	}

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

	private void requestFailAndUnkownReson() {
		new AlertDialog.Builder(this)
				.setTitle("网络错误").setMessage("请检查网络后，重启程序")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The network-error dialog closes the screen on OK, while the refusal
						// dialog above only dismisses.
						finish();
					}
				}).show();
	}

	/**
	 * Shows the list it was built with; it shares that object with the activity until page 1
	 * replaces the activity's reference.
	 */
	public class MyAdapter extends BaseAdapter {
		private ArrayList<GoodsEnt> goods_list = null;

		private LayoutInflater mInflater;
		private ListView listV;

		public MyAdapter(Context context, ArrayList<GoodsEnt> _list,
				ListView listview) {
			this.goods_list = _list;
			this.listV = listview;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return goods_list != null ? goods_list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.market_list_item,
						null);
				holder.img1 = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.img2 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				holder.name = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingBar1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// On each bind, builds an ImageLoader configuration and passes it to init before
			// showing the product image. The configuration sets a cache folder under the app's own
			// cache directory, a 2 MB frequency-limited memory cache, an unlimited disk cache and
			// 20 threads.
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					getApplicationContext(), "/WatSonsApp/img/");
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					// max width, max height，即保存的每个缓存文件的最大长宽
					.memoryCacheExtraOptions(480, 800)
					// 设置缓存的详细信息
					.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
					// 线程池内加载的数量
					.threadPoolSize(20)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					// 2 MB memory cache
					.memoryCache(
							new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					// connect timeout 5 s, read timeout 20 s
					.imageDownloader(
							new BaseImageDownloader(getApplicationContext(), 5 * 1000,
									20 * 1000))
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple()).enableLogging()
					.build();// 开始构建

			imageLoader.init(config);

			// While the image downloads, or when its URI is empty or invalid, the row shows
			// listloading; images are subsampled by a power of two.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.listloading) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.listloading) // 设置图片Uri为空或是错误的时候显示的图片
					.cacheInMemory() // 设置下载的图片是否缓存在内存中
					.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
					.build();

			imageLoader.displayImage(goods_list.get(position).getImage(),
					holder.img1, options, null);
			AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();

			// The icon URL is the view's tag; if a recycled row has taken another tag before the
			// callback runs, findViewWithTag finds nothing and no image is set.
			final String ico_url = goods_list.get(position).getChan_ico();
			holder.img2.setTag(ico_url);
			Bitmap mCurrentBitmap = asyncImageLoader.loadBitmap(holder.img2,
					ico_url, new AsyncBitmapLoader.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {
							ImageView imageViewByTag = (ImageView) mProList
									.findViewWithTag(ico_url);
							if (imageViewByTag != null && bitmap != null) {

								imageViewByTag.setImageBitmap(bitmap);

								imageView.setVisibility(View.VISIBLE);
							}
						}
					});
			// With no bitmap returned, the icon stays hidden behind a placeholder until the
			// callback delivers one.
			if (mCurrentBitmap == null) {
				holder.img2.setImageResource(R.drawable.on_loading_min);
				holder.img2.setVisibility(View.INVISIBLE);
			} else {
				holder.img2.setImageBitmap(mCurrentBitmap);

				holder.img2.setVisibility(View.VISIBLE);
			}

			holder.name.setText(goods_list.get(position).getItem_name());
			// Items with an empty score or a score of "0.0" show the full five stars.
			if (goods_list.get(position).getItem_score().equals("")
					|| goods_list.get(position).getItem_score().equals("0.0")) {
				holder.ratingBar.setRating(5);
			} else {
				// Any other score is parsed as the star count, e.g. "4.5" shows four and a half
				// stars; text that is not a number makes parseFloat throw.
				holder.ratingBar.setRating(Float.parseFloat(goods_list.get(
						position).getItem_score()));
			}
			return convertView;
		}

	}

	/**
	 * Stored in each row's tag by getView, so a recycled row skips the findViewById lookups.
	 */
	public final class ViewHolder {
		public TextView name;
		public ImageView img1;
		public ImageView img2;
		public RatingBar ratingBar;
	}

	@Override
	public <T> void requestDidFinish(Boolean is_success, String message,
			T result) {
		System.out.println("is_success==" + result);
		if (is_success) {
			// The first page replaces the list, later pages are appended, both on the UI thread:
			// the adapter is rebuilt in requestSuccess because the first page swaps the list object
			// the old adapter still holds, while a later page is appended to the same list the
			// adapter holds, so notifyDataSetChanged is enough.
			myHandler.obtainMessage(nextPageNo == 2 ? 0 : 3, load.get(), 0, result).sendToTarget();

		} else {

			// A refusal carries no token, so its dialog shows whichever load it came from.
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

	public void back(View view) {
		// The header button returns result code 1 with the launching intent, while the back key
		// below uses goback.
		gobackWithResult(1, getIntent());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem counts the footer, so lastItem - 1 is the number of goods rows up to the last
		// visible one; with 1000 goods scrolled to the bottom, lastItem is 1001.
		int lastItem = firstVisibleItem + visibleItemCount;
		// When the total reported by the server equals the rows reached, the footer shows the
		// finished state.
		if (control.getTotal_count() == lastItem - 1) {
			TextView textView1 = (TextView) foodview
					.findViewById(R.id.textView1);

			textView1.setText("加载完成");
			ProgressBar p = (ProgressBar) foodview
					.findViewById(R.id.progressBar1);
			p.setVisibility(View.INVISIBLE);
		} else {
			// Reached the end of the loaded pages: fetch the next one
			// No next page while a page-1 load is pending (the progress bar shows).
			if (progressBar.getVisibility() != View.VISIBLE && (nextPageNo - 1) * 1000 == lastItem - 1) {
				requestData("", 1, nextPageNo);
				TextView textView1 = (TextView) foodview
						.findViewById(R.id.textView1);

				textView1.setText("正在加载……");
				ProgressBar p = (ProgressBar) foodview
						.findViewById(R.id.progressBar1);
				p.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
