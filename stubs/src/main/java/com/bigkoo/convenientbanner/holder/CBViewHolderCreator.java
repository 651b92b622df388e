// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): makes the pages of a
// banner.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    /**
     * @return the layout inflated for each page
     */
    int getLayoutId();

    /**
     * @param itemView a page inflated from {@link #getLayoutId()}
     */
    Holder createHolder(View itemView);
}
