/*
 * Cycles an ImageView through a list of image URLs. setBitmapList swaps in a list and shows its
 * first URL at once. start schedules the repeating next runnable on a Handler, and stop cancels
 * it. On each tick, position advances modulo the list size and show loads that URL through
 * AsyncBitmapLoader. show tags the view with the URL, so a download that finishes late paints only
 * if its URL is still the one shown.
 */
package com.mellador.watsons.android.view;

import java.util.ArrayList;
import java.util.List;

import com.mellador.watsons.android.imagedownload.AsyncBitmapLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The banner: shows the images of the url list one after another.
 */
public class ScrollImage extends ImageView {

	private List<String> list = new ArrayList<String>();
	private int position = 0;
	/**
	 * Delay in milliseconds between advances, set by start; zero until then.
	 */
	private int time;
	private Handler handler = new Handler();
	/**
	 * Reposts itself after every run, even while the list is empty, so the cycle keeps going until
	 * stop removes it.
	 */
	private Runnable next = new Runnable() {
		public void run() {
			if (list.size() > 0) {
				// With three URLs the position runs 0, 1, 2, 0; the size check above keeps the
				// modulo from dividing by zero.
				position = (position + 1) % list.size();
				show();
			}
			handler.postDelayed(next, time);
		}
	};

	public ScrollImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	public void setBitmapList(List<String> list) {
		this.list = list;
		// Going back to 0 keeps a shorter new list from leaving position past its end.
		position = 0;
		show();
	}

	public void start(int time) {
		this.time = time;
		// Removing any pending run first means repeated start calls leave one cycle, not several
		// stacked ones.
		handler.removeCallbacks(next);
		handler.postDelayed(next, time);
	}

	public void stop() {
		handler.removeCallbacks(next);
	}

	public int getPosition() {
		return position;
	}

	public void setClickListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	private void show() {
		if (list.size() == 0)
			return;
		final String url = list.get(position);
		// The tag is what the callback below compares against, so only the latest requested URL
		// may paint.
		setTag(url);
		Bitmap bitmap = new AsyncBitmapLoader().loadBitmap(this, url, new AsyncBitmapLoader.ImageCallBack() {
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				if (url.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		});
		// A non-null result is shown at once; otherwise the callback paints the image when it
		// arrives.
		if (bitmap != null)
			setImageBitmap(bitmap);
	}
}
