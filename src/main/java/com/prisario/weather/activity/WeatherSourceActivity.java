/*
 * Lets the user compare one city's weather as each available source reports it, and pick one
 * source to become the app's current source. During setup it copies the launch city once for each
 * recognized source key and starts a request for each copy, tagged with TAG. It lists one row per
 * key in a RecyclerView whose row layout follows the Now, Hourly or Daily tab, and incoming
 * TaggedEntry events refresh the matching row. Tapping a row only moves selectedSource; the
 * confirm button applies the choice through loadSource, sometimes after an ad. The loading dialog
 * then waits for the app-wide refresh of this city before closing, and finish reports RESULT_OK
 * only when the source was changed.
 */
package com.prisario.weather.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import weather.AccuWeatherManager;
import ads.AdController;
import ads.AdDialogs;
import app.mainthread.MainThreadPoster;
import org.greenrobot.eventbus.Subscribe;
import task.DelayedTaskRunner;
import app.ui.TemperatureFormatter;
import app.ui.WeatherUtils;
import icon.IconResolver;
import app.notification.AdHelper;
import app.notification.CityManager;
import weather.model.TaggedEntry;
import app.weather2.OpenWeatherProvider2;
import d4.CurrentWeatherPage;
import app.weather.WeatherRequestManager;
import weather.dialog2.AdLoadingHelper;
import source.SourceManager;
import util.ListUtils;
import util.Logger;
import weather.remote.WeatherBitSourceManager;
import weather.mapping.WorldOnlineProvider;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.view.animation.AnimationDrawableView;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.chart.DaysWeatherView;
import com.prisario.weather.view.chart.HoursWeatherView;

