package com.obbevik.ddz.tool

import android.app.Activity
import android.content.Intent

object HeaderUcropUtil {

    /**
     * Opens the crop screen, ImageCropActivity, with the image path under "camera_path". The
     * cropped image's path comes back to the activity's onActivityResult under requestCode.
     * The screen is named by its class name rather than its class, which is not in the build yet.
     */
    fun startUCrop(activity: Activity, path: String, requestCode: Int) {
        val intent = Intent()
        intent.setClassName(activity, "com.obbevik.ddz.main.picture.photoedit.ImageCropActivity")
        intent.putExtra("camera_path", path)
        activity.startActivityForResult(intent, requestCode)
    }
}
