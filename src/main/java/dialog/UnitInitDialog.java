/*
 * Presents five two-way switches for temperature, time format, wind speed, notification and
 * precipitation, preloaded from AppPreferences, and saves them only when OK is pressed after a
 * change. bindViews tints the icons and titles, sets each switch's labels and initial index from
 * the stored values, and wires a button that flips all five at once. Any switch change or flip
 * sets settingsChanged. OK then writes every switch back, translating indices to stored values,
 * updates the notification, refreshes TemperatureFormatter and posts a CityRef. show builds the
 * dialog, forwards any dismissal to the optional listener and sizes the window afterwards.
 */
package dialog;

import util.AppContext;
import util.DensityUtils;
import util.ScreenUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import app.mainthread.MainThreadPoster;
import app.notification.CityManager;
import app.notification.NotificationSwitch;
import app.ui.AppPreferences;
import app.ui.TemperatureFormatter;
import weather.model.CityRef;

import com.prisario.weather.service.NotificationService;
import com.prisario.weather.view.HorizontalRadioLayout;

import weather.live.radar.weather.forecast.R;

public class UnitInitDialog implements HorizontalRadioLayout.OnCheckChangeListener {

    public interface OnUnitInitDismissListener {
        void onDismiss();
    }

    private final Context context;
    /**
     * Set in show; the OK button dismisses through it.
     */
    private AlertDialog dialog;
    private HorizontalRadioLayout temperatureSwitch;
    private HorizontalRadioLayout timeSwitch;
    private HorizontalRadioLayout windSpeedSwitch;
    private HorizontalRadioLayout notificationSwitch;
    private HorizontalRadioLayout precipitationSwitch;

    private OnUnitInitDismissListener dismissListener;
    /**
     * True once any switch changes. Without it, OK saves nothing, so confirming an untouched
     * dialog leaves loosely mapped values, such as unit_time 0, as stored.
     */
    private boolean settingsChanged = false;

    public UnitInitDialog(Context context) {
        this.context = context;
    }

