/*
 * Lists member-only goods and opens a detail screen for the tapped item. onCreate registers this
 * activity as the listener of an MCGoodsListRequest, then runs the request on a worker thread. The
 * finish and fail callbacks store the list and post code 0, 1 or 2 to myHandler, so the UI changes
 * happen on the main thread. On success the title shows the request's total count, and the list is
 * bound to MyAdapter with a fixed footer. A tap passes every loaded item id plus the tapped
 * position, so the detail screen can move between items.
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
import com.mellador.watsons.android.entities.GoodsItemEnt;
import com.mellador.watsons.android.interfaces.MCGoodsListRequestListener;
import com.mellador.watsons.android.net.MCGoodsListRequest;

import java.io.File;
import java.util.ArrayList;

public class MemberPrivilegeActivity extends AbsSubActivity implements
		MCGoodsListRequestListener, AbsListView.OnScrollListener {
	private TextView titleText;
	private ListView mProList;
	private String color;
	private String curry_chan_no;
	private String title;
	/**
	 * Replaced wholesale by MCGoodsListRequestDidFinish; the item click handler reads this field,
	 * not the adapter's copy.
	 */
	private ArrayList<GoodsItemEnt> goods_list = new ArrayList<GoodsItemEnt>();
	private ProgressBar progressBar;
	private MCGoodsListRequest control;
	private LinearLayout foodview;

	/**
	 * Created during construction, so it runs on the main thread. Codes: 0 list loaded, 1 server
	 * reported failure, 2 request failed.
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
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.member_privilege_activity);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		color = bundle.getString("color");
		curry_chan_no = bundle.getString("chan_no");
		title = bundle.getString("title");
		// The footer is inflated once, its text is set and its spinner hidden, so it marks the end
		// of the list rather than a loading state.
		foodview = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.food_view, null);
		((TextView) foodview.findViewById(R.id.textView1)).setText("加载完成");
		((ProgressBar) foodview.findViewById(R.id.progressBar1))
				.setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		titleText = (TextView) findViewById(R.id.textView2);
		mProList = (ListView) findViewById(R.id.listView1);
		// A transparent cache hint keeps the rows from turning to a solid background while
		// scrolling.
		mProList.setCacheColorHint(Color.TRANSPARENT);
		mProList.setSelector(R.drawable.select_gridview);
		mProList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The ids are rebuilt in list order on each tap, so the position passed as
				// "curry_id" lines up with the same index in "list_item_id".
				ArrayList<String> list_item_id = new ArrayList<String>();
				for (int i = 0; i < goods_list.size(); i++) {
					list_item_id.add(goods_list.get(i).itemId);
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("curry_id", arg2);
				bundle.putString("title", "会员尊享");
				bundle.putStringArrayList("list_item_id", list_item_id);
				intent.putExtras(bundle);
				intent.setClass(MemberPrivilegeActivity.this,
						ProductDetailNoPriceActivityGroup.class);
				MemberPrivilegeActivity.this.startActivity(intent);

			}

		});
		// The listener is set before the request starts, so no callback can arrive without a
		// receiver.
		control = new MCGoodsListRequest();
		control.setRequestListener(this);
		requestData("", 1);
	}

	/**
	 * Binds rows from its own list reference, given at construction. A new adapter is made each
	 * time results arrive.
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

		@Override
		public int getCount() {
			// With a null list the adapter reports 0 rows instead of throwing.
			if (goods_list != null) {
				return goods_list.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Uses the view-holder pattern: a row is inflated once, and its child views are stored in
		 * the row's tag for reuse.
		 */
		@Override
		public View getView(int i, View view, ViewGroup arg2) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.market_list_item, null);
				holder.img1 = (ImageView) view.findViewById(R.id.imageView1);
				holder.img2 = (ImageView) view.findViewById(R.id.imageView2);
				holder.name = (TextView) view.findViewById(R.id.textView1);
				holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar1);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			File cacheDir;
			// Image files are cached under "/WatSons/img/" inside the app's own cache directory.
			cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
					"/WatSons/img/");
			// Get singleton instance of ImageLoader
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Create configuration for ImageLoader
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getApplicationContext())
					// width, height
					.memoryCacheExtraOptions(480, 800)
					.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75)
					.threadPoolSize(20)
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 Mb
					.discCache(new UnlimitedDiscCache(cacheDir))
					.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
					.imageDownloader(
							new BaseImageDownloader(getApplicationContext(), 5 * 1000,
									20 * 1000)) // connectTimeout (5 s), readTimeout (20 s)
					.defaultDisplayImageOptions(
							DisplayImageOptions.createSimple()).enableLogging()
					.build();
			// Initialize ImageLoader with configuration.
			imageLoader.init(config);

			// While loading, or when the link is empty, the listloading drawable is shown. Images
			// are cached in memory and on disk, and are decoded at a power-of-two sample size.
			@SuppressWarnings("deprecation")
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.listloading)
					.showImageForEmptyUri(R.drawable.listloading)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
			// Loads the image asynchronously into the first image view only.
			imageLoader.displayImage(goods_list.get(i).imageLink, holder.img1, options, null);
			holder.name.setText(goods_list.get(i).name);
			// An empty score or "0.0" shows 5 stars; any other string is parsed, so "3.5" shows
			// 3.5 stars and a non-numeric score throws.
			if (goods_list.get(i).score.equals("")
					|| goods_list.get(i).score.equals("0.0")) {
				holder.ratingBar.setRating(5);
			} else {
				holder.ratingBar
						.setRating(Float.parseFloat(goods_list.get(i).score));
			}
			return view;
		}

	}

	public final class ViewHolder {
		public RatingBar ratingBar;
		public ImageView img1;
		public ImageView img2;
		public TextView name;
	}

	/**
	 * Runs the blocking list request off the main thread; initListView hides the spinner once the
	 * results are bound.
	 */
	private void requestData(final String type, final int seq) {
		progressBar.setVisibility(View.VISIBLE);
		Thread thread = new Thread() {
			public void run() {
				control.requestGoodsList("", "", "", "M", "", 1, "",
						1, 1000);
				super.run();
			}

		};
		thread.start();
	}

	public void initListView(ArrayList<GoodsItemEnt> goods_list) {

		// Added only once, since repeated successes would otherwise stack footers; it is added
		// before setAdapter, which older ListView versions require.
		if (mProList.getFooterViewsCount() == 0) {
			mProList.addFooterView(foodview);
		}
		MyAdapter myAdapter = new MyAdapter(this, goods_list, mProList);
		mProList.setAdapter(myAdapter);
		progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * The title falls back to the fixed member label when the intent gave none; with a total count
	 * of 12 it reads "会员尊享(12)".
	 */
	private void requestSuccess() {
		if (title == null) {
			titleText.setText("会员尊享" + "(" + control.totalCount + ")");
		} else {
			titleText.setText(title + "(" + control.totalCount + ")");
		}
		initListView(goods_list);
	}

	private void requestFail() {
		new AlertDialog.Builder(MemberPrivilegeActivity.this)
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
	 * Confirming the network-error dialog closes the activity.
	 */
	private void requestFailAndUnkownReson() {
		new AlertDialog.Builder(MemberPrivilegeActivity.this)
				.setTitle("网络错误")
				.setMessage("请检查网络后，重启程序")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MemberPrivilegeActivity.this.finish();
							}
						}).show();
	}

	@Override
	public void MCGoodsListRequestDidFinish(Boolean success, String message,
			ArrayList<GoodsItemEnt> list) {

		if (success) {
			// Stored on the request thread before code 0 is posted, so requestSuccess binds the
			// new list.
			this.goods_list = list;
			myHandler.sendEmptyMessage(0);
		} else {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void MCGoodsListRequestDidFail() {
		myHandler.sendEmptyMessage(2);
	}

	/**
	 * The on-screen back passes result 1 with the original intent, and the back key below goes
	 * back with no result.
	 */
	public void back(View view) {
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int totalCount = control.totalCount;

	}
}
