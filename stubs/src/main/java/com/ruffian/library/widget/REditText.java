// Stand-in for the RWidgetHelper library (com.ruffian.library.widget): a plain EditText.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class REditText extends EditText {

    /**
     * Library attributes such as corner radius do nothing here.
     */
    public REditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
