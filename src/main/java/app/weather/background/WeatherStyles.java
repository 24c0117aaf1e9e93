/*
 * Maps a CurrentWeather's integer icon code and daytime flag to a WeatherBackground scene object,
 * a background drawable id and a text color. The current* methods read the weather from the
 * CityManager singleton and pass it through the *Of methods. Those methods fall back to icon 0 and
 * daytime when the weather is null, then call the icon-and-flag overloads. When the
 * NotificationSwitch singleton reports enabled, the drawable and color lookups ignore the weather
 * entirely. Each call builds a fresh scene object, and nothing is cached between calls.
 */
package app.weather.background;

import android.graphics.Color;

import app.notification.CityManager;
import app.notification.NotificationSwitch;

import com.prisario.weather.entity.CurrentWeather;

import scene.WeatherBackground;

import cloudy.CloudyDayStyle;
import cloudy.CloudyNightStyle;

import overcast.OvercastStyle;

import fog.FogDayStyle;
import fog.FogNightStyle;

import snow.SnowDayStyle;
import snow.SnowNightStyle;

import sunny.SunnyDayStyle;
import sunny.SunnyNightStyle;

import thunder.ThunderDayStyle;
import thunder.ThunderNightStyle;

import wind.WindStyle;

import rain.DayRainScene;
import rain.NightRainScene;

import weather.live.radar.weather.forecast.R;

