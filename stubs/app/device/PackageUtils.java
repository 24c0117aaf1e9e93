// Stand-in for the maker's app-wall library (app.device.PackageUtils): whether an app is installed, from the package
// manager.
package app.device;

import android.app.Application;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static boolean isInstalled(Application application, String packageName) {
        try {
            application.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
