/*
 * Shows a non-cancelable tip dialog with OK and Cancel buttons. OK dismisses it and then asks
 * AppContext to add a city, while Cancel only dismisses. Each call to show inflates a fresh layout
 * and replaces the dialog field, and both click handlers read that field, so they close the dialog
 * built by the same call. The message color and the window background each switch between two
 * variants depending on NotificationSwitch's enabled state.
 */
package dialog;

import util.AppContext;

import app.notification.NotificationSwitch;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import weather.live.radar.weather.forecast.R;

public class AddCityTipDialog {
    private final Context context;
    private AlertDialog dialog;

    public AddCityTipDialog(Context context) {
        this.context = context;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_city_tip, null);
        builder.setView(view);
        dialog = builder.create();
        // Back presses and outside touches do not close it, so the user leaves only through one of
        // the two buttons.
        dialog.setCancelable(false);

        TextView textMessage = (TextView) view.findViewById(R.id.dialog_message);
        textMessage.setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);

        //---- 点击确定
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before addCity runs, so the tip is already closing when
                // that call starts.
                dialog.dismiss();
                AppContext.getInstance().addCity();
            }
        });
        //---- 点击取消
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        }
        // Any exception from show is printed rather than thrown, so the caller gets no signal that
        // the dialog did not appear.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
