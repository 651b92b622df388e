package com.jalmetix.core.extension

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * 在TextView的上下左右添加图片
 * @param drawable 图片资源
 * @param direction 显示的位置 0=左侧, 1=上方, 2=右侧, 3=下方
 * @param iconWidth 图标宽度，null = 不设置
 * @param iconHeight 图标高度，null = 不设置
 */
fun TextView.setDrawable(drawable: Drawable?, iconWidth: Float? = null, iconHeight: Float? = null, direction: Int = 0) {
    // Bounds are set only when both sizes and the drawable are given; otherwise the drawable keeps
    // whatever bounds it already has, and setCompoundDrawables uses them as they are.
    if (null != iconWidth && null != iconHeight && null != drawable) {
        //设置图标大小
        drawable.setBounds(0, 0, dp2px(iconWidth), dp2px(iconHeight))
    }
    // Each call replaces all four compound drawables, so a drawable set earlier on another side is
    // cleared.
    when (direction) {
        0 -> setCompoundDrawables(drawable, null, null, null)
        1 -> setCompoundDrawables(null, drawable, null, null)
        2 -> setCompoundDrawables(null, null, drawable, null)
        3 -> setCompoundDrawables(null, null, null, drawable)
        else -> throw NoSuchMethodError()
    }
}

/**
 * 在TextView的左右两侧添加图片
 * @param leftDrawable 左侧图片资源
 * @param rightDrawable 右侧图片资源
 * @param leftIconWidth 左侧图片宽度，null = 不设置
 * @param leftIconHeight 左侧图片高度，null = 不设置
 * @param rightIconWidth 右侧图片宽度，null = 不设置
 * @param rightIconHeight 右侧图片高度，null = 不设置
 */
fun TextView.setDrawables(leftDrawable: Drawable?, rightDrawable: Drawable?, leftIconWidth: Float? = null, leftIconHeight: Float? = null, rightIconWidth: Float? = null, rightIconHeight: Float? = null) {
    if (null != leftIconWidth && null != leftIconHeight && null != leftDrawable) {
        //设置图标大小
        leftDrawable.setBounds(0, 0, dp2px(leftIconWidth), dp2px(leftIconHeight))
    }
    if (null != rightIconWidth && null != rightIconHeight && null != rightDrawable) {
        //设置图标大小
        rightDrawable.setBounds(0, 0, dp2px(rightIconWidth), dp2px(rightIconHeight))
    }
    // Top and bottom drawables are always cleared here.
    setCompoundDrawables(leftDrawable, null, rightDrawable, null)
}

/**
 * 添加drawable点击事件
 * @param listener 点击监听
 * @param direction 显示的位置 0=左侧, 1=上方, 2=右侧, 3=下方
 */
@SuppressLint("ClickableViewAccessibility")
fun TextView.setDrawablesTouchListener(listener: View.OnClickListener, direction: Int = 2) {
    setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            // Only the finger-up event can trigger the click; every other action returns false.
            if (MotionEvent.ACTION_UP == event.action) {
                val editText = this@setDrawablesTouchListener
                // The touch's distance from the chosen edge, in the view's own coordinates.
                val position = when (direction) {
                    0 -> event.x
                    1 -> event.y
                    2 -> editText.width - event.x
                    3 -> editText.height - event.y
                    else -> throw NoSuchMethodError()
                }
                // compoundDrawables is ordered left, top, right, bottom, matching direction values
                // 0 to 3. With no drawable on that side there is nothing to tap.
                val drawable = editText.compoundDrawables[direction] ?: return false
                if (position <= if (direction % 2 == 0) drawable.bounds.width() else drawable.bounds.height()) {
                    listener.onClick(editText)
                    // Returning true consumes the event, so the view's own touch handling does not
                    // run for this release.
                    return true
                }
            }
            return false
        }
    })
}

fun TextView.getTextWidth(): Int {
    val paint = Paint()
    paint.isAntiAlias = true
    // textSize is in pixels, so the measured width is in pixels too.
    paint.textSize = textSize
    val bounds = Rect()
    paint.getTextBounds(text.toString(), 0, text.toString().length, bounds)
    return bounds.width()
}
