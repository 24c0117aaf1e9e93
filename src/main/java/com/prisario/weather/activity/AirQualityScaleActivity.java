/*
 * Shows a fixed legend of six air-quality bands. Four parallel arrays hold each band's color,
 * title, numeric range and description. ScaleAdapter reports six rows, and each ScaleViewHolder
 * reads all four arrays at its row position, so the arrays and the count must stay the same
 * length.
 */
package com.prisario.weather.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.AdHelper;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.live.radar.weather.forecast.R;

public class AirQualityScaleActivity extends BaseActivity {
    /**
     * Each index describes the same band in all four arrays. For example, position 2 binds
     * aqi_color3, aqi_title3, "101-150" and air_quality_report_describe3.
     */
    private final int[] aqiColors = {
            R.color.aqi_color1,
            R.color.aqi_color2,
            R.color.aqi_color3,
            R.color.aqi_color4,
            R.color.aqi_color5,
            R.color.aqi_color6,
    };
    private final int[] aqiTitles = {
            R.string.aqi_title1,
            R.string.aqi_title2,
            R.string.aqi_title3,
            R.string.aqi_title4,
            R.string.aqi_title5,
            R.string.aqi_title6,
    };
    /**
     * The ranges are plain strings rather than resources, so they are shown as written in every
     * locale.
     */
    private final String[] aqiRanges = {
            "0-50",
            "51-100",
            "101-150",
            "151-200",
            "201-300",
            "301-500",
    };
    private final int[] aqiDescriptions = {
            R.string.air_quality_report_describe1,
            R.string.air_quality_report_describe2,
            R.string.air_quality_report_describe3,
            R.string.air_quality_report_describe4,
            R.string.air_quality_report_describe5,
            R.string.air_quality_report_describe6,
    };


    /**
     * When opened from MainActivity, the ad helper is marked as in the foreground before the
     * launch.
     */
    public static void start(Context context) {
        if (context instanceof MainActivity) {
            AdHelper.setInForeground(true);
        }
        context.startActivity(new Intent(context, AirQualityScaleActivity.class));
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbarWithBack(this, getResources().getString(R.string.air_quality_scale));
        // The RecyclerView is looked up from the inherited rootView, not from contentView.
        RecyclerView recyclerView = rootView.findViewById(R.id.report_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ScaleAdapter adapter = new ScaleAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_quality_scale;
    }

    /**
     * Blends black at alpha 0x26 (about 15%) over the base color to darken it. For example, a
     * white base of 0xFFFFFFFF becomes about 0xFFD9D9D9.
     */
    @Override
    public int getStatusBarColor() {
        return ColorUtils.compositeColors(0x26000000, super.getStatusBarColor());
    }

    public class ScaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;

        public ScaleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScaleViewHolder(LayoutInflater.from(context).inflate(R.layout.item_air_quality_scale, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The row index comes from getAdapterPosition rather than the position parameter.
            if (holder instanceof ScaleViewHolder) {
                ((ScaleViewHolder) holder).bind(holder.getAdapterPosition());
            }
        }

        @Override
        public int getItemCount() {
            // This count is fixed at 6 to match the length of each array above.
            return 6;
        }
    }

    public class ScaleViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView iconView;
        private final TextView titleView;
        private final TextView rangeView;
        private final TextView describeView;

        public ScaleViewHolder(View itemView) {
            super(itemView);
            // The icon and title views use id names from the Material library's R class, not the
            // app's own.
            this.iconView = itemView.findViewById(com.google.android.material.R.id.icon);
            this.titleView = itemView.findViewById(com.google.android.material.R.id.title);
            this.rangeView = itemView.findViewById(R.id.range);
            this.describeView = itemView.findViewById(R.id.describe);
        }

        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            // SRC_IN tinting keeps the icon's shape and fills its opaque pixels with the band
            // color.
            this.iconView.setColorFilter(this.iconView.getResources().getColor(aqiColors[position]), PorterDuff.Mode.SRC_IN);
            this.titleView.setText(aqiTitles[position]);
            this.rangeView.setText(aqiRanges[position]);
            this.describeView.setText(aqiDescriptions[position]);
        }
    }
}
