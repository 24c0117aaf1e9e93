package icon;

import com.prisario.weather.entity.CurrentWeather;

import app.icon.DefaultIconConfig;
import app.iconset.IconConfig;

import weather.live.radar.weather.forecast.R;

/**
 * Resolves weather icon codes through the icon set the user picked (ProviderRegistry sets it).
 * Until a set is chosen the built-in one is used.
 */
public class IconResolver {
    private static volatile IconResolver instance;
    private volatile IconConfig config = new DefaultIconConfig();

    private IconResolver() {
    }

    public static IconResolver getInstance() {
        if (instance == null) {
            synchronized (IconResolver.class) {
                if (instance == null) {
                    instance = new IconResolver();
                }
            }
        }
        return instance;
    }

    public static IconResolver get() {
        return getInstance();
    }

    public void setConfig(IconConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    /**
     * The icon set in use; it also tells whether icons are shown animated.
     */
    public IconConfig getSettings() {
        return config;
    }

    public int getIconRes(int iconCode) {
        return config.getIconRes(iconCode);
    }

    public int getWeatherIconRes(int iconCode) {
        return getIconRes(iconCode);
    }

    public int getIconResource(int iconCode) {
        return getIconRes(iconCode);
    }

    public int getIconResId(int iconCode) {
        return getIconRes(iconCode);
    }

    public int getIcon(int iconCode) {
        return getIconRes(iconCode);
    }

    public int getIconDrawable(int iconCode) {
        return getIconRes(iconCode);
    }

    public int resolve(int iconCode) {
        return getIconRes(iconCode);
    }

    public int resolveIcon(int iconCode) {
        return getIconRes(iconCode);
    }

    public int resolveWeatherIcon(int iconCode) {
        return getIconRes(iconCode);
    }

    /**
     * The icon of the given current weather, or the "n/a" icon when there is none.
     */
    public int getImageRes(CurrentWeather weather) {
        return weather == null ? R.drawable.ic_na : getIconRes(weather.getWeatherIcon());
    }

    /**
     * The asset name of the animated (SVGA) icon for a weather icon code, for example
     * "weather_rain.svga".
     */
    public String getWeatherSvga(int iconCode) {
        return "weather_" + WeatherIconResolver.GROUP_NAMES[WeatherIconResolver.groupOf(iconCode)] + ".svga";
    }
}
