/*
 * Shows the weather alerts of one city in a vertical RecyclerView and opens a detail screen for
 * the alert that is tapped. The static start method puts only the city key into the launch Intent,
 * inside the callback it hands to AdHelper.runAfterAd. initViews calls loadCityAlerts to read the
 * name and alerts of the inherited city, and closes the screen when there are no alerts. The inner
 * adapter and view holder read the enclosing activity's alerts list and city field, so both must
 * be set before the adapter is attached.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;

import java.util.List;

import app.ui.DateFormatter;
import app.ui.RequestThrottle;

import weather.live.radar.weather.forecast.R;

public class AlertListActivity extends BaseActivity {
    /**
     * Set by loadCityAlerts. It stays null when there is no Intent or city, and getItemCount
     * counts null as zero rows.
     */
    private List<Alert> alerts;
    private String cityName;

    public static void start(BaseActivity activity, City city) {
        // The Intent is built and started only inside the callback given to AdHelper.runAfterAd,
        // not directly in start.
        AdHelper.runAfterAd(activity, true, () -> {
            Intent intent = new Intent(activity, AlertListActivity.class);
            BaseActivity.putCityParam(intent, city.getCityKey());
            activity.startActivity(intent);
            AdHelper.setInForeground(true);
        });
    }

    private void loadCityAlerts() {
        // Returning early leaves cityName and alerts null, which makes initViews finish the
        // activity.
        if (getIntent() == null || city == null) {
            return;
        }
        cityName = city.getCityName();
        alerts = city.getAlerts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_alert_list;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        loadCityAlerts();
        // A null or empty list closes the screen before any view lookup, so a city without alerts
        // never shows an empty page.
        if (alerts == null || alerts.size() == 0) {
            finish();
            return;
        }
        CustomToolbarLayout customToolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        View customToolbarView = View.inflate(this, R.layout.layout_alert_list_title, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The custom title layout replaces the toolbar's plain title, fills the toolbar area and
        // is centred vertically.
        customToolbarLayout.addToolbarViewHidingTitle(customToolbarView, layoutParams);

        TextView titleTextView = customToolbarView.findViewById(R.id.alert_title);
        // Example: with a city name of Paris the title is the weather-alert string followed by " ·
        // Paris"; a null or empty name leaves only the string.
        String title = getString(R.string.weather_alert) + (TextUtils.isEmpty(cityName) ? "" : " · " + cityName);
        titleTextView.setText(title);
        TextView alertCountTextView = customToolbarView.findViewById(R.id.alert_count);
        // The count string is filled with the list size, e.g. 3 for three alerts.
        alertCountTextView.setText(getString(R.string.alert_count, alerts.size()));

        // The same composed title is passed again when the toolbar is set up with its back action.
        customToolbarLayout.initToolbarWithBack(this, title);
        RecyclerView alertRecyclerView = rootView.findViewById(R.id.alert_recyclerview);
        alertRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        alertRecyclerView.setAdapter(new AlertAdapter());
    }

    private class AlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return alerts == null ? 0 : alerts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This guard keeps alerts.get from being called with a position outside the current
            // list.
            if (position < 0 || position >= getItemCount()) {
                return;
            }
            if (holder instanceof AlertViewHolder) {
                ((AlertViewHolder) holder).bind(alerts.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlertViewHolder(getLayoutInflater().inflate(R.layout.item_alert, parent, false));
        }
    }

    private class AlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView descriptionView;
        private final ImageView colorView;
        private final TextView areaView;
        private final TextView startTimeView;
        private final TextView endTimeView;
        private final TextView sourceView;

        AlertViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.alert_description);
            colorView = itemView.findViewById(R.id.alert_color);
            areaView = itemView.findViewById(R.id.area);
            startTimeView = itemView.findViewById(R.id.alert_start_time);
            endTimeView = itemView.findViewById(R.id.alert_end_time);
            sourceView = itemView.findViewById(R.id.alert_source);
            itemView.setOnClickListener(this);
        }

        public void bind(Alert alert) {
            // The alert carries its colour as three channel values. Color.rgb packs them into an
            // opaque colour, and SRC_IN paints it over the icon's visible pixels only.
            int color = Color.rgb(alert.getColorRed(), alert.getColorGreen(), alert.getColorBlue());
            colorView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            descriptionView.setText(alert.getDescription());
            areaView.setText(alert.getArea());
            // The start is shown as the date, a space, then the time, each formatted for the city.
            startTimeView.setText(new StringBuilder(DateFormatter.formatDate(alert.getStartTime(), city)).append(" ").append(DateFormatter.formatTime(alert.getStartTime(), city, true)));
            // An end time of 0 means there is no end, and the end row is hidden. The other branch
            // sets VISIBLE again because a recycled holder may have been hidden by an earlier
            // bind.
            if (alert.getEndTime() == 0) {
                endTimeView.setVisibility(View.GONE);
            } else {
                endTimeView.setVisibility(View.VISIBLE);
                endTimeView.setText(new StringBuilder(DateFormatter.formatDate(alert.getEndTime(), city)).append(" ").append(DateFormatter.formatTime(alert.getEndTime(), city, true)));
            }
            sourceView.setText(new StringBuilder(getString(R.string.source_description)).append(":").append(alert.getSource()));
        }

        @Override
        public void onClick(View v) {
            // Repeated taps that RequestThrottle reports as duplicates for this view id are
            // dropped before the detail screen opens.
            if (RequestThrottle.isDuplicateRequest(v.getId())) {
                return;
            }
            // The position is read at click time, so the alert matches the row's current place in
            // the adapter.
            AlertActivity.start(AlertListActivity.this, city, alerts.get(getAdapterPosition()));
        }
    }
}
