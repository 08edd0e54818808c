package com.mellador.watsons.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line bulletin that runs from right to left across the given width, again and again.
 */
public class AutoScrollTextView extends TextView {

	private String text = "";
	private float textLength = 0f;
	private float viewWidth = 0f;
	private float step = 0f;
	private float speed = 1f;
	private boolean isStarting = false;
	private Paint paint;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the text, colour and size set so far and starts again from the right edge.
	 */
	public void init(int width) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = width;
		step = 0f;
		invalidate();
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		// Centres the text vertically. ascent is negative, so height minus ascent minus descent,
		// halved, puts the middle of the text at the middle of the view.
		float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(text, viewWidth - step, y, paint);
		if (!isStarting)
			return;
		step += speed;
		// Restarts once the right end of the text has passed the left edge. For example, with
		// width 300 and text length 200, step resets after 500.
		if (step > viewWidth + textLength)
			step = 0f;
		invalidate();
	}
}
