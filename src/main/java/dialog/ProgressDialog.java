/*
 * Wraps one non-cancelable AlertDialog, built in the constructor and reused for every showing,
 * with a text view whose message can be set before each show. The back key does not close the
 * dialog. Instead, when a listener is set, it is told on each back-key release and may dismiss the
 * dialog itself.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.notification.NotificationSwitch;

import weather.live.radar.weather.forecast.R;

public class ProgressDialog {
    private final AlertDialog dialog;
    private final TextView messageView;
    private final Context context;

    private DismissListener listener;

    public ProgressDialog(Context context) {
        this.context = context;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        messageView = (TextView) view.findViewById(R.id.progress_text);
        messageView.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff000000);
        builder.setView(view);
        builder.setCancelable(false);
        dialog = builder.create();
        // Because the dialog is not cancelable, back does nothing on its own. This hook reacts
        // only to ACTION_UP, so each press is reported once, and returning false leaves the event
        // unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (listener != null) {
                        listener.onBackKey(ProgressDialog.this.dialog);
                    }
                }
                return false;
            }
        });
    }

    public void dismissIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // Dismissing first means a call while the dialog is up closes it and opens it again with
        // the current message.
        dismissIfShowing();
        dialog.show();
    }

    public void showMessageRes(int resId) {
        showMessage(context.getResources().getString(resId));
    }

    public void showMessage(String message) {
        messageView.setText(message);
        showDialog();
    }

    public interface DismissListener {
        void onBackKey(Dialog dialog);
    }
}
