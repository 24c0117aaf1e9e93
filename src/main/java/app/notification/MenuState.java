package app.notification;

import app.ui.AppPreferences;

/**
 * Remembers that the user has opened an entry of the main menu (widget styles or settings).
 */
public class MenuState {
    public static final String KEY_MENU_CLICKED = "key_menu_clicked";

    public static void setClicked(boolean clicked) {
        AppPreferences.getInstance().setFlag(KEY_MENU_CLICKED, clicked);
    }
}
