/*
 * Bundles what replaying a stroke needs: its path, width and source. DrawMosaicView sets the
 * fields once and appends points to drawPath as the finger moves.
 */
package cn.dorvevio.photoedit.mosaic;

import android.graphics.Bitmap;
import android.graphics.Path;

/**
 * One stroke of DrawMosaicView, in the picture's own pixel coordinates.
 */
public class MosaicPath {

	public Path drawPath;

	/**
	 * Stroke width in picture pixels.
	 */
	public float paintWidth;

	/**
	 * What the stroke shows: the mosaic layer in use when it was drawn, or the original picture
	 * for an ERASER stroke.
	 */
	public Bitmap source;

	public MosaicPath(Path drawPath, float paintWidth, Bitmap source) {
		this.drawPath = drawPath;
		this.paintWidth = paintWidth;
		this.source = source;
	}
}
