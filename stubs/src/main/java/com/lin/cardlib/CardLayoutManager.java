// Stand-in for the CardLayoutManager library (com.lin.cardlib): lays the first items of a list as
// a stack of cards, the first on top, and hands the touches to the stack's ItemTouchHelper.
package com.lin.cardlib;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lin.cardlib.utils.ReItemTouchHelper;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    /** How many cards of the stack are laid out. */
    private static final int SHOW_COUNT = 3;
    /** How far, in dp, each card shows beyond the one above it. */
    private static final int STACK_OFFSET_DP = 10;
    /** How much smaller each card is than the one above it. */
    private static final float STACK_SCALE_STEP = 0.05f;

    private final ReItemTouchHelper mItemTouchHelper;
    private final CardSetting mSetting;

    public CardLayoutManager(ReItemTouchHelper itemTouchHelper, CardSetting setting) {
        mItemTouchHelper = itemTouchHelper;
        mSetting = setting;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mItemTouchHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mItemTouchHelper.attachToRecyclerView(null);
    }

    /**
     * All cards are centred in the list; the ones under the top card are smaller and pushed out
     * towards the setting's stack direction, so their edges show. The top card is added last, so
     * it is drawn and touched first.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), SHOW_COUNT);
        for (int position = count - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            stack(view, position);
        }
    }

    private void stack(View view, int level) {
        float scale = 1 - level * STACK_SCALE_STEP;
        float offset = level * STACK_OFFSET_DP * view.getResources().getDisplayMetrics().density;
        // Scaling shrinks the card about its centre; the shift makes up for that first.
        float shiftX = offset + view.getWidth() * (1 - scale) / 2;
        float shiftY = offset + view.getHeight() * (1 - scale) / 2;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationX(0);
        view.setTranslationY(0);
        switch (mSetting.getStackDirection()) {
            case ItemTouchHelper.UP:
                view.setTranslationY(-shiftY);
                break;
            case ItemTouchHelper.DOWN:
                view.setTranslationY(shiftY);
                break;
            case ItemTouchHelper.LEFT:
                view.setTranslationX(-shiftX);
                break;
            case ItemTouchHelper.RIGHT:
                view.setTranslationX(shiftX);
                break;
        }
    }
}
