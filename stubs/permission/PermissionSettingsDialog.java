// Stand-in for the maker's permission library (permission.PermissionSettingsDialog): after a permission was denied, a
// dialog that offers the app's system settings page. The page is opened for result code 1001, which the caller's
// onActivityResult takes as "back from the location permission settings".
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class PermissionSettingsDialog {

    private static final int REQUEST_CODE = 1001;

    private final Activity activity;
    private int title;
    private int message;
    private String tag;

    private PermissionSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public static PermissionSettingsDialog with(Activity activity) {
        return new PermissionSettingsDialog(activity);
    }

    public PermissionSettingsDialog setTitle(int title) {
        this.title = title;
        return this;
    }

    public PermissionSettingsDialog setMessage(int message) {
        this.message = message;
        return this;
    }

    /**
     * Names what the permission is for.
     */
    public PermissionSettingsDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * buttonColor: a colour resource for the buttons.
     */
    public void show(int buttonColor) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, REQUEST_CODE);
                    }
                })
                .create();
        dialog.show();
        int color = ContextCompat.getColor(activity, buttonColor);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
    }
}
