/*
 * Lets the user pick a daily reminder time in a 24-hour TimePicker and reports the choice to a
 * listener. show seeds the picker from the stored daily push hour and minute and tracks every
 * change in selectedHour and selectedMinute. It also styles the picker's internal hour and minute
 * wheels. OK passes the tracked time, the not-remind button passes -1 for both, and cancel closes
 * without calling the listener. Nothing is saved here; the result goes only to the listener.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import app.notification.NotificationSwitch;
import app.ui.AppPreferences;
import app.ui.PickerStyler;

import weather.live.radar.weather.forecast.R;

public class ReminderTimeDialog {
    /**
     * Receives the picked 24-hour time, or -1 and -1 when the user chooses not to be reminded.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int hour, int minute);
    }

    private final Context context;
    /**
     * May be null; each button checks it before calling.
     */
    private final OnTimeSelectedListener listener;

    private TimePicker timePicker;
    /**
     * Hold the latest picker values; OK reports these rather than reading the picker again.
     */
    private int selectedHour;
    private int selectedMinute;

    public ReminderTimeDialog(Context context, OnTimeSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker, null);
        view.findViewById(com.google.android.material.R.id.content).setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.dialog_fillet_bg_night : R.drawable.dialog_fillet_bg);
        ((TextView) view.findViewById(R.id.dialog_title)).setTextColor(NotificationSwitch.getInstance().isEnabled() ? 0xdeffffff : 0xde000000);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        selectedHour = AppPreferences.getInstance().getDailyPushHours();
        // A stored -1 means no time is set, so the picker opens at 20:00.
        selectedHour = (selectedHour == -1) ? 20 : selectedHour;
        selectedMinute = AppPreferences.getInstance().getDailyPushMinutes();
        selectedMinute = (selectedMinute == -1) ? 0 : selectedMinute;

        timePicker = view.findViewById(R.id.time_picker);
        // Blocking descendant focus keeps the wheels' text fields from taking focus, so values
        // change by scrolling, not typing.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(selectedHour);
        timePicker.setCurrentMinute(selectedMinute);
        // Registered after the initial hour and minute are set, so the seeded values come from the
        // fields above rather than from this callback.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                selectedHour = hourOfDay;
                selectedMinute = minute;
            }
        });
        // The hour and minute NumberPickers are internal platform views, so their ids are looked
        // up by name in the android package of the system resources.
        Resources systemResources = Resources.getSystem();
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        NumberPicker hourPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        PickerStyler.style(context, hourPicker);
        PickerStyler.style(context, minutePicker);
        view.findViewById(R.id.not_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // -1 for both values is the off signal, the same value treated as unset when
                    // reading AppPreferences above.
                    listener.onTimeSelected(-1, -1);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSelected(selectedHour, selectedMinute);
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        try {
            // Errors from show are printed and no dialog appears.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
