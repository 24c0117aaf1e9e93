/*
 * Shows one weather alert for a city. Callers pass the city key, the Alert and an optional next
 * city as intent extras. The activity reads them, fills the toolbar and detail views, and finishes
 * at once if there is no alert. On back, if a next city was passed, it shows WeatherAlertDialog
 * for that city, so alerts for several cities can be shown one after another.
 */
package com.prisario.weather.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.notification.AdHelper;
import app.ui.DateFormatter;
import app.weather.background.WeatherStyles;
import weather.dialog.WeatherAlertDialog;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.live.radar.weather.forecast.R;

public class AlertActivity extends BaseActivity {
    private Alert alert;
    private String areaName;
    private City nextAlertCity = null;

    public static void start(Activity activity, City city, Alert alert) {
        startAlert(activity, city, alert, null, false);
    }

    /**
     * From an Activity, the launch waits for AdHelper.runAfterAd. From any other Context, it
     * starts at once. city must be non-null, because its key is read when the intent is built.
     */
    public static void startAlert(final Context context, final City city, final Alert alert, final City nextCity, final boolean isFromService) {
        if (context instanceof Activity) {
            AdHelper.runAfterAd((Activity) context, true, new Runnable() {
                @Override
                public void run() {
                    launchIntent(context, city, alert, nextCity, isFromService);
                }
            });
        } else {
            launchIntent(context, city, alert, nextCity, isFromService);
        }
    }

    private static void launchIntent(Context context, City city, Alert alert, City nextCity, boolean isFromService) {
        Intent intent = new Intent(context, AlertActivity.class);
        putCityParam(intent, city.getCityKey());
        intent.putExtra("key_alert", alert);
        intent.putExtra("key_next_alert_city", nextCity);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context. Here it is set only when isFromService is true, not based on the context's
        // type.
        if (isFromService) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * city is set by BaseActivity. When city is null, areaName is empty and the toolbar shows no
     * area.
     */
    private void loadExtras() {
        if (getIntent() != null) {
            alert = (Alert) getIntent().getSerializableExtra("key_alert");
            areaName = city != null ? city.getCityName() : "";
            nextAlertCity = (City) getIntent().getSerializableExtra("key_next_alert_city");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        loadExtras();
        // Without an alert there is nothing to show, so the screen closes before any view is
        // filled.
        if (alert == null) {
            finish();
            return;
        }
        CustomToolbarLayout toolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        // For an area named "X" the title is the weather_alert string followed by " · X". With an
        // empty area it is the weather_alert string alone.
        toolbarLayout.initToolbarWithBack(this, getString(R.string.weather_alert) + (TextUtils.isEmpty(areaName) ? "" : (" · " + areaName)));
        TextView alertTitle = contentView.findViewById(R.id.alert_title);
        TextView areaTitle = contentView.findViewById(R.id.area_title);
        areaTitle.setText(getResources().getString(R.string.area_description) + ":");
        TextView area = contentView.findViewById(R.id.area);
        TextView startTimeTitle = contentView.findViewById(R.id.start_time_title);
        startTimeTitle.setText(getResources().getString(R.string.star_time_description) + ":");
        TextView startTime = contentView.findViewById(R.id.start_time);
        TextView endTimeTitle = contentView.findViewById(R.id.end_time_title);
        endTimeTitle.setText(getResources().getString(R.string.end_time_description) + ":");
        TextView endTime = contentView.findViewById(R.id.end_time);
        ImageView alertColor = contentView.findViewById(R.id.alert_color);
        TextView summary = contentView.findViewById(R.id.summary);
        TextView text = contentView.findViewById(com.google.android.material.R.id.text);
        TextView source = contentView.findViewById(R.id.source);

        alertTitle.setText(alert.getDescription());
        area.setText(alert.getArea());
        startTime.setText(DateFormatter.formatDate(alert.getStartTime(), city) + " " + DateFormatter.formatTime(alert.getStartTime(), city, true));
        // An end time of 0 means the alert has none, so that field is hidden. Its title label
        // stays visible.
        if (alert.getEndTime() == 0) {
            endTime.setVisibility(View.GONE);
        } else {
            endTime.setText(DateFormatter.formatDate(alert.getEndTime(), city) + " " + DateFormatter.formatTime(alert.getEndTime(), city, true));
        }
        // The alert carries its color as separate red, green and blue components, combined here
        // into an opaque color that tints the marker.
        alertColor.setColorFilter(Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue()), PorterDuff.Mode.SRC_IN);
        summary.setText(alert.getSummery());
        text.setText(alert.getText());
        source.setText(alert.getSource());

    }

    /**
     * With a city, the background follows that city's current weather; without one, it falls back
     * to WeatherStyles' current value.
     */
    @Override
    public int getBackgroundColor() {
        if (city != null) {
            return WeatherStyles.textColorOfWeather(city.getCurrentWeather());
        }
        return WeatherStyles.currentTextColorByWeather();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and closes this screen, then the dialog for the next city
        // is shown.
        super.onBackPressed();
        if (nextAlertCity != null) {
            WeatherAlertDialog.showAlert(nextAlertCity);
        }
    }
}
