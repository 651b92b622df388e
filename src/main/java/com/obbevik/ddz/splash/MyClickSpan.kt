/*
 * Lets a ClickableSpan use a colour and underline setting chosen by the caller instead of the
 * usual link styling.
 */
package com.obbevik.ddz.splash

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * A clickable span drawn in the given colour, underlined or not; the caller writes onClick.
 */
abstract class MyClickSpan(val context: Context, private val color: Int, private val underline: Boolean) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        // Because super is not called, ClickableSpan's own link colour and forced underline are
        // never applied.
        ds.color = color
        ds.isUnderlineText = underline
    }
}
