/*
 * A FrameLayout that works as a draggable button. Because interception is always on, every touch
 * reaches onTouchEvent. A down event records the start point and the offset from the finger to the
 * view's edges. Movement past the slop switches to dragging and moves the view through x and y. An
 * up with no drag calls performClick.
 */
package com.obbevik.ddz.extension.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A floating layout the user can drag about inside its parent. It takes every touch from its
 * children; a touch that never moves further than the touch slop is a click.
 */
class DragFloatActionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var downRawX = 0f
    private var downRawY = 0f

    /**
     * Distance from the finger to the view's left and top edges at the down event, so the view
     * keeps the same spot under the finger while it is dragged.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    private var isDrag = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning true for every event sends the whole gesture to this layout's onTouchEvent, so
        // the children get no touches of their own.
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                // Example: view x 100 and finger rawX 130 give offsetX -30. A later rawX of 200
                // sets x to 170, so the finger stays 30 px inside the left edge.
                offsetX = x - event.rawX
                offsetY = y - event.rawY
                isDrag = false
                isPressed = true
            }
            MotionEvent.ACTION_MOVE -> {
                // Once isDrag is set, it stays true until the next down. A finger that comes back
                // inside the slop keeps dragging and does not become a click.
                if (!isDrag && (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop)) {
                    isDrag = true
                    isPressed = false
                }
                val parentView = parent as? View
                if (isDrag && parentView != null) {
                    // Kept inside the parent: 0 up to the parent's size less this view's size.
                    val maxX = maxOf(0, parentView.width - width).toFloat()
                    val maxY = maxOf(0, parentView.height - height).toFloat()
                    x = (event.rawX + offsetX).coerceIn(0f, maxX)
                    y = (event.rawY + offsetY).coerceIn(0f, maxY)
                }
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                if (!isDrag) {
                    performClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
