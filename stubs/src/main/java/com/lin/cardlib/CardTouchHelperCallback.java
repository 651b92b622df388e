// Stand-in for the CardLayoutManager library (com.lin.cardlib): turns swipes of the top card into
// changes of the card list.
package com.lin.cardlib;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Only the top card (position 0) can be swiped, in the setting's swipe directions. A card swiped
 * out in a direction the setting lets out moves its item to the end of the list, or for a left
 * swipe brings the last item (the previous card) back on top; the stack is laid again and the
 * listener hears of it. In another direction the card goes back on top.
 *
 * @param <T> the item type of the list the adapter shows
 */
public class CardTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView mRecyclerView;
    private final List<T> mDatas;
    private final CardSetting mSetting;

    /**
     * @param datas the same list the adapter shows
     */
    public CardTouchHelperCallback(RecyclerView recyclerView, List<T> datas, CardSetting setting) {
        mRecyclerView = recyclerView;
        mDatas = datas;
        mSetting = setting;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getBindingAdapterPosition() != 0) {
            return 0;
        }
        return makeMovementFlags(0, mSetting.getSwipeDirection());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getBindingAdapterPosition();
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        if ((mSetting.couldSwipeOutDirection() & direction) == 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        T item = mDatas.get(position);
        if (direction == ItemTouchHelper.LEFT) {
            mDatas.add(0, mDatas.remove(mDatas.size() - 1));
        } else {
            mDatas.add(mDatas.remove(position));
        }
        adapter.notifyDataSetChanged();
        OnSwipeCardListener listener = mSetting.getSwipeListener();
        if (listener != null) {
            listener.onSwipedOut(viewHolder, item, direction);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        OnSwipeCardListener listener = mSetting.getSwipeListener();
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && listener != null) {
            listener.onSwiping(viewHolder, dX, dY, directionOf(dX, dY));
        }
    }

    private static int directionOf(float dX, float dY) {
        if (dX == 0 && dY == 0) {
            return 0;
        }
        if (Math.abs(dX) >= Math.abs(dY)) {
            return dX < 0 ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT;
        }
        return dY < 0 ? ItemTouchHelper.UP : ItemTouchHelper.DOWN;
    }
}
