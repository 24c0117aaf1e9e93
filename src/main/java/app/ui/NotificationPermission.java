/*
 * Checks and requests the API 33 notification permission, and sends the user to the app's
 * notification settings once the system will no longer show a rationale. It also refreshes the
 * notification after the user returns. Permission requests and settings launches share request
 * code 30913.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.prisario.weather.service.NotificationService;

import java.util.List;

public class NotificationPermission {

	public static boolean canPostNotifications(Activity activity) {
		// Below API 33 the check returns true without consulting the permission.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
				|| ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isNightMode(Context context) {
		try {
			return isNightModeConfig(context.getResources().getConfiguration());
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isNightModeConfig(Configuration configuration) {
		// Tests bit 0x20 of uiMode, and returns false below API 24 whatever the configuration
		// says.
		return Build.VERSION.SDK_INT >= 24 && (configuration.uiMode & 0x20) == 0x20;
	}

	public static void onPermissionResult(Activity activity, int requestCode, List<String> list) {
		// While a rationale can still be shown, the method returns without doing anything;
		// otherwise it opens notification settings.
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.POST_NOTIFICATIONS)) {
			return;
		}
		openNotificationSettings(activity);
	}

	public static void onNotificationResult(Activity activity, int resultCode) {
		NotificationService.updateNotificationDelayed();
	}

	public static void openNotificationSettings(Activity activity) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
				Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
				// The package extra is added only while notifications are disabled; below API 26
				// nothing is launched.
				if (!notificationManagerCompat.areNotificationsEnabled()) {
					intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
				}
				activity.startActivityForResult(intent, 30913);
			}
		} catch (Exception e) {
		}
	}

	public static void requestNotificationPermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= 33) {
			activity.requestPermissions(new String[]{
					Manifest.permission.POST_NOTIFICATIONS
			}, 30913);
		}
	}
}
