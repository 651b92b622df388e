// Stand-in for the RWidgetHelper library (com.ruffian.library.widget): a plain FrameLayout.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RFrameLayout extends FrameLayout {

    /**
     * Library attributes such as corner radius do nothing here.
     */
    public RFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
