// Stand-in for the RWidgetHelper library (com.ruffian.library.widget): the helper behind RTextView.
package com.ruffian.library.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paints the background of the view it belongs to.
 */
public class RTextViewHelper {

    private final View mView;

    RTextViewHelper(View view) {
        mView = view;
    }

    /**
     * Paints the view's normal background in the given colour. A shape background keeps its
     * shape and only takes the new fill colour.
     */
    public RTextViewHelper setBackgroundColorNormal(int color) {
        Drawable background = mView.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
            mView.invalidate();
        } else {
            mView.setBackgroundColor(color);
        }
        return this;
    }
}
