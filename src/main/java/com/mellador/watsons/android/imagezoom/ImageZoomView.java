/*
 * Draws one bitmap scaled and panned by a shared ZoomState, and redraws whenever that state
 * notifies its observers. setZoomState moves the observer registration from the old state to the
 * new one.
 */
package com.mellador.watsons.android.imagezoom;

import java.util.Observable;
import java.util.Observer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bitmap panned and zoomed as its ZoomState says.
 */
public class ImageZoomView extends View implements Observer {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap mBitmap;
	private ZoomState mState;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (mState != null)
			mState.deleteObserver(this);
		mState = state;
		mState.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mState == null)
			return;
		// Fit scale times zoom: a 400x200 bitmap in a 200x200 view fits at min(0.5, 1) = 0.5, and
		// zoom 2 makes it 1.0.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(),
				(float) getHeight() / mBitmap.getHeight()) * mState.getZoom();
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.scale(scale, scale);
		// With the origin at the view centre, this shift puts the bitmap point at fractions (panX,
		// panY) on the centre; for example, 0.5, 0.5 centres the image.
		canvas.translate(-mState.getPanX() * mBitmap.getWidth(), -mState.getPanY() * mBitmap.getHeight());
		canvas.drawBitmap(mBitmap, 0, 0, mPaint);
	}

	public void update(Observable observable, Object data) {
		invalidate();
	}
}
