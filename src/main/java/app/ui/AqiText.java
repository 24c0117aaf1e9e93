/*
 * Turns pollutant and index values into localized display text taken from string resources.
 * getPollutantText joins a pollutant's title and subtitle, and getAqiLevelText picks one of six
 * level titles from a threshold table chosen by index. getUviLevelText sorts an integer UV value
 * into one of five levels. The Context is used only to read resources, and an unknown key in the
 * first two methods yields an empty string instead of a level.
 */
package app.ui;

import android.content.Context;

import weather.live.radar.weather.forecast.R;

public class AqiText {

    /**
     * Keys 0 to 5 each select a title and subtitle pair joined by one space; for example, key 3
     * gives the no2 title, a space, then the no2 subtitle. Any other key gives an empty string.
     */
    public static String getPollutantText(Context context, int key) {
        switch (key) {
            case 5:
                return context.getResources().getString(R.string.co_title) + " " + context.getResources().getString(R.string.co_sub_title);
            case 4:
                return context.getResources().getString(R.string.o3_title) + " " + context.getResources().getString(R.string.o3_sub_title);
            case 3:
                return context.getResources().getString(R.string.no2_title) + " " + context.getResources().getString(R.string.no2_sub_title);
            case 2:
                return context.getResources().getString(R.string.so2_title) + " " + context.getResources().getString(R.string.so2_sub_title);
            case 1:
                return context.getResources().getString(R.string.pm_10_title) + " " + context.getResources().getString(R.string.pm_10_sub_title);
            case 0:
                return context.getResources().getString(R.string.pm_25_title) + " " + context.getResources().getString(R.string.pm_25_sub_title);
            default:
                return "";
        }
    }

    /**
     * Each keyIndex has its own five rising cut points, checked from the highest down with strict
     * greater-than, so a value equal to a cut point takes the lower level. For keyIndex 0, 120 is
     * above 100 but not above 150, giving title3, while exactly 50 passes no check and reaches
     * title1.
     */
    public static String getAqiLevelText(Context context, int keyIndex, int aqiValue) {
        switch (keyIndex) {
            case 0:
                if (aqiValue > 250) {
                    return context.getResources().getString(R.string.aqi_map_title6);
                } else if (aqiValue > 200) {
                    return context.getResources().getString(R.string.aqi_map_title5);
                } else if (aqiValue > 150) {
                    return context.getResources().getString(R.string.aqi_map_title4);
                } else if (aqiValue > 100) {
                    return context.getResources().getString(R.string.aqi_map_title3);
                } else if (aqiValue > 50) {
                    return context.getResources().getString(R.string.aqi_map_title2);
                }
                // Breaking out of the case instead of returning sends values at or below the
                // lowest cut point, negatives included, to the shared title1 return at the end.
                break;
            case 1:
                if (aqiValue > 450) {
                    return context.getResources().getString(R.string.aqi_map_title6);
                } else if (aqiValue > 350) {
                    return context.getResources().getString(R.string.aqi_map_title5);
                } else if (aqiValue > 250) {
                    return context.getResources().getString(R.string.aqi_map_title4);
                } else if (aqiValue > 150) {
                    return context.getResources().getString(R.string.aqi_map_title3);
                } else if (aqiValue > 50) {
                    return context.getResources().getString(R.string.aqi_map_title2);
                }
                break;
            case 2:
                // This table's cut points are far larger than those for keyIndex 0, so the same
                // number ranks differently per index: 220 gives title2 here but title5 under
                // keyIndex 0.
                if (aqiValue > 1600) {
                    return context.getResources().getString(R.string.aqi_map_title6);
                } else if (aqiValue > 800) {
                    return context.getResources().getString(R.string.aqi_map_title5);
                } else if (aqiValue > 650) {
                    return context.getResources().getString(R.string.aqi_map_title4);
                } else if (aqiValue > 500) {
                    return context.getResources().getString(R.string.aqi_map_title3);
                } else if (aqiValue > 150) {
                    return context.getResources().getString(R.string.aqi_map_title2);
                }
                break;
            case 3:
                if (aqiValue > 2340) {
                    return context.getResources().getString(R.string.aqi_map_title6);
                } else if (aqiValue > 1200) {
                    return context.getResources().getString(R.string.aqi_map_title5);
                } else if (aqiValue > 700) {
                    return context.getResources().getString(R.string.aqi_map_title4);
                } else if (aqiValue > 200) {
                    return context.getResources().getString(R.string.aqi_map_title3);
                } else if (aqiValue > 100) {
                    return context.getResources().getString(R.string.aqi_map_title2);
                }
                break;
            case 4:
                if (aqiValue > 800) {
                    return context.getResources().getString(R.string.aqi_map_title6);
                } else if (aqiValue > 400) {
                    return context.getResources().getString(R.string.aqi_map_title5);
                } else if (aqiValue > 300) {
                    return context.getResources().getString(R.string.aqi_map_title4);
                } else if (aqiValue > 200) {
                    return context.getResources().getString(R.string.aqi_map_title3);
                } else if (aqiValue > 160) {
                    return context.getResources().getString(R.string.aqi_map_title2);
                }
                break;
            case 5:
                // This is the smallest scale: 12 exceeds 10 and yields title3 here, whereas under
                // keyIndex 0 it stays at title1.
                if (aqiValue > 90) {
                    return context.getResources().getString(R.string.aqi_map_title6);
                } else if (aqiValue > 60) {
                    return context.getResources().getString(R.string.aqi_map_title5);
                } else if (aqiValue > 35) {
                    return context.getResources().getString(R.string.aqi_map_title4);
                } else if (aqiValue > 10) {
                    return context.getResources().getString(R.string.aqi_map_title3);
                } else if (aqiValue > 5) {
                    return context.getResources().getString(R.string.aqi_map_title2);
                }
                break;
            default:
                // An unknown keyIndex returns an empty string instead of falling through to
                // title1.
                return "";
        }
        return context.getResources().getString(R.string.aqi_map_title1);
    }

    public static String getUviLevelText(Context context, int uviValue) {
        // The bands are inclusive integer ranges 0–2, 3–5, 6–7 and 8–10; any other value,
        // including -1 and anything above 10, lands in the final extreme branch.
        if (uviValue >= 0 && uviValue <= 2) {
            return context.getResources().getString(R.string.uvi_level_low);
        } else if (uviValue >= 3 && uviValue <= 5) {
            return context.getResources().getString(R.string.uvi_level_Moderate);
        } else if (uviValue >= 6 && uviValue <= 7) {
            return context.getResources().getString(R.string.uvi_level_high);
        } else if (uviValue >= 8 && uviValue <= 10) {
            return context.getResources().getString(R.string.uvi_level_very_high);
        } else {
            return context.getResources().getString(R.string.uvi_level_extreme_danger);
        }
    }
}
