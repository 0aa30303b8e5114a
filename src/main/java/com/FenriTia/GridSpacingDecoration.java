package com.FenriTia;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the entries of a grid: each gets half the spacing on every side, so neighbours are the
 * whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Half the spacing in pixels: 8dp at density 2.0 is 16px, so 8px on each side.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Entries at the grid's outer edges get only the half.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
