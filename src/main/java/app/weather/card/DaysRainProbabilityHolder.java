/*
 * Card showing rain probability across the daily forecast. The title is set once in the
 * constructor, and the chart is filled on each bindExtras call that finds a non-empty daily list.
 */
package app.weather.card;

import android.view.View;

import app.ui.StyleMode;
import com.prisario.weather.view.chart.DaysRainProbabilityView;
import util.ListUtils;

import weather.live.radar.weather.forecast.R;

public class DaysRainProbabilityHolder extends BaseCardHolder {

    private final DaysRainProbabilityView rainProbabilityView;

    public DaysRainProbabilityHolder(View itemView) {
        super(itemView);
        rainProbabilityView = itemView.findViewById(R.id.days_rainfall_view);
        titleView.setText(itemView.getContext().getResources().getString(R.string.days_rainfall_probability));
    }

    @Override
    public boolean isDragEnabled() {
        return !StyleMode.isFixedLayout();
    }

    /**
     * With no city or no daily data, the chart keeps its previous state and the progress bar is
     * not hidden.
     */
    @Override
    public void bindExtras() {
        if (city != null && ListUtils.size(city.getM10DayWeather()) > 0) {
            rainProbabilityView.setVisibility(View.VISIBLE);
            progressBar.hide();
            rainProbabilityView.setData(city, city.getM10DayWeather());
        }
    }
}
