// Stand-in for the maker's permission library (permission.LocationPermissions): asks for the location permissions under
// request code 1000; the answer comes back through the activity's onRequestPermissionsResult.
package permission;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class LocationPermissions {

    private static final int REQUEST_CODE = 1000;

    public static void request(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE);
    }
}
