/*
 * Inflates a text-style panel with three colour swatches and a size slider, and forwards every tap
 * and slider change to one CustomCallBack. Each swatch reports its type constant (ADD_TEXT_COLOR,
 * ADD_EXTEND_COLOR or ADD_BG_COLOR), so the owner can open a picker and later call setViewColor
 * with the same type to repaint that swatch. The callback must be set through setCustomCallBack
 * before the user touches the panel, because the listeners call it without a null check.
 */
package com.obbevik.ddz.main.picture.photoedit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obbevik.ddz.R;

public class AddTextStyleView extends LinearLayout {
    private View mChooseTextColor,mChooseTextExternal,mChooseTextBg;
    private CustomCallBack mCustomChooseColorCallBack;
    private SeekBar mSeekBar;

    public static final int ADD_TEXT_COLOR = 1;
    public static final int ADD_EXTEND_COLOR = 2;
    public static final int ADD_BG_COLOR = 3;

    public AddTextStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AddTextStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddTextStyleView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.addtext_style,this);
        mSeekBar=findViewById(R.id.seekbar);
        mChooseTextColor = findViewById(R.id.choose_text_color);
        mChooseTextExternal = findViewById(R.id.extend);
        mChooseTextBg = findViewById(R.id.bg);
        mChooseTextColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomChooseColorCallBack.onclick(v,ADD_TEXT_COLOR);
            }
        });
        mChooseTextExternal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomChooseColorCallBack.onclick(v,ADD_EXTEND_COLOR);
            }
        });
        mChooseTextBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomChooseColorCallBack.onclick(v,ADD_BG_COLOR);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mCustomChooseColorCallBack.sizeChange(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * The type selects which swatch is repainted; any value other than the three constants leaves
     * all swatches unchanged.
     */
    public void setViewColor(int type,int color){
        switch (type){
            case ADD_TEXT_COLOR:
                mChooseTextColor.setBackgroundColor(color);
                break;
            case ADD_EXTEND_COLOR:
                mChooseTextExternal.setBackgroundColor(color);
                break;
            case ADD_BG_COLOR:
                mChooseTextBg.setBackgroundColor(color);
                break;
        }

    }

    /**
     * onclick gets the tapped swatch and its type; sizeChange gets the slider progress as it is.
     */
    public interface CustomCallBack{
        void onclick(View v,int type);
        void sizeChange(int size);
    }

    public void setCustomCallBack(CustomCallBack customChooseColorCallBack){
        this.mCustomChooseColorCallBack = customChooseColorCallBack;
    }

}
