/*
 * Checks the per-cell offsets of GridSpacingItemDecoration in a 3-column grid with spacing 30.
 * offsets builds a real RecyclerView with six 50 px tall cells and lays it out at 600 x 1000 so
 * every cell is attached. It then reads back the insets the layout manager took from the
 * decoration. The two tests compare those insets with expected values, with and without outer
 * edges.
 */
package com.obbevik.ddz.itemdecoration;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Using the plain Application keeps the app's own Application class from running for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GridSpacingItemDecorationTest {

    /** Lays out six cells in three columns and returns the decoration's left, right, top, bottom per cell. */
    private int[][] offsets(boolean includeEdge) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        GridLayoutManager manager = new GridLayoutManager(list.getContext(), 3);
        list.setLayoutManager(manager);
        list.addItemDecoration(new GridSpacingItemDecoration(3, 30, includeEdge));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Layout is what makes the manager ask the decoration for insets. 1000 px easily fits both
        // 50 px rows, so findViewByPosition finds all six cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1000);
        int[][] result = new int[6][];
        for (int i = 0; i < 6; i++) {
            View cell = manager.findViewByPosition(i);
            result[i] = new int[]{manager.getLeftDecorationWidth(cell), manager.getRightDecorationWidth(cell),
                    manager.getTopDecorationHeight(cell), manager.getBottomDecorationHeight(cell)};
        }
        return result;
    }

    @Test
    public void withEdgeEveryGapAndBothOuterEdgesGetTheSpacing() {
        int[][] cells = offsets(true);
        // The values follow left = 30 - column * 30 / 3 and right = (column + 1) * 30 / 3. For
        // column 1 that is 20 and 20, so every inner gap is 10 + 20 = 30 and both outer edges get
        // 30. Only the first row has a top inset, and every cell has a bottom one.
        int[][] expected = {{30, 10, 30, 30}, {20, 20, 30, 30}, {10, 30, 30, 30},
                {30, 10, 0, 30}, {20, 20, 0, 30}, {10, 30, 0, 30}};
        for (int i = 0; i < 6; i++) {
            for (int side = 0; side < 4; side++) {
                assertEquals("cell " + i + " side " + side, expected[i][side], cells[i][side]);
            }
        }
    }

    @Test
    public void withoutEdgeOnlyInnerGapsGetTheSpacing() {
        int[][] cells = offsets(false);
        // Here left = column * 30 / 3 and right = 30 - (column + 1) * 30 / 3, so each inner gap is
        // 20 + 10 = 30 and the outer edges get 0. Only the second row gets a top inset of 30.
        int[][] expected = {{0, 20, 0, 0}, {10, 10, 0, 0}, {20, 0, 0, 0},
                {0, 20, 30, 0}, {10, 10, 30, 0}, {20, 0, 30, 0}};
        for (int i = 0; i < 6; i++) {
            for (int side = 0; side < 4; side++) {
                assertEquals("cell " + i + " side " + side, expected[i][side], cells[i][side]);
            }
        }
    }
}
