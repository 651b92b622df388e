/*
 * Pairs a MosaicPath with a Paint so that the path's drawPath can be drawn onto a Canvas with that
 * paint.
 */
package cn.dorvevio.photoedit.mosaic;

import android.graphics.Canvas;
import android.graphics.Paint;

public class PaintData {
	private MosaicPath mPath;
	private Paint mPaint;
	
	private void draw(Canvas canvas){
		canvas.drawPath(mPath.drawPath, mPaint);
	}
}
