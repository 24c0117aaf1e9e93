/*
 * Maps an icon code to a group index with groupOf, then uses that index in GROUP_ICONS for
 * drawables, and in GROUP_NAMES, which IconResolver reads to build animated asset names. The group
 * constants and both arrays must therefore keep the same order and length of 18. Every skin-named
 * getter delegates to getIconRes, so each returns the standard icon. getAqiIcon is separate: it
 * picks one of six band icons from an AQI value.
 */
package icon;

import weather.live.radar.weather.forecast.R;

/**
 * Static icon lookups for the app's weather icon codes. The codes follow the AccuWeather
 * numbering (1 to 44); the other sources are mapped onto it by their parsers. Codes are first
 * grouped by condition, and each group has one drawable. The widget skins (dark, metal, natural,
 * river 3D, sunset glow, town illustration) share this table.
 */
public class WeatherIconResolver {
    /**
     * Each group constant is a position in GROUP_NAMES and GROUP_ICONS, so adding a group means
     * inserting at the same position in both arrays.
     */
    static final int SUNNY = 0;
    static final int CLEAR_NIGHT = 1;
    static final int PARTLY_CLOUDY_DAY = 2;
    static final int PARTLY_CLOUDY_NIGHT = 3;
    static final int CLOUDY = 4;
    static final int OVERCAST = 5;
    static final int FOG = 6;
    static final int HAZE = 7;
    static final int SHOWERS_DAY = 8;
    static final int SHOWERS_NIGHT = 9;
    static final int RAIN = 10;
    static final int THUNDERSTORM = 11;
    static final int SNOW = 12;
    static final int SLEET = 13;
    static final int WINDY = 14;
    static final int HOT = 15;
    static final int COLD = 16;
    static final int UNKNOWN = 17;

    /**
     * Group names, also used for the animated (SVGA) asset names.
     */
    static final String[] GROUP_NAMES = {"sunny", "clear_night", "partly_cloudy_day", "partly_cloudy_night", "cloudy",
            "overcast", "fog", "haze", "showers_day", "showers_night", "rain", "thunderstorm", "snow", "sleet", "windy",
            "hot", "cold", "na"};

    /**
     * Indexed by group in the same order as GROUP_NAMES; the last entry is the one UNKNOWN
     * selects.
     */
    private static final int[] GROUP_ICONS = {R.drawable.ic_sunny_day, R.drawable.ic_sunny_night,
            R.drawable.ic_weather_partly_cloudy_day, R.drawable.ic_weather_partly_cloudy_night, R.drawable.ic_weather_cloudy,
            R.drawable.ic_weather_overcast, R.drawable.ic_weather_fog, R.drawable.ic_weather_haze,
            R.drawable.ic_weather_showers_day, R.drawable.ic_weather_showers_night, R.drawable.ic_weather_rain,
            R.drawable.ic_weather_thunderstorm, R.drawable.ic_weather_snow, R.drawable.ic_weather_sleet,
            R.drawable.ic_weather_windy, R.drawable.ic_weather_hot, R.drawable.ic_weather_cold, R.drawable.ic_na};

    /**
     * AQI bands 0-50, 51-100, 101-150, 151-200, 201-300 and above 300.
     */
    private static final int[] AQI_ICONS = {R.drawable.ic_aqi_level_1, R.drawable.ic_aqi_level_2, R.drawable.ic_aqi_level_3,
            R.drawable.ic_aqi_level_4, R.drawable.ic_aqi_level_5, R.drawable.ic_aqi_level_6};

    /**
     * Several codes share a group: for example, 12, 13 and 14 all become SHOWERS_DAY. Codes not
     * listed here, such as 9, 10, 27, 28, 0 and any negative or above 44, fall to UNKNOWN, so the
     * result is always a valid index into both arrays.
     */
    static int groupOf(int iconCode) {
        switch (iconCode) {
            case 1:
            case 2:
                return SUNNY;
            case 3:
            case 4:
            case 6:
                return PARTLY_CLOUDY_DAY;
            case 5:
            case 37:
                return HAZE;
            case 7:
                return CLOUDY;
            case 8:
                return OVERCAST;
            case 11:
                return FOG;
            case 12:
            case 13:
            case 14:
                return SHOWERS_DAY;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                return THUNDERSTORM;
            case 18:
                return RAIN;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 43:
            case 44:
                return SNOW;
            case 24:
            case 25:
            case 26:
            case 29:
                return SLEET;
            case 30:
                return HOT;
            case 31:
                return COLD;
            case 32:
                return WINDY;
            case 33:
            case 34:
                return CLEAR_NIGHT;
            case 35:
            case 36:
            case 38:
                return PARTLY_CLOUDY_NIGHT;
            case 39:
            case 40:
                return SHOWERS_NIGHT;
            default:
                return UNKNOWN;
        }
    }

    /**
     * The standard icon of a weather icon code; unknown codes get the "n/a" icon.
     */
    public static int getIconRes(int iconCode) {
        // Example: code 40 gives SHOWERS_NIGHT, index 9, which selects ic_weather_showers_night.
        return GROUP_ICONS[groupOf(iconCode)];
    }

    /**
     * This getter and the skin-named ones below all return the same standard drawable, so every
     * skin shows the same icon for a code.
     */
    public static int getIconResAlt(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getIconResId(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getWeatherIconRes(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getDarkWeatherIconRes(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getMetalIcon(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getNaturalIcon(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getRiver3DIcon(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getSunsetGlowIcon(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getIllustrationIconRes(int iconCode) {
        return getIconRes(iconCode);
    }

    public static int getAqiIcon(int aqi) {
        int level;
        // Each band's upper bound is inclusive: 50 gives level 0, 51 gives 1, 300 gives 4 and 301
        // gives 5. Negative values also land in level 0.
        if (aqi <= 50) {
            level = 0;
        } else if (aqi <= 100) {
            level = 1;
        } else if (aqi <= 150) {
            level = 2;
        } else if (aqi <= 200) {
            level = 3;
        } else if (aqi <= 300) {
            level = 4;
        } else {
            level = 5;
        }
        // level is always 0 to 5, matching the six entries of AQI_ICONS.
        return AQI_ICONS[level];
    }
}
