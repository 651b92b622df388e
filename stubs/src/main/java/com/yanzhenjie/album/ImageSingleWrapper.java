// Stand-in for the Album library (com.yanzhenjie.album): a request for one picture.
package com.yanzhenjie.album;

import android.app.Activity;

import java.util.ArrayList;

public final class ImageSingleWrapper {

    private final Activity mActivity;
    Action<ArrayList<AlbumFile>> mResult;
    Action<String> mCancel;

    ImageSingleWrapper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Taken for the caller's sake: a camera is a device, so the stand-in's picker offers the files
     * only.
     */
    public ImageSingleWrapper camera(boolean camera) {
        return this;
    }

    /**
     * @param result gets a list with the one picked file
     */
    public ImageSingleWrapper onResult(Action<ArrayList<AlbumFile>> result) {
        mResult = result;
        return this;
    }

    /**
     * @param cancel is called when the picker is left without a pick
     */
    public ImageSingleWrapper onCancel(Action<String> cancel) {
        mCancel = cancel;
        return this;
    }

    /**
     * Opens the picker.
     */
    public void start() {
        AlbumActivity.start(mActivity, this);
    }
}
