/*
 * Wraps one item view so adapter subclasses can look up its child views by id.
 */
package com.obbevik.ddz.adapter.recyclerview.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for one item view of CommonAdapter.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The child of the item view with this id, or null when there is none.
     */
    public View getView(int viewId) {
        // The tree is searched again on every call; nothing is cached.
        return itemView.findViewById(viewId);
    }
}