import dialog.DialogStyles;
import dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class WeatherSourceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request tag for the per-source preview requests; onEvent uses it to tell their results apart
     * from the app-wide refresh tagged CurrentWeatherPage.TAG.
     */
    public static final String TAG = WeatherSourceActivity.class.getSimpleName();

    /**
     * Source keys in the order SourceManager returns them; a key's index in this list is the
     * adapter position of its row, and onEvent and the row click handler both look positions up
     * here.
     */
    private final List<String> sourceKeys = new ArrayList<>();
    /**
     * Per-source copies of the city, added only for recognized keys and in the same order as those
     * keys. When every key is recognized, cities.get(i) is the copy for sourceKeys.get(i);
     * onBindViewHolder skips positions past the end of this list.
     */
    private final List<City> cities = new ArrayList<>();

    private TextView nowTab;
    private TextView hourlyTab;
    private TextView dailyTab;
    private RecyclerView recyclerView;
    private SourceAdapter adapter;

    /**
     * The key the user has picked in the list; it starts as the app's current source and is only
     * applied when confirm calls loadSource.
     */
    private String selectedSource = SourceManager.getInstance().getCurrentSource();
    /**
     * Created lazily by loadSource and reused on later confirms; while it is showing, onEvent
     * waits for the app-wide refresh instead of updating rows.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set by loadSource so that finish returns RESULT_OK to the caller.
     */
    private boolean sourceChanged = false;

    private AdLoadingHelper adsHelper;

    /**
     * Opens this screen for the given city with request code 40429, so the caller receives the
     * result set in finish. When the caller is MainActivity it first calls
     * AdHelper.setInForeground(true).
     */
    public static void start(BaseActivity activity, City city) {
        Intent intent = new Intent(activity, WeatherSourceActivity.class);
        BaseActivity.putCityParam(intent, city.getCityKey());
        if (activity instanceof MainActivity) {
            AdHelper.setInForeground(true);
        }
        activity.startActivityForResult(intent, 40429);
    }

    @Override
    protected void initViews(View views, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = views.findViewById(R.id.custom_toolbar_layout);
        // The title falls back to an empty string when city is null.
        toolbarLayout.setupTitle(this, (null != city) ? city.getCityName() : "");

        sourceKeys.addAll(SourceManager.getInstance().getSourceKeys());

        // Each recognized key gets a fresh City filled from the launch city, so each source's
        // request works on its own object rather than on city. Unrecognized keys get no copy and
        // no request.
        for (String sourceKey : sourceKeys) {
            City cache = null;
            WeatherRequestManager requestManager = null;

            if ("WorldWeatherOnlineSource".equals(sourceKey)) {
                cache = new City();
                WeatherUtils.copyCityInfo(cache, city, true);
                cities.add(cache);

                // The same steps run for every provider: bind the copy, clear earlier steps, then
                // start a request tagged TAG for that copy.
                WorldOnlineProvider manager = new WorldOnlineProvider();
                manager.updateCity(cache);
                manager.clearSteps();
                manager.requestWeather(TAG, cache);
                requestManager = manager;
            } else if ("WeatherBitSource".equals(sourceKey)) {
                cache = new City();
                WeatherUtils.copyCityInfo(cache, city, true);
                cities.add(cache);

                WeatherBitSourceManager manager = new WeatherBitSourceManager();
                manager.updateCity(cache);
                manager.clearSteps();
                manager.requestWeather(TAG, cache);
                requestManager = manager;
            } else if ("OpenWeatherSource".equals(sourceKey)) {
                cache = new City();
                WeatherUtils.copyCityInfo(cache, city, true);
                cities.add(cache);

                OpenWeatherProvider2 manager = new OpenWeatherProvider2();
                manager.updateCity(cache);
                manager.clearSteps();
                manager.requestWeather(TAG, cache);
                requestManager = manager;
            } else if ("AccuWeatherSource".equals(sourceKey)) {
                cache = new City();
                WeatherUtils.copyCityInfo(cache, city, true);
                cities.add(cache);

                AccuWeatherManager manager = new AccuWeatherManager();
                manager.updateCity(cache);
                manager.clearSteps();
                manager.requestWeather(TAG, cache);
                requestManager = manager;
            }

            // For each recognized key an extra request(TAG, cache, true) follows requestWeather;
            // for unrecognized keys requestManager stays null and nothing more is sent.
            if (null != requestManager) {
                requestManager.request(TAG, cache, true);
            }
        }

        findViewById(R.id.confirm).setOnClickListener(this);
        nowTab = findViewById(R.id.now);
        nowTab.setOnClickListener(this);
        hourlyTab = findViewById(R.id.hourly);
        hourlyTab.setOnClickListener(this);
        dailyTab = findViewById(R.id.daily);
        dailyTab.setOnClickListener(this);

        // Now is the default tab, so refreshList below builds the adapter in mode 0.
        nowTab.setSelected(true);

        recyclerView = findViewById(R.id.recycler_view);
        refreshList();

        // The confirm path uses this helper to show an ad before one particular source is applied.
        adsHelper = new AdLoadingHelper(this);
    }

    @Override
    public int getBackgroundColor() {
        return 0xFF131313;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather_source;
    }

    @Override
    public int getStatusBarColor() {
        return getBackgroundColor();
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the @Subscribe method onEvent can
        // receive TaggedEntry results.
        MainThreadPoster.getInstance().register(this);
        // Without a usable city there is nothing to compare, so the screen closes and returns true
        // instead of deferring to the base class.
        if (city == null || city.isDefault()) {
            finish();
            return true;
        }
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The result stays unset unless a source was applied, so the caller sees RESULT_OK only
        // after loadSource ran and otherwise gets the default canceled result.
        if (sourceChanged) {
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each tab click selects that tab, clears the other two and falls through to refreshList,
        // which rebuilds the adapter in the new mode. Clicking the tab that is already active
        // returns early, so the list is not rebuilt.
        if (id == R.id.now) {
            if (nowTab.isSelected()) return;
            nowTab.setSelected(true);
            hourlyTab.setSelected(false);
            dailyTab.setSelected(false);
        } else if (id == R.id.hourly) {
            if (hourlyTab.isSelected()) return;
            nowTab.setSelected(false);
            hourlyTab.setSelected(true);
            dailyTab.setSelected(false);
        } else if (id == R.id.daily) {
            if (dailyTab.isSelected()) return;
            nowTab.setSelected(false);
            hourlyTab.setSelected(false);
            dailyTab.setSelected(true);
        } else {
            if (id == R.id.confirm) {
                // Confirming with an unchanged source just closes the screen.
                if (selectedSource.equals(SourceManager.getInstance().getCurrentSource())) {
                    finish();
                } else {
                    // Outside debug builds, the one key checked here asks the user to watch an ad
                    // first, and the source is applied only when the ad helper reports success.
                    // Any other key is applied at once.
                    if (!Logger.debug && "AccuWeatherSource".equals(selectedSource)) {
                        AdDialogs.AdDialogBuilder builder = DialogStyles.styleDialog(this);
                        builder.message = getResources().getString(R.string.watch_ads_and_get_new_data);
                        builder.negativeText = getResources().getString(R.string.cancel);
                        builder.positiveText = getResources().getString(R.string.ok);
                        builder.positiveListener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The ad controller is prepared before show2. A false result
                                // leaves the source unchanged and the screen open.
                                AdController.prepare();
                                adsHelper.show2(new AdLoadingHelper.AdLoadingCallback() {

                                    @Override
                                    public void onResult(AdLoadingHelper helper, boolean result) {
                                        if (result) {
                                            loadSource();
                                        }
                                    }
                                });
                            }
                        };
                        AdDialogs.show(this, builder);
                    } else {
                        loadSource();
                    }
                }
            }
            // This return keeps confirm and unknown ids from rebuilding the list.
            return;
        }
        refreshList();
    }

    /**
     * Applies selectedSource app-wide: it marks the change for finish, stores the source, and
     * refreshes every saved city under CurrentWeatherPage.TAG, the tag onEvent watches for. The
     * progress dialog is built once. Its back key dismisses it and cancels the refresh, which
     * leaves the screen open with the new source already stored.
     */
    private void loadSource() {
        sourceChanged = true;
        SourceManager.getInstance().setCurrentSource(selectedSource);
        SourceManager.getInstance().refreshWeather(CurrentWeatherPage.TAG, CityManager.getInstance().getCities());
        SourceManager.getInstance().setRefreshing(true);

        if (null == loadingDialog) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(R.string.loading);
            loadingDialog.setListener(new ProgressDialog.DismissListener() {

                @Override
                public void onBackKey(Dialog dialog) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        SourceManager.getInstance().cancelRefresh();
                    }
                }
            });
        }
        loadingDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * While the loading dialog shows, only the app-wide refresh of this screen's city matters: it
     * dismisses the dialog and closes the screen after a 500 ms delay posted under the name
     * DismissLoadSourceDialog. Otherwise a preview result for this city tagged TAG refreshes the
     * row whose key equals the entry's tag, and the first match wins. Results for other cities or
     * tags are ignored.
     */
    @Subscribe
    public void onEvent(TaggedEntry entry) {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            if (CurrentWeatherPage.TAG.equals(entry.getRequestTag()) && WeatherUtils.isSameCity(city, entry.getCity())) {
                DelayedTaskRunner.postDelayed("DismissLoadSourceDialog", new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismissIfShowing();
                        finish();
                    }
                }, 500);
            }
        } else {
            if (TAG.equals(entry.getRequestTag()) && WeatherUtils.isSameCity(city, entry.getCity())) {
                for (int i = 0; i < ListUtils.size(sourceKeys); i++) {
                    if (entry.getTag().equals(sourceKeys.get(i))) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Builds one row per source key. Mode picks the row type for every row (1 hourly, 2 daily, any
     * other value now), so switching tabs needs a new adapter rather than a change of view type.
     */
    public class SourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater inflater;
        private final int mode;

        public SourceAdapter(int mode) {
            this.inflater = getLayoutInflater();
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(sourceKeys);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SourceItemHolder) {
                // Positions that have no matching city copy are left unbound.
                if (position >= 0 && position <= ListUtils.size(cities) - 1) {
                    ((SourceItemHolder) holder).bind(cities.get(position), sourceKeys.get(position));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (1 == mode) {
                return new HoursWeatherHolder(inflater.inflate(R.layout.item_weather_source_hourly, parent, false));
            } else if (2 == mode) {
                return new DaysWeatherHolder(inflater.inflate(R.layout.item_weather_source_daily, parent, false));
            } else {
                return new NowWeatherHolder(inflater.inflate(R.layout.item_weather_source_now, parent, false));
            }
        }
    }

    /**
     * Replaces the layout manager and adapter each time, so every row is recreated with the holder
     * type for the selected tab. It then scrolls to the chosen source's row. Mode stays 0 if no
     * tab is selected.
     */
    private void refreshList() {
        recyclerView.removeAllViews();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        int mode = 0;
        if (nowTab.isSelected()) mode = 0;
        else if (hourlyTab.isSelected()) mode = 1;
        else if (dailyTab.isSelected()) mode = 2;

        adapter = new SourceAdapter(mode);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(sourceKeys.indexOf(selectedSource));
    }

    /**
     * Shared row behaviour: it shows the source's display name after the source label, marks the
     * row whose key equals selectedSource, and handles taps on the row's content view.
     */
    public abstract class SourceItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected final AppCompatImageView selectIcon;
        private final TextView titleView;
        protected String sourceKey;

        public SourceItemHolder(View itemView) {
            super(itemView);
            itemView.findViewById(com.google.android.material.R.id.content).setOnClickListener(this);
            titleView = itemView.findViewById(R.id.source);
            selectIcon = itemView.findViewById(R.id.select_icon);
        }

        public void bind(City city, final String sourceKey) {
            // The key is kept so onClick knows which source this row stands for once the row is
            // bound.
            this.sourceKey = sourceKey;
            String title = SourceManager.getInstance().getSourceName(sourceKey);
            titleView.setText(new StringBuilder(getResources().getString(R.string.source)).append(title));
            selectIcon.setSelected(sourceKey.equals(selectedSource));
        }

        /**
         * Moves the selection to this row's key and rebinds only the old and new rows, so both
         * select icons update. Tapping the selected row, or a row with no key, does nothing.
         * Example: with keys [a, b, c], a selected and c tapped, selectedSource becomes c and rows
         * 0 and 2 are rebound.
         */
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(sourceKey) && !sourceKey.equals(selectedSource)) {
                int oldIndex = sourceKeys.indexOf(selectedSource);
                selectedSource = sourceKey;
                if (oldIndex >= 0 && oldIndex < ListUtils.size(sourceKeys)) {
                    adapter.notifyItemChanged(oldIndex);
                }
                int currentIndex = sourceKeys.indexOf(sourceKey);
                if (currentIndex >= 0 && currentIndex < ListUtils.size(sourceKeys)) {
                    adapter.notifyItemChanged(currentIndex);
                }
            }
        }
    }

    public class NowWeatherHolder extends SourceItemHolder {

        private final TextView temperatureView;
        private final TextView describeView;
        private final AnimationDrawableView iconView;

        public NowWeatherHolder(View itemView) {
            super(itemView);
            temperatureView = itemView.findViewById(R.id.temperature);
            describeView = itemView.findViewById(R.id.describe);
            iconView = itemView.findViewById(R.id.weather_icon);
        }

        @Override
        public void bind(City city, String sourceKey) {
            super.bind(city, sourceKey);
            // Until this source's result arrives the copy has no current weather, so the row shows
            // "--", a loading label and a still placeholder icon.
            if (null == city || null == city.getCurrentWeather()) {
                temperatureView.setText("--");
                describeView.setText(R.string.loading);
                iconView.setImageResourceStill(R.drawable.ic_na);
            } else {
                CurrentWeather weather = city.getCurrentWeather();
                temperatureView.setText(TemperatureFormatter.getInstance().format(weather.getTemperature(), false));
                describeView.setText(weather.getWeatherPhrase());
                // The weather's icon code is mapped to a drawable by IconResolver before it is
                // shown.
                iconView.setImageResourcePro(IconResolver.getInstance().getIconRes(weather.getWeatherIcon()));
            }
        }
    }

    public class HoursWeatherHolder extends SourceItemHolder {

        private final HoursWeatherView hoursView;

        public HoursWeatherHolder(View itemView) {
            super(itemView);
            hoursView = itemView.findViewById(R.id.hours_weather_view);
            // A tap on any hour in the chart counts as a tap on the row, which selects this
            // source.
            hoursView.setWeatherViewClick(new HoursWeatherView.OnWeatherViewClickListener() {

                @Override
                public void onItemClick(int position) {
                    onClick(hoursView);
                }
            });
        }

        @Override
        public void bind(City city, String sourceKey) {
            super.bind(city, sourceKey);
            hoursView.setData(city);
            // Scroll is reset after new data so a rebound chart does not keep the previous row's
            // offset.
            hoursView.resetScroll();
        }
    }

    public class DaysWeatherHolder extends SourceItemHolder {

        private final DaysWeatherView daysView;

        public DaysWeatherHolder(View itemView) {
            super(itemView);
            daysView = itemView.findViewById(R.id.days_weather_view);
            // A tap on any day in the chart counts as a tap on the row, which selects this source.
            daysView.setItemClick(new DaysWeatherView.DayClickListener() {

                @Override
                public void onItemClick(int position) {
                    onClick(daysView);
                }
            });
        }

        @Override
        public void bind(City city, String sourceKey) {
            super.bind(city, sourceKey);
            daysView.setData(city);
            // Scroll is reset after new data so a rebound chart does not keep the previous row's
            // offset.
            daysView.resetScroll();
        }
    }
}
