package com.prisario.weather.view;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Page dots for the city pager: one dot per page, the selected one opaque. When the first city is
 * a location city, its dot is drawn as a small location arrow instead.
 */
public class CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final float dotSize;
    private final float gap;
    private ViewPagerFixed pager;
    private boolean firstIsLocation;
    private int selection;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = DensityUtils.dpToPx(context, 6);
        gap = DensityUtils.dpToPx(context, 6);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * A null pager keeps the one set before, so the dot count still follows its adapter.
     */
    public void setIndicator(ViewPagerFixed pager) {
        if (pager != null) {
            this.pager = pager;
        }
        requestLayout();
        invalidate();
    }

    /**
     * @param firstIsLocation whether the first page is the location city
     * @param selection       the page to mark as selected
     */
    public void refresh(boolean firstIsLocation, int selection) {
        this.firstIsLocation = firstIsLocation;
        this.selection = selection;
        requestLayout();
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        invalidate();
    }

    private int getCount() {
        if (pager == null) {
            return 0;
        }
        PagerAdapter adapter = pager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) (count * dotSize + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotSize * 1.3f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float contentWidth = count * dotSize + (count - 1) * gap;
        float x = (getWidth() - contentWidth) / 2 + dotSize / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFFFFFFFF : 0x66FFFFFF);
            if (i == 0 && firstIsLocation) {
                drawArrow(canvas, x, cy);
            } else {
                canvas.drawCircle(x, cy, dotSize / 2, paint);
            }
            x += dotSize + gap;
        }
    }

    /**
     * A navigation arrow pointing up and to the right, a little taller than a dot.
     */
    private void drawArrow(Canvas canvas, float cx, float cy) {
        float r = dotSize * 0.65f;
        arrowPath.reset();
        arrowPath.moveTo(cx + r, cy - r);
        arrowPath.lineTo(cx - r, cy - r * 0.1f);
        arrowPath.lineTo(cx - r * 0.05f, cy + r * 0.05f);
        arrowPath.lineTo(cx + r * 0.1f, cy + r);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
    }
}
