package com.mellador.watsons.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo pager inside the pager of products: it keeps its swipes from the outer pager.
 */
public class MyViewpager extends ViewPager {

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Asks every parent to stop intercepting for this gesture, so a sideways drag turns the
		// photos and not the outer pager.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
