/*
 * Turns touches into ZoomState changes: one finger moves the pan, and two fingers scale the zoom
 * by the change in their distance. Each move notifies the state's observers. setZoomState must be
 * called before a move arrives.
 */
package com.mellador.watsons.android.imagezoom;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger pans, two fingers zoom.
 */
public class SimpleZoomListener implements View.OnTouchListener {

	private ZoomState mState;
	private float mX;
	private float mY;
	private float mDistance;

	public void setZoomState(ZoomState state) {
		mState = state;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float distance = distance(event);
				// mDistance is 0 until a second finger has gone down, and skipping then avoids a
				// division by zero. Zoom is floored at 1: going from 100 to 50 px apart at zoom
				// 1.5 gives 0.75, which is raised to 1.
				if (mDistance > 0)
					mState.setZoom(Math.max(1f, mState.getZoom() * distance / mDistance));
				mDistance = distance;
			} else {
				float zoom = mState.getZoom();
				// Dragging one view width at zoom 2 moves the pan by half; the pan is clamped to
				// 0..1.
				mState.setPanX(Math.min(1f, Math.max(0f, mState.getPanX() - (event.getX() - mX) / (v.getWidth() * zoom))));
				mState.setPanY(Math.min(1f, Math.max(0f, mState.getPanY() - (event.getY() - mY) / (v.getHeight() * zoom))));
			}
			mX = event.getX();
			mY = event.getY();
			mState.notifyObservers();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger left on the screen goes on panning from where it is
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mX = event.getX(index);
			mY = event.getY(index);
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