public class WeatherStyles {
    /**
     * Groups icon codes into seven scene families, most with separate day and night classes. A
     * null weather, or a code matching no case, falls through to SunnyDayStyle.
     */
    public static WeatherBackground createWeatherStyle(CurrentWeather currentWeather) {
        if (currentWeather != null) {
            // For example, icon 12 at night matches the rain group and returns a NightRainScene,
            // while icon 9 matches nothing and returns SunnyDayStyle.
            switch (currentWeather.getWeatherIcon()) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 30:
                case 33:
                case 34:
                case 37:
                    return currentWeather.isDaytime() ? new SunnyDayStyle() : new SunnyNightStyle();
                case 4:
                case 6:
                case 7:
                case 35:
                case 36:
                case 38:
                    return currentWeather.isDaytime() ? new CloudyDayStyle() : new CloudyNightStyle();
                // Icons 8 and 11 return the same overcast scene by day and by night.
                case 8:
                case 11:
                    return new OvercastStyle();
                case 12:
                case 13:
                case 14:
                case 18:
                case 39:
                case 40: {
                    // Unlike the neighbouring cases, the rain group stores the chosen scene in a
                    // local before returning it. The choice still depends only on isDaytime.
                    WeatherBackground bg = currentWeather.isDaytime() ? new DayRainScene() : new NightRainScene();
                    return bg;
                }
                case 15:
                case 16:
                case 17:
                case 41:
                case 42:
                    return currentWeather.isDaytime() ? new ThunderDayStyle() : new ThunderNightStyle();
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 43:
                case 44:
                    return currentWeather.isDaytime() ? new SnowDayStyle() : new SnowNightStyle();
                case 24:
                case 25:
                case 26:
                case 29:
                case 31:
                    return currentWeather.isDaytime() ? new FogDayStyle() : new FogNightStyle();
                // Icon 32 likewise ignores isDaytime and always gets WindStyle.
                case 32:
                    return new WindStyle();
            }
        }
        // Reached for a null weather and for codes 0, 9, 10, 27, 28 or any other value not listed
        // above.
        return new SunnyDayStyle();
    }

    /**
     * Goes through textColorOf, textColorFor and textColorByIcon, so for the same current weather
     * it returns the same color as currentTextColorByWeather.
     */
    public static int currentTextColor() {
        return textColorOf(CityManager.getInstance().getCurrentWeather());
    }

    /**
     * Delegates unchanged to textColorByIcon, so both give identical results for the same
     * arguments.
     */
    public static int textColorFor(int weatherIcon, boolean isDay) {
        return textColorByIcon(weatherIcon, isDay);
    }

    /**
     * A null weather becomes icon 0 with daytime true. That matches no case in textColorByIcon, so
     * it lands on the default color.
     */
    public static int textColorOf(CurrentWeather currentWeather) {
        int icon = 0;
        boolean isDay = true;
        if (currentWeather != null) {
            icon = currentWeather.getWeatherIcon();
            isDay = currentWeather.isDaytime();
        }
        return textColorFor(icon, isDay);
    }

    /**
     * Reads CityManager's current weather on each call rather than keeping it.
     */
    public static int currentBackgroundRes() {
        return backgroundResOf(CityManager.getInstance().getCurrentWeather());
    }

    /**
     * Every listed icon code returns bg_weather_rain by day and bg_weather_night by night, so the
     * icon grouping does not change the result for listed codes.
     */
    public static int backgroundResFor(int weatherIcon, boolean isDay) {
        // This check comes before the switch, so with the notification switch enabled every icon
        // and flag gives bg_weather_night.
        if (NotificationSwitch.getInstance().isEnabled()) {
            return R.drawable.bg_weather_night;
        }
        switch (weatherIcon) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 30:
            case 33:
            case 34:
            case 37:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 4:
            case 6:
            case 7:
            case 35:
            case 36:
            case 38:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 8:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 11:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 12:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 13:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 14:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 18:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 39:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 40:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 15:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 16:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 17:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 41:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 42:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 19:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 20:
                return  isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 21:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 22:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 23:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 43:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 44:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 24:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 25:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 26:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 29:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 31:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            case 32:
                return isDay ?  R.drawable.bg_weather_rain : R.drawable.bg_weather_night;
            // Unlisted codes, such as 9, or 0 from a null weather, get bg_weather_rain even when
            // isDay is false.
            default:
                return  R.drawable.bg_weather_rain;
        }
    }

    /**
     * Uses the same null handling as textColorOf: a null weather is looked up as icon 0 in
     * daytime, giving bg_weather_rain unless the notification switch is enabled.
     */
    public static int backgroundResOf(CurrentWeather currentWeather) {
        int icon = 0;
        boolean isDay = true;
        if (currentWeather != null) {
            icon = currentWeather.getWeatherIcon();
            isDay = currentWeather.isDaytime();
        }
        return backgroundResFor(icon, isDay);
    }

    /**
     * Reaches textColorByIcon through textColorOfWeather without the textColorFor hop, and the
     * outcome matches currentTextColor.
     */
    public static int currentTextColorByWeather() {
        return textColorOfWeather(CityManager.getInstance().getCurrentWeather());
    }

    /**
     * Listed codes give the opaque ARGB color 0xFF10336A by day and Color.BLACK by night.
     */
    public static int textColorByIcon(int weatherIcon, boolean isDay) {
        // Checked before the icon, so an enabled notification switch forces black text for every
        // input.
        if (NotificationSwitch.getInstance().isEnabled() ) {
            return Color.BLACK;
        }
        switch (weatherIcon) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 30:
            case 33:
            case 34:
            case 37:
                // Example: icon 1 with isDay true returns 0xFF10336A, and the same icon with isDay
                // false returns Color.BLACK.
                return isDay ? 0xFF10336A : Color.BLACK;
            case 4:
            case 6:
            case 7:
            case 35:
            case 36:
            case 38:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 8:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 11:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 12:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 13:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 14:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 18:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 39:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 40:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 15:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 16:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 17:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 41:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 42:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 19:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 20:
                return  isDay ? 0xFF10336A : Color.BLACK;
            case 21:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 22:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 23:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 43:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 44:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 24:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 25:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 26:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 29:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 31:
                return isDay ? 0xFF10336A : Color.BLACK;
            case 32:
                return isDay ? 0xFF10336A : Color.BLACK;
            // Unlisted codes return 0xFF10336A whatever isDay is, so icon 0 from a null weather
            // also gets it.
            default:
                return 0xFF10336A;
        }
    }

    /**
     * Uses the same null fallback as textColorOf, but calls textColorByIcon directly.
     */
    public static int textColorOfWeather(CurrentWeather currentWeather) {
        int icon = 0;
        boolean isDay = true;
        if (currentWeather != null) {
            icon = currentWeather.getWeatherIcon();
            isDay = currentWeather.isDaytime();
        }
        return textColorByIcon(icon, isDay);
    }
}
