/*
 * Shows a list of image URLs, passed in the launching intent under "list_img", as swipeable
 * zoomable pages with a "current/total" counter in the title. onCreate copies the list into a
 * static field that the pager adapter and every page fragment read, so it must be set before the
 * adapter is attached. The adapter builds one fragment per position and passes that position as
 * the fragment's index into the list. Each fragment loads its image through AsyncBitmapLoader and
 * gives its view a zoom state of its own.
 */
package com.mellador.watsons.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;
import com.mellador.watsons.android.imagezoom.ImageZoomView;
import com.mellador.watsons.android.imagezoom.SimpleZoomListener;
import com.mellador.watsons.android.imagezoom.ZoomState;

import java.util.ArrayList;

public class ExpressImageActivity extends AbsSubActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private static ArrayList<String> list_img = new ArrayList<String>();
	MyAdapter adapter;
	private TextView titletv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.express_image);
		titletv = (TextView) findViewById(R.id.textView2);
		Intent intent = getIntent();
		Bundle bundle_get = intent.getExtras();
		list_img = bundle_get.getStringArrayList("list_img");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The counter starts at 1 because the pager is set to item 0 below; onPageSelected later
		// shows the selected index plus one.
		titletv.setText("促销快讯下载(" + 1 + "/" + list_img.size() + ")");
		adapter = new MyAdapter(getSupportFragmentManager());
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	/**
	 * One pager page: its view is the inflated zoom layout, not a list, and mNum picks its URL
	 * from the shared static list.
	 */
	public static class ArrayListFragment extends ListFragment {
		int mNum;

		/**
		 * Create a new instance of ArrayListFragment, providing "num" as an
		 * argument.
		 */
		static ArrayListFragment newInstance(int num) {
			ArrayListFragment f = new ArrayListFragment();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the index falls back to 1, so the page would show the second URL
			// rather than the first.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		/**
		 * The Fragment's UI is a zoomable view showing the image at its
		 * instance number.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View v = inflater.inflate(R.layout.image_zoom, container,
					false);
			AsyncBitmapLoader asyncImageLoader = new AsyncBitmapLoader();

			ImageZoomView imageView = (ImageZoomView) v
					.findViewById(R.id.zoomView);
			final String img_url = list_img.get(mNum);
			// The URL doubles as the view's tag so the callback can find this same view by tag
			// inside the inflated layout v.
			imageView.setTag(img_url);
			Bitmap mCurrentBitmap = asyncImageLoader.loadBitmap(imageView,
					img_url, new AsyncBitmapLoader.ImageZoomViewCallBack() {
						// This lookup runs when the callback object is built, during onCreateView,
						// so the view is found before any bitmap is delivered.
						ImageZoomView imageViewByTag = (ImageZoomView) v
								.findViewWithTag(img_url);

						@Override
						public void imageLoad(ImageZoomView imageView,
								Bitmap bitmap) {
							imageViewByTag.setImage(bitmap);
						}
					});
			// A null return gets the bundled placeholder; the callback sets whatever bitmap it is
			// handed on the view found by tag.
			if (mCurrentBitmap == null) {
				Bitmap mDefaultBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.kuaixun_detail);
				imageView.setImage(mDefaultBitmap);
			} else {
				imageView.setImage(mCurrentBitmap);
			}

			// The same new ZoomState instance goes to the view and to its touch listener, so no
			// two pages share zoom settings.
			ZoomState mZoomState = new ZoomState();
			imageView.setZoomState(mZoomState);
			SimpleZoomListener mZoomListener = new SimpleZoomListener();
			mZoomListener.setZoomState(mZoomState);
			imageView.setOnTouchListener(mZoomListener);
			resetZoomState(mZoomState);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			setListAdapter(new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1));
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			Log.i("FragmentList", "Item clicked: " + id);
		}
	}

	/**
	 * Sizes itself from the static list and creates a fresh fragment for each requested position,
	 * e.g. position 2 shows list_img.get(2).
	 */
	static class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return list_img.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ArrayListFragment.newInstance(position);
		}

	}

	/**
	 * Puts the pan at the centre (0.5 on both axes) and the zoom at 1, then notifies observers so
	 * anything watching the state picks up the reset.
	 */
	private static void resetZoomState(ZoomState mZoomState) {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}

	public void back(View v) {
		goback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed to goback, the same path as the layout's back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Pager positions are zero-based, so selecting position 2 of 5 images shows "(3/5)".
		titletv.setText("促销快讯下载(" + (arg0 + 1) + "/" + list_img.size() + ")");

	}

	@Override
	protected void onDestroy() {
		// Clears the pager's views and drawing cache and drops the reference before the base class
		// finishes destroying the activity.
		viewPager.removeAllViews();
		viewPager.destroyDrawingCache();
		viewPager = null;
		super.onDestroy();
	}
}
