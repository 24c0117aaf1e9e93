/*
 * Shared base for the detail chart screens. It restores the city by the key stored under
 * PARAM_CITY, taken from saved state when present and from the fragment arguments otherwise,
 * derives the daytime flag, and binds the common trend layout and description views. Subclasses
 * call super.initViews first and then fill these fields; onSaveInstanceState stores the key again
 * so a recreated fragment finds the same city.
 */
package app.fragment.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.ThemeBackgrounds;

import app.notification.CityManager;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.HorizontalRadioLayout;

import base.BaseFragment;

import weather.live.radar.weather.forecast.R;

public abstract class BaseChartFragment extends BaseFragment implements HorizontalRadioLayout.OnCheckChangeListener {
    public static final String PARAM_CITY = "city_param";

    protected View trendingLayout, describeView;
    protected TextView titleText;
    protected TextView contentText;
    protected City city;
    protected boolean daytime;

    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
        if (bundle != null) {
            city = CityManager.getInstance().findCityByKey(bundle.getString(PARAM_CITY));
        }
        if (city != null) {
            // daytime stays false when no city is found, and is true when the city has no current
            // weather.
            daytime = city.getCurrentWeather()== null || city.getCurrentWeather().isDaytime();
        }
        trendingLayout = root.findViewById(R.id.trending_conditions_layout_1);
        describeView = root.findViewById(R.id.trending_conditions_describe);
        titleText = root.findViewById(R.id.describe_title);
        contentText = root.findViewById(R.id.describe_content);
        ThemeBackgrounds.setTrendingBackground(city, describeView);
    }

    /**
     * Empty by default so subclasses without a switch need nothing; PrecipitationChartFragment
     * overrides it.
     */
    @Override
    public void onCheckChanged(HorizontalRadioLayout viewGroup, int checkedId) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (city != null) outState.putString(PARAM_CITY, city.getCityKey());
    }
}
