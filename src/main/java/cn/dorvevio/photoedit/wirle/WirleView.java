/*
 * Draws rectangles, rounded rectangles, ovals, freehand lines or filled rectangles into a
 * transparent layer bitmap laid over a background bitmap. onTouchEvent builds the current shape
 * from the press point and the latest point. Each move restores the layer snapshot taken at
 * touch-down and draws the shape again, and touch-up stores a copy with a fresh id in lists. Undo
 * rebuilds the layer from lists, and getDrawBitmap merges the background and the layer.
 * setBackgroundBitmap must run first, because it makes the layer and its canvas.
 */
package cn.dorvevio.photoedit.wirle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WirleView extends View {

	private Context context;
	// 底层Bitmap
	private Bitmap backgroundBitmap = null;

	/**
	 * Layer the shapes are drawn into, always at the background's size; onDraw paints it over the
	 * background.
	 */
	private Bitmap paintBitmap = null;

	private Canvas paintCanvas = null;

	/**
	 * 画笔
	 */
	private Paint mPaint;
	
	/**
	 * DST_IN keeps each destination pixel scaled by the source alpha, and the source alpha here is
	 * 0, so pixels under a stroke become transparent; the stroke is 30 px wide with round joins.
	 */
	private Paint mEraserPaint;

	


	private Canvas mCanvas;

	private int mPaintColor = 0xff10ada9;

	private int mStroke = 6;
	
	Paint currentPaint;

	private Paint.Style mPaintStyle = Paint.Style.STROKE;

	private Rect mRect = new Rect();

	private Path mPath = new Path();
	
	private WireObject  mCurrentWireObject ;

	// The layer as it was at touch-down; each move starts again from it.
	private Bitmap downBitmap = null;
	
	

	

	private List<Path> pathList = new ArrayList<Path>();

	// 5个静态变量 标记5种不同的形状 默认为3
	public static final int RECT = 1;// 矩形
	public static final int RECTR = 2;// 圆角矩形
	public static final int OVAL = 3;// 椭圆
	public static final int LINE = 4; // 画线
	public static final int SOLID = 5; // 实心矩形
	int startX, startY;
	private int state = OVAL;

	int stopX, stopY;
	
	private boolean userEraser  = false ;

	private List<WireObject> lists = new ArrayList<WireObject>();
	
	
	private List<WireObject>  mErarselists = new ArrayList<WireObject>();

	public WirleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		mPaint = new Paint();
		mPaint.setColor(mPaintColor);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mStroke);
		mPaint.setStyle(mPaintStyle);
		
		
		mEraserPaint = new Paint() ;
		mEraserPaint.setAlpha(0);
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		
		mEraserPaint.setAntiAlias(true);
		mEraserPaint.setDither(true);
		mEraserPaint.setStyle(Paint.Style.STROKE);
		mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		mEraserPaint.setStrokeWidth(30);

	}

	/**
	 * Color, width and shape kind are only read at touch-down into a fresh Paint, so a change made
	 * mid-drag applies from the next press.
	 */
	public void setPaintColor(int color) {
		mPaintColor = color;
	}

	public void setStokeWidth(int width) {
		mStroke = width;
	}

	public void setState(int styles) {
		state = styles;
	}
	
	public void setUseEraser(boolean isUser){
		userEraser = isUser ;
	}

	/**
	 * Needs a background bitmap; the new blank layer also drops eraser marks.
	 */
	public void clear() {
		lists.clear();
		updateCanvas();
		invalidate();
	}

	/**
	 * Does nothing on an empty list; otherwise the layer is rebuilt from the shapes that remain.
	 */
	public void reCall() {
		if (lists.size() > 0) {
			lists.remove(lists.size()-1);
			reDraw(lists);
			invalidate();
		}
	}

	/**
	 * Starts from a blank layer and draws the kept shapes in order. The current object made at
	 * touch-down never gets an id, while stored copies get UUIDs, so the id check skips none of
	 * them. Eraser strokes are never stored, so they are not redrawn.
	 */
	private void reDraw(List<WireObject> mLists) {
		updateCanvas();
		for (WireObject mobject : mLists) {
			if(!TextUtils.equals(mobject.getId(), mCurrentWireObject.getId())){
				draws(mobject, paintCanvas);
			}
		}
	}
	
	/**
	 * The old layer is recycled before the new blank one is made, so it must not be drawn after
	 * this call.
	 */
	private void updateCanvas(){
		if(null != paintBitmap){
			paintBitmap.recycle();
		}
		paintBitmap = Bitmap.createBitmap(backgroundBitmap
				.getWidth(), backgroundBitmap
				.getHeight(), Bitmap.Config.ARGB_8888);

		paintCanvas = new Canvas(paintBitmap);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		canvas.drawColor(Color.WHITE);
		if (null != backgroundBitmap &&!backgroundBitmap.isRecycled()) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		}
		if (null != paintBitmap &&!paintBitmap.isRecycled()) {
			canvas.drawBitmap(paintBitmap, 0, 0, null);
		}
	}

	/**
	 * RECT and SOLID both call drawRect, and only the FILL style set at touch-down makes SOLID
	 * filled; RECTR uses corner radii of 8 px.
	 */
	private void draws(WireObject mobject, Canvas canvas) {
		if(mobject.getState() > -1){
		
			switch (mobject.getState()) {
			case RECT:
				canvas.drawRect(mobject.getmReatF(), mobject.getmPaint());
				break;
			case RECTR:
				canvas.drawRoundRect(mobject.getmReatF(), 8, 8, mobject.getmPaint());
				break;
			case OVAL:
				canvas.drawOval(mobject.getmReatF(), mobject.getmPaint());
				break;
			case LINE:
				canvas.drawPath(mobject.getmPath(), mobject.getmPaint());
				break;
			case SOLID:
				canvas.drawRect(mobject.getmReatF(), mobject.getmPaint());
				break;
	
			default:
				break;
			}
			this.mCanvas = canvas;
		}
	}

	/**
	 * The layer starts blank at the new size, while lists keeps any earlier shapes.
	 */
	public void setBackgroundBitmap(Bitmap bitmap) {
		this.backgroundBitmap = bitmap;
		paintBitmap = Bitmap.createBitmap(backgroundBitmap
				.getWidth(), backgroundBitmap
				.getHeight(), Bitmap.Config.ARGB_8888);

		paintCanvas = new Canvas(paintBitmap);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Because getAction is not masked, events that carry pointer index bits match no case.
		// True is returned so the rest of the gesture keeps arriving.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// New object, paint and path for each gesture, so the copy stored at the last
			// touch-up, which shares them, is left unchanged.
			mCurrentWireObject = new WireObject() ;
			currentPaint = new Paint() ;
			mPath = new Path() ;
			startX = (int) event.getX();
			startY = (int) event.getY();
			mPath.moveTo(startX, startY);
			// A tap with no move stores a shape of no size at the press point.
			mCurrentWireObject.setmReatF(new RectF(startX, startY, startX, startY));
			mCurrentWireObject.setmPath(mPath);
			mCurrentWireObject.setState(state);
			currentPaint.setColor(mPaintColor);
			currentPaint.setStrokeWidth(mStroke);
			currentPaint.setAntiAlias(true);
			currentPaint.setStyle(SOLID == state?Paint.Style.FILL:Paint.Style.STROKE);
			mCurrentWireObject.setmPaint(currentPaint);
			if (null != paintBitmap) {
				downBitmap = paintBitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// A copy goes into lists so that the next press can replace mCurrentWireObject; eraser
			// gestures store nothing.
			if(null != mCurrentWireObject && !userEraser){
				WireObject mobject = WireObject.createFromWire(mCurrentWireObject);
				mobject.setId(UUID.randomUUID().toString());	
				lists.add(mobject); 
			}
			break;
		case MotionEvent.ACTION_MOVE:
			stopX = (int) event.getX();
			stopY = (int) event.getY();
			// A shape move puts back the layer from touch-down before drawing, so only the latest
			// rect or oval stays in it. Eraser strokes go straight onto the layer.
			mPath.lineTo(stopX, stopY);
			
			// For example, a press at (10,20) and a move to (110,70) give left 10, top 20, right
			// 110 and bottom 70.
			RectF rectf = new RectF(startX, startY, stopX, stopY);
			mCurrentWireObject.setmReatF(rectf);
			mCurrentWireObject.setmPath(mPath);
			if(userEraser){
				paintCanvas.drawPath(mPath, mEraserPaint);
			}else{
				// The layer is cleared first because the snapshot is drawn with a null paint, and
				// its transparent pixels would otherwise leave the previous frame's shape in
				// place.
				paintCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				paintCanvas.drawBitmap(downBitmap, 0, 0, null);
				draws(mCurrentWireObject, paintCanvas);
			}
			postInvalidate();
			break;
		}
		return true;
	}



	

	public void draws() {
		switch (state) {
		case RECT:
			paintCanvas.drawOval(startX, startY, stopX, stopY, mPaint);
			postInvalidate();
			break;
		}
	}

	/**
	 * Uses the background's size and draws the background under the layer with no white fill, so
	 * transparent background pixels stay transparent.
	 */
	public Bitmap getDrawBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888) ;
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		canvas.drawBitmap(paintBitmap, 0, 0, null);
		canvas.save();
		return bitmap;
	}
}
