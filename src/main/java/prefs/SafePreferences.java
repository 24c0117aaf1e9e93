/*
 * Wraps SharedPreferences so that each read or write opens the store again through a
 * PreferencesFactory, using the application held by AppContext. While no application is available,
 * reads return the caller's default (contains returns false) and writes are dropped. Bulk writes
 * go through applyChanges, which removes the listed keys that exist and then stores the typed map
 * values, all in one editor committed with apply.
 */
package prefs;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import util.AppContext;

public class SafePreferences {
    private final PreferencesFactory factory;

    /**
     * The name-only form opens a private preferences file with that name.
     */
    public SafePreferences(String name) {
        this(new NamedPreferencesFactory(name, Context.MODE_PRIVATE));
    }

    public SafePreferences(PreferencesFactory factory) {
        this.factory = factory;
    }

    public boolean contains(String key) {
        SharedPreferences preferences = getPreferences();
        return preferences != null && preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defaultValue : preferences.getLong(key, defaultValue);
    }

    /**
     * Returns null while AppContext has no application, and each caller checks for that null.
     */
    public SharedPreferences getPreferences() {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) return factory.create(application);
        return null;
    }

    public String getString(String key, String defValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    /**
     * Removes only keys that are already stored, and gives no keys nothing to write. Example:
     * removeAll("a", "b") with only "a" stored removes "a" with a single apply.
     */
    public void removeAll(String... keys) {
        updateAndRemove(null, keys);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences preferences = getPreferences();
        // apply writes to disk in the background, but later reads see the value at once.
        if (preferences != null) preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) preferences.edit().putInt(key, value).apply();
    }

    // Callers' names for putInt and putBoolean.
    public void putInt2(String key, int value) { putInt(key, value); }
    public void putBoolean2(String key, boolean value) { putBoolean(key, value); }

    public void putAll(Map<String, Object> values) {
        updateAndRemove(values);
    }

    /**
     * Removals and puts share one editor, and SharedPreferences carries out removals first, so a
     * key that is both removed and put ends up with the new value.
     */
    public void applyChanges(Map<String, Object> values, List<String> removeKeys) {
        SharedPreferences settings = getPreferences();
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            boolean needApply = false;
            if (removeKeys != null && removeKeys.size() > 0) {
                for (String k : removeKeys) {
                    if (settings.contains(k)) {
                        editor.remove(k);
                        needApply = true;
                    }
                }
            }
            // Values whose type is not Integer, Boolean, String, Float, Long or Set are skipped,
            // and so is a null value, which matches none of these checks.
            if (values != null && values.size() > 0) {
                needApply = true;
                for (Map.Entry<String, Object> value : values.entrySet()) {
                    if (value.getValue() instanceof Integer) {
                        editor.putInt(value.getKey(), (int) value.getValue());
                    } else if (value.getValue() instanceof Boolean) {
                        editor.putBoolean(value.getKey(), (boolean) value.getValue());
                    } else if (value.getValue() instanceof String) {
                        editor.putString(value.getKey(), (String) value.getValue());
                    } else if (value.getValue() instanceof Float) {
                        editor.putFloat(value.getKey(), (float) value.getValue());
                    } else if (value.getValue() instanceof Long) {
                        editor.putLong(value.getKey(), (long) value.getValue());
                    } else if (value.getValue() instanceof Set) {
                        // The Set is stored as a string set; its element type is not checked here.
                        editor.putStringSet(value.getKey(), (Set<String>) value.getValue());
                    }
                }
            }
            if (needApply) editor.apply();
        }
    }

    /**
     * Turns the varargs keys into a list, or into null when there are none, which makes
     * applyChanges skip the removal pass. Example: updateAndRemove(map) passes an empty array,
     * which becomes null.
     */
    public void updateAndRemove(Map<String, Object> values, String... keys) {
        applyChanges(values, keys != null && keys.length > 0 ? Arrays.asList(keys) : null);
    }
}
