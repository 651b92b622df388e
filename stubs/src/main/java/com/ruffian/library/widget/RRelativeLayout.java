// Stand-in for the RWidgetHelper library (com.ruffian.library.widget): a plain RelativeLayout.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RRelativeLayout extends RelativeLayout {

    /**
     * Library attributes such as corner radius do nothing here.
     */
    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
