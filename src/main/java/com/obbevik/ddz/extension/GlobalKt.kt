package com.obbevik.ddz.extension

import android.view.View

/**
* 设置点击事件的扩展函数
*
*/
fun Any.setOnClickListener(listener: View.OnClickListener, vararg v: View) {
    // Every passed view gets this one listener; passing no views does nothing.
    v.map {
        it.setOnClickListener(listener)
    }
}

/**
 * setVisibility visibile
 * @param views Array<out View>
 */
fun Any.visibles(vararg views: View?) {
    // Null entries are skipped, so optional views can be passed as they are.
    views.forEach { it?.visibility = View.VISIBLE }
}

/**
 * setVisibility gone
 * @param views Array<out View>
 */
fun Any.gones(vararg views: View?) {
    views.forEach { it?.visibility = View.GONE }
}

/**
 * setVisibility invisible
 * @param views Array<out View>
 */
fun Any.invisibles(vararg views: View?) {
    views.forEach { it?.visibility = View.INVISIBLE }
}
