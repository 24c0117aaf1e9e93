/*
 * Draws in onDraw, beneath the children, one stroked rectangle per child currently attached,
 * offset by each child's translation so the frames follow item animations.
 */
package com.prisario.weather.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a thin frame around every cell of a grid.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridItemDecoration() {
        paint.setStyle(Paint.Style.STROKE);
        // A one-pixel, partly transparent white stroke.
        paint.setStrokeWidth(1f);
        paint.setColor(0x33FFFFFF);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() + child.getTranslationX(), child.getTop() + child.getTranslationY(),
                    child.getRight() + child.getTranslationX(), child.getBottom() + child.getTranslationY(), paint);
        }
    }
}
