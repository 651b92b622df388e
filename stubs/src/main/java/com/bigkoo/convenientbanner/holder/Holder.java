// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner): the view holder of one
// banner page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Holds the view of one page; the constructor calls {@link #initView(View)} to look up its
 * children, and {@link #updateUI(Object)} binds an item.
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
