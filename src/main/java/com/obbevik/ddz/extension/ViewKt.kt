/*
 * Null-safe View helpers, where a null receiver makes every call a no-op. clickWithTrigger ignores
 * clicks that arrive within MIN_CLICK_DELAY_TIME of the last accepted one.
 */
package com.obbevik.ddz.extension

import android.view.View

/**
 * Description:
 * 点击事件扩展方法
 * @param l          函数
 */
fun View?.click(l: View.() -> Unit = {}) {
    this?.setOnClickListener { l(it) }
}

/**
 * Description:
 * 点击事件扩展方法
 * @param l          函数
 */
fun View?.clickWithTrigger(l: View.() -> Unit = {}) {
    this?.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // lastClickTime is shared by all views. With a click accepted at 5000 ms, a tap on any
        // view at 5600 is dropped and one at 6000 passes.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime
            l(it)
        }
    }
}

/**
 * Description: 改变视图的可见性
 */
fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}


/**
 * Description:
 * 重复点击时间间隔
 */
private val MIN_CLICK_DELAY_TIME = 1000

/**
 * Starting at 0 lets the first click through.
 */
private var lastClickTime: Long = 0 //最后一次点击view的时间戳
