package app.iconset;

/**
 * One weather icon set the user can pick (IconConfigPanel). It maps the app's weather icon codes
 * (AccuWeather numbering, 1 to 44) to drawable resources.
 */
public abstract class IconConfig {

    public abstract int getIconRes(int iconCode);

    /**
     * True for a set of frame animations: its icons play when shown selected.
     */
    public abstract boolean isSelectedMode();

    /**
     * Whether icons of this set are shown animated (AnimationDrawableView).
     */
    public boolean isAnimationEnabled() {
        return isSelectedMode();
    }
}
