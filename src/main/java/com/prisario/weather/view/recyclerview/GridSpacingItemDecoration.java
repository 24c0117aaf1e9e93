package com.prisario.weather.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the cells of a GridLayoutManager grid and at its outer edges. Items that
 * span the whole row (group headers) get the outer spacing on both sides.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = params.getSpanIndex();
        int span = params.getSpanSize();
        // Each column gives up the same share of the gaps, e.g. 2 columns and 8px: 8|4 and 4|8.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + span) * spacing / spanCount;
        int position = parent.getChildAdapterPosition(view);
        boolean firstRow = position != RecyclerView.NO_POSITION
                && ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup()
                        .getSpanGroupIndex(position, spanCount) == 0;
        outRect.top = firstRow ? spacing : 0;
        outRect.bottom = spacing;
    }
}
