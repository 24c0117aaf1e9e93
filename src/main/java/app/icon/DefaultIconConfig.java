package app.icon;

import app.iconset.IconConfig;
import icon.WeatherIconResolver;

/**
 * The built-in icon set: still images from the standard weather icon table.
 */
public class DefaultIconConfig extends IconConfig {

    @Override
    public int getIconRes(int iconCode) {
        return WeatherIconResolver.getIconRes(iconCode);
    }

    @Override
    public boolean isSelectedMode() {
        return false;
    }
}
