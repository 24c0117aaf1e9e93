package attr;

import weather.live.radar.weather.forecast.R;

/**
 * Attribute set of DaysWeatherView, read with obtainStyledAttributes and fixed indices.
 */
public class Styleable {
    /**
     * 0 background of each day item.
     */
    public static final int[] DAYS_WEATHER_VIEW = {R.attr.daysItemBackground};
}
