/*
 * Reads values from the app's own manifest through the package manager, using the context that
 * WeiShang holds.
 */
package com.jalmetix.core.util

import android.content.pm.PackageManager
import com.jalmetix.core.WeiShang

object GlobalUtil {

    /**
     * The string value of the app's manifest <meta-data> named key, or null when there is none.
     * Needs WeiShang.initialize first.
     */
    fun getApplicationMetaData(key: String): String? {
        val context = WeiShang.getContext()
        // GET_META_DATA is needed; without it the returned metaData is null.
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return applicationInfo.metaData?.getString(key)
    }
}
