/*
 * Covers two connectivity tasks: reporting whether the active network is connected, and opening
 * the Wi-Fi settings screen, falling back to general settings.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import util.ListUtils;

import com.prisario.weather.base.BaseActivity;

import java.util.List;

public class NetworkUtil {

    private static ConnectivityManager getConnectivityManager(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = getConnectivityManager(context);
        // A missing ConnectivityManager and a missing active network both report false.
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }

    public static void openWifiSettings(BaseActivity activity) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Checks that some activity resolves the Wi-Fi settings intent; if none does, the
            // general settings screen opens instead, and any exception from either launch is
            // swallowed.
            List<ResolveInfo> list = packageManager.queryIntentActivities(wifiIntent, 0);
            if (ListUtils.size(list) > 0) {
                activity.startActivity(wifiIntent);
            } else {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
        }
    }
}
