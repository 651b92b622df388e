/*
 * Takes the same touch input as WirleView, but keeps the shapes as objects and redraws them in
 * every frame. onDraw paints white, the background, the layer bitmap, the current gesture's shape
 * or eraser path, and then each stored shape. onTouchEvent updates the current object on each move
 * and invalidates, and touch-up stores a copy with a fresh id. Undo and clear change only lists
 * and the current object before they invalidate. getDrawBitmap replays onDraw into an off-screen
 * bitmap.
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

public class WirleViewTT extends View {

	private Context context;
	// 底层Bitmap
	private Bitmap backgroundBitmap = null;

	/**
	 * Made by setBackgroundBitmap; the touch handling never draws into it, and getDrawBitmap takes
	 * its size from it.
	 */
	private Bitmap paintBitmap = null;

	private Canvas paintCanvas = null;

	/**
	 * 画笔
	 */
	private Paint mPaint;
	
	private Paint mEraserPaint;

	


	private Canvas mCanvas;

	private int mPaintColor = 0xff10ada9;

	private int mStroke = 6;
	
	Paint currentPaint;

	private Paint.Style mPaintStyle = Paint.Style.STROKE;

	private Rect mRect = new Rect();

	private Path mPath = new Path();
	
	/**
	 * Whenever lists is not empty this is set: clear nulls it only while emptying lists, and
	 * reCall replaces it. That way onDraw's id lookup always has an object.
	 */
	private WireObject  mCurrentWireObject ;
	
	

	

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
	
	/**
	 * When true, onDraw draws the current path with the eraser paint and touch-up stores nothing,
	 * so an erase lasts only until the next press.
	 */
	private boolean userEraser  = false ;

	private List<WireObject> lists = new ArrayList<WireObject>();
	
	
	

	public WirleViewTT(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		mPaint = new Paint();
		mPaint.setColor(mPaintColor);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(mStroke);
		mPaint.setStyle(mPaintStyle);

		// The same eraser as WirleView's: alpha 0 with DST_IN clears what lies under the stroke.
		mEraserPaint = new Paint() ;
		mEraserPaint.setAlpha(0);
		mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mEraserPaint.setAntiAlias(true);
		mEraserPaint.setDither(true);
		mEraserPaint.setStyle(Paint.Style.STROKE);
		mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
		mEraserPaint.setStrokeWidth(30);
	}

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

	public void clear() {
		mCurrentWireObject = null ;
		lists.clear();
		invalidate();
	}

	/**
	 * The replacement object has state 0, which matches no case in draws, and a null id, so the
	 * undone gesture is no longer drawn live and no remaining shape is skipped.
	 */
	public void reCall() {
		if (lists.size() > 0) {
			 mCurrentWireObject = new WireObject() ;
			lists.remove(lists.size()-1);
			invalidate();
		}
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
		// The current shape is painted before the stored ones, so an eraser stroke affects only
		// the background and layer pixels, not the shapes drawn after it.
		if(null != mCurrentWireObject){
			if(userEraser){
				 canvas.drawPath(mCurrentWireObject.getmPath(), mEraserPaint);
			}else{
				draws(mCurrentWireObject, canvas);
			}
			
		}
	
		if (lists.size() > 0) {
			for (WireObject mobject : lists) {
				// The current object's id stays null because only the stored copy gets a UUID, so
				// this check passes for every stored shape.
				if(!TextUtils.equals(mobject.getId(), mCurrentWireObject.getId())){
						draws(mobject, canvas);
				}
			}
		}
	}

	/**
	 * RECT and SOLID differ only in the paint style chosen at touch-down; RECTR rounds its corners
	 * by 8 px.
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

	public void setBackgroundBitmap(Bitmap bitmap) {
		this.backgroundBitmap = bitmap;
		paintBitmap = Bitmap.createBitmap(backgroundBitmap
				.getWidth(), backgroundBitmap
				.getHeight(), Bitmap.Config.ARGB_8888);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Color, width and shape kind are read at this point, and fresh objects keep the copy
			// stored at the last touch-up unchanged.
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
			break;
		case MotionEvent.ACTION_UP:
			if(null != mCurrentWireObject &&!userEraser){
				WireObject mobject = WireObject.createFromWire(mCurrentWireObject);
				mobject.setId(UUID.randomUUID().toString());	
				lists.add(mobject); 
			}
			break;
		case MotionEvent.ACTION_MOVE:
			stopX = (int) event.getX();
			stopY = (int) event.getY();
			mPath.lineTo(stopX, stopY);
			
			// For example, a press at (10,20) and a move to (110,70) give bounds 100 by 50 px.
			RectF rectf = new RectF(startX, startY, stopX, stopY);
			mCurrentWireObject.setmReatF(rectf);
			mCurrentWireObject.setmPath(mPath);
	

			// The move only updates the model; onDraw paints the shape from it.
			invalidate();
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
	 * The view as onDraw paints it: white, the background and the shapes, at the background's size.
	 */
	public Bitmap getDrawBitmap() {
		// setBackgroundBitmap must have run, because the size comes from paintBitmap. Since onDraw
		// also reads userEraser and the current object, any live shape appears in the result.
		Bitmap bitmap = Bitmap.createBitmap(paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		onDraw(new Canvas(bitmap));
		return bitmap;
	}
}
