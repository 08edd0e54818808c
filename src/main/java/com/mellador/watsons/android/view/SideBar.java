/*
 * Draws the letters A to Z in 26 equal horizontal bands and turns touches into a letter index.
 * While the finger is down or moving, the touched band's letter appears in the TextView given to
 * setTextView, and the ListView given to setListView jumps to that letter's section. Lifting or
 * cancelling hides the TextView again. Either setter may be skipped, because each use checks for
 * null. Once a list is set, its adapter, unwrapped from any header wrapper, must implement
 * SectionIndexer.
 */
package com.mellador.watsons.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letters A to Z beside the brand list: a touched letter is shown in the TextView and the
 * list moves to its brands.
 */
public class SideBar extends View {

	private ListView list;
	private TextView mDialogText;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	public void setTextView(TextView mDialogText) {
		this.mDialogText = mDialogText;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Up and cancel only hide the letter; the list stays where the last move left it.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mDialogText != null)
				mDialogText.setVisibility(View.INVISIBLE);
			return true;
		}
		// Maps the touch height to a band: on a 520-pixel view, y 70 gives 70*26/520 = 3.5,
		// truncated to 3, the letter D. The clamp keeps drags above the top or below the bottom at
		// A or Z.
		int index = Math.max(0, Math.min(25, (int) (event.getY() * 26 / getHeight())));
		if (mDialogText != null) {
			mDialogText.setVisibility(View.VISIBLE);
			mDialogText.setText(String.valueOf((char) ('A' + index)));
		}
		if (list != null) {
			ListAdapter adapter = list.getAdapter();
			// A list with header views wraps its adapter, so the SectionIndexer is the wrapped
			// one.
			if (adapter instanceof HeaderViewListAdapter)
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			int position = ((SectionIndexer) adapter).getPositionForSection(index);
			// A result of -1 leaves the list where it is. Otherwise header rows are added, because
			// setSelection counts them and the indexer's positions do not.
			if (position != -1)
				list.setSelection(position + list.getHeaderViewsCount());
		}
		// Consuming every event keeps the rest of the gesture, its moves and its up, coming to
		// this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets one 26th of the height, the same split the touch mapping uses.
		float height = getHeight() / 26f;
		paint.setColor(0xff666666);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text is 80 percent of the smaller of band height and width, so letters fit a narrow
		// bar as well as a short one.
		paint.setTextSize(Math.min(height, getWidth()) * 0.8f);
		for (int i = 0; i < 26; i++)
			canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, height * (i + 0.8f), paint);
	}
}
