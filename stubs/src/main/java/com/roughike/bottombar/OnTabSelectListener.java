// Stand-in for the BottomBar library (com.roughike.bottombar): the tab selection callback.
package com.roughike.bottombar;

public interface OnTabSelectListener {

    /**
     * @param tabId the id of the selected tab, as given in the tab XML resource
     */
    void onTabSelected(int tabId);
}
