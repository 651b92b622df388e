/*
 * Converts between dp and px with the density of WeiShang.getContext().
 */
@file:JvmName("DensityKt")

package com.jalmetix.core.extension

import com.jalmetix.core.WeiShang

/**
 * dp转px
 */
fun dp2px(dp: Float): Int {
  val context = WeiShang.getContext()
  val scale = context.resources.displayMetrics.density
  // Adding 0.5 before truncating rounds non-negative values: 10dp at density 2.75 gives 27.5 +
  // 0.5, so 28.
  return (dp * scale + 0.5f).toInt()
}

/**
 * px转dp
 */
fun px2dp(px: Float): Int {
  val context = WeiShang.getContext()
  val scale = context.resources.displayMetrics.density
  return (px / scale + 0.5f).toInt()
}
