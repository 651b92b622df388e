// Stand-in for the Album library (com.yanzhenjie.album): the choice of how many pictures to pick.
package com.yanzhenjie.album;

import android.app.Activity;

public final class ImageChoice {

    private final Activity mActivity;

    ImageChoice(Activity activity) {
        mActivity = activity;
    }

    /**
     * Picks one picture.
     */
    public ImageSingleWrapper singleChoice() {
        return new ImageSingleWrapper(mActivity);
    }
}
