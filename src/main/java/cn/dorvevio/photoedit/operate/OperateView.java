/*
 * Lets the user arrange bitmaps over a background. imgLists is the stacking order: onDraw paints
 * it first to last, and a touch-down searches it last to first so the visible top object is
 * picked. mSelected is the one object gestures change, and touching empty space clears it.
 * Two-finger gestures save the start scale and angle, and each move sets new values from the
 * finger-distance ratio and the angle change.
 */
package cn.dorvevio.photoedit.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the background picture fitted into the view and the ImageObjects over it, last added on
 * top. One finger drags the touched object; two fingers scale and turn the selected one. The
 * selected object gets a frame until save().
 */
public class OperateView extends View {

	// The smallest scale two fingers can shrink an object to.
	private static final float MIN_SCALE = 0.1f;

	/**
	 * Its size also stands in for the view's in OperateUtils before layout.
	 */
	private Bitmap backgroundBitmap;

	/**
	 * Empty until onSizeChanged, so the background shows only after layout.
	 */
	private RectF mBackgroundRect = new RectF();

	private List<ImageObject> imgLists = new ArrayList<ImageObject>();

	private boolean mMultiAdd = false;

	private ImageObject mSelected;

	private Paint mBitmapPaint;

	private Paint mFramePaint;

	/**
	 * Single-finger drags apply the step from this point.
	 */
	private float mLastX, mLastY;

	// Set when a second finger comes down on a selected object.
	private boolean mTwoFingers = false;

	/**
	 * The distance and angle between the fingers, and the object's scale and rotation, when the
	 * second finger came down.
	 */
	private float mStartDistance, mStartAngle, mStartScale, mStartRotation;

	public OperateView(Context context, Bitmap background) {
		super(context);
		backgroundBitmap = background;
		mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		mFramePaint = new Paint();
		mFramePaint.setAntiAlias(true);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * true: every addItem adds an object; false: a new object replaces the ones there.
	 */
	public void setMultiAdd(boolean multiAdd) {
		mMultiAdd = multiAdd;
	}

	/**
	 * Adds the object on top and selects it.
	 */
	public void addItem(ImageObject imageObject) {
		if (!mMultiAdd) {
			imgLists.clear();
		}
		imgLists.add(imageObject);
		mSelected = imageObject;
		invalidate();
	}

	public void clear() {
		imgLists.clear();
		mSelected = null;
		invalidate();
	}

	/**
	 * Drops the selection frame, so a capture of the view shows only the picture and the objects.
	 */
	public void save() {
		mSelected = null;
		invalidate();
	}

	Bitmap getBackgroundBitmap() {
		return backgroundBitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Emptied first, so without a background the rectangle stays empty.
		mBackgroundRect.setEmpty();
		if (null != backgroundBitmap) {
			// Fitted inside the view, ratio kept and centred.
			float scale = Math.min((float) w / backgroundBitmap.getWidth(), (float) h / backgroundBitmap.getHeight());
			float width = backgroundBitmap.getWidth() * scale;
			float height = backgroundBitmap.getHeight() * scale;
			mBackgroundRect.set((w - width) / 2, (h - height) / 2, (w + width) / 2, (h + height) / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A recycled bitmap is skipped, as drawing it would throw.
		if (null != backgroundBitmap && !backgroundBitmap.isRecycled()) {
			canvas.drawBitmap(backgroundBitmap, null, mBackgroundRect, mBitmapPaint);
		}
		for (ImageObject imageObject : imgLists) {
			imageObject.draw(canvas);
		}
		if (null != mSelected) {
			float[] corners = mSelected.getCorners();
			Path frame = new Path();
			frame.moveTo(corners[0], corners[1]);
			// Corners 1 to 3 follow corner 0, and close joins corner 3 back to 0.
			for (int i = 2; i < corners.length; i += 2) {
				frame.lineTo(corners[i], corners[i + 1]);
			}
			frame.close();
			canvas.drawPath(frame, mFramePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch on empty space deselects.
			mSelected = null;
			// The topmost object under the finger wins.
			for (int i = imgLists.size() - 1; i >= 0; i--) {
				if (imgLists.get(i).contains(event.getX(), event.getY())) {
					mSelected = imgLists.get(i);
					break;
				}
			}
			// Each new gesture starts as a drag.
			mTwoFingers = false;
			mLastX = event.getX();
			mLastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only a second finger starts scaling and turning; a third is ignored, and nothing
			// starts without a selection.
			if (null != mSelected && event.getPointerCount() == 2) {
				mTwoFingers = true;
				mStartDistance = getDistance(event);
				mStartAngle = getAngle(event);
				mStartScale = mSelected.getScale();
				mStartRotation = mSelected.getRotation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (null == mSelected) {
				break;
			}
			// Working from the start values means error does not build up over many moves. E.g.
			// start scale 1, distance 200, now 300: scale 1.5.
			if (mTwoFingers && event.getPointerCount() >= 2) {
				// With a zero start distance the scale stays as it is.
				if (mStartDistance > 0) {
					mSelected.setScale(Math.max(MIN_SCALE, mStartScale * getDistance(event) / mStartDistance));
				}
				// atan2 jumps between 180 and -180, which changes the rotation by 360 degrees and
				// looks the same.
				mSelected.setRotation(mStartRotation + getAngle(event) - mStartAngle);
			} else if (!mTwoFingers) {
				mSelected.moveBy(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (event.getPointerCount() == 2) {
				// The finger left on the screen drags from here on, without a jump.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mTwoFingers = false;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTwoFingers = false;
			break;
		}
		return true;
	}

	private float getDistance(MotionEvent event) {
		// Uses pointer indexes 0 and 1, the first two fingers still down.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	/**
	 * The angle of the line from the first finger to the second, in degrees.
	 */
	private float getAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
