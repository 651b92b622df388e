// Stand-in for the BottomBar library (com.roughike.bottombar): a row of tabs read from an XML
// resource, one of which is selected at a time.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevik.ddz.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Builds one tab per {@code <tab id="@+id/..." icon="@drawable/..." title="..."/>} of the
 * {@code <tabs>} resource named by the {@code bb_tabXmlResource} attribute. Each tab view carries
 * its tab id as view id. The first tab is selected at start.
 */
public class BottomBar extends LinearLayout {

    /** Tabs other than the selected one are drawn faded. */
    private static final float UNSELECTED_ALPHA = 0.6f;

    private OnTabSelectListener mOnTabSelectListener;
    private View mSelectedTab;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = typedArray.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        typedArray.recycle();
        if (tabXmlResource != 0) {
            addTabs(tabXmlResource);
        }
        // This always starts on the first tab. The library's default-tab attribute and its restore
        // of the selected tab after recreation have no effect here.
        if (getChildCount() > 0) {
            select(getChildAt(0));
        }
    }

    private void addTabs(int tabXmlResource) {
        Resources resources = getResources();
        XmlResourceParser parser = resources.getXml(tabXmlResource);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    int id = parser.getAttributeResourceValue(null, "id", View.NO_ID);
                    int icon = parser.getAttributeResourceValue(null, "icon", 0);
                    int titleResource = parser.getAttributeResourceValue(null, "title", 0);
                    String title = titleResource != 0 ? resources.getString(titleResource)
                            : parser.getAttributeValue(null, "title");
                    addView(createTab(id, icon, title), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Bad tab resource " + resources.getResourceName(tabXmlResource), e);
        } finally {
            parser.close();
        }
    }

    private View createTab(int id, int icon, String title) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setId(id);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        if (icon != 0) {
            ImageView iconView = new ImageView(getContext());
            iconView.setImageResource(icon);
            iconView.setDuplicateParentStateEnabled(true);
            tab.addView(iconView);
        }
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setDuplicateParentStateEnabled(true);
        tab.addView(titleView);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(v);
                // This fires on every tap, the selected tab too. The library calls onTabSelected
                // only when the tab changes and sends a repeat tap to a separate reselect
                // listener.
                if (mOnTabSelectListener != null) {
                    mOnTabSelectListener.onTabSelected(v.getId());
                }
            }
        });
        return tab;
    }

    private void select(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child == tab);
            child.setAlpha(child == tab ? 1f : UNSELECTED_ALPHA);
        }
        mSelectedTab = tab;
    }

    /**
     * Sets the listener and calls it at once with the tab selected now.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
        if (listener != null && mSelectedTab != null) {
            listener.onTabSelected(mSelectedTab.getId());
        }
    }
}
