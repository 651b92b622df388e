// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): the page tap callback.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /**
     * @param position the position of the tapped page in the banner's data
     */
    void onItemClick(int position);
}
