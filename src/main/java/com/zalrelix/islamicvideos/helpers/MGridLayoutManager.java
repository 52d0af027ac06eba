/*
 * Grid layout manager that recomputes its column count from the available inner width before each
 * layout pass.
 */
package com.zalrelix.islamicvideos.helpers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

// a grid with as many columns of columnWidth pixels as the width holds
public class MGridLayoutManager extends GridLayoutManager {
    private final int columnWidth;

    public MGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Width 0 occurs before measurement and keeps the previous count; 1000 px with columnWidth
        // 300 gives 3 columns, and 200 px gives max(1, 0) = 1.
        if (width > 0)
            setSpanCount(Math.max(1, width / columnWidth));
        super.onLayoutChildren(recycler, state);
    }
}
