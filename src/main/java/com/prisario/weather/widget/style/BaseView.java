/*
 * Base for the off-screen views that styles draw into widget bitmaps. Construction inflates the
 * subclass layout into this frame and sets the background image, and setCity stores the city and
 * gives the view its natural size.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public abstract class BaseView extends FrameLayout {
    /**
     * The city last passed to setCity. The subclasses' day rows read it when they format weekdays.
     */
    public City mCity;

    protected abstract int getLayoutId();

    protected abstract int getBackgroundId();

    public BaseView(@NonNull Context context) {
        this(context, null);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside the superclass constructor chain, before subclass fields are
        // assigned, so getLayoutId and getBackgroundId must not depend on subclass fields.
        initView();
    }

    private void initView() {
        inflate(getContext(), getLayoutId(), this);
        AppCompatImageView backGround = findViewById(R.id.widget_background);
        if (backGround != null) {
            backGround.setImageResource(getBackgroundId());
        }
    }

    /**
     * Subclasses call this last, after filling their views, so the measured size includes their
     * content. The width and height arguments play no part in the size.
     */
    public void setCity(City city, int width, int height) {
        mCity = city;
        // Measure and lay out at natural size so the view can be drawn into a bitmap off-screen
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
