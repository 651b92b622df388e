// Stand-in for the PhotoView library (com.github.chrisbanes.photoview): an ImageView that reports
// taps on it.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Unlike PhotoView, which zooms on pinch and double tap, this view never scales its image. It
 * reports a tap on the lift of every single tap, so both taps of a double tap count. PhotoView
 * reports a tap only once it is sure no second tap follows.
 */
public class PhotoView extends ImageView {

    private final GestureDetector mGestureDetector;
    private OnViewTapListener mOnViewTapListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * A click that comes without a touch (from accessibility, say) counts as a tap on the centre.
     */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mOnViewTapListener == null) {
            return handled;
        }
        mOnViewTapListener.onViewTap(this, getWidth() / 2f, getHeight() / 2f);
        return true;
    }

    private void tap(float x, float y) {
        if (mOnViewTapListener != null) {
            mOnViewTapListener.onViewTap(this, x, y);
        }
    }
}
