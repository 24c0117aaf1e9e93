/*
 * Card that lists the daily forecast in a one-column RecyclerView and shows a native ad under it.
 * Content and ads wait until the bound city has both hourly and 10-day data: shouldLoadAds and
 * bindExtras both check hasDailyAndHourlyData. Until that holds, the progress bar stays visible.
 * bindCity passes the city to the adapter, and bindExtras then gives it the day list and refreshes
 * ads. The "more" link opens the day detail screen.
 */
package app.weather.card;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.StyleMode;
import app.ui.WeatherUtils;
import app.weather.adapter.DailyWeatherAdapter;

import util.DensityUtils;
import util.ListUtils;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;

import weather.live.radar.weather.forecast.R;

public class DailyWeatherHolder extends BaseCardHolder {


    private final DailyWeatherAdapter dailyAdapter;
    private final RecyclerView daysRecyclerView;

    public DailyWeatherHolder(View view) {
        super(view);
        // Style mode two shows a divider line and also skips the subtitle in bindSubtitle.
        if (StyleMode.isModeTwo()) {
            view.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
        daysRecyclerView = view.findViewById(R.id.days_weather_recycler_view);
        daysRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 1));
        dailyAdapter = new DailyWeatherAdapter((BaseActivity) view.getContext(), city);
        daysRecyclerView.setAdapter(dailyAdapter);
        titleView.setText(R.string.daily_weather);
        // At construction the city may not have its data yet, so the progress bar shows until
        // bindExtras finds both lists.
        if (hasDailyAndHourlyData()) {
            progressBar.hide();
        } else {
            progressBar.show();
        }
    }

    @Override
    public void bindAdView(NativeAdView adView) {
        super.bindAdView(adView);
        // The 8dp gap above the ad is only added when an ad is present, so an empty ad slot leaves
        // no extra space.
        int marginTop = adView == null ? 0 : DensityUtils.dp2px(itemView.getContext(), 8);
        ViewGroup.LayoutParams params = adsContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        // Existing margin params are changed in place; other params are wrapped so that margins
        // can be set.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
        }
        marginLayoutParams.setMargins(0, marginTop, 0, 0);
        adsContainer.setLayoutParams(marginLayoutParams);
    }

    @Override
    public boolean shouldLoadAds() {
        return hasDailyAndHourlyData();
    }

    @Override
    public void bindCity(City city) {
        // The adapter is updated before super.bindCity, so it already holds the new city when the
        // base binding runs.
        dailyAdapter.setCity(city);
        super.bindCity(city);
    }

    @Override
    public void bindExtras() {
        if (hasDailyAndHourlyData()) {
            progressBar.hide();
            daysRecyclerView.setVisibility(View.VISIBLE);
            dailyAdapter.setDays(city.getM10DayWeather());
            // Ads are refreshed only after the days are shown, which matches shouldLoadAds needing
            // the same data.
            refreshAds();
        }
        // The label is filled in on every call, even while data is still missing.
        moreTextView.setText(String.format(itemView.getContext().getString(R.string.days_10), WeatherUtils.getWeatherSourceCode()));
    }


    @Override
    public void onClick(View v) {
        if (WeatherUtils.isDeviceFlagOff()) {
            return;
        }
        if (v.getId() == R.id.more) {
            DaysWeatherDetailActivity.start(((BaseActivity) itemView.getContext()), city, 0);
        }
    }

    @Override
    public void bindSubtitle() {
        if (StyleMode.isModeTwo()) {
            return;
        }
        super.bindSubtitle();
    }

    public boolean hasDailyAndHourlyData() {
        // Both the 24-hour and 10-day lists must be non-empty; for example, a city with 10 days of
        // data but no hourly entries still shows loading.
        return city != null && ListUtils.size(city.getM24HoursWeather()) > 0 && ListUtils.size(city.getM10DayWeather()) > 0;
    }
}
