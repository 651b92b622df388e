/*
 * Puts the crop-screen launch into one call, so callers pass only an image path and a request
 * code.
 */
package com.obbevik.ddz.tool

import android.app.Activity
import android.content.Intent
import com.obbevik.ddz.main.picture.photoedit.ImageCropActivity

object HeaderUcropUtil {

    /**
     * Opens the crop screen, ImageCropActivity, with the image path under "camera_path". The
     * cropped image's path comes back to the activity's onActivityResult under requestCode.
     */
    fun startUCrop(activity: Activity, path: String, requestCode: Int) {
        val intent = Intent(activity, ImageCropActivity::class.java)
        intent.putExtra("camera_path", path)
        // startActivityForResult is an Activity method, which is why this takes an Activity rather
        // than any Context.
        activity.startActivityForResult(intent, requestCode)
    }
}
