package com.prisario.weather.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A HorizontalRadioLayout whose checked block takes the colour of its own tab from a colour list,
 * for example a warm colour for day and a cool one for night.
 */
public class HorizontalRadioLayout3 extends HorizontalRadioLayout {
    private int[] colorList;

    public HorizontalRadioLayout3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One colour per tab, in tab order. Tabs without an entry use the theme colour.
     */
    public void setColorList(int[] colorList) {
        this.colorList = colorList;
        setCheckedIndex(getCheckedIndex());
    }

    @Override
    protected int getSelectedColor(int index) {
        if (colorList != null && index >= 0 && index < colorList.length) {
            return colorList[index];
        }
        return super.getSelectedColor(index);
    }

    public void setOnCheckChangeListener(final OnCheckChangeListener listener) {
        super.setOnCheckChangeListener(listener == null ? null : new HorizontalRadioLayout.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(HorizontalRadioLayout layout, int checkedIndex) {
                listener.onCheckChanged(HorizontalRadioLayout3.this, checkedIndex);
            }
        });
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(HorizontalRadioLayout3 layout, int checkedIndex);
    }
}
