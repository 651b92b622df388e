/*
 * Compares the running Android release against fixed API levels.
 */
package com.jalmetix.core.util

import android.os.Build

object AndroidVersion {

    /**
     * True on Android 4.2 (API 17) and later.
     */
    fun hasJellyBeanMR1(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
    }
}
