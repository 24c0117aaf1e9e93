/*
 * Publishes four launcher shortcuts, each opening WelcomeActivity with its own action string, an
 * extra asking to hide the entry ad, and FLAG_ACTIVITY_CLEAR_TOP, which clears activities stacked
 * above an existing instance. Existing dynamic shortcuts are removed first, so after a successful
 * call exactly these four remain.
 */
package app.ui;

import util.ListUtils;
import util.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.graphics.drawable.IconCompat;

import com.prisario.weather.activity.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import weather.live.radar.weather.forecast.R;

public class AppShortcuts {

	public static void addAppShortcuts(Context context) {
		// Dynamic shortcuts exist only from API 25, so older devices get nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			return;
		}
		try {
			// Clearing before adding means repeated calls replace the set instead of adding to it.
			if (ListUtils.size(ShortcutManagerCompat.getDynamicShortcuts(context)) > 0) {
				ShortcutManagerCompat.removeAllDynamicShortcuts(context);
			}
			// The capacity matches the four shortcuts built below, and the list order is the order
			// in which they are submitted.
			List<ShortcutInfoCompat> list = new ArrayList<>(4);
			// 当前天气
			list.add(new ShortcutInfoCompat.Builder(context, "shortcut_current_weather")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcuts_current))
					.setShortLabel(context.getString(R.string.current_weather))
					.setLongLabel(context.getString(R.string.current_weather))
					.setIntent(new Intent(context, WelcomeActivity.class)
							.setAction("com.prisario.weather.ACTION_CURRENT_WEATHER")
							.putExtra("key_hide_enter_ad", true)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.build());
			// 逐小时天气
			list.add(new ShortcutInfoCompat.Builder(context, "shortcut_hourly_weather")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcuts_hourly))
					.setShortLabel(context.getString(R.string.hourly_weather))
					.setLongLabel(context.getString(R.string.hourly_weather))
					.setIntent(new Intent(context, WelcomeActivity.class)
							.setAction("com.prisario.weather.ACTION_HOURLY_WEATHER")
							.putExtra("key_hide_enter_ad", true)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.build());
			// 逐日天气
			list.add(new ShortcutInfoCompat.Builder(context, "shortcut_daily_weather")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcuts_daily))
					.setShortLabel(context.getString(R.string.daily_weather))
					.setLongLabel(context.getString(R.string.daily_weather))
					.setIntent(new Intent(context, WelcomeActivity.class)
							.setAction("com.prisario.weather.ACTION_DAILY_WEATHER")
							.putExtra("key_hide_enter_ad", true)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.build());
			// 天气插件
			list.add(new ShortcutInfoCompat.Builder(context, "shortcut_widget")
					.setIcon(IconCompat.createWithResource(context, R.drawable.shortcuts_widget))
					.setShortLabel(context.getString(R.string.widget_style))
					.setLongLabel(context.getString(R.string.widget_style))
					.setIntent(new Intent(context, WelcomeActivity.class)
							.setAction("com.prisario.weather.ACTION_WIDGET_STYLE")
							.putExtra("key_hide_enter_ad", true)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
					.build());
			ShortcutManagerCompat.addDynamicShortcuts(context, list);
		} catch (Exception e) {
			// Any failure while removing, building or adding is logged and swallowed, so a failure
			// after the removal step leaves the old shortcuts gone and none added.
			Logger.error("ShortcutUtil", e);
		}
	}
}
