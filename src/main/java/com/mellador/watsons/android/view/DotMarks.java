/*
 * A horizontal row of count 12-pixel views, one per page, painted as oval dots. The constructor
 * marks page 0, and updateMark darkens the given page and lightens the rest.
 */
package com.mellador.watsons.android.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of page dots; the dot of the shown page is dark.
 */
public class DotMarks extends LinearLayout {

	public DotMarks(Context context, int count) {
		super(context);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(12, 12);
			lp.setMargins(5, 10, 5, 10);
			addView(new View(context), lp);
		}
		updateMark(0);
	}

	@SuppressWarnings("deprecation")
	public void updateMark(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == position ? 0xff555555 : 0xffcccccc);
			getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
