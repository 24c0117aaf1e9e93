/*
 * Options are built as child views by setItems or setImageItems, each of which removes the
 * previous children first and then applies the given checked index. checkedIndex, the three
 * colours and the child list form the shared state. updateItems repaints every child from that
 * state, and setCheckedIndex and each colour setter call it, so these setters may come in any
 * order. A tap goes through onClick, which restyles before it notifies the listener.
 */
package com.prisario.weather.view;

import util.DensityUtils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equally wide options, text or icons, of which exactly one is checked. The checked option
 * sits on a rounded block in the theme colour. A tap checks an option and reports the new index to
 * the listener; setCheckedIndex changes the selection without reporting it.
 */
public class HorizontalRadioLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Not bounds-checked: -1 or a value past the last child leaves no option highlighted, and a
     * tap on any option then counts as a change.
     */
    private int checkedIndex;
    private int themeColor = 0xFF2F6FD6;
    private int textSelectedColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xFF8A8A8A;
    /**
     * Corner radius of the checked block, 4dp converted to pixels once in the constructor.
     */
    private final float radius;
    private OnCheckChangeListener listener;

    public HorizontalRadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // When the row wraps its content, every option takes the widest option's width.
        setMeasureWithLargestChildEnabled(true);
        radius = DensityUtils.dpToPx(context, 4);
    }

    /**
     * An empty array leaves the row empty; the checked index is still stored but highlights
     * nothing.
     */
    public void setItems(String[] items, int checkedIndex) {
        removeAllViews();
        // Gives each option 4dp of vertical and 8dp of horizontal padding.
        int padding = DensityUtils.dpToPx(getContext(), 4);
        for (String item : items) {
            TextView textView = new TextView(getContext());
            textView.setText(item);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            addItem(textView);
        }
        setCheckedIndex(checkedIndex);
    }

    public void setTabs(String[] tabs, int checkedIndex) {
        setItems(tabs, checkedIndex);
    }

    public void setTextItems(String[] items, int checkedIndex) {
        setItems(items, checkedIndex);
    }

    /**
     * Icons are tinted with SRC_IN, so each icon takes the checked or unchecked text colour in
     * place of its own colours.
     */
    public void setImageItems(int[] iconRes, int checkedIndex) {
        removeAllViews();
        int padding = DensityUtils.dpToPx(getContext(), 4);
        for (int res : iconRes) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(res);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(padding * 2, padding, padding * 2, padding);
            addItem(imageView);
        }
        setCheckedIndex(checkedIndex);
    }

    public void setIcons(int[] iconRes, int checkedIndex) {
        setImageItems(iconRes, checkedIndex);
    }

    private void addItem(View item) {
        item.setOnClickListener(this);
        // Zero width with weight 1 splits the row's width equally among the options.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * Does not call the listener, so code that restores a saved selection triggers no change
     * callback.
     */
    public void setCheckedIndex(int index) {
        checkedIndex = index;
        updateItems();
    }

    public void setThemeColor(int color) {
        themeColor = color;
        updateItems();
    }

    public void setTextSelectedColor(int color) {
        textSelectedColor = color;
        updateItems();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateItems();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Colour of the block behind the checked option.
     */
    protected int getSelectedColor(int index) {
        // The index is unused here; a subclass may override this to give each option's block its
        // own colour.
        return themeColor;
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            boolean checked = i == checkedIndex;
            if (checked) {
                // A fresh drawable on each pass, so no two options share one background drawable.
                GradientDrawable block = new GradientDrawable();
                block.setCornerRadius(radius);
                block.setColor(getSelectedColor(i));
                item.setBackground(block);
            } else {
                item.setBackground(null);
            }
            int color = checked ? textSelectedColor : textUnselectColor;
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(color);
            } else if (item instanceof ImageView) {
                ((ImageView) item).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // -1 when the tapped view is no longer a child of this row, for example after the items
        // were replaced.
        int index = indexOfChild(v);
        if (index < 0 || index == checkedIndex) {
            return;
        }
        // The selection is restyled before the listener runs, so getCheckedIndex inside the
        // callback already returns the new index.
        setCheckedIndex(index);
        if (listener != null) {
            listener.onCheckChanged(this, index);
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(HorizontalRadioLayout layout, int checkedIndex);
    }
}
