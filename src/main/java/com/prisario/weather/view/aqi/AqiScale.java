package com.prisario.weather.view.aqi;

import android.content.Context;

import weather.live.radar.weather.forecast.R;

/**
 * The six air quality levels shared by the views of this package: the level of a value on the
 * overall AQI or on one pollutant's own scale, and the colour of each level.
 */
final class AqiScale {
    /**
     * Type of the overall air quality index; 0 to 5 are PM2.5, PM10, SO2, NO2, O3 and CO.
     */
    static final int TYPE_AQI = -1;

    private static final int[] AQI_LIMITS = {50, 100, 150, 200, 300, 500};
    /**
     * Upper limits of levels 1 to 5 for each pollutant type, the same bands as the level texts, and
     * a top value for drawing level 6.
     */
    private static final int[][] POLLUTANT_LIMITS = {
            {50, 100, 150, 200, 250, 350},
            {50, 150, 250, 350, 450, 600},
            {150, 500, 650, 800, 1600, 2100},
            {100, 200, 700, 1200, 2340, 3090},
            {160, 200, 300, 400, 800, 1000},
            {5, 10, 35, 60, 90, 150}};
    private static final int[] COLORS = {R.color.aqi_color1, R.color.aqi_color2, R.color.aqi_color3,
            R.color.aqi_color4, R.color.aqi_color5, R.color.aqi_color6};

    private AqiScale() {
    }

    /**
     * The six band limits of a type; the last one is the end of the drawn scale.
     */
    static int[] limits(int type) {
        return type >= 0 && type < POLLUTANT_LIMITS.length ? POLLUTANT_LIMITS[type] : AQI_LIMITS;
    }

    /**
     * Level 0 (good) to 5, or -1 for a missing (negative) value. A value equal to a limit stays in
     * the lower level, e.g. AQI 50 is level 0 and 51 is level 1.
     */
    static int level(int type, int value) {
        if (value < 0) {
            return -1;
        }
        int[] limits = limits(type);
        for (int i = 0; i < limits.length - 1; i++) {
            if (value <= limits[i]) {
                return i;
            }
        }
        return limits.length - 1;
    }

    static int color(Context context, int level) {
        return context.getResources().getColor(COLORS[Math.max(0, Math.min(level, COLORS.length - 1))]);
    }

    /**
     * Position of a value on a scale of six equal bands, from 0 to 1: linear inside its band.
     */
    static float position(int type, int value) {
        int level = level(type, value);
        if (level < 0) {
            return 0f;
        }
        int[] limits = limits(type);
        float low = level == 0 ? 0 : limits[level - 1];
        float inBand = Math.min(1f, (value - low) / (limits[level] - low));
        return (level + inBand) / limits.length;
    }
}
