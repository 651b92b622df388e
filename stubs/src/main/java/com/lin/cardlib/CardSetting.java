// Stand-in for the CardLayoutManager library (com.lin.cardlib): how a card stack looks and which
// swipes it takes. Directions are ItemTouchHelper flags: UP 1, DOWN 2, LEFT 4, RIGHT 8.
package com.lin.cardlib;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Override the getters to change a setting.
 */
public class CardSetting {

    private OnSwipeCardListener mSwipeListener;

    /**
     * @return the side (one direction) on which the cards under the top one show
     */
    public int getStackDirection() {
        return ItemTouchHelper.DOWN;
    }

    /**
     * @return the directions the top card can be dragged in
     */
    public int getSwipeDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    /**
     * @return the directions in which a card dragged far enough leaves the stack; in the others
     * it goes back on top
     */
    public int couldSwipeOutDirection() {
        return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    }

    public void setSwipeListener(OnSwipeCardListener swipeListener) {
        mSwipeListener = swipeListener;
    }

    public OnSwipeCardListener getSwipeListener() {
        return mSwipeListener;
    }
}
