/*
 * Lets the user mark a rectangle of a picture by dragging its corners or its inside, and returns
 * those picture pixels as a new bitmap. Every change to the picture, the display angle or the view
 * size goes through updateLayout. It rebuilds mScale, mMatrix, mRotatedBounds and mImageRect
 * together and then resets the crop rectangle, so any earlier crop is lost. Touch handling only
 * edits mCropRect and keeps it inside mImageRect. getCroppedImage depends on that, and on the
 * layout fields matching the current picture.
 */
package cn.dorvevio.photoedit.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture turned by the display angle and fitted into the view, with a crop rectangle
 * over it. The rectangle lives in view coordinates inside imageRect, the picture's place on
 * screen; getCroppedImage maps it back to picture pixels. Rotations by rotateImage and mirrors are
 * applied to the picture's pixels, the angle of rotateImg only to the display.
 */
public class CropImageView extends View {

	// Guideline modes for setGuidelines.
	private static final int GUIDELINES_OFF = 0;
	private static final int GUIDELINES_ON_TOUCH = 1;
	private static final int GUIDELINES_ON = 2;

	// What a touch-down grabbed.
	private static final int NONE = 0;
	private static final int CENTER = 1;
	private static final int LEFT_TOP = 2;
	private static final int RIGHT_TOP = 3;
	private static final int LEFT_BOTTOM = 4;
	private static final int RIGHT_BOTTOM = 5;

	// Sizes in dp.
	private static final float HANDLE_RADIUS = 16;
	/**
	 * Only resizeCropRect enforces this minimum; a rectangle reset to a small picture on screen
	 * can be smaller.
	 */
	private static final float MIN_CROP_SIZE = 40;
	private static final float BORDER_WIDTH = 2;
	private static final float GUIDELINE_WIDTH = 1;

	/**
	 * rotateImage and reverseImage replace this with the bitmap that Bitmap.createBitmap returns.
	 */
	private Bitmap mBitmap = null;

	private Bitmap mCornerBitmap = null;

	/**
	 * Degrees; it turns the picture only through mMatrix and in getCroppedImage, never in
	 * mBitmap's pixels.
	 */
	private float mAngle = 0;

	/**
	 * onDraw checks only for ON and ON_TOUCH, so any other number shows no guidelines.
	 */
	private int mGuidelines = GUIDELINES_ON_TOUCH;

	private boolean mFixAspectRatio = false;

	/**
	 * Only the quotient X / Y is used, so 3, 4 and 30, 40 behave the same.
	 */
	private int mAspectRatioX = 1;

	private int mAspectRatioY = 1;

	// Picture pixels to view pixels.
	private Matrix mMatrix = new Matrix();

	// View pixels per picture pixel.
	private float mScale = 1;

	// The turned picture's bounds, in picture pixels around its own top left corner.
	private RectF mRotatedBounds = new RectF();

	/**
	 * The turned picture's place in the view, in view pixels; mCropRect never leaves it.
	 */
	private RectF mImageRect = new RectF();

	/**
	 * In view pixels, like mImageRect.
	 */
	private RectF mCropRect = new RectF();

	/**
	 * Set on ACTION_DOWN and kept until UP or CANCEL; it decides what MOVE does and whether
	 * ON_TOUCH guidelines show.
	 */
	private int mPressedHandle = NONE;

	/**
	 * Each MOVE applies only the step since the previous event.
	 */
	private float mLastX, mLastY;

	/**
	 * Pixels per dp, turning the dp constants into pixels.
	 */
	private float mDensity;

	private Paint mBitmapPaint;

	private Paint mShadowPaint;

	private Paint mBorderPaint;

	private Paint mGuidelinePaint;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;

		// Filtering smooths the picture when mMatrix scales or turns it.
		mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		mShadowPaint = new Paint();
		mShadowPaint.setColor(0xB0000000);

		mBorderPaint = new Paint();
		mBorderPaint.setColor(0xFFFFFFFF);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(BORDER_WIDTH * mDensity);

