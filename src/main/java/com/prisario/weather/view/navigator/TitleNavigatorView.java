/*
 * Mirrors the pager's scroll in position and offset, which onPageScrolled updates before
 * invalidating, so each scroll step redraws the strip. onDraw places up to five titles around
 * position, shifting all of them left by offset, and shrinks and fades each by its distance from
 * the centre. setCity supplies the hourly list; without a city nothing is drawn. The height is
 * fixed at twice the base text size plus padding.
 */
package com.prisario.weather.view.navigator;

import util.DensityUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.OneHoursWeather;

import java.util.List;

import app.ui.DateFormatter;

/**
 * A strip of hour titles that follows a pager of hourly pages: the current hour in the middle, its
 * neighbours fading out to the sides, all sliding along while the pager scrolls.
 */
public class TitleNavigatorView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Base text size in pixels; drawn titles scale between 75% and 100% of it.
     */
    private final float textSize;
    private City city;
    /**
     * The page at the left of the current scroll; offset is the fraction, from 0 up to 1, scrolled
     * toward the next page.
     */
    private int position;
    private float offset;

    public TitleNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = DensityUtils.dpToPx(context, 16);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF888888);
    }

    /**
     * The titles are the times of this city's hourly entries.
     */
    public void setCity(City city) {
        this.city = city;
        invalidate();
    }

    public void setupWithViewPager(ViewPager2 pager) {
        // Starts from the pager's current page so the strip is right before the first scroll
        // event.
        position = pager.getCurrentItem();
        offset = 0f;
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                TitleNavigatorView.this.position = position;
                offset = positionOffset;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's limit cut the wanted height, and EXACTLY makes the result
        // final.
        int height = (int) (textSize * 2) + getPaddingTop() + getPaddingBottom();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (city == null) {
            return;
        }
        List<OneHoursWeather> hours = city.getM24HoursWeather();
        int count = hours == null ? 0 : hours.size();
        // A title one page away sits a third of the width from the centre, so at 1/6 and 5/6 of
        // the width.
        float spacing = getWidth() / 3f;
        float centerX = getWidth() / 2f;
        // Only indices within two pages can have a positive fade; indices outside the list are
        // skipped.
        for (int i = position - 2; i <= position + 2; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            // Distance from the middle in pages: 0 is the page in view, 1 a neighbour.
            float distance = i - position - offset;
            // Fade is 1 at the centre, 0.5 one page away and 0 at two. With position 4 and offset
            // 0.5, page 5 has distance 0.5, fade 0.75, size 0.9375 of the base and alpha 191; page
            // 2 has distance -2.5 and is skipped.
            float fade = Math.max(0f, 1f - Math.abs(distance) / 2f);
            if (fade <= 0) {
                continue;
            }
            textPaint.setTextSize(textSize * (0.75f + 0.25f * fade));
            textPaint.setAlpha((int) (255 * fade));
            // Moves the baseline by half of ascent plus descent (ascent is negative) so the text
            // is centred vertically whatever its size.
            float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
            canvas.drawText(DateFormatter.formatTime(hours.get(i).getDate(), city, true), centerX + distance * spacing, baseline, textPaint);
        }
    }
}
