package com.mellador.watsons.android.imagezoom;

import java.util.Observable;

/**
 * Pan is the point of the image (0..1 of its width and height) at the centre of the view; zoom 1
 * fits the whole image in the view.
 */
public class ZoomState extends Observable {

	private float mPanX;
	private float mPanY;
	/**
	 * Starts at 0 until setZoom is called.
	 */
	private float mZoom;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	/**
	 * The setters only mark the state changed. Observers hear of it only when notifyObservers is
	 * called.
	 */
	public void setPanX(float panX) {
		mPanX = panX;
		setChanged();
	}

	public void setPanY(float panY) {
		mPanY = panY;
		setChanged();
	}

	public void setZoom(float zoom) {
		mZoom = zoom;
		setChanged();
	}
}
