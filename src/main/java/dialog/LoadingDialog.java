/*
 * Shows a loading dialog whose text can later be swapped for a location-failure or an up-to-date
 * message, after which the dialog dismisses itself one second later. show must run first, because
 * it creates both the dialog and the progressText view that the other methods use. Before show
 * runs, the two message methods do nothing.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.notification.NotificationSwitch;

import weather.live.radar.weather.forecast.R;

public class LoadingDialog {
    private final Context context;
    /**
     * Only mode 1 changes the initial text, which becomes the updating string; any other value
     * keeps the layout's own text.
     */
    private final int mode;
    private AlertDialog dialog;
    private TextView progressText;

    public LoadingDialog(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Exceptions are caught and printed, including the one raised when show has not run and dialog
     * is still null.
     */
    public void dismissSafely() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLocationFailure() {
        if (progressText != null) {
            progressText.setText(R.string.location_fail);
            // The dismiss is posted on the text view, so it runs on the main thread 1000 ms after
            // the new message appears.
            progressText.postDelayed(this::dismissSafely, 1000L);
        }
    }

    public void showUpToDate() {
        if (progressText != null) {
            progressText.setText(R.string.weather_up_to_date);
            progressText.postDelayed(this::dismissSafely, 1000L);
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        progressText.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff000000);
        if (mode == 1) {
            progressText.setText(R.string.updating);
        }
        builder.setView(view);
        dialog = builder.create();
        try {
            // Failures from show are dropped without printing, unlike the other dialogs in this
            // package.
            dialog.show();
        } catch (Exception ignore) {
        }
    }
}
