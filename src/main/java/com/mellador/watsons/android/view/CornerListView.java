package com.mellador.watsons.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the rounded-corner panels; its look comes from the layout.
 */
public class CornerListView extends ListView {

	/**
	 * Adds no behaviour over ListView. Only the layout-inflation constructor is offered.
	 */
	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
