/*
 * Spaces the cells of a RecyclerView grid by giving every item a fixed right and bottom offset,
 * computed once in the constructor.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import feezu.wcz_lib.util.DisplayUtil;

/**
 * A 1 dp gap on the right and bottom of every grid cell.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GridSpaceItemDecoration(Context context) {
        space = DisplayUtil.getInstance(context).dpToPx(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Cells in the last column and row get the gap too, so the grid ends with a 1 dp strip on
        // its right and bottom.
        outRect.set(0, 0, space, space);
    }
}
