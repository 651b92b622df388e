// Stand-in for the CardLayoutManager library (com.lin.cardlib): the touch helper of a card stack,
// which is androidx's ItemTouchHelper.
package com.lin.cardlib.utils;

import androidx.recyclerview.widget.ItemTouchHelper;

public class ReItemTouchHelper extends ItemTouchHelper {

    public ReItemTouchHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }
}
