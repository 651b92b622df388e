// Stand-in for the CardLayoutManager library (com.lin.cardlib): what a card stack tells about
// swipes of its top card.
package com.lin.cardlib;

import androidx.recyclerview.widget.RecyclerView;

public interface OnSwipeCardListener {

    /**
     * The top card is being dragged.
     *
     * @param dx        how far it has moved sideways, in pixels
     * @param dy        how far it has moved up or down, in pixels
     * @param direction the way it is moving most: ItemTouchHelper UP (1), DOWN (2), LEFT (4) or
     *                  RIGHT (8), 0 while it is back in place
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float dy, int direction);

    /**
     * The top card left the stack; its item has gone to the end of the list, or for LEFT the last
     * item has come back on top.
     *
     * @param item      the item of that card
     * @param direction ItemTouchHelper LEFT (4) or RIGHT (8) (UP or DOWN where the setting allows
     *                  them)
     */
    void onSwipedOut(RecyclerView.ViewHolder viewHolder, Object item, int direction);

    /**
     * The stack has no card left. Here a card that leaves goes back under the stack, so a stack
     * never runs out.
     */
    void onSwipedClear();
}
