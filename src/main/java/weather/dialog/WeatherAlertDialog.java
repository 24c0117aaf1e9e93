/*
 * A dialog that shows the first weather alert of a city: name, area, start and optional end time,
 * summary, scrollable text, and a color swatch. showAlert builds it with the top activity or the
 * application as context and shows it. The detail button opens the alert screen. If setCurrentCity
 * was called, dismissing the dialog any other way opens a new alert dialog for that city.
 */
package weather.dialog;

import util.AppContext;
import util.ListUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseDialog;
import app.notification.IntentFactory;
import app.ui.DateFormatter;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class WeatherAlertDialog extends BaseDialog {
    /**
     * Cleared by the detail button so that leaving for the alert screen does not reopen a dialog.
     */
    private boolean reopenOnDismiss = true;

    private final City alertCity;
    /**
     * When this is set, dismissing the dialog without using the detail button shows the alert for
     * this city next.
     */
    private City currentCity = null;
    private final Alert alert;

    private WeatherAlertDialog(Context context, City alertCity) {
        super(context);
        this.alertCity = alertCity;
        // Only the first alert is shown; a null city or an empty alert list leaves alert null.
        this.alert = ((alertCity != null && ListUtils.getSize(alertCity.getAlerts()) > 0) ? alertCity.getAlerts().get(0) : null);
    }

    public static WeatherAlertDialog showAlert(City city) {
        // This falls back to the application context when no activity is on top.
        ContextWrapper activity = AppContext.getInstance().getTopActivity();
        if (activity == null) activity = AppContext.getInstance().getApplication();
        WeatherAlertDialog alertDialog = new WeatherAlertDialog(activity, city);
        alertDialog.show();
        return alertDialog;
    }

    public void setCurrentCity(City currentCity) {
        this.currentCity = currentCity;
    }

    @Override
    @SuppressLint({"InflateParams", "SetTextI18n"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a city and an alert, this returns before any content, buttons or dismiss
        // listener are set.
        if (alertCity == null || alert == null) return;
        View contentView =
                LayoutInflater.from(context)
                        .inflate(R.layout.dialog_alert_push, null);
        TextView title = contentView.findViewById(R.id.dialog_title);
        // The city name is appended after " · " only when it is not empty.
        title.setText(context.getString(R.string.weather_alert) + (TextUtils.isEmpty(alertCity.getCityName()) ? "" : " · " + alertCity.getCityName()));
        TextView alertName = contentView.findViewById(R.id.alert_title);
        TextView alertArea = contentView.findViewById(R.id.area);
        TextView startTime = contentView.findViewById(R.id.start_time);
        TextView endTime = contentView.findViewById(R.id.end_time);
        ImageView alertColor = contentView.findViewById(R.id.alert_color);
        TextView summary = contentView.findViewById(R.id.summary);
        TextView text = contentView.findViewById(com.google.android.material.R.id.text);
        alertName.setText(alert.getDescription());
        alertArea.setText(alert.getArea());
        startTime.setText(DateFormatter.formatDate(alert.getStartTime(), alertCity) + " " + DateFormatter.formatTime(alert.getStartTime(), alertCity, true));
        // An end time of 0 hides the end-time view instead of formatting it.
        if (alert.getEndTime() == 0) {
            endTime.setVisibility(View.GONE);
        } else {
            endTime.setText(DateFormatter.formatDate(alert.getEndTime(), alertCity) + " " + DateFormatter.formatTime(alert.getEndTime(), alertCity, true));
        }
        summary.setText(alert.getSummery());
        text.setText(alert.getText());
        text.setMovementMethod(ScrollingMovementMethod.getInstance());
        // SRC_IN tints the image's opaque pixels with the alert's RGB color.
        alertColor.setColorFilter(
                Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue()),
                PorterDuff.Mode.SRC_IN);
        contentView
                .findViewById(R.id.detail_button)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reopenOnDismiss = false;
                                dismiss();
                                try {
                                    Activity activity = AppContext.getInstance().getTopActivity();
                                    // With no activity on top, the alert screen is started through
                                    // an intent from the dialog's own context. Exceptions are
                                    // swallowed after the dialog has already been dismissed.
                                    if (activity == null) {
                                        Intent intent = IntentFactory.createAlertIntent(context, alertCity, alert, currentCity);
                                        context.startActivity(intent);
                                    } else {
                                        AlertActivity.startAlert(activity, alertCity, alert, currentCity, true);
                                    }
                                } catch (Exception e) {
                                    // ignore;
                                }
                            }
                        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The reopened dialog comes from showAlert, which does not call setCurrentCity.
                // Its currentCity is therefore null, and dismissing it does not reopen another
                // dialog.
                if (currentCity != null && reopenOnDismiss) showAlert(currentCity);
            }
        });
        setContentView(contentView);
    }
}
