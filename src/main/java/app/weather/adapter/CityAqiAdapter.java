/*
 * Lists cities with their air-quality index, one row per city. A row shows a loading spinner until
 * the city's AirQuality exists and reports isLoadSuccessful(). After that it shows the numeric
 * AQI, a text description and a progress view, which is animated when the animate flag is set.
 * setCities and setAnimate only store their values, so the caller must trigger a refresh. A tap is
 * forwarded to the CityClickListener only for cities whose data has loaded.
 */
package app.weather.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.aqi.AirQualityProgress;

import java.util.List;

import util.ListUtils;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

public class CityAqiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<City> cities;
    /**
     * This is read on every bind, so changing it affects only rows bound afterwards.
     */
    private boolean animate = false;
    private CityClickListener clickListener;

    public CityAqiAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder indexes this same list, so the reported count and the list must stay in
        // step.
        return ListUtils.size(cities);
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setCities(List<City> cities) {
        // This does not notify the RecyclerView, so the caller must refresh it after replacing the
        // list.
        this.cities = cities;
    }

    public void setOnCityClickListener(CityClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        City city = cities.get(position);
        // The cast holds because onCreateViewHolder creates only CityAqiViewHolder and the adapter
        // uses a single view type.
        CityAqiViewHolder aqiHolder = (CityAqiViewHolder) holder;
        aqiHolder.bind(city);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CityAqiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_city_aqi, parent, false));
    }

    public interface CityClickListener {

        void onCityClick(City city);
    }

    public class CityAqiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView aqiText;
        private final TextView nameText;
        private final TextView descText;
        private final AirQualityProgress aqiProgress;
        private final ContentLoadingProgressBar loadingBar;
        private City city;

        CityAqiViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            descText = itemView.findViewById(R.id.aqi_desc);
            aqiText = itemView.findViewById(R.id.aqi_value);
            loadingBar = itemView.findViewById(R.id.loading);
            // The spinner's indeterminate drawable is tinted once per holder, by multiplying it
            // with the chart's hot colour.
            loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.chart_line_hot_color), PorterDuff.Mode.MULTIPLY);
            aqiProgress = itemView.findViewById(R.id.aqi_progress);
            itemView.setOnClickListener(this);
        }

        void bind(City city) {
            // The city is kept so that onClick can check its load state when tapped, not at bind
            // time.
            this.city = city;
            if (city != null) {
                nameText.setText(city.getCityName());
                AirQuality airQuality = city.getAirQuality();
                // If the air quality is missing or failed to load, the number is hidden and the
                // spinner shown, so the row looks like it is still loading.
                if (airQuality == null || !airQuality.isLoadSuccessful()) {
                    aqiText.setVisibility(View.GONE);
                    loadingBar.show();
                } else {
                    // The description comes from the AQI value through WeatherUtils, with the flag
                    // passed as true.
                    descText.setText(WeatherUtils.getAqiTextRes(airQuality.getAqi(), true));
                    aqiText.setVisibility(View.VISIBLE);
                    aqiText.setText(String.valueOf(airQuality.getAqi()));
                    loadingBar.hide();
                    aqiProgress.setAirQualityValue(airQuality.getAqi());
                    // The progress value is always set, but it only animates when the adapter's
                    // animate flag is on.
                    if (animate) {
                        aqiProgress.playAnimation();
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (city != null) {
                AirQuality airQuality = city.getAirQuality();
                // Taps on rows that are still loading, or when no listener is set, do nothing.
                if (airQuality != null && airQuality.isLoadSuccessful() && clickListener != null) {
                    clickListener.onCityClick(city);
                }
            }
        }
    }
}
