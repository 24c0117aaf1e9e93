package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.notification.NotificationSwitch;

/**
 * Colours the wheels of a picker to match the dialogs: white text in night mode, black otherwise.
 */
public class PickerStyler {

    /**
     * A null picker (the system layout had no such wheel) is ignored.
     */
    public static void style(Context context, NumberPicker picker) {
        if (picker == null) {
            return;
        }
        int color = context.getResources().getColor(NotificationSwitch.getInstance().isEnabled() ? android.R.color.white : android.R.color.black);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(color);
        }
        // The selected value is an EditText child; older systems only colour it this way.
        for (int i = 0; i < picker.getChildCount(); i++) {
            View child = picker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
        picker.invalidate();
    }
}
