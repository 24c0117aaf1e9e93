/*
 * Keeps one private SharedPreferences file behind a lazily created singleton, with typed getters
 * and setters for fixed keys and for keys built by appending a suffix to a key the caller passes.
 * Every getter supplies its own default, so a missing entry reads as that default instead of
 * failing. Every setter writes with apply(), so the change is visible to the next read in this
 * process at once while the disk write happens in the background. Two defaults come from other
 * classes: sort slots from SlotIndex and unit defaults from StyleMode.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

import app.notification.CityManager;

public class AppPreferences {
    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked first check of
     * getInstance also sees the fully built prefs field.
     */
    private static volatile AppPreferences instance;
    private final SharedPreferences prefs;

    private AppPreferences() {
        // AppContext must already hold a context when getInstance first runs; the file name and
        // private mode are fixed, so every caller shares one store.
        prefs = AppContext.getInstance().getContext().getSharedPreferences("weather_preference", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    // ---------- SharedPreferences Value Getters ----------

    public int getMainIndex() {
        return prefs.getInt("main_index", 0);
    }

    /**
     * The caller's key is used as a prefix, giving one stored entry per key; a missing entry reads
     * as the text 0.
     */
    public String getCityTempRemindLimit(String key) {
        return prefs.getString(key + "temp_remind_limit", "0");
    }

    public int getMainTheme() {
        return prefs.getInt("main_theme", 0);
    }

    public boolean isNotificationSwitchOn() {
        return prefs.getBoolean("notification_switch", true);
    }

    public int getNotificationType() {
        return prefs.getInt("notification_type", 2);
    }

    /**
     * Reads the same notification_type entry, so style and type can never differ.
     */
    public int getNotificationStyle() { return getNotificationType(); }

    public int getMainWeatherSortIndex(int position) {
        // The suffix is the card type passed to setCardPosition. When nothing is stored, the
        // default is the type's registration order in SlotIndex: 1700 reads as 2 and 600 as 3,
        // while an unregistered type reads as 0, the same as 105.
        return prefs.getInt("key_main_weather_sort_index_" + position, SlotIndex.indexOf(position));
    }

    public String getIndicesSort() {
        return prefs.getString("key_indices_sort", "26.-3.25.2.3.6.39.43");
    }

    public int getServerWeatherAlerts() {
        return prefs.getInt("key_server_weather_alerts", 1);
    }

    /**
     * Timestamps are stored per prefixed key, and 0 is returned when no time has been recorded for
     * that key.
     */
    public long getLastCloseAlert(String key) {
        return prefs.getLong(key + "last_close_alert", 0);
    }

    public long getLastShowAlert(String key) {
        return prefs.getLong(key + "last_show_alert", 0);
    }

    public String getRemindCity() {
        return prefs.getString("key_remind_city", "");
    }

    public String getDailyPushCityKey() {
        return prefs.getString("key_daily_push_city_key", "");
    }

    public int getDailyPushHours() {
        // -1 is returned when no hour has been stored, which is distinct from every valid hour,
        // including 0; the minutes getter below behaves the same way.
        return prefs.getInt("daily_push_hours", -1);
    }

    public int getDailyPushMinutes() {
        return prefs.getInt("daily_push_minuts", -1);
    }

    public int getTempRemindLimit() {
        return prefs.getInt("temp_remind_limit", 0);
    }

    public int getUnitSetting(String key) {
        // Only three keys get special defaults, and any other key falls back to 0. Because
        // StyleMode.currentMode() returns 6, neither mode check is true, so temperature and
        // precipitation default to 0 and time to -1.
        int defaultValue = 0;
        switch (key) {
            case "unit_temperature":
                defaultValue = StyleMode.isModeThree() || StyleMode.isModeFive() ? 1 : 0;
                break;
            case "unit_precipitation":
                defaultValue = StyleMode.isModeThree() || StyleMode.isModeFive() ? 2 : 0;
                break;
            case "unit_time":
                defaultValue = -1;
                break;
        }
        return prefs.getInt(key, defaultValue);
    }

    public int getWeatherStyleIndex(){
        return prefs.getInt("WeatherStyleIndex",0);
    }
    /**
     * Reads a boolean under any key the caller chooses, with absent keys reading as false; setFlag
     * writes the same entries.
     */
    public boolean getFlag(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getWidgetStyle() {
        return prefs.getInt("widget_style", 0);
    }

    // ---------- SharedPreferences Value Setters ----------

    public void setMainIndex(int index) {
        // CityManager receives the index as passed, while the stored value is clamped at 0, so -1
        // is persisted as 0.
        CityManager.getInstance().setCurrentIndex(index);
        prefs.edit().putInt("main_index", Math.max(0, index)).apply();
    }

    public void setUseEnglish(boolean value) {
        prefs.edit().putBoolean("key_is_use_english", value).apply();
    }

    public void setNotificationType(int type) {
        prefs.edit().putInt("notification_type", type).apply();
    }

    public void setMainWeatherSortIndex(int cityIndex, int position) {
        prefs.edit().putInt("key_main_weather_sort_index_" + cityIndex, position).apply();
    }

    /**
     * Writes the same entry that getMainWeatherSortIndex reads, keyed by card type.
     */
    public void setCardPosition(int cardType, int position) { setMainWeatherSortIndex(cardType, position); }

    public void setIndicesSort(String sort) {
        prefs.edit().putString("key_indices_sort", sort).apply();
    }

    public void setServerWeatherAlerts(int alerts) {
        prefs.edit().putInt("key_server_weather_alerts", alerts).apply();
    }

    public void setLocationFail(boolean fail) {
        prefs.edit().putBoolean("location_fail", fail).apply();
    }

    public void setLocationSuccessMode(String mode) {
        prefs.edit().putString("location_success_mode", mode).apply();
    }

    public void setLastCloseAlert(String key, long timestamp) {
        prefs.edit().putLong(key + "last_close_alert", timestamp).apply();
    }

    public void setLastShowAlert(String key, long timestamp) {
        prefs.edit().putLong(key + "last_show_alert", timestamp).apply();
    }

    public void setRemindCity(String cityKey) {
        prefs.edit().putString("key_remind_city", cityKey).apply();
    }

    public void setDailyPushHours(int hours) {
        prefs.edit().putInt("daily_push_hours", hours).apply();
    }

    public void setDailyPushMinutes(int minutes) {
        prefs.edit().putInt("daily_push_minuts", minutes).apply();
    }

    public void setDailyPushCityKey(String cityKey) {
        prefs.edit().putString("key_daily_push_city_key", cityKey).apply();
    }

    public void setCityTempRemindLimit(String key, String limit) {
        prefs.edit().putString(key + "temp_remind_limit", limit).apply();
    }

    public void setTempRemindLimit(int limit) {
        prefs.edit().putInt("temp_remind_limit", limit).apply();
    }

    public void markUnitSet() {
        prefs.edit().putBoolean("has_set_unit", true).apply();
    }

    /**
     * Writes into the same namespace the typed getters read, so setInt("unit_temperature", 1) is
     * what getUnitSetting("unit_temperature") later returns.
     */
    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
    public void setFlag(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setNightMode(boolean isNightMode) {
        prefs.edit().putBoolean("NightMode", isNightMode).apply();
    }

    public void setNotificationSwitch(boolean isOn) {
        prefs.edit().putBoolean("notification_switch", isOn).apply();
    }

    public void setWidgetStyle(int styleIndex) {
        prefs.edit().putInt("widget_style", styleIndex).apply();
    }

    public void setWeatherStyleIndex(int index) {
        prefs.edit().putInt("WeatherStyleIndex", index).apply();
    }
    // ---------- Conditional Checks ----------
    public boolean isLocationFail() {
        return prefs.getBoolean("location_fail", false);
    }

    public void toggleWidgetBg(String key) {
        // Reads the current value, whose default is true, and stores its negation, so the first
        // toggle for a key stores false.
        prefs.edit().putBoolean("widget_bg" + key, !isWidgetBg(key)).apply();
    }

    public boolean isWidgetBg(String key) {
        return prefs.getBoolean("widget_bg" + key, true);
    }

    public boolean isNightMode() {
        return prefs.getBoolean("NightMode", false);
    }

    public boolean hasSetUnit() {
        return prefs.getBoolean("has_set_unit", false);
    }

    public boolean isUseEnglish() {
        return prefs.getBoolean("key_is_use_english", false);
    }

}
