/*
 * Sets each grid cell's offsets so one spacing value is split evenly across the columns of a
 * RecyclerView, with or without outer margins, using the column taken from the adapter position.
 */
package com.obbevik.ddz.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

//网格布局的margin 自定义
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;//列数
    private int spacing;//距离
    private boolean includeEdge;//是否有边界

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int childPos = parent.getChildAdapterPosition(view);//position
        // 让每列左右间隔平均分布
        int column = childPos % spanCount;//列数

        if(includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right 30/10, 20/20, 10/30, so
            // every gap and both edges are 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (childPos < spanCount) {//第一行是有上面spacing的值
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With spanCount 3 and spacing 30, columns get 0/20, 10/10, 20/0, giving inner gaps of
            // 30 and no outer edges.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            //不是第一行都有上面spacing的值
            if (childPos >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
