/*
 * String helpers for keeping only the digits, logging at error level, copying to the clipboard and
 * checking whether the text is a number.
 */
package com.jalmetix.core.extension

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.jalmetix.core.WeiShang
import java.math.BigDecimal
import java.util.regex.Pattern

/**
 * Removes every non-digit character, so "a1-b2.3" gives "123".
 */
fun String.getNumbersFromString(): String = if (!TextUtils.isEmpty(this)) this.replace("[^0-9]".toRegex(), "") else ""

fun String.e() {
    Log.e("String Util Ex", this)
}

fun String.copy(toast: String? = null) {
    val clipboard : ClipboardManager = WeiShang.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, this))
    if (!toast.isNullOrEmpty()) {
        // showToast shows nothing off the main thread, but the copy still happens.
        showToast(toast!!)
    }
}

/**
 * Text that BigDecimal rejects, such as " 5", returns false. Accepted text is then checked against
 * the pattern, so "+5" becomes "5" and passes.
 */
fun String.isNumeric(): Boolean {
    val r = "-?[0-9]+(\\.[0-9]+)?"
    val pattern = Pattern.compile(r)
    // The plain form never has an exponent: "1e3" becomes "1000" and "0.0000001" stays as it is.
    val s = try {
        BigDecimal(this@isNumeric).toPlainString()
    } catch (e: Exception) {
        return false
    }
    return pattern.matcher(s).matches()
}
