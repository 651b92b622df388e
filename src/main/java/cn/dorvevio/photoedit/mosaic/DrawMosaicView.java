/*
 * Lets the user paint strokes over a picture, each showing another bitmap's pixels at the same
 * spot. A stroke collects points in picture pixels while the finger moves and onDraw paints it
 * live. On lift it joins pathList and is painted once into resultBitmap. Undo and clear rebuild
 * resultBitmap from the picture and the strokes that remain, so the list and the bitmap always
 * match.
 */
package cn.dorvevio.photoedit.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture fitted into the view. Strokes are kept as MosaicPath in picture pixels and
 * each paints its source bitmap through its path, so a stroke reveals the mosaic layer and an
 * ERASER stroke the original picture. resultBitmap holds the picture with all finished strokes;
 * the stroke under the finger is drawn on top of it until it ends.
 */
public class DrawMosaicView extends View {

	// 原图
	private Bitmap backgroundBitmap = null;

	// 笔画显露出来的图层
	private Bitmap mosaicBitmap = null;

	// 原图加上所有已完成的笔画，原图大小
	private Bitmap resultBitmap = null;

	/**
	 * Replaced together with resultBitmap in updateResult, so finished strokes always land in the
	 * current result.
	 */
	private Canvas resultCanvas = null;

	/**
	 * Every stroke shares this paint: drawPath sets its shader and width, then removes the shader.
	 * Round caps and joins give strokes round ends.
	 */
	private Paint mPaint;

	/**
	 * View pixels; converted to picture pixels when a stroke starts.
	 */
	private int mBrushWidth = 20;

	private MosaicUtil.MosaicType mMosaicType = MosaicUtil.MosaicType.MOSAIC;

	/**
	 * Later strokes paint over earlier ones when the result is rebuilt.
	 */
	private List<MosaicPath> pathList = new ArrayList<MosaicPath>();

	/**
	 * Null between strokes; it joins pathList only on ACTION_UP.
	 */
	private MosaicPath mCurrentPath;

	// Picture pixels to view pixels, and back.
	private Matrix mMatrix = new Matrix();

	private Matrix mInverse = new Matrix();

	/**
	 * Reused for every touch point, so no array is made per event.
	 */
	private float[] mPoint = new float[2];

	public DrawMosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/**
	 * Loads the picture from the file at path and starts over without strokes. A path that does
	 * not decode leaves the view as it was.
	 */
	public void setMosaicBackgroundResource(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (null == bitmap) {
			return;
		}
		backgroundBitmap = bitmap;
		pathList.clear();
		mCurrentPath = null;
		// updateResult needs only the picture; updateMatrix then fits it, and an unsized view
		// keeps the identity until onSizeChanged.
		updateResult();
		updateMatrix();
		invalidate();
	}

	/**
	 * The layer later strokes reveal (texture, blur or mosaic), the size of the picture. Strokes
	 * already drawn keep the layer they were drawn with. It also ends ERASER mode.
	 */
	public void setMosaicResource(Bitmap bitmap) {
		mosaicBitmap = bitmap;
		mMosaicType = MosaicUtil.MosaicType.MOSAIC;
	}

	/**
	 * Brush width in view pixels, for later strokes.
	 */
	public void setMosaicBrushWidth(int width) {
		mBrushWidth = width;
	}

	public void setMosaicType(MosaicUtil.MosaicType type) {
		mMosaicType = type;
	}

	/**
	 * Takes the last stroke back.
	 */
	public void reDraw() {
		if (pathList.size() > 0) {
			// Paint cannot be taken back out of resultBitmap, so the stroke is dropped and
			// everything is repainted.
			pathList.remove(pathList.size() - 1);
			updateResult();
			invalidate();
		}
	}

	/**
	 * Takes all strokes back.
	 */
	public void clear() {
		pathList.clear();
		updateResult();
		invalidate();
	}

	public boolean isHavePath() {
		return pathList.size() > 0;
	}

