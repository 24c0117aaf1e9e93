/*
 * PreferencesFactory that opens the SharedPreferences file with the name and mode fixed at
 * construction, from whatever context create receives.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class NamedPreferencesFactory implements PreferencesFactory {
    private final String name;
    private final int mode;

    public NamedPreferencesFactory(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    @Override
    public SharedPreferences create(Context context) {
        return context.getSharedPreferences(name, mode);
    }
}
