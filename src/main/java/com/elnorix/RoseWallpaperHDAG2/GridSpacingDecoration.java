package com.elnorix.RoseWallpaperHDAG2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts a gap of the given size in dp between the cells of a grid, half of it on each side. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // This converts dp to pixels, halves the result and rounds it. For example, 4 dp at
        // density 3 gives 6 px per side, so two cells are 12 px apart.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
