// Stand-in for the RWidgetHelper library (com.ruffian.library.widget): a plain TextView with a
// background helper.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RTextView extends TextView {

    private final RTextViewHelper mHelper = new RTextViewHelper(this);

    /**
     * Library attributes such as corner radius do nothing here.
     */
    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextViewHelper getHelper() {
        return mHelper;
    }
}
