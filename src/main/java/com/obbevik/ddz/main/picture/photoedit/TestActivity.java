/*
 * Shows the activity_test layout and does nothing else; it keeps no state and handles no input.
 */
package com.obbevik.ddz.main.picture.photoedit;

import android.app.Activity;
import android.os.Bundle;

import com.obbevik.ddz.R;

public class TestActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);


    }

}
