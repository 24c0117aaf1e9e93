/*
 * Reads and writes the ad settings kept in the "preference_advertisement" store: banner ids,
 * interstitial intervals and flags, gift dialog settings, the reopen interval, the click limit and
 * a few startup flags. All access goes through a lazily created shared store. applyRemoteConfig
 * writes a remote ad configuration into that store in one batch. The getters read those keys back
 * with fallbacks for when a value is absent. The click limit is also cached in memory, and that
 * cache is cleared on each config apply.
 */
package app.ads.prefs;

import util.BitUtils;
import util.StringUtils;

import adrule.AdIntervalConfig;

import adconfig.AdConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prefs.SafePreferences;

public class AdPrefs {
	/**
	 * Volatile so the double-checked creation in getPreferences publishes a fully set-up instance
	 * to every thread.
	 */
	private static volatile SafePreferences prefs;

	/**
	 * In-memory copy of the click limit, where -1 means "not read yet"; applyRemoteConfig resets
	 * it to -1 so the next read picks up the new value.
	 */
	private static int cachedMaxClick = -1;

	private static SafePreferences getPreferences() {
		if (prefs == null) {
			synchronized (AdPrefs.class) {
				if (prefs == null) {
					// The instance is only assigned to the field after the obsolete keys are
					// removed, so no caller can get the store before that cleanup has run.
					SafePreferences created = new SafePreferences("preference_advertisement");
					// Drop keys that are no longer used
					created.removeAll("preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
					prefs = created;
				}
			}
		}
		return prefs;
	}

	public static boolean isBannerShown(String adType, int id, boolean def) {
		String key = "banner_" + adType;
		SafePreferences preferences = getPreferences();
		// A missing key yields the caller's default, while a key that is present but holds no
		// string yields false.
		if (!preferences.contains(key)) {
			return def;
		}
		String string = preferences.getString(key, null);
		if (string != null) {
			// The stored value lists ids separated by any non-digit characters
			for (String s : string.split("\\D+")) {
				// The id matches if any token equals it; for example, "2,5 7" splits into 2, 5 and
				// 7, so id 5 returns true and id 4 returns false.
				if (id == StringUtils.parseInt(s, -1)) {
					return true;
				}
			}
		}
		return false;
	}

	public static int getInterstitialInterval(String type, String adType, int def) {
		// The key is the two parts joined with no separator; applyRemoteConfig writes these keys
		// with "main" and "extra" suffixes, so type "home" with adType "main" reads
		// "interval_homemain".
		return getPreferences().getInt("interval_" + type + adType, def);
	}

	public static boolean isAdRateEnabled() {
		return getPreferences().getBoolean("preference_key_adv_rate", true);
	}

	public static boolean isFirstStart() {
		return getPreferences().getBoolean("preference_key_adv_first_start", true);
	}

	public static int getAppOpenCount() {
		return getPreferences().getInt("app_open_count", 0);
	}

	public static boolean isInterstitialEnabled(String type, boolean def) {
		int flags = getPreferences().getInt("interstitial_" + type + "flags", -1);
		// The stored flags default to -1, so a missing or negative value falls back to def;
		// otherwise flag 1 decides.
		return flags >= 0 ? BitUtils.hasFlag(flags, 1) : def;
	}

	public static int getGiftDialogIntervalCount(int def) {
		return getPreferences().getInt("gift_dialog_interval_count", def);
	}

	public static int getGiftDialogShowStyle() {
		return getPreferences().getInt("gift_dialog_show_style", 0);
	}

	public static int getReopenDialogInterval() {
		return getPreferences().getInt("reopen_dialog_interval", 40000);
	}

	public static int getMaxClickCount() {
		// A stored value of -1 cannot be told apart from "not cached", so in that case the store
		// is read again on each call.
		if (cachedMaxClick == -1) {
			cachedMaxClick = getPreferences().getInt("max_click_count", 3);
		}
		return cachedMaxClick;
	}

	public static void setAppOpenCount(int count) {
		getPreferences().putInt2("app_open_count", count);
	}

	public static void setFirstStart(boolean firstStart) {
		getPreferences().putBoolean2("preference_key_adv_first_start", firstStart);
	}

	public static void setAdRateEnabled(boolean enable) {
		getPreferences().putBoolean2("preference_key_adv_rate", enable);
	}

	public static void applyRemoteConfig(AdConfig config) {
		List<AdIntervalConfig> intervals = config.getIntervalConfigs();
		// Everything is collected first and then written with a single putAll, rather than one
		// write per key.
		Map<String, Object> map = new HashMap<>();
		for (AdIntervalConfig aConfig : intervals) {
			map.put("interval_" + aConfig.getName() + "main", aConfig.getMainInterval());
			map.put("interval_" + aConfig.getName() + "extra", aConfig.getExtraInterval());
			map.put("interstitial_" + aConfig.getName() + "flags", aConfig.getInterstitialFlags());
			// Each named interval config produces four keys; these are the keys that
			// getInterstitialInterval, isInterstitialEnabled and isBannerShown read.
			map.put("banner_" + aConfig.getName(), aConfig.getBannerIds());
		}
		map.put("gift_dialog_show_style", config.getGiftDialogShowStyle());
		// A negative count is skipped, which leaves any previously stored count and the caller's
		// default in effect.
		if (config.getGiftDialogIntervalCount() >= 0) {
			map.put("gift_dialog_interval_count", config.getGiftDialogIntervalCount());
		}
		map.put("reopen_dialog_interval", config.getReopenDialogInterval());
		map.put("max_click_count", config.getMaxClickCount());
		getPreferences().putAll(map);
		// Cleared after the write so getMaxClickCount reloads the value that was just stored.
		cachedMaxClick = -1;
	}
}
