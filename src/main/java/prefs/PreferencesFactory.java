/*
 * Strategy for getting a SharedPreferences instance from a supplied context.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public interface PreferencesFactory {
    SharedPreferences create(Context context);
}
