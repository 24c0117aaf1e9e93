/*
 * Shows one forecast day as a day and night pair. Each half has a header (title, animated icon,
 * sun arc, short and long description) and a list of rows, each with an icon, a title and a value.
 * initViews reads the newInstance arguments, resolves the city, and builds label strings from the
 * label set that matches the weather's concrete type. It then builds both halves and wires the
 * day/night switch. selectedTab decides which half refreshVisibility shows: onCheckChanged changes
 * it and onResume pushes it back into the switch. The label arrays and the adapters' icon and
 * title arrays must come from the same set so their indexes line up.
 */
package app.fragment.detail;

import util.Logger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.prisario.weather.entity.City;
import com.prisario.weather.entity.DayNightWeather;
import com.prisario.weather.entity.DayNightWeatherWo;
import com.prisario.weather.entity.OneDayWeather;
import com.prisario.weather.entity.OneDayWeatherBit;
import com.prisario.weather.entity.OneDayWeatherOpen;
import com.prisario.weather.view.animation.AnimationDrawableView;
import com.prisario.weather.view.HorizontalRadioLayout3;
import com.prisario.weather.view.SunRiseView;

import app.notification.CityManager;
import chart.BitChartLabels;
import chart.GeneralChartLabels;
import chart.OpenChartLabels;
import chart.WoChartLabels;
import icon.IconResolver;

import weather.live.radar.weather.forecast.R;

public class DayWeatherFragment extends BaseFragment implements HorizontalRadioLayout3.OnCheckChangeListener {
    /**
     * -1 means the starting half has not been read from the arguments yet. After that, 1 starts on
     * night and 0 on day.
     */
    private int startTab = -1;
    /**
     * Day offset used in the days-later text, or -1 until it is read from the arguments.
     */
    private int todayIndex = -1;
    private City city;
    private OneDayWeather weather;
    private HorizontalRadioLayout3 switchLayout;
    private View dayInfoView;
    private RecyclerView dayRecycler;
    private View nightInfoView;
    private RecyclerView nightRecycler;
    /**
     * 0 shows the day half and 1 the night half.
     */
    private int selectedTab = 0;
    private String[] dayLabels;
    private String[] nightLabels;

