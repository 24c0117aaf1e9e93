// Stand-in for the maker's utility library (com.lb.library.permission.SettingsDialog): after a permission was denied,
// a dialog that offers the app's system settings page; the page is opened for a result with the given request code.
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import ads.AdDialogs;

public class SettingsDialog {

    private final Activity activity;
    private final AdDialogs.AdDialogBuilder dialog;
    private final int requestCode;

    private SettingsDialog(Builder builder) {
        this.activity = builder.activity;
        this.dialog = builder.dialog;
        this.requestCode = builder.requestCode;
    }

    public void show() {
        if (dialog.positiveText == null) {
            dialog.positiveText = activity.getString(android.R.string.ok);
        }
        if (dialog.negativeText == null) {
            dialog.negativeText = activity.getString(android.R.string.cancel);
        }
        // Replaces any positiveListener already on the builder, so a caller's own positive action
        // is dropped; the negative button only dismisses unless it has a negativeListener.
        dialog.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, requestCode);
            }
        };
        AdDialogs.show(activity, dialog);
    }

    public static class Builder {
        private final Activity activity;
        private AdDialogs.AdDialogBuilder dialog;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialog(AdDialogs.AdDialogBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(this);
        }
    }
}
