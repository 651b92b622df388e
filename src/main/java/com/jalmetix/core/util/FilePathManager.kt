/*
 * Manages an app-private wx_image folder. init sets its path and creates it, and copyFile copies
 * files into it as timestamped PNGs, so init must run first.
 */
package com.jalmetix.core.util

import android.content.Context
import com.blankj.utilcode.util.FileUtils

import java.io.File

class FilePathManager {
    companion object {
        var WX_IMAGE_PATH = ""
        fun init(context: Context) {
            val image = File(context.filesDir, "wx_image")
            WX_IMAGE_PATH = image.absolutePath
            FileUtils.createOrExistsDir(WX_IMAGE_PATH)
        }

        fun copyFile(srcPath: String): String {
            val targetPath = "$WX_IMAGE_PATH/${System.currentTimeMillis()}.png"
            val targetFile = File(targetPath)
            val srcFile = File(srcPath)
            if (FileUtils.copy(srcFile, targetFile)) {
                return targetPath
            }
            // An empty string means the copy failed, so callers must check for it.
            return ""
        }
    }
}
