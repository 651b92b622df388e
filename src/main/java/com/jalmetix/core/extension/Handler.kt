/*
 * postDelayed overloads that take the delay first and the action as a trailing lambda. They return
 * the wrapping Runnable so the caller can pass it to removeCallbacks.
 */
package com.jalmetix.core.extension

import android.os.Handler
import android.view.View

fun Handler.postDelayed(delayMillis: Long, action: () -> Unit): Runnable {
    val runnable = Runnable { action() }
    this.postDelayed(runnable, delayMillis)
    return runnable
}

fun View.postDelayed(delayMillis: Long, action: () -> Unit): Runnable {
    val runnable = Runnable { action() }
    this.postDelayed(runnable, delayMillis)
    return runnable
}
