/*
 * Utility functions for reading the screen size in pixels, showing a shared Toast, and setting
 * visibility or click listeners on several views at once. Both toast functions reuse the single
 * private toast field. showToast acts only on the main looper, while showToastOnUiThread posts its
 * work through WeiShang.getHandler(). Screen size comes from real metrics, which include system
 * decorations, when AndroidVersion.hasJellyBeanMR1() is true.
 */
package com.jalmetix.core.extension

import android.content.Context
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.jalmetix.core.WeiShang
import com.jalmetix.core.util.AndroidVersion

/**
 * Created on the first toast call and reused afterwards; later calls only change the text, so
 * their duration argument has no effect.
 */
private var toast : Toast? = null

fun getScreenWidth(): Int {
    val wm : WindowManager = WeiShang.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm : DisplayMetrics = DisplayMetrics()
    if (AndroidVersion.hasJellyBeanMR1()) {
        wm.getDefaultDisplay().getRealMetrics(dm)
    } else {
        wm.getDefaultDisplay().getMetrics(dm)
    }
    return dm.widthPixels
}

fun getScreenHeight(): Int {
    val wm : WindowManager = WeiShang.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm : DisplayMetrics = DisplayMetrics()
    if (AndroidVersion.hasJellyBeanMR1()) {
        wm.getDefaultDisplay().getRealMetrics(dm)
    } else {
        wm.getDefaultDisplay().getMetrics(dm)
    }
    return dm.heightPixels;
}

fun showToast(content: String, duration: Int = Toast.LENGTH_SHORT) {
    // Calls from other threads do nothing; use showToastOnUiThread from those threads.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        if (toast == null) {
            toast = Toast.makeText(WeiShang.getContext(), content, duration)
        } else {
            toast!!.setText(content)
        }
        toast!!.show()
    }
}

fun showToastOnUiThread(content: String, duration: Int = Toast.LENGTH_SHORT) {
    WeiShang.getHandler().post {
        if (toast == null) {
            toast = Toast.makeText(WeiShang.getContext(), content, duration)
        } else {
            toast!!.setText(content)
        }
        toast!!.show()
    }
}

/**
 * The Any receiver is never read; it only lets these helpers be called from inside any class.
 */
fun Any.setOnClickListener(listener: View.OnClickListener, vararg v: View) {
    for (view in v) {
        view.setOnClickListener(listener)
    }
}

fun Any.visibles(vararg views: View?) {
    for (view in views) {
        view?.visibility = View.VISIBLE
    }
}

fun Any.gones(vararg views: View?) {
    for (view in views) {
        view?.visibility = View.GONE
    }
}

fun Any.invisibles(vararg views: View?) {
    for (view in views) {
        view?.visibility = View.INVISIBLE
    }
}
