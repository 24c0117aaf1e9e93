/*
 * Builds and shows a non-cancelable warning alert whose text is chosen by type: 1 gives a network
 * error, 2 gives a GPS setting prompt. For type 2, OK closes the dialog and opens location
 * settings with code. For any other type, OK opens Wi-Fi settings and leaves the dialog open.
 * Cancel closes the dialog and calls DismissListener.onCancel when a listener was given. Title
 * colour and window background switch to their night variants when NotificationSwitch reports
 * enabled.
 */
package dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.notification.NotificationSwitch;
import app.ui.LocationHelper;
import app.ui.NetworkUtil;

import com.prisario.weather.base.BaseActivity;

import weather.live.radar.weather.forecast.R;

public class WarningDialog {
    private final BaseActivity activity;
    /**
     * Created anew on each showDialog call and null before the first one, so an early
     * dismissDialog fails inside its try and is ignored.
     */
    private AlertDialog dialog;
    private final int type;
    private final DismissListener listener;
    /**
     * Passed to LocationHelper.openLocationSettings for type 2; zero when either shorter
     * constructor is used.
     */
    private final int code;

    public WarningDialog(BaseActivity activity, int type) {
        // The null resolves to the DismissListener overload, so Cancel only closes the dialog.
        this(activity, type, null);
    }

    public WarningDialog(BaseActivity activity, int type, int code, DismissListener listener) {
        this.activity = activity;
        this.type = type;
        this.code = code;
        this.listener = listener;
    }

    public WarningDialog(BaseActivity activity, int type, DismissListener listener) {
        this(activity, type, 0, listener);
    }

    public void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    public void show() { showDialog(); }
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_warning, null);
        builder.setView(view);
        dialog = builder.create();
        // Back presses and outside taps cannot close it; only the two buttons act.
        dialog.setCancelable(false);


        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        dialogTitle.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);
        TextView dialogMessage = view.findViewById(R.id.dialog_message);

        // Any type other than 1 or 2 keeps the layout's own title and message text.
        switch (type) {
            case 1:
                dialogTitle.setText(R.string.network_error);
                dialogMessage.setText(R.string.network_error_msg);
                break;
            case 2:
                dialogTitle.setText(R.string.gps_setting);
                dialogMessage.setText(R.string.gps_message);
                break;
        }


        TextView dialogOk = view.findViewById(R.id.dialog_button_ok),
                dialogCancel = view.findViewById(R.id.dialog_button_cancel);


        dialogOk.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                // Only the GPS case dismisses first; the Wi-Fi path leaves the warning showing
                // behind the settings screen.
                if (type == 2) {
                    dismissDialog();
                    LocationHelper.openLocationSettings(activity, code);
                } else {
                    NetworkUtil.openWifiSettings(activity);
                }
            }
        });

        dialogCancel.setOnClickListener(new View.OnClickListener()

        {
            public void onClick(View v) {
                dismissDialog();
                if (listener != null)
                    listener.onCancel();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        }

        // A failure to show, for example when the activity's window is gone, is swallowed.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public interface DismissListener {
        void onCancel();
    }
}
