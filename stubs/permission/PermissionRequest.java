// Stand-in for the maker's permission library (permission.PermissionRequest): which permissions to ask for, under which
// request code, and the dialog that explains why when the system asks for a rationale.
package permission;

import android.app.Activity;

import ads.AdDialogs;

public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final AdDialogs.AdDialogBuilder dialog;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.dialog = builder.dialog;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private AdDialogs.AdDialogBuilder dialog;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setDialog(AdDialogs.AdDialogBuilder dialog) {
            this.dialog = dialog;
            return this;
        }

        /**
         * The same as setDialog.
         */
        public Builder setDialogParams(AdDialogs.AdDialogBuilder dialog) {
            return setDialog(dialog);
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
