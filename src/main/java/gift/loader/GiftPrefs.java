/*
 * Static accessors for the gift preference file "appwall_gift", which is created lazily on first
 * use. Global values (intervals, last save time, version, migration flag) live under fixed keys,
 * while per-category counters use a key prefix followed by the category name. saveConfig and
 * saveCounters each write their values in one putAll batch, and restoreCounters reads the counters
 * back onto category objects, keeping each category's current value when nothing is stored.
 */
package gift.loader;

import java.util.HashMap;
import java.util.Map;

import app.ads.prefs.AdPrefs;
import model.AdConfig;
import model.GiftCategory;
import prefs.SafePreferences;

public class GiftPrefs {

    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_SUB_INTERVAL = "subInterval";
    private static final String KEY_VERSION = "version";
    private static final String KEY_LAST_TIME = "lastTime";
    private static final String KEY_START_INDEX = "start_index_";
    private static final String KEY_SHOW_COUNT = "show_count_";
    private static final String KEY_SHOW_LIMIT = "show_limit_";
    private static final String KEY_MIGRATION = "migration";
    public static volatile SafePreferences prefs;

    public static long getInterval() {
        return getPrefs().getLong(KEY_INTERVAL, 518400000L);
    }

    public static long getLastTime() {
        // Reads 0 until saveConfig has stored a save time.
        return getPrefs().getLong(KEY_LAST_TIME, 0L);
    }

    public static SafePreferences getPrefs() {
        // Double-checked creation: the volatile field lets the unlocked check see a fully built
        // instance, and the lock on AdPrefs.class keeps two threads from both creating one.
        if (prefs == null) {
            synchronized (AdPrefs.class) {
                if (prefs == null) {
                    prefs = new SafePreferences("appwall_gift");
                }
            }
        }
        return prefs;
    }

    public static int getShowCount(String category) {
        // The key is prefix plus category name, e.g. "show_count_" + "game" gives
        // "show_count_game"; when it is absent, GiftCategory's default for that category is
        // returned.
        return getPrefs().getInt(KEY_SHOW_COUNT + category, GiftCategory.getDefaultShowCount(category));
    }

    public static int getShowLimit(String category) {
        return getPrefs().getInt(KEY_SHOW_LIMIT + category, GiftCategory.getDefaultShowLimit(category));
    }

    public static int getStartIndex(String category) {
        return getPrefs().getInt(KEY_START_INDEX + category, GiftCategory.getDefaultStartIndex(category));
    }

    public static long getSubInterval() {
        return getPrefs().getLong(KEY_SUB_INTERVAL, 36000000L);
    }

    public static String getVersion() {
        // Reads "0" when saveCounters has never stored a version.
        return getPrefs().getString(KEY_VERSION, "0");
    }

    public static boolean isMigrated() {
        return getPrefs().getBoolean(KEY_MIGRATION, true);
    }

    public static void restoreCounters(Map<String, GiftCategory> categoryMap) {
        for (Map.Entry<String, GiftCategory> entry : categoryMap.entrySet()) {
            GiftCategory category = entry.getValue();
            // A stored counter overrides the category's value; a missing key leaves the current
            // value in place.
            category.setStartIndex(getPrefs().getInt(KEY_START_INDEX + entry.getKey(), category.getStartIndex()));
            category.setShowCount(getPrefs().getInt(KEY_SHOW_COUNT + entry.getKey(), category.getShowCount()));
            category.setShowLimit(getPrefs().getInt(KEY_SHOW_LIMIT + entry.getKey(), category.getShowLimit()));
        }
    }

    public static void saveConfig(AdConfig config) {
        Map<String, Object> prefsMap = new HashMap<>();
        prefsMap.put(KEY_INTERVAL, config.getInterval());
        prefsMap.put(KEY_SUB_INTERVAL, config.getSubInterval());
        // The save time is taken when this is called and is written in the same batch as both
        // intervals.
        prefsMap.put(KEY_LAST_TIME, System.currentTimeMillis());
        getPrefs().putAll(prefsMap);
    }

    /**
     * @param version 版本号
     */
    public static void saveCounters(String version, Map<String, GiftCategory> categoryMap) {
        Map<String, Object> prefsMap = new HashMap<>();
        for (Map.Entry<String, GiftCategory> entry : categoryMap.entrySet()) {
            GiftCategory category = entry.getValue();
            prefsMap.put(KEY_START_INDEX + entry.getKey(), category.getStartIndex());
            prefsMap.put(KEY_SHOW_COUNT + entry.getKey(), category.getShowCount());
            prefsMap.put(KEY_SHOW_LIMIT + entry.getKey(), category.getShowLimit());
        }
        // The version goes into the same batch as the counters, so they are written together.
        prefsMap.put(KEY_VERSION, version);
        getPrefs().putAll(prefsMap);
    }
}
