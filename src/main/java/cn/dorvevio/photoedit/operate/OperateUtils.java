/*
 * Helps place bitmaps on an OperateView. getImageObject turns a quadrant code and an offset into
 * the starting point of a new ImageObject. compressionFiller scales a bitmap to fit a view.
 * Neither changes the view.
 */
package cn.dorvevio.photoedit.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class OperateUtils {

	private Activity activity;

	public OperateUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A new ImageObject of bitmap, centred at a point of operateView: quadrant 1 is the top left
	 * corner, 2 top right, 3 bottom left, 4 bottom right and 5 the centre. x and y go from there
	 * into the view (for 5, right and down). The point is kept inside the view. Before the view
	 * has a size its background's size stands in.
	 */
	public ImageObject getImageObject(Bitmap bitmap, OperateView operateView, int quadrant, int x, int y) {
		float width = operateView.getWidth();
		float height = operateView.getHeight();
		// An unsized view without a background keeps width and height 0, so the point ends at 0,
		// 0.
		if ((width <= 0 || height <= 0) && null != operateView.getBackgroundBitmap()) {
			width = operateView.getBackgroundBitmap().getWidth();
			height = operateView.getBackgroundBitmap().getHeight();
		}
		float pointX;
		float pointY;
		switch (quadrant) {
		case 1:
			pointX = x;
			pointY = y;
			break;
		case 2:
			pointX = width - x;
			pointY = y;
			break;
		case 3:
			pointX = x;
			pointY = height - y;
			break;
		case 4:
			pointX = width - x;
			pointY = height - y;
			break;
		default:
			pointX = width / 2 + x;
			pointY = height / 2 + y;
			break;
		}
		// E.g. quadrant 2, x 50, view 1080 wide gives 1030; x 2000 would give -920, moved to 0.
		pointX = Math.max(0, Math.min(width, pointX));
		pointY = Math.max(0, Math.min(height, pointY));
		return new ImageObject(bitmap, pointX, pointY);
	}

	/**
	 * bitmap scaled, ratio kept, to the largest size that fits inside view's measured size.
	 */
	public Bitmap compressionFiller(Bitmap bitmap, View view) {
		// The smaller ratio lets both sides fit: a 1000 by 500 bitmap in a 400 by 400 view gives
		// scale 0.4, so 400 by 200.
		float scale = Math.min((float) view.getMeasuredWidth() / bitmap.getWidth(),
				(float) view.getMeasuredHeight() / bitmap.getHeight());
		// Rounded and never below 1, which createScaledBitmap needs.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
