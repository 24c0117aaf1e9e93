package aqi;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.ui.AqiText;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

/**
 * Colours for AQI and UV levels. The level bands are those of WeatherUtils and AqiText; this class
 * only picks the colour of the level they return.
 */
public class AqiColorUtils {
    private static final int[] LEVEL_COLORS = {
            R.color.aqi_color1, R.color.aqi_color2, R.color.aqi_color3,
            R.color.aqi_color4, R.color.aqi_color5, R.color.aqi_color6
    };
    private static final int[] AQI_TITLES = {
            R.string.aqi_title1, R.string.aqi_title2, R.string.aqi_title3,
            R.string.aqi_title4, R.string.aqi_title5, R.string.aqi_title6
    };
    private static final int[] MAP_TITLES = {
            R.string.aqi_map_title1, R.string.aqi_map_title2, R.string.aqi_map_title3,
            R.string.aqi_map_title4, R.string.aqi_map_title5, R.string.aqi_map_title6
    };
    private static final int[] UVI_LEVELS = {
            R.string.uvi_level_low, R.string.uvi_level_Moderate, R.string.uvi_level_high,
            R.string.uvi_level_very_high, R.string.uvi_level_extreme_danger
    };

    /**
     * The level title (title true) or the advice text for an AQI value.
     */
    public static String getAqiText(Context context, int aqi, boolean title) {
        return context.getString(WeatherUtils.getAqiTextRes(aqi, title));
    }

    public static int getColor(Context context, int aqi) {
        int titleRes = WeatherUtils.getAqiTextRes(aqi, true);
        for (int i = 0; i < AQI_TITLES.length; i++) {
            if (AQI_TITLES[i] == titleRes) {
                return levelColor(context, i);
            }
        }
        return levelColor(context, AQI_TITLES.length - 1);
    }

    /**
     * scheme is a pollutant key of AqiText (0 PM2.5, 1 PM10, 2 SO2, 3 NO2, 4 O3, 5 CO), whose own
     * thresholds give the level; an unknown key falls back to the AQI scale.
     */
    public static int getColorByScheme(Context context, int scheme, int value) {
        int level = indexOfText(context, MAP_TITLES, AqiText.getAqiLevelText(context, scheme, value));
        return level < 0 ? getColor(context, value) : levelColor(context, level);
    }

    /**
     * UV bands low, moderate, high, very high and extreme take the first five level colours
     * (green, yellow, orange, red, purple).
     */
    public static int getUviColor(Context context, int uvi) {
        int level = indexOfText(context, UVI_LEVELS, WeatherUtils.getUviLevelText(context, uvi));
        return levelColor(context, Math.max(level, 0));
    }

    public static int getUvIndexColor(Context context, int uvi) {
        return getUviColor(context, uvi);
    }

    private static int indexOfText(Context context, int[] textRes, String text) {
        for (int i = 0; i < textRes.length; i++) {
            if (context.getString(textRes[i]).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    private static int levelColor(Context context, int level) {
        return ContextCompat.getColor(context, LEVEL_COLORS[level]);
    }
}