	/**
	 * A copy of the picture with the strokes, at the picture's own size; null before a picture is
	 * set.
	 */
	public Bitmap getMosaicBitmap() {
		if (null == resultBitmap) {
			return null;
		}
		return resultBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	/**
	 * Repaints resultBitmap from the picture and the stored strokes.
	 */
	private void updateResult() {
		if (null == backgroundBitmap) {
			return;
		}
		// Strokes draw on a mutable copy, so backgroundBitmap stays unchanged for ERASER strokes
		// to reveal.
		resultBitmap = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
		resultCanvas = new Canvas(resultBitmap);
		for (MosaicPath path : pathList) {
			drawPath(resultCanvas, path);
		}
	}

	private void drawPath(Canvas canvas, MosaicPath path) {
		// A stroke started before any mosaic layer was set has no source and paints nothing,
		// though it still counts for undo.
		if (null == path.source) {
			return;
		}
		// The shader maps the source to the stroke's own coordinates, so a layer the picture's
		// size lines up pixel for pixel; CLAMP repeats its edge pixels beyond it.
		mPaint.setShader(new BitmapShader(path.source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		mPaint.setStrokeWidth(path.paintWidth);
		canvas.drawPath(path.drawPath, mPaint);
		mPaint.setShader(null);
	}

	/**
	 * Fits the picture into the view, ratio kept and centred.
	 */
	private void updateMatrix() {
		// With no picture or no size the matrix stays identity; the inverse is recomputed either
		// way, since touches map through it.
		mMatrix.reset();
		if (null != backgroundBitmap && getWidth() > 0 && getHeight() > 0) {
			// E.g. view 1080 by 1500, picture 2000 by 1000: scale 0.54, picture 1080 by 540 on
			// screen, 480 pixels down.
			float scale = Math.min((float) getWidth() / backgroundBitmap.getWidth(),
					(float) getHeight() / backgroundBitmap.getHeight());
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate((getWidth() - backgroundBitmap.getWidth() * scale) / 2,
					(getHeight() - backgroundBitmap.getHeight() * scale) / 2);
		}
		mMatrix.invert(mInverse);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// White fills the bands that the fitted picture leaves empty.
		canvas.drawColor(Color.WHITE);
		if (null == resultBitmap) {
			return;
		}
		canvas.save();
		// With mMatrix applied, the result and the live stroke are drawn in picture pixels.
		canvas.concat(mMatrix);
		canvas.drawBitmap(resultBitmap, 0, 0, null);
		if (null != mCurrentPath) {
			drawPath(canvas, mCurrentPath);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on down before a picture is set leaves the gesture to other views.
		if (null == resultBitmap) {
			return false;
		}
		mPoint[0] = event.getX();
		mPoint[1] = event.getY();
		// Converted to picture pixels, the coordinates strokes are stored in.
		mInverse.mapPoints(mPoint);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The source is fixed now, so changing layer or type mid-stroke does not affect this
			// stroke.
			Bitmap source = MosaicUtil.MosaicType.ERASER == mMosaicType ? backgroundBitmap : mosaicBitmap;
			Path path = new Path();
			path.moveTo(mPoint[0], mPoint[1]);
			// The brush keeps its width on screen, whatever the picture's scale.
			mCurrentPath = new MosaicPath(path, mInverse.mapRadius(mBrushWidth), source);
			break;
		case MotionEvent.ACTION_MOVE:
			if (null != mCurrentPath) {
				mCurrentPath.drawPath.lineTo(mPoint[0], mPoint[1]);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (null != mCurrentPath) {
				// A tap without moving still leaves a dot, thanks to the round cap.
				mCurrentPath.drawPath.lineTo(mPoint[0], mPoint[1]);
				pathList.add(mCurrentPath);
				// Only the new stroke is painted into the result, without rebuilding from all
				// strokes.
				drawPath(resultCanvas, mCurrentPath);
				mCurrentPath = null;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled stroke is dropped and never reaches pathList.
			mCurrentPath = null;
			invalidate();
			break;
		}
		return true;
	}
}
