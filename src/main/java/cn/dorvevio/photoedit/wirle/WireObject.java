/*
 * Holds one drawn shape: a shape code, an id, a paint, a bounding rectangle and a path. The views
 * fill it through the setters during a touch gesture. At touch-up they call createFromWire to make
 * the entry they keep.
 */
package cn.dorvevio.photoedit.wirle;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class WireObject {
	
	
	private String id ;

	private boolean isCurrent;
	
	/**
	 * Shape code that the views' draws matches against RECT, RECTR, OVAL, LINE and SOLID; a value
	 * below zero draws nothing.
	 */
	private int state;
	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCurrent() {
		return isCurrent;
	}

	public void setCurrent(boolean current) {
		isCurrent = current;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	private Paint mPaint;
	
	private RectF mReatF;
	
	private Path mPath;
	

	public WireObject() {
		super();
	}

	public WireObject(Paint mPaint, RectF mReatF, Path mPath) {
		super();
		this.mPaint = mPaint;
		this.mReatF = mReatF;
		this.mPath = mPath;
	}

	public Paint getmPaint() {
		return mPaint;
	}

	public void setmPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}

	public RectF getmReatF() {
		return mReatF;
	}

	public void setmReatF(RectF mReatF) {
		this.mReatF = mReatF;
	}

	public Path getmPath() {
		return mPath;
	}

	public void setmPath(Path mPath) {
		this.mPath = mPath;
	}
	/**
	 * The result takes the source's id and state and the very same RectF, Paint and Path objects,
	 * so a change to one of those shows in both; isCurrent is not copied and stays false.
	 */
	public static WireObject createFromWire(WireObject wire){
		WireObject mWireObject = new WireObject();
		mWireObject.setId(wire.getId());
		mWireObject.setState(wire.getState());
		mWireObject.setmReatF(wire.getmReatF());
		mWireObject.setmPaint(wire.mPaint);
		mWireObject.setmPath(wire.getmPath());
		return mWireObject ;
		
	}
}
