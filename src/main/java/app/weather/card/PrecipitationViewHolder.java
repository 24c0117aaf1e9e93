/*
 * Fills a precipitation card from a City's weather and opens a rainfall chart when tapped. Data
 * arrives through the SubItemViewHolder hooks, which all call updateContent. That method reads the
 * current hour from CityManager, puts the hour's precipitation amount and probability in the first
 * slot, and puts the current relative humidity in the second.
 */
package app.weather.card;

import android.app.Activity;
import android.view.View;

import com.prisario.weather.activity.ChartListActivity;
import com.prisario.weather.activity.ChartListLiveActivity;
import com.prisario.weather.entity.BaseWeather;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;

import app.notification.CityManager;
import app.ui.StyleMode;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;
import util.ListUtils;

import weather.live.radar.weather.forecast.R;

public class PrecipitationViewHolder extends SubItemViewHolder {
    public PrecipitationViewHolder(View view) {
        super(view);
        // The title is fixed at construction and the tip icon is hidden, so this card never shows
        // the tip that the base class gives a click listener.
        this.titleView.setText(view.getContext().getResources().getString(R.string.precipitation));
        this.tipIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        // Style mode six opens the live chart list keyed by the string "chart_rainfall"; other
        // modes open the plain chart list with the int 2.
        if (StyleMode.isModeSix()) {
            ChartListLiveActivity.start((Activity) view.getContext(), this.city, "chart_rainfall");
        } else {
            ChartListActivity.start(view.getContext(), this.city, 2);
        }
    }

    @Override
    protected void updateContent() {
        City city = this.city;
        if (city != null && city.getCurrentWeather() != null) {
            CurrentWeather currentWeather = this.city.getCurrentWeather();
            // Each early return leaves contentView and the progress bar untouched, so the card
            // stays as it was until the city has current weather, a non-empty 24-hour list and a
            // current-hour entry.
            if (ListUtils.size(this.city.getM24HoursWeather()) == 0) {
                return;
            }
            BaseWeather currentHourWeather = CityManager.getInstance().getCurrentHourWeather(this.city);
            if (currentHourWeather == null) {
                return;
            }
            // 0 is View.VISIBLE; the content is shown and the progress bar hidden only after all
            // data checks pass.
            this.contentView.setVisibility(0);
            this.progressBar.hide();
            // Mode six gets a still icon; other modes get a looping animation.
            if (StyleMode.isModeSix()) {
                this.lottieIcon.setImageResourceStill(R.drawable.ic_precipitation_still);
            } else {
                this.lottieIcon.playAnimation(R.drawable.ic_precipitation_anim, true);
            }
            this.numText1.setText(TemperatureFormatter.getInstance().formatPrecipitation(currentHourWeather.getPrecipitation(), false));
            this.unitText1.setText(TemperatureFormatter.getInstance().getUnit());
            this.nameText1.setText(this.itemView.getContext().getResources().getString(R.string.precipitation1));
            // Probability and humidity are integers put through the percent_format string, so a
            // probability of 40 fills its placeholder with 40.
            this.subText1.setText(this.itemView.getContext().getResources().getString(R.string.percent_format, Integer.valueOf(currentHourWeather.getPrecipitationProbability())));
            this.nameText2.setText(this.itemView.getContext().getResources().getString(R.string.humidity));
            this.subText2.setText(this.itemView.getContext().getResources().getString(R.string.percent_format, Integer.valueOf(currentWeather.getRelativeHumidity())));
        }
    }
}
