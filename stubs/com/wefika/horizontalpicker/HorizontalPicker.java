// Stand-in for HorizontalPicker (com.wefika.horizontalpicker), which no registry serves: a small working horizontal
// picker. The values stand in a row with the selected one in the middle; a tap on another value or a drag selects a
// value and tells the listener. setSelectedItem moves the selection without telling it. Reads android:textSize and
// android:textColor.
package com.wefika.horizontalpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class HorizontalPicker extends View {

    /**
     * Only this listener is offered; the library also has an OnItemClicked listener for taps on
     * the selected value.
     */
    public interface OnItemSelected {

        void onItemSelected(int index);
    }

    /**
     * Values shown on each side of the selected one.
     */
    private static final int SIDE_ITEMS = 2;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int touchSlop;
    private CharSequence[] values = new CharSequence[0];
    private int selectedItem;
    private OnItemSelected listener;
    private float downX;
    private float dragOffset;
    private boolean dragging;

    public HorizontalPicker(Context context) {
        this(context, null);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute ids in ascending order, as obtainStyledAttributes needs them.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics())));
        textColor = a.getColor(1, Color.WHITE);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setValues(CharSequence[] values) {
        this.values = values;
        invalidate();
    }

    public void setSelectedItem(int index) {
        selectedItem = index;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.listener = listener;
    }

    private float itemWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) (SIDE_ITEMS * 2 + 1);
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        // As wide as it may be: the row fills the width it is given.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemWidth = itemWidth();
        if (itemWidth <= 0) {
            return;
        }
        float centerX = centerX();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < values.length; i++) {
            float x = centerX + (i - selectedItem) * itemWidth - dragOffset;
            if (x < -itemWidth || x > getWidth() + itemWidth) {
                continue;
            }
            // Full colour in the middle, fading towards the sides.
            float distance = Math.min(1f, Math.abs(x - centerX) / (itemWidth * (SIDE_ITEMS + 1)));
            paint.setColor(textColor);
            paint.setAlpha((int) (Color.alpha(textColor) * (1f - 0.7f * distance)));
            CharSequence text = TextUtils.ellipsize(values[i], paint, itemWidth, TextUtils.TruncateAt.END);
            canvas.drawText(text, 0, text.length(), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - event.getX();
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    dragOffset = dx;
                    invalidate();
                }
                return true;
            // A release jumps straight to the nearest value; the library flings and scrolls there
            // with an animation instead.
            case MotionEvent.ACTION_UP:
                int target;
                if (dragging) {
                    target = selectedItem + Math.round(dragOffset / itemWidth());
                } else {
                    target = selectedItem + Math.round((event.getX() - centerX()) / itemWidth());
                    performClick();
                }
                dragOffset = 0;
                dragging = false;
                select(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int index) {
        invalidate();
        if (values.length == 0) {
            return;
        }
        index = Math.max(0, Math.min(values.length - 1, index));
        if (index != selectedItem) {
            selectedItem = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }
}
