/*
 * Saves a bitmap as a gallery image in shared storage and reports where it went. The file is
 * written first and then handed to MediaScannerConnection so gallery apps list it. The returned
 * path lets callers use the saved file directly.
 */
package com.obbevik.ddz.tool

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object ImageUtil {

    /**
     * Writes the bitmap as a new PNG, named by the current millisecond, into the public Pictures
     * folder, asks the media scanner to add it to the gallery and returns the file's absolute path.
     * Safe to call from a worker thread; the scan itself runs in the background.
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap): String {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        dir.mkdirs()
        // Naming by millisecond keeps successive saves apart unless two land in the same
        // millisecond.
        val file = File(dir, "${System.currentTimeMillis()}.png")
        // use closes the stream even if compress throws.
        FileOutputStream(file).use {
            // PNG is lossless, so compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("image/png"), null)
        return file.absolutePath
    }
}