    /**
     * The city travels only as its key and is looked up again in initViews. The day's weather is
     * serialized whole into the arguments.
     */
    public static DayWeatherFragment newInstance(City city, OneDayWeather weather, boolean isNight, int todayIndex) {
        DayWeatherFragment fragment = new DayWeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CityKey", city.getCityKey());
        bundle.putSerializable("weather", weather);
        bundle.putBoolean("to_night", isNight);
        bundle.putInt("today_index", todayIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the day header and list. The branch order must mirror initViews so the icon and title
     * arrays come from the same set as dayLabels, or values[position] could mismatch or run past
     * its end. The Wo set needs both halves to be DayNightWeatherWo; otherwise the choice falls
     * through to Bit, Open or General.
     */
    private void setupDayList() {
        dayInfoView = rootView.findViewById(R.id.day_weather_info);
        DayNightWeather dayWeather = weather.getDaytimeWeather();
        bindPeriod(dayInfoView, dayWeather, false);

        dayRecycler = (RecyclerView) rootView.findViewById(R.id.day_recycler);
        dayRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        WeatherInfoAdapter dayAdapter = new WeatherInfoAdapter(getContext());
        if (dayWeather instanceof DayNightWeatherWo && weather.getEveningWeather() instanceof DayNightWeatherWo)
            dayAdapter.setData(WoChartLabels.dayIcons, WoChartLabels.dayTitles, dayLabels);
        else if(weather instanceof OneDayWeatherBit)
            dayAdapter.setData(BitChartLabels.dayIcons, BitChartLabels.dayTitles, dayLabels);
        else if (weather instanceof OneDayWeatherOpen)
            dayAdapter.setData(OpenChartLabels.dayIcons, OpenChartLabels.dayTitles, dayLabels);
        else
            dayAdapter.setData(GeneralChartLabels.dayIcons, GeneralChartLabels.dayTitles, dayLabels);
        dayRecycler.setAdapter(dayAdapter);
    }

    /**
     * Night counterpart of setupDayList, with the same branch order and reading nightLabels.
     */
    private void setupNightList() {
        nightInfoView = rootView.findViewById(R.id.night_weather_info);
        DayNightWeather nightWeather = weather.getEveningWeather();
        bindPeriod(nightInfoView, nightWeather, true);

        nightRecycler = (RecyclerView) rootView.findViewById(R.id.night_recycler);
        nightRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        WeatherInfoAdapter nightAdapter = new WeatherInfoAdapter(getContext());
        if (nightWeather instanceof DayNightWeatherWo && weather.getDaytimeWeather() instanceof DayNightWeatherWo)
            nightAdapter.setData(WoChartLabels.nightIcons, WoChartLabels.nightTitles, nightLabels);
        else if(weather instanceof OneDayWeatherBit)
            nightAdapter.setData(BitChartLabels.nightIcons, BitChartLabels.nightTitles, nightLabels);
        else if (weather instanceof OneDayWeatherOpen)
            nightAdapter.setData(OpenChartLabels.nightIcons, OpenChartLabels.nightTitles, nightLabels);
        else
            nightAdapter.setData(GeneralChartLabels.nightIcons, GeneralChartLabels.nightTitles, nightLabels);
        nightRecycler.setAdapter(nightAdapter);
    }

    private void refreshVisibility() {
        // Does nothing until both halves are built and weather is known, so calls made before
        // initViews has built the views are skipped.
        if (dayInfoView == null || dayRecycler == null || nightInfoView == null || nightRecycler == null || weather == null)
            return;
        if (selectedTab == 0) { // Day mode
            dayInfoView.setVisibility(View.VISIBLE);
            dayRecycler.setVisibility(View.VISIBLE);
            nightInfoView.setVisibility(View.GONE);
            nightRecycler.setVisibility(View.GONE);
            DayNightWeather dayWeather = weather.getDaytimeWeather();
            // The visible header is rebound on every switch, which also replays the sunrise
            // animation.
            bindPeriod(dayInfoView, dayWeather, false);
        } else { // Night mode
            dayInfoView.setVisibility(View.GONE);
            dayRecycler.setVisibility(View.GONE);
            nightInfoView.setVisibility(View.VISIBLE);
            nightRecycler.setVisibility(View.VISIBLE);
            DayNightWeather nightWeather = weather.getEveningWeather();
            bindPeriod(nightInfoView, nightWeather, true);
        }
    }

    /**
     * Fills one header from the given half. The sun arc view receives the whole day's weather plus
     * isNight, not just this half.
     */
    private void bindPeriod(View root, DayNightWeather dayNightWeather, boolean isNight) {
        TextView title = root.findViewById(com.google.android.material.R.id.title);
        title.setText(isNight ? R.string.night : R.string.day);
        AnimationDrawableView imageView = (AnimationDrawableView) root.findViewById(R.id.weather_icon);
        // The half's raw icon code is mapped to a drawable through IconResolver.
        imageView.setImageResourcePro(IconResolver.getInstance().resolveWeatherIcon(dayNightWeather.getWeatherIcon()));
        SunRiseView sunRiseView = (SunRiseView) root.findViewById(R.id.sunrise_view);
        sunRiseView.setData(city, weather, isNight);
        sunRiseView.playAnimator();
        TextView description = root.findViewById(R.id.weather_description);
        description.setText(dayNightWeather.getWeatherPhrase());
        TextView descriptionLong = root.findViewById(R.id.weather_description_long);
        descriptionLong.setText(dayNightWeather.getWeatherDescribeLong());
    }

    /**
     * Selecting the tab already shown returns early. For example, index 1 while selectedTab is 0
     * sets it to 1 and shows the night half. Any index other than 0 or 1 leaves selectedTab
     * unchanged but still refreshes.
     */
    @Override
    public void onCheckChanged(HorizontalRadioLayout3 layout, int index) {
        if (index == 0) {
            if (selectedTab == 0) return;
            selectedTab = 0;
        } else if (index == 1) {
            if (selectedTab == 1) return;
            selectedTab = 1;
        }
        refreshVisibility();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_days_weather;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            city = CityManager.getInstance().findCityByKey(getArguments().getString("CityKey"));
            weather = (OneDayWeather) getArguments().getSerializable("weather");
            // startTab and todayIndex are taken from the arguments only while they are still -1,
            // so a later initViews call on the same instance keeps the earlier values.
            if (startTab == -1) {
                startTab = getArguments().getBoolean("to_night", false) ? 1 : 0;
            }
            if (todayIndex == -1) {
                todayIndex = getArguments().getInt("today_index");
            }
            if (weather != null) {
                DayNightWeather dayWeather = weather.getDaytimeWeather();
                DayNightWeather nightWeather = weather.getEveningWeather();
                // Each label array is sized from the chosen set's icon array so every row gets a
                // value. The Wo set is used only when both halves are DayNightWeatherWo. Otherwise
                // the weather's type decides, checked in the order Bit, Open, then General.
                if (dayWeather instanceof DayNightWeatherWo && nightWeather instanceof DayNightWeatherWo) {
                    dayLabels = new String[WoChartLabels.dayIcons.length];
                    WoChartLabels.fillDayValues(activity, weather, (DayNightWeatherWo) dayWeather, dayLabels);
                    nightLabels = new String[WoChartLabels.nightIcons.length];
                    WoChartLabels.fillNightValues(activity, (DayNightWeatherWo) nightWeather, nightLabels);
                } else if (weather instanceof OneDayWeatherBit) {
                    dayLabels = new String[BitChartLabels.dayIcons.length];
                    BitChartLabels.fillDayValues(activity, (OneDayWeatherBit) weather, dayLabels);
                    nightLabels = new String[BitChartLabels.nightIcons.length];
                    BitChartLabels.fillNightValues(activity, (OneDayWeatherBit) weather, nightLabels);
                } else if (weather instanceof OneDayWeatherOpen) {
                    dayLabels = new String[OpenChartLabels.dayIcons.length];
                    OpenChartLabels.fillDayValues(activity, (OneDayWeatherOpen) weather, dayLabels);
                    nightLabels = new String[OpenChartLabels.nightIcons.length];
                    OpenChartLabels.fillNightValues(activity, (OneDayWeatherOpen) weather, nightLabels);
                } else {
                    dayLabels = new String[GeneralChartLabels.dayIcons.length];
                    // Only the General set also takes the city and the single half's weather.
                    GeneralChartLabels.fillDayValues(activity, city, weather, dayWeather, dayLabels);
                    nightLabels = new String[GeneralChartLabels.nightIcons.length];
                    GeneralChartLabels.fillNightValues(activity, city, weather, nightWeather, nightLabels);
                }
            }
        }
        // Both halves are always built, and refreshVisibility then hides one of them.
        setupDayList();
        setupNightList();
        // A night start sets selectedTab before the switch exists. The switch is still created on
        // index 0 and is synced to selectedTab only in onResume.
        if (startTab == 1) {
            selectedTab = 1;
            refreshVisibility();
        }
        TextView daysLater = (TextView) rootView.findViewById(R.id.days_later);
        // Shown only from three days ahead. todayIndex 5 reads as "5" followed by the days-later
        // string, while 0 to 2 hide the text.
        if (weather == null || todayIndex < 3) daysLater.setVisibility(View.GONE);
        else {
            daysLater.setVisibility(View.VISIBLE);
            daysLater.setText(todayIndex + " " + activity.getResources().getString(R.string.days_later));
        }
        switchLayout = (HorizontalRadioLayout3) rootView.findViewById(R.id.day_night_switch);
        // Bit and Open data get no day/night switch, so those screens stay on whichever half
        // selectedTab picked.
        if (weather instanceof OneDayWeatherBit || weather instanceof OneDayWeatherOpen)
            switchLayout.setVisibility(View.GONE);
        else
            switchLayout.setVisibility(View.VISIBLE);
        String[] tabs = new String[]{activity.getResources().getString(R.string.day),
                activity.getResources().getString(R.string.night)};
        switchLayout.setTabs(tabs, 0);
        // Two colours, one per tab, listed in the same order as the tabs.
        switchLayout.setColorList(new int[]{
                activity.getResources().getColor(R.color.chart_line_hot_color),
                activity.getResources().getColor(R.color.chart_line_cool_color)
        });
        switchLayout.setOnCheckChangeListener(this);
        // Applies selectedTab now that all views exist. For a day start, this is the call that
        // hides the night half.
        refreshVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("DayWeatherFragment onResume");
        if (switchLayout != null) {
            // Puts the switch back on selectedTab, because setTabs in initViews always selects
            // index 0.
            switchLayout.setCheckedIndex(selectedTab);
        }
        refreshVisibility();
    }

    public static class WeatherInfoHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final TextView titleView;
        private final TextView valueView;

        WeatherInfoHolder(View itemView) {
            super(itemView);
            icon = (AppCompatImageView) itemView.findViewById(com.google.android.material.R.id.icon);
            titleView = (TextView) itemView.findViewById(com.google.android.material.R.id.title);
            valueView = (TextView) itemView.findViewById(R.id.value);
        }

        /**
         * resId and stringId are resource ids, while value is text that is already formatted.
         */
        void bind(int resId, int stringId, String value) {
            icon.setImageResource(resId);
            titleView.setText(stringId);
            valueView.setText(value);
        }
    }

    public static class WeatherInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private int[] icons;
        private int[] titles;
        private String[] values;

        public WeatherInfoAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only stores the arrays and sends no change notification, which is why it is called
         * before setAdapter here.
         */
        public void setData(int[] icons, int[] titles, String[] values) {
            this.icons = icons;
            this.titles = titles;
            this.values = values;
        }

        @Override
        public int getItemCount() {
            // The row count comes from icons alone, so titles and values must be at least as long.
            return icons == null ? 0 : icons.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof WeatherInfoHolder) {
                ((WeatherInfoHolder) holder).bind(icons[position], titles[position], values[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, as RecyclerView requires.
            return new WeatherInfoHolder(LayoutInflater.from(context).inflate(R.layout.item_days_weather_info, parent, false));
        }
    }
}
