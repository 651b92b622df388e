/*
 * Keeps a bitmap's point, scale and rotation, and getMatrix turns them into one matrix. Drawing,
 * hit testing through its inverse and the corners of the selection frame all come from that
 * matrix. OperateView changes the fields through the package methods and redraws.
 */
package cn.dorvevio.photoedit.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * A bitmap placed on an OperateView: its centre point in view pixels, a scale and an angle in
 * degrees, both about that centre.
 */
public class ImageObject {

	private Bitmap mBitmap;

	private float mX, mY;

	private float mScale = 1;

	private float mRotation = 0;

	/**
	 * Used only while mUseBitmapColor is on; both feed updateColorFilter.
	 */
	private int mBitmapColor;

	private boolean mUseBitmapColor = false;

	private Paint mPaint;

	public ImageObject(Bitmap bitmap, float x, float y) {
		mBitmap = bitmap;
		mX = x;
		mY = y;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * The colour the bitmap is drawn in while setUseBitmapColor is on. Its shape comes from the
	 * bitmap's alpha.
	 */
	public void setBitmapColor(int color) {
		mBitmapColor = color;
		updateColorFilter();
	}

	public void setUseBitmapColor(boolean useBitmapColor) {
		mUseBitmapColor = useBitmapColor;
		updateColorFilter();
	}

	private void updateColorFilter() {
		// SRC_IN keeps the colour only where the bitmap has alpha, so the shape is kept but
		// painted in one flat colour; off removes the filter.
		mPaint.setColorFilter(mUseBitmapColor ? new PorterDuffColorFilter(mBitmapColor, PorterDuff.Mode.SRC_IN) : null);
	}

	Bitmap getBitmap() {
		return mBitmap;
	}

	void moveBy(float dx, float dy) {
		mX += dx;
		mY += dy;
	}

	float getScale() {
		return mScale;
	}

	void setScale(float scale) {
		mScale = scale;
	}

	float getRotation() {
		return mRotation;
	}

	void setRotation(float rotation) {
		mRotation = rotation;
	}

	/**
	 * Bitmap pixels to view pixels: the bitmap's centre goes to the object's point.
	 */
	Matrix getMatrix() {
		Matrix matrix = new Matrix();
		// Centring the bitmap on the origin first makes scale and rotation act about its centre.
		// E.g. 200 by 100 at scale 2 spans 400 by 200 around mX, mY.
		matrix.setTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
		matrix.postScale(mScale, mScale);
		matrix.postRotate(mRotation);
		matrix.postTranslate(mX, mY);
		return matrix;
	}

	/**
	 * Whether the view point x, y falls on the turned and scaled bitmap's rectangle.
	 */
	boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		// A zero scale leaves no inverse, and such an object is never hit.
		if (!getMatrix().invert(inverse)) {
			return false;
		}
		float[] point = {x, y};
		inverse.mapPoints(point);
		// In bitmap pixels the turned rectangle is the plain box from 0 to width and 0 to height;
		// edges count as inside.
		return point[0] >= 0 && point[0] <= mBitmap.getWidth() && point[1] >= 0 && point[1] <= mBitmap.getHeight();
	}

	/**
	 * The bitmap's four corners in view pixels, clockwise from top left.
	 */
	float[] getCorners() {
		float[] corners = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
		getMatrix().mapPoints(corners);
		return corners;
	}

	void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, getMatrix(), mPaint);
	}
}
