/*
 * Draws an angle scale and tracks touches on it. onDraw maps each tick angle and mProgress to an x
 * through angleToX. onTouchEvent maps the finger's x back to an angle through xToAngle. Only a
 * changed whole angle is stored, redrawn and sent to the listener. Both mappings use the same half
 * width, so they invert each other up to rounding.
 */
package com.obbevik.ddz.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal angle scale from -MAX_ANGLE to MAX_ANGLE degrees with 0 in the middle. Touching or
 * dragging moves the marker to the finger and reports the angle under it whenever it changes.
 */
public class RotateSeekbar extends View {

	public interface ProgressListener {
		void notifyProgressChanged(int progress);
	}

	private static final int MAX_ANGLE = 45;
	// A tick every TICK_STEP degrees, a long one every LONG_TICK_STEP.
	private static final int TICK_STEP = 5;
	private static final int LONG_TICK_STEP = 15;

	// Sizes in dp.
	private static final float DEFAULT_HEIGHT = 48;
	private static final float SIDE_PADDING = 16;
	private static final float TICK_HEIGHT = 6;
	private static final float LONG_TICK_HEIGHT = 12;
	private static final float MARKER_HEIGHT = 20;
	private static final float TEXT_SIZE = 12;

	private ProgressListener mProgressListener;

	/**
	 * Written only from xToAngle's clamped result, so it stays between -MAX_ANGLE and MAX_ANGLE.
	 */
	private int mProgress = 0;

	private float mDensity;

	private Paint mTickPaint;

	private Paint mMarkerPaint;

	private Paint mTextPaint;

	public RotateSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;

		mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTickPaint.setColor(Color.GRAY);
		mTickPaint.setStrokeWidth(mDensity);

		mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mMarkerPaint.setColor(0xffe00d48);
		mMarkerPaint.setStrokeWidth(2 * mDensity);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(TEXT_SIZE * mDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setmProgressListener(ProgressListener progressListener) {
		mProgressListener = progressListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width follows the parent's spec. The height is DEFAULT_HEIGHT converted to px,
		// unless the spec is exact or gives a smaller at-most limit.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT * mDensity), heightMeasureSpec));
	}

	/**
	 * The x of an angle on the scale.
	 */
	private float angleToX(float angle) {
		float halfWidth = getWidth() / 2f - SIDE_PADDING * mDensity;
		// Example: width 1000 px at density 2 gives a halfWidth of 500 - 32 = 468. So -45 lands at
		// x 32, 0 at x 500 and 45 at x 968.
		return getWidth() / 2f + angle / MAX_ANGLE * halfWidth;
	}

	/**
	 * The whole angle nearest to x, kept within the scale.
	 */
	private int xToAngle(float x) {
		float halfWidth = getWidth() / 2f - SIDE_PADDING * mDensity;
		// With no width yet, or a width inside the two side paddings, there is no scale to map
		// onto. The result is 0 instead of a division by zero or a flipped sign.
		if (halfWidth <= 0) {
			return 0;
		}
		// Example with the same sizes: x 734 gives 234 / 468 * 45 = 22.5, which rounds to 23. x 0
		// gives about -48, which is clamped to -45.
		int angle = Math.round((x - getWidth() / 2f) / halfWidth * MAX_ANGLE);
		return Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float baseline = getHeight() - getPaddingBottom();
		for (int angle = -MAX_ANGLE; angle <= MAX_ANGLE; angle += TICK_STEP) {
			float x = angleToX(angle);
			// Stepping by 5 from -45, the angles -45, -30, -15, 0, 15, 30 and 45 divide evenly by
			// 15 and get long ticks. Java's % keeps the sign, so negative angles test the same
			// way.
			float tickHeight = (angle % LONG_TICK_STEP == 0 ? LONG_TICK_HEIGHT : TICK_HEIGHT) * mDensity;
			canvas.drawLine(x, baseline - tickHeight, x, baseline, mTickPaint);
		}
		float markerX = angleToX(mProgress);
		canvas.drawLine(markerX, baseline - MARKER_HEIGHT * mDensity, markerX, baseline, mMarkerPaint);
		canvas.drawText(mProgress + "°", markerX, baseline - (MARKER_HEIGHT + 4) * mDensity, mTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Up and cancel leave the marker where it was; only down and move change it.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int progress = xToAngle(event.getX());
			if (progress != mProgress) {
				mProgress = progress;
				invalidate();
				if (null != mProgressListener) {
					mProgressListener.notifyProgressChanged(progress);
				}
			}
			break;
		}
		return true;
	}
}
