/*
 * View extensions for click handling and visibility that do nothing when the receiver is null.
 */
package com.jalmetix.core.extension

import android.view.View

private const val MIN_CLICK_DELAY_TIME = 1000
/**
 * Shared by every clickWithTrigger view, so a click accepted at 1000 ms blocks clicks on any of
 * them until 2000 ms.
 */
private var lastClickTime: Long = 0

fun View?.click(l: (View) -> Unit = {}) {
    this?.setOnClickListener {
        l(it)
    }
}

fun View?.clickWithTrigger(l: (View) -> Unit = {}) {
    this?.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME){
            lastClickTime = currentTime
            l(it)
        }
    }
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}
