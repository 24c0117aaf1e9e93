package app.ui;

/**
 * The style the card backgrounds follow; it is the app's style mode.
 */
public class ThemeStyle {

    public static int getCurrentStyle() {
        return StyleMode.currentMode();
    }
}