		mGuidelinePaint = new Paint();
		mGuidelinePaint.setColor(0xAAFFFFFF);
		mGuidelinePaint.setStyle(Paint.Style.STROKE);
		mGuidelinePaint.setStrokeWidth(GUIDELINE_WIDTH * mDensity);
	}

	/**
	 * The bitmap drawn centred on each corner of the crop rectangle.
	 */
	public void setCropOverlayCornerBitmap(Bitmap bitmap) {
		mCornerBitmap = bitmap;
		// The handle radius, and with it the layout margin, depends on the corner bitmap, so the
		// layout is rebuilt and the crop rectangle resets.
		updateLayout();
		invalidate();
	}

	/**
	 * Shows bitmap straight, with the crop rectangle over all of it (or the largest rectangle of
	 * the fixed ratio).
	 */
	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// The angle is reset before layout so that the new picture is laid out straight.
		mAngle = 0;
		updateLayout();
		invalidate();
	}

	/**
	 * 0 never shows the guidelines, 1 only while the rectangle is touched, 2 always.
	 */
	public void setGuidelines(int guidelines) {
		mGuidelines = guidelines;
		invalidate();
	}

	/**
	 * Turning the ratio on resets the rectangle to that ratio; turning it off keeps the rectangle.
	 */
	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mFixAspectRatio = fixAspectRatio;
		if (fixAspectRatio) {
			resetCropRect();
			invalidate();
		}
	}

	/**
	 * Width to height of the rectangle while the ratio is fixed, e.g. 30, 40 for 3:4.
	 */
	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mAspectRatioX = aspectRatioX;
		mAspectRatioY = aspectRatioY;
		if (mFixAspectRatio) {
			resetCropRect();
			invalidate();
		}
	}

	/**
	 * The part under the rectangle, at the picture's own resolution and as shown (turned by the
	 * display angle). Null without a picture.
	 */
	public Bitmap getCroppedImage() {
		if (null == mBitmap) {
			return null;
		}
		// Subtracting the picture's place on screen and dividing by view pixels per picture pixel
		// gives turned-picture pixels. E.g. mImageRect.left 100, mCropRect.left 150, mScale 0.5
		// gives left 100.
		int left = Math.round((mCropRect.left - mImageRect.left) / mScale);
		int top = Math.round((mCropRect.top - mImageRect.top) / mScale);
		// The size is cut off at the turned picture's edge and is never below 1, which
		// createBitmap needs. E.g. a crop 300 view pixels wide at scale 0.5 is 600, but a 650 wide
		// picture with left 100 allows only 550.
		int width = Math.max(1, Math.min(Math.round(mCropRect.width() / mScale), Math.round(mRotatedBounds.width()) - left));
		int height = Math.max(1, Math.min(Math.round(mCropRect.height() / mScale), Math.round(mRotatedBounds.height()) - top));
		Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);
		Matrix matrix = new Matrix();
		// This is the same turn that updateLayout uses. The shift then puts the crop's top left
		// corner at the new bitmap's origin, and areas the turned picture does not cover stay
		// transparent.
		matrix.setRotate(mAngle, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
		matrix.postTranslate(-mRotatedBounds.left - left, -mRotatedBounds.top - top);
		canvas.drawBitmap(mBitmap, matrix, mBitmapPaint);
		return cropped;
	}

	/**
	 * Turns the picture's pixels that many degrees further, clockwise.
	 */
	public void rotateImage(int degrees) {
		if (null == mBitmap) {
			return;
		}
		Matrix matrix = new Matrix();
		// This rotation is about the origin; createBitmap shifts the result back to start at 0, 0,
		// and for 90 or 270 degrees width and height swap.
		matrix.setRotate(degrees);
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		// The layout follows the new size, which also resets the crop rectangle.
		updateLayout();
		invalidate();
	}

	/**
	 * Shows the picture at that angle, clockwise from straight.
	 */
	public void rotateImg(int degrees) {
		// The value replaces the angle rather than adding to it; only the layout changes.
		mAngle = degrees;
		updateLayout();
		invalidate();
	}

	/**
	 * Mirrors the picture as shown. The display angle changes sign, since mirroring a turned
	 * picture equals turning the mirrored picture the other way.
	 */
	public void reverseImage(CropImageType.REVERSE_TYPE type) {
		if (null == mBitmap) {
			return;
		}
		Matrix matrix = new Matrix();
		if (CropImageType.REVERSE_TYPE.UP_DOWN == type) {
			// Scaling by -1 about the origin; createBitmap shifts the mirrored pixels back into
			// place.
			matrix.setScale(1, -1);
		} else {
			matrix.setScale(-1, 1);
		}
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		mAngle = -mAngle;
		updateLayout();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size refits the picture and so resets the crop rectangle.
		updateLayout();
	}

	/**
	 * Fits the turned picture into the view, leaving room for the corner handles, and resets the
	 * rectangle. Before the view has a size the picture is laid out at scale 1.
	 */
	private void updateLayout() {
		if (null == mBitmap) {
			return;
		}
		Matrix rotate = new Matrix();
		// Turning the corners about the centre gives the turned picture's bounding box. E.g. 90
		// degrees on 400 by 300 gives 300 by 400 with left 50 and top -50.
		rotate.setRotate(mAngle, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
		mRotatedBounds.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		rotate.mapRect(mRotatedBounds);
		float boundsWidth = mRotatedBounds.width();
		float boundsHeight = mRotatedBounds.height();
		float viewWidth = boundsWidth;
		float viewHeight = boundsHeight;
		float margin = 0;
		// Before layout getWidth is 0; the bounds then stand in for the view, with no handle
		// margin.
		if (getWidth() > 0 && getHeight() > 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			margin = getHandleRadius();
		}
		// The smaller ratio fits the whole picture, and the margin keeps corner handles on screen.
		// E.g. view 1080 by 1920, margin 48, bounds 2000 by 1500: min(984/2000, 1824/1500) =
		// 0.492.
		mScale = Math.min((viewWidth - 2 * margin) / boundsWidth, (viewHeight - 2 * margin) / boundsHeight);
		// Splitting the leftover space evenly centres the picture.
		float left = (viewWidth - boundsWidth * mScale) / 2;
		float top = (viewHeight - boundsHeight * mScale) / 2;
		// Order: the turn, a shift of the bounding box to 0, 0, the scale, then the centring
		// offset, so onDraw draws mBitmap exactly over mImageRect.
		mMatrix.set(rotate);
		mMatrix.postTranslate(-mRotatedBounds.left, -mRotatedBounds.top);
		mMatrix.postScale(mScale, mScale);
		mMatrix.postTranslate(left, top);
		mImageRect.set(left, top, left + boundsWidth * mScale, top + boundsHeight * mScale);
		resetCropRect();
	}

	/**
	 * The whole picture, or with a fixed ratio the largest rectangle of that ratio, centred.
	 */
	private void resetCropRect() {
		mCropRect.set(mImageRect);
		// Without a fixed ratio, or before there is an area, the rectangle is the whole picture.
		if (mFixAspectRatio && mImageRect.width() > 0 && mImageRect.height() > 0) {
			float ratio = (float) mAspectRatioX / mAspectRatioY;
			float width = mImageRect.width();
			// Try the full width first, and if that is too tall use the full height. E.g. 800 by
			// 600 on screen at ratio 1: height 800 is too tall, so the rectangle is 600 by 600.
			float height = width / ratio;
			if (height > mImageRect.height()) {
				height = mImageRect.height();
				width = height * ratio;
			}
			float left = mImageRect.centerX() - width / 2;
			float top = mImageRect.centerY() - height / 2;
			mCropRect.set(left, top, left + width, top + height);
		}
	}

	/**
	 * Used both as the corner touch radius and as the layout margin; a large corner bitmap widens
	 * both.
	 */
	private float getHandleRadius() {
		float radius = HANDLE_RADIUS * mDensity;
		if (null != mCornerBitmap) {
			radius = Math.max(radius, Math.max(mCornerBitmap.getWidth(), mCornerBitmap.getHeight()) / 2f);
		}
		return radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null == mBitmap) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);

		// Shade the picture outside the rectangle.
		canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mShadowPaint);
		// The top and bottom bands span the full width, the side bands only the crop's height, so
		// no area is darkened twice.
		canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mShadowPaint);
		canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadowPaint);
		canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mShadowPaint);

		// ON_TOUCH shows the lines only while a corner or the inside is held.
		if (GUIDELINES_ON == mGuidelines || (GUIDELINES_ON_TOUCH == mGuidelines && NONE != mPressedHandle)) {
			float thirdWidth = mCropRect.width() / 3;
			float thirdHeight = mCropRect.height() / 3;
			// i = 1 and 2 put lines at one and two thirds, a three by three grid.
			for (int i = 1; i < 3; i++) {
				float x = mCropRect.left + thirdWidth * i;
				float y = mCropRect.top + thirdHeight * i;
				canvas.drawLine(x, mCropRect.top, x, mCropRect.bottom, mGuidelinePaint);
				canvas.drawLine(mCropRect.left, y, mCropRect.right, y, mGuidelinePaint);
			}
		}

		canvas.drawRect(mCropRect, mBorderPaint);

		// Each corner bitmap is centred on its corner, at its own size.
		if (null != mCornerBitmap) {
			float halfWidth = mCornerBitmap.getWidth() / 2f;
			float halfHeight = mCornerBitmap.getHeight() / 2f;
			canvas.drawBitmap(mCornerBitmap, mCropRect.left - halfWidth, mCropRect.top - halfHeight, null);
			canvas.drawBitmap(mCornerBitmap, mCropRect.right - halfWidth, mCropRect.top - halfHeight, null);
			canvas.drawBitmap(mCornerBitmap, mCropRect.left - halfWidth, mCropRect.bottom - halfHeight, null);
			canvas.drawBitmap(mCornerBitmap, mCropRect.right - halfWidth, mCropRect.bottom - halfHeight, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null == mBitmap) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPressedHandle = getPressedHandle(x, y);
			mLastX = x;
			mLastY = y;
			invalidate();
			// Returning false on down when nothing was grabbed leaves the rest of that gesture to
			// other views.
			return NONE != mPressedHandle;
		case MotionEvent.ACTION_MOVE:
			// Moving uses the step since the last event; resizing uses the absolute finger point.
			if (CENTER == mPressedHandle) {
				moveCropRect(x - mLastX, y - mLastY);
			} else if (NONE != mPressedHandle) {
				resizeCropRect(x, y);
			}
			mLastX = x;
			mLastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the handle hides ON_TOUCH guidelines again.
			mPressedHandle = NONE;
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * A corner within the handle radius wins; otherwise a touch inside the rectangle moves it.
	 */
	private int getPressedHandle(float x, float y) {
		float radius = getHandleRadius();
		// The corners are tested in a fixed order. On a rectangle smaller than twice the radius
		// the circles overlap, and the first match wins: top left, top right, bottom left, bottom
		// right.
		if (Math.hypot(x - mCropRect.left, y - mCropRect.top) <= radius) {
			return LEFT_TOP;
		}
		if (Math.hypot(x - mCropRect.right, y - mCropRect.top) <= radius) {
			return RIGHT_TOP;
		}
		if (Math.hypot(x - mCropRect.left, y - mCropRect.bottom) <= radius) {
			return LEFT_BOTTOM;
		}
		if (Math.hypot(x - mCropRect.right, y - mCropRect.bottom) <= radius) {
			return RIGHT_BOTTOM;
		}
		if (mCropRect.contains(x, y)) {
			return CENTER;
		}
		return NONE;
	}

	/**
	 * Moves the rectangle, stopping at the picture's edges.
	 */
	private void moveCropRect(float dx, float dy) {
		// The step is held between the free room on each side, so the rectangle keeps its size
		// inside mImageRect. E.g. with 30 pixels free on the left, -50 becomes -30.
		dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
		dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
		mCropRect.offset(dx, dy);
	}

	/**
	 * Drags the pressed corner to x, y while the opposite corner stays. The size stays between the
	 * minimum and the picture's edges, and with a fixed ratio the larger movement sets it.
	 */
	private void resizeCropRect(float x, float y) {
		boolean left = LEFT_TOP == mPressedHandle || LEFT_BOTTOM == mPressedHandle;
		boolean top = LEFT_TOP == mPressedHandle || RIGHT_TOP == mPressedHandle;
		// The corner opposite the pressed one stays fixed; left and top say on which side of it
		// the rectangle lies.
		float fixedX = left ? mCropRect.right : mCropRect.left;
		float fixedY = top ? mCropRect.bottom : mCropRect.top;
		// The largest size before the moving side would pass the picture's edge.
		float maxWidth = left ? fixedX - mImageRect.left : mImageRect.right - fixedX;
		float maxHeight = top ? fixedY - mImageRect.top : mImageRect.bottom - fixedY;
		float minSize = MIN_CROP_SIZE * mDensity;
		// Dragging past the fixed corner gives a negative size, which becomes minSize, so the
		// rectangle never flips.
		float width = Math.max(minSize, left ? fixedX - x : x - fixedX);
		float height = Math.max(minSize, top ? fixedY - y : y - fixedY);
		if (mFixAspectRatio) {
			float ratio = (float) mAspectRatioX / mAspectRatioY;
			// The relatively larger side wins and the other follows the ratio. E.g. ratio 1, width
			// 200, height 150: height becomes 200.
			if (width / height > ratio) {
				height = width / ratio;
			} else {
				width = height * ratio;
			}
			// Capping width and then height, each with the ratio kept, makes both fit; near the
			// edges this can end below minSize.
			if (width > maxWidth) {
				width = maxWidth;
				height = width / ratio;
			}
			if (height > maxHeight) {
				height = maxHeight;
				width = height * ratio;
			}
		} else {
			width = Math.min(width, maxWidth);
			height = Math.min(height, maxHeight);
		}
		mCropRect.set(left ? fixedX - width : fixedX, top ? fixedY - height : fixedY,
				left ? fixedX : fixedX + width, top ? fixedY : fixedY + height);
	}
}
