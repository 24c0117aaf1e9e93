// Stand-in for the maker's permission library (permission.PermissionUtils, also named app.permission.PermissionUtils):
// checks and requests runtime permissions and hands the result to the activity's PermissionCallback.
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ads.AdDialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * The activities override the two results under different names, so each result is given under all of them;
     * every name but the two main ones does nothing unless overridden.
     */
    public interface PermissionCallback {

        void onPermissionsGranted(int requestCode, List<String> permissions);

        void onPermissionsDenied(int requestCode, List<String> permissions);

        /**
         * Given with onPermissionsGranted.
         */
        default void onPermissionsChecked(int requestCode, List<String> permissions) {
        }

        /**
         * Given with onPermissionsGranted.
         */
        default void onPermissionGranted(int requestCode, List<String> permissions) {
        }

        /**
         * Given with onPermissionsDenied.
         */
        default void onPermissionDenied(int requestCode, List<String> permissions) {
        }
    }

    /**
     * True when every one is granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When the system asks for a rationale and the request has a dialog, the dialog explains first: OK asks the
     * system, Cancel counts as a denial. Otherwise the system is asked at once. The answer comes back through the
     * activity's onRequestPermissionsResult, which calls handleResult.
     */
    public static void request(final PermissionRequest request) {
        final Activity activity = request.activity;
        boolean rationale = false;
        for (String permission : request.permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (!rationale || request.dialog == null) {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            return;
        }
        showRationale(request);
    }

    /**
     * One answer, one result: granted when at least one permission was granted (a host that needs all of them checks
     * hasPermissions), denied otherwise.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (receiver instanceof PermissionCallback) {
            dispatch((PermissionCallback) receiver, requestCode, granted, denied);
        }
    }

    private static void dispatch(PermissionCallback callback, int requestCode, List<String> granted, List<String> denied) {
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
            callback.onPermissionGranted(requestCode, granted);
            callback.onPermissionsChecked(requestCode, granted);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
            callback.onPermissionDenied(requestCode, denied);
        }
    }

    private static void showRationale(final PermissionRequest request) {
        final Activity activity = request.activity;
        if (request.dialog.positiveText == null) {
            request.dialog.positiveText = activity.getString(android.R.string.ok);
        }
        if (request.dialog.negativeText == null) {
            request.dialog.negativeText = activity.getString(android.R.string.cancel);
        }
        request.dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            }
        };
        request.dialog.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity instanceof PermissionCallback) {
                    dispatch((PermissionCallback) activity, request.requestCode, new ArrayList<String>(),
                            new ArrayList<>(Arrays.asList(request.permissions)));
                }
            }
        };
        AdDialogs.show(activity, request.dialog);
    }
}
