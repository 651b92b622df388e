/*
 * Renders a Drawable at its intrinsic size onto a new Bitmap, using RGB_565 only when the drawable
 * reports itself opaque.
 */
@file:JvmName("DrawableKt")

package com.jalmetix.core.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * 简单实现 toBitmap
 */
fun Drawable.toBitmap(): Bitmap {
  val width = intrinsicWidth
  val height = intrinsicHeight
  // Drawables with no intrinsic size report -1, which createBitmap rejects, so this needs a sized
  // drawable.
  val bitmap = Bitmap.createBitmap(width, height, if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565)
  val canvas = Canvas(bitmap)
  // This changes the drawable's own bounds, and they stay changed after return.
  setBounds(0, 0, width, height)
  draw(canvas)
  return bitmap
}
