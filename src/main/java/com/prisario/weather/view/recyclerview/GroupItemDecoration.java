package com.prisario.weather.view.recyclerview;

import util.DensityUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Separates the groups of a grid: every item spanning the whole row is a group header, and each
 * header after the first gets extra space above it with a divider line in the middle of it.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public GroupItemDecoration() {
        paint.setColor(0x33FFFFFF);
    }

    private boolean isGroupHeader(View view, RecyclerView parent) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        return params.getSpanSize() == spanCount && parent.getChildAdapterPosition(view) > 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGroupHeader(view, parent)) {
            outRect.top = DensityUtils.dpToPx(parent.getContext(), 16);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int gap = DensityUtils.dpToPx(parent.getContext(), 16);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isGroupHeader(child, parent)) {
                float y = child.getTop() - gap / 2f;
                c.drawRect(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y + 1, paint);
            }
        }
    }
}
