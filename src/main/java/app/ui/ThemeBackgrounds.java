/*
 * Chooses backgrounds for main-screen blocks. When NotificationSwitch is enabled, each setter
 * applies one fixed black-variant drawable or fixed color and returns. Otherwise it picks day or
 * night from the city's current weather, and the color setters also consult
 * ThemeStyle.getCurrentStyle(). Every setter accepts a null view and then changes nothing.
 */
package app.ui;

import android.view.View;

import app.notification.CityManager;
import app.notification.NotificationSwitch;

import com.prisario.weather.entity.City;
import com.prisario.weather.view.HorizontalRadioLayout;

import weather.live.radar.weather.forecast.R;

/**
 * 主页面主题背景辅助类
 */
public class ThemeBackgrounds {

    /**
     * A null city or missing current weather counts as daytime, so callers get the day variant by
     * default.
     */
    public static boolean isDaytime2(City city) {
        return city == null || city.getCurrentWeather() == null || city.getCurrentWeather().isDaytime();
    }

    public static void setLayoutBackground(City city, HorizontalRadioLayout layout) {
        int backgroundColor;
        // The switch is checked first, so day, night and style are ignored whenever it is enabled.
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (layout != null) {
                // With the switch on, the layout gets the same value used as the night color for
                // styles 0, 3, 4 and 5 below.
                layout.setBackgroundColor(872415231);
            }
            return;
        }
        boolean isDayTime = isDaytime2(city);
        int style = ThemeStyle.getCurrentStyle();
        // Styles 0, 3, 4 and 5 vary the color by day or night; every other style uses the day
        // color in both cases.
        if (style == 0 || style == 3 || style == 4 || style == 5) {
            backgroundColor = isDayTime ? 855638016 : 872415231;
        } else {
            backgroundColor = 855638016;
        }

        if (layout != null) {
            layout.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Drawable setters such as this one ignore ThemeStyle and vary only by the switch and by day
     * or night.
     */
    public static void setAlertBackground(City city, View view) {
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                view.setBackgroundResource(R.drawable.bg_main_alert_black);
            }
            return;
        }

        boolean isDayTime = isDaytime2(city);
        int resourceId = isDayTime ? R.drawable.bg_main_alert_day : R.drawable.bg_main_alert_night;


        if (view != null) {
            view.setBackgroundResource(resourceId);
        }
    }

    // Callers' names (current-weather card): its blocks take the round, alert and module backgrounds.
    public static void applyCardBackground(City city, View view) { setRoundBackground(city, view); }
    public static void applyDaysBackground(City city, View view) { setRoundBackground(city, view); }
    public static void applyAlertBackground(City city, View view) { setAlertBackground(city, view); }
    public static void applyBottomBackground(City city, View view) { setModuleBackgroundColor(city, view); }

    public static void setRoundBackground(City city, View view) {
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                view.setBackgroundResource(R.drawable.bg_main_round_black);
            }
            return;
        }

        boolean isDayTime = isDaytime2(city);
        // 设置圆角背景
        if (view != null) {
            view.setBackgroundResource(isDayTime ? R.drawable.bg_main_round_day : R.drawable.bg_main_round_night);
        }
    }

    public static void setViewBackgroundColor(City city, View view) {
        int backgroundColor;
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                // As in setLayoutBackground, the enabled color equals this method's night color
                // for styles 0, 3, 4 and 5.
                view.setBackgroundColor(268435455);
            }
            return;
        }
        boolean isDayTime = isDaytime2(city);
        int style = ThemeStyle.getCurrentStyle();
        // Same style rule as setLayoutBackground: styles 0, 3, 4 and 5 switch by day or night, and
        // the others keep the day color.
        if (style == 0 || style == 3 || style == 4 || style == 5) {
            backgroundColor = isDayTime ? 436207616 : 268435455;
        } else {
            backgroundColor = 436207616;
        }

        if (view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }

    public static void setModuleBackground(City city, View view) {
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                view.setBackgroundResource(R.drawable.bg_main_module_black);
            }
            return;
        }

        boolean isDayTime = isDaytime2(city);
        int resourceId = isDayTime ?
                R.drawable.bg_main_module_day :
                R.drawable.bg_main_module_night;


        if (view != null) {
            view.setBackgroundResource(resourceId);
        }
    }

    public static void setModuleBackgroundColor(City city, View view) {
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                // Uses the same fixed color as the enabled branch of setViewBackgroundColor.
                view.setBackgroundColor(268435455);
            }
            return;
        }
        boolean isDayTime = isDaytime2(city);
        int backgroundColor;
        int style = ThemeStyle.getCurrentStyle();
        if (style == 0 || style == 3 || style == 4 || style == 5) {
            backgroundColor = isDayTime ? 436207616 : 452984831;
        } else {
            // Unlike the other color setters, styles outside 0, 3, 4 and 5 still switch by day or
            // night, using a separate pair of colors.
            backgroundColor = isDayTime ? 637534208 : 855638016;
        }


        if (view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }

    public static void setModuleTitleBackground(City city, View view) {
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                view.setBackgroundResource(R.drawable.bg_main_module_title_black);
            }
            return;
        }

        boolean isDayTime = isDaytime2(city);
        int resourceId = isDayTime ?
                R.drawable.bg_main_module_title_day :
                R.drawable.bg_main_module_title_night;


        if (view != null) {
            view.setBackgroundResource(resourceId);
        }
    }

    public static void setNotificationBackground(View view) {
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                view.setBackgroundResource(R.drawable.shape_notification_select_bg_1_night);
            }
            return;
        }

        // Day or night follows CityManager's current city rather than a parameter, and a null city
        // counts as day.
        City currentCity = CityManager.getInstance().getCurrentCity();
        boolean isDayTime = isDaytime2(currentCity);

        int bgResource = isDayTime ?R.drawable.shape_notification_select_bg_1_day: R.drawable.shape_notification_select_bg_1_night;
        if (view != null) {
            view.setBackgroundResource(bgResource);
        }
    }

    public static void setTrendingBackground(City city, View view) {
        if (NotificationSwitch.getInstance().isEnabled()) {
            if (view != null) {
                view.setBackgroundResource(R.drawable.bg_trending_conditions_black);
            }
            return;
        }

        boolean isDayTime = isDaytime2(city);
        int resourceId = isDayTime ?
                R.drawable.bg_trending_conditions_day :
                R.drawable.bg_trending_conditions_night;


        if (view != null) {
            view.setBackgroundResource(resourceId);
        }
    }
}