    private void bindViews(View view) {
        view.findViewById(com.google.android.material.R.id.content).setBackgroundResource(NotificationSwitch.getInstance().isEnabled() ? R.drawable.shape_push_dialog_bg_3_night : R.drawable.shape_push_dialog_bg_3);
        AppCompatImageView icon1 = view.findViewById(R.id.icon_1);
        AppCompatImageView icon2 = view.findViewById(R.id.icon_2);
        AppCompatImageView icon3 = view.findViewById(R.id.icon_3);
        AppCompatImageView icon4 = view.findViewById(R.id.icon_4);
        AppCompatImageView icon5 = view.findViewById(R.id.icon_5);
        TextView title1 = view.findViewById(R.id.title_1);
        TextView title2 = view.findViewById(R.id.title_2);
        TextView title3 = view.findViewById(R.id.title_3);
        TextView title4 = view.findViewById(R.id.title_4);
        TextView title5 = view.findViewById(R.id.title_5);
        // The night check picks white or opaque black for all five icons and titles.
        int color = NotificationSwitch.getInstance().isEnabled() ? 0xffffffff : 0xff000000;
        icon1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon3.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon4.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        icon5.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        title1.setTextColor(color);
        title2.setTextColor(color);
        title3.setTextColor(color);
        title4.setTextColor(color);
        title5.setTextColor(color);

        temperatureSwitch = view.findViewById(R.id.temp_switch);
        styleSwitch(temperatureSwitch);
        // A stored temperature of 0 shows "C" (index 1); any other value shows "F".
        temperatureSwitch.setItems(
                new String[]{"F", "C"},
                AppPreferences.getInstance().getUnitSetting("unit_temperature") == 0 ? 1 : 0);
        // The listener is attached only after the initial index is set, so loading the stored
        // value cannot mark the dialog changed.
        temperatureSwitch.setOnCheckChangeListener(this);

        timeSwitch = view.findViewById(R.id.time_format_switch);
        styleSwitch(timeSwitch);
        // A stored -1 shows "Auto"; 0, 1 or any other value shows "12".
        timeSwitch.setItems(
                new String[]{"12", "Auto"},
                AppPreferences.getInstance().getUnitSetting("unit_time") == -1 ? 1 : 0);
        timeSwitch.setOnCheckChangeListener(this);

        windSpeedSwitch = view.findViewById(R.id.wind_speed_switch);
        styleSwitch(windSpeedSwitch);
        // A stored 0 shows "KM"; any other value shows "Mi".
        windSpeedSwitch.setItems(
                new String[]{"KM", "Mi"},
                AppPreferences.getInstance().getUnitSetting("unit_wind_speed") == 0 ? 0 : 1);
        windSpeedSwitch.setOnCheckChangeListener(this);

        notificationSwitch = view.findViewById(R.id.notification_switch);
        styleSwitch(notificationSwitch);
        notificationSwitch.setItems(
                new String[]{"OFF", "ON"},
                AppPreferences.getInstance().isNotificationSwitchOn() ? 1 : 0);
        notificationSwitch.setOnCheckChangeListener(this);

        precipitationSwitch = view.findViewById(R.id.precipitation_switch);
        styleSwitch(precipitationSwitch);
        // A stored 2 shows "in"; any other value shows "mm".
        precipitationSwitch.setItems(
                new String[]{"in", "mm"},
                AppPreferences.getInstance().getUnitSetting("unit_precipitation") == 2 ? 0 : 1);
        precipitationSwitch.setOnCheckChangeListener(this);

        view.findViewById(R.id.unit_dialog_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marked here so that OK saves the flipped values.
                settingsChanged = true;
                // Each switch has two entries, so index 0 becomes 1 and any other index becomes 0.
                temperatureSwitch.setCheckedIndex(temperatureSwitch.getCheckedIndex() == 0 ? 1 : 0);
                timeSwitch.setCheckedIndex(timeSwitch.getCheckedIndex() == 0 ? 1 : 0);
                windSpeedSwitch.setCheckedIndex(windSpeedSwitch.getCheckedIndex() == 0 ? 1 : 0);
                notificationSwitch.setCheckedIndex(notificationSwitch.getCheckedIndex() == 0 ? 1 : 0);
                precipitationSwitch.setCheckedIndex(precipitationSwitch.getCheckedIndex() == 0 ? 1 : 0);
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settingsChanged) {
                    // Index 0 ("F") stores 1 and index 1 ("C") stores 0, the inverse of the
                    // mapping used when loading.
                    AppPreferences.getInstance().setInt("unit_temperature", temperatureSwitch.getCheckedIndex() == 0 ? 1 : 0);
                    // Index 0 ("12") stores 1 and index 1 ("Auto") stores -1, so a stored 0 that
                    // loaded as "12" is saved back as 1.
                    AppPreferences.getInstance().setInt("unit_time", timeSwitch.getCheckedIndex() == 0 ? 1 : -1);
                    AppPreferences.getInstance().setInt("unit_wind_speed", windSpeedSwitch.getCheckedIndex() == 0 ? 0 : 1);
                    boolean isOn = notificationSwitch.getCheckedIndex() == 1;
                    AppPreferences.getInstance().setNotificationSwitch(isOn);
                    // Index 0 ("in") stores 2 and index 1 ("mm") stores 0, so a stored 1 that
                    // loaded as "mm" is saved back as 0.
                    AppPreferences.getInstance().setInt("unit_precipitation", precipitationSwitch.getCheckedIndex() == 0 ? 2 : 0);
                    // After all values are written, the notification is updated, the formatter is
                    // refreshed and a CityRef for the current city is posted.
                    NotificationService.updateNotificationDelayed();
                    TemperatureFormatter.getInstance().refresh(AppContext.getInstance().getContext());
                    MainThreadPoster.getInstance().post(new CityRef(CityManager.getInstance().getCurrentCity()));
                }
                // Dismissal runs whether or not anything was saved, and it also triggers the
                // dismiss listener set in show.
                dialog.dismiss();
            }
        });
    }

    private void styleSwitch(HorizontalRadioLayout layout) {
        // The switch background follows the night check; the selected colour comes from the
        // activity_theme resource, with white selected text.
        layout.setBackgroundColor(NotificationSwitch.getInstance().isEnabled() ? 0xff424243 : 0xffd2d2d2);
        layout.setThemeColor(context.getResources().getColor(R.color.activity_theme));
        layout.setTextSelectedColor(0xffffffff);
    }

    /**
     * Landscape gets a fixed 360 dp width; otherwise the width comes from
     * ScreenUtils.getWidthByRatio with 0.9. A null window leaves the size unchanged.
     */
    public void adjustWindowSize(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;
        params.width = orientation == Configuration.ORIENTATION_LANDSCAPE ? DensityUtils.dpToPx(context, 360) : ScreenUtils.getWidthByRatio(context, 0.9f);
        window.setAttributes(params);
    }

    /**
     * Any change on any of the five switches counts; the layout and index are not inspected.
     */
    @Override
    public void onCheckChanged(HorizontalRadioLayout layout, int checkedIndex) {
        settingsChanged = true;
    }

    public void setDismissListener(OnUnitInitDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_unit_init, null);
        bindViews(view);
        builder.setView(view);
        this.dialog = builder.create();
        // Touches outside do not close the dialog, but back still cancels it, and cancelling also
        // dismisses it, which reaches the listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        try {
            dialog.show();
            // The width is applied only after show; an exception from either call is dropped,
            // leaving no dialog on screen.
            adjustWindowSize(dialog.getWindow());
        } catch (Exception e) {

        }
    }
}
