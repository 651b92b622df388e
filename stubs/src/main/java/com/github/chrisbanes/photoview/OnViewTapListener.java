// Stand-in for the PhotoView library (com.github.chrisbanes.photoview): the tap callback.
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {

    /**
     * @param view the tapped view
     * @param x    where the tap was, in view coordinates
     * @param y    where the tap was, in view coordinates
     */
    void onViewTap(View view, float x, float y);
}
