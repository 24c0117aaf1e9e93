/*
 * Drives one city's weather page, which is a pull-to-refresh layout around the card list in
 * WeatherCardsPage plus an empty layout for when there is no city, no network or no data.
 * refreshWeather starts a request to SourceManager under TAG and schedules two timed header tasks.
 * The @Subscribe handlers then act only on entries aimed at TAG for this city, and they call
 * narrower refresh steps that reach the card holders. Events for another city only set pending
 * flags, and onPageChange consumes those flags when the page is shown.
 */
package d4;

import util.ListUtils;
import util.Logger;
import a5.TimeLogger;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.notification.AlertNotifier;

import app.pages.BasePanel;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeatherBit;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.widget.WidgetUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import task.DelayedTaskRunner;

import org.greenrobot.eventbus.Subscribe;

import dialog.WarningDialog;

import weather.model.AlertEntry;
import weather.model.CityRef;
import weather.model.CityWrapper;
import weather.model.CurrentWeatherEntry;
import weather.model.DailyWeatherEntry;
import weather.model.HourlyWeatherEntry;
import weather.model.IconStyleEvent;
import weather.model.OpenWeatherEntry;
import weather.model.SimpleEntry;
import weather.model.TaggedEntry;
import weather.model.WorldWeatherEntry;

import source.SourceManager;

import app.ui.AppPreferences;
import app.ui.WeatherUtils;
import app.ui.LocationHelper;
import app.ui.NetworkUtil;
import app.ui.RequestThrottle;

import app.mainthread.MainThreadPoster;

import weather.live.radar.weather.forecast.R;

public class CurrentWeatherPage extends BasePanel implements View.OnClickListener {
    /**
     * Passed to SourceManager with each request; handlers act only on entries whose target equals
     * it, so results fetched for other callers are ignored here.
     */
    public static final String TAG = "c";
    private SmartRefreshLayout refreshLayout;
    /**
     * These pending flags record work for a city other than currentCity; onPageChange applies and
     * clears them.
     */
    private boolean pendingReload = false;
    private boolean pendingNotify = false;
    private boolean pendingAlertsRefresh = false;
    private boolean pendingScrollTop = false;
    /**
     * Wall-clock time of the last successful refresh; 0 always makes isStale true.
     */
    private long lastRefreshTime;
    private WeatherCardsPage cardsPage;
    private View emptyLayout;
    private City currentCity;
    /**
     * True from a pull gesture until its refresh ends; while it is true the banner in cardsPage
     * stays hidden.
     */
    private boolean pullRefreshing = false;

    public CurrentWeatherPage(BaseActivity activity, City city) {
        super(activity);
        this.currentCity = city;
        initViews();
    }

    /**
     * Closes the header at once and restores the banner only after a pull refresh; clearing the
     * flag first means a second call does not animate again.
     */
    private void finishRefresh() {
        refreshLayout.finishRefresh();
        if (pullRefreshing) {
            pullRefreshing = false;
            cardsPage.animateVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the header after 500 ms and reports the outcome; the banner comes back one second
     * later, which is after that 500 ms delay has passed.
     */
    private void finishRefreshDelayed(boolean success) {
        refreshLayout.finishRefresh(500, success, Boolean.FALSE);
        DelayedTaskRunner.postDelayed("SetInaccurateForecast", new Runnable() {
            @Override
            public void run() {
                if (pullRefreshing) {
                    pullRefreshing = false;
                    cardsPage.animateVisibility(View.VISIBLE);
                }
            }
        }, 1000);
    }

    /**
     * Shows the warning dialog once per setting of MainActivity's enabled flag, and only when
     * location services are off and this page shows the location city.
     */
    protected void showLocationPrompt() {
        BaseActivity activity1 = activity;
        MainActivity mainActivity = (MainActivity) activity1;
        if (LocationHelper.isLocationEnabled(activity1)) {
            return;
        }
        if (mainActivity.isEnabledFlag() && currentCity.isLocation()) {
            new WarningDialog(activity, 2).show();
            mainActivity.setEnabledFlag(false);
        }
    }

    protected void logRefreshStart() {
        // Cancels both timers scheduled by refreshWeather, so a late task cannot reopen or close
        // the header after a result has arrived or the page has left.
        DelayedTaskRunner.cancel("StartRefreshTask");
        DelayedTaskRunner.cancel("FinishRefreshTask");
    }

    /**
     * Rebinds the content of the attached cards and the banner background, then lets MainActivity
     * refresh its city display if current weather is loaded.
     */
    protected void refreshCurrentWeather() {
        cardsPage.onDestroyItems();
        if (currentCity != null && currentCity.getCurrentWeather() != null) {
            ((MainActivity) activity).refreshCurrentCity(currentCity);
        }
    }

    protected void refreshAlerts() {
        if (currentCity != null) {
            if (ListUtils.size(currentCity.getAlerts()) != 0) {
                // A first alert whose id differs from the one last closed for this city key
                // triggers a notifier refresh, so an alert the user closed is not raised again.
                if (currentCity.getAlerts().get(0).getAlertId() != AppPreferences.getInstance().getLastCloseAlert(currentCity.getCityKey())) {
                    AlertNotifier.getInstance().refreshAlerts();
                }
            }

        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshPresenter();
        }
        cardsPage.releaseItems();
    }

    protected void refreshCards() {
        cardsPage.cancelItems();
    }

    /**
     * Full reload order: content, extras, weather extras, then alerts and presenter; the card
     * steps reach only the views currently attached to the list.
     */
    protected void reloadAll() {
        refreshCurrentWeather();
        refreshCards();
        refreshCardsState();
        refreshAlerts();
    }

    @Override
    public void attach(ViewGroup parent) {
        if (Logger.enabled) {
            TimeLogger.logTime();
        }
        MainThreadPoster.getInstance().register(this);
        SourceManager.getInstance().loadCity(currentCity);
        reloadAll();
        // resumeItems also pushes the card keys to the adapter when the list has no children yet,
        // as on a first attach.
        cardsPage.resumeItems();
        super.attach(parent);
    }

    @Override
    public void detach() {
        if (Logger.enabled) {
            TimeLogger.logTime();
        }
        MainThreadPoster.getInstance().unregister(this);
        // Stops the header timers and the delayed page-change refresh so neither runs against a
        // detached page; finishRefresh then closes any open header.
        logRefreshStart();
        DelayedTaskRunner.cancel("LoadDataFromPageChange");
        finishRefresh();
        cardsPage.pauseItems();
        super.detach();
    }

    @Override
    public void onWeatherEvent(CityWrapper cityWrapper) {
        // Data for another city is deferred: the flag makes onPageChange notify the adapter when
        // this page is next shown.
        if (WeatherUtils.isSameCity(cityWrapper.getCity(), currentCity)) {
            cardsPage.notifyDataChanged();
        } else {
            pendingAlertsRefresh = true;
        }
    }

    @Override
    public void onCityEvent(CityRef cityWrapper) {
        if (currentCity != null && currentCity.getCurrentWeather() != null) {
            ((MainActivity) activity).refreshCurrentCity(currentCity);
        }
        // Marks the first hourly and daily entries, each only when its list is non-empty.
        if (currentCity != null && ListUtils.size(currentCity.getM24HoursWeather()) > 0) {
            currentCity.getM24HoursWeather().get(0).setRefreshWeather(true);
        }
        if (currentCity != null && ListUtils.size(currentCity.getM10DayWeather()) > 0) {
            currentCity.getM10DayWeather().get(0).setRefreshWeather(true);
        }

        if (WeatherUtils.isSameCity(cityWrapper.getCity(), currentCity)) {
            cardsPage.notifyDataChanged();
        } else {
            pendingNotify = true;
        }
        // The notification and widget updates run for any city event, not only for events about
        // this page's city.
        NotificationService.updateNotificationDelayed();

        WidgetUtils.refreshWidget(activity, 2000);
    }

    @Override
    public void onRefresh2() {
        // Only unregisters from MainThreadPoster; timers, header and views are left as they are.
        MainThreadPoster.getInstance().unregister(this);
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public void changeCity(City city) {
        // If both the requested and the current city are default or missing there is nothing to
        // load, so only the empty state appears; a null city while the current one is not default
        // changes nothing.
        if ((city == null || city.isDefault()) && currentCity.isDefault()) {
            showEmptyState();
            return;
        }
        if (city != null && !TextUtils.isEmpty(city.getCityKey())
                && !WeatherUtils.isSameCity(city, currentCity)) {
            currentCity = city;
            if (city.getCurrentWeather() == null) {
                SourceManager.getInstance().loadCity(currentCity);
            }
            cardsPage.setCity(currentCity);
            // Zero makes isStale true, so the unforced refreshWeather call below still requests
            // data for the new city.
            lastRefreshTime = 0;
            refreshWeather(false, false);
        }
    }

    @Override
    public void onCityChanged(City city) {
        // Scrolling to the top is deferred for another city through pendingScrollTop, which
        // onPageChange consumes.
        if (WeatherUtils.isSameCity(city, currentCity)) {
            cardsPage.scrollToTop();
        } else {
            pendingScrollTop = true;
        }
    }

    @Override
    public void onClick(View v) {
        // 防重点击
        if (RequestThrottle.isDuplicateRequest(v.getId())) {
            return;
        }
        // With network, the list replaces the empty layout, the header is animated and a refresh
        // is started that skips the staleness check; without network the presenter opens Wi-Fi
        // settings.
        if (v.getId() == R.id.wifi_button) {
            if (NetworkUtil.isNetworkConnected(activity)) {
                emptyLayout.setVisibility(View.GONE);
                cardsPage.setListVisibility(View.VISIBLE);
                refreshLayout.autoRefresh(-1, 100, 1.1f, true);
                refreshWeather(true, true);
            } else {
                ((MainActivity) activity).getPresenter().openWifiSettings();
            }
        }
    }

    /**
     * Runs 500 ms into a request and animates the header only if no current weather has arrived
     * yet and the activity is alive, so fast responses never show it.
     */
    private final Runnable autoRefreshTask = new Runnable() {
        @Override
        public void run() {
            if (!currentCity.isDefault() && !activity.isDestroyed() && currentCity.getCurrentWeather() == null) {
                refreshLayout.autoRefresh(-1, 100, 1.1f, true);
            }
        }
    };
    /**
     * Runs 2000 ms into a request as an upper limit on how long the header stays open when no
     * result has cancelled this timer.
     */
    private final Runnable finishRefreshTask = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    public City getCity() {
        return currentCity;
    }

    @Subscribe
    public void onEvent(SimpleEntry refreshActionEntity) {
        // Target and city must both match; each tagged handler below begins with the same filter.
        if (TAG.equals(refreshActionEntity.getTarget()) && WeatherUtils.isSameCity(currentCity, refreshActionEntity.getCity())) {
            refreshCardsState();
        }
    }

    @Subscribe
    public void onEvent(AlertEntry alertEntity) {
        if (TAG.equals(alertEntity.getTarget()) && WeatherUtils.isSameCity(currentCity, alertEntity.getCity())) {
            // Refreshes when forced or when the cached first alert is not in the current language,
            // so a language switch picks up new text.
            if (alertEntity.isForce() || !WeatherUtils.isFirstItemInCurrentLanguage(currentCity.getAlerts())) {
                refreshAlerts();
            }
        }
    }

    @Subscribe
    public void onEvent(WorldWeatherEntry world) {
        if (TAG.equals(world.getTarget()) && WeatherUtils.isSameCity(currentCity, world.getCity())) {
            if (world.isForce() || !WeatherUtils.isWeatherInCurrentLanguage(currentCity.getCurrentWeather())) {
                refreshCurrentWeather();
                refreshCards();
            }
        }
    }

    @Subscribe
    public void onEvent(IconStyleEvent event) {
        // An icon style change affects every card, so all refresh steps run whatever the target or
        // city.
        reloadAll();
    }

    @Subscribe
    public void onEvent(CurrentWeatherEntry current) {
        if (TAG.equals(current.getTarget()) && WeatherUtils.isSameCity(currentCity, current.getCity())) {
            if (current.isForce() || !WeatherUtils.isWeatherInCurrentLanguage(currentCity.getCurrentWeather())) {
                refreshCurrentWeather();
            }
        }
    }

    @Subscribe
    public void onEvent(DailyWeatherEntry daily) {
        if (TAG.equals(daily.getTarget()) && WeatherUtils.isSameCity(currentCity, daily.getCity())) {
            if (daily.isForce() || !WeatherUtils.isFirstItemInCurrentLanguage(currentCity.getM10DayWeather())) {
                // When current weather is a CurrentWeatherBit the header content is rebound too;
                // other types only refresh the cards.
                if (currentCity.getCurrentWeather() instanceof CurrentWeatherBit) {
                    refreshCurrentWeather();
                }
                refreshCards();
            }
        }
    }

    @Subscribe
    public void onEvent(TaggedEntry tagged) {
        // Entries for other cities are dropped before either branch runs.
        if (!WeatherUtils.isSameCity(currentCity, tagged.getCity())) {
            return;
        }
        if (TAG.equals(tagged.getTarget())) {
            // Success needs both network and a current weather object; for example, a response
            // that leaves current weather null counts as failure and shows the empty state.
            boolean success = NetworkUtil.isNetworkConnected(activity) && currentCity.getCurrentWeather() != null;
            // The result is in, so both timers are cancelled and the header closes through
            // finishRefreshDelayed.
            logRefreshStart();
            finishRefreshDelayed(success);
            if (success) {
                lastRefreshTime = System.currentTimeMillis();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).getPresenter().setLoaded(true);
                }
            } else {
                showEmptyState();
            }
        } else {
            // Entries with another target reload and rebind this page only when the active source
            // name is WorldWeatherOnlineSource.
            if ("WorldWeatherOnlineSource".equals(SourceManager.getInstance().getSourceName())) {
                Logger.log("DevLog", "数据源为WorldWeatherOnline 更新Widget也更新数据");
                SourceManager.getInstance().loadCity(currentCity);
                reloadAll();
            }
        }

    }

    @Subscribe
    public void onEvent(HourlyWeatherEntry hourly) {
        if (TAG.equals(hourly.getTarget()) && WeatherUtils.isSameCity(currentCity, hourly.getCity())) {
            if (hourly.isForce() || !WeatherUtils.isFirstItemInCurrentLanguage(currentCity.getM24HoursWeather())) {
                if (currentCity.getCurrentWeather() instanceof CurrentWeatherBit) {
                    refreshCurrentWeather();
                }
                refreshCards();
            }
        }
    }


    @Subscribe
    public void onEvent(OpenWeatherEntry open) {
        if (TAG.equals(open.getTarget()) && WeatherUtils.isSameCity(currentCity, open.getCity())) {
            if (open.isForce() || !WeatherUtils.isWeatherInCurrentLanguage(currentCity.getCurrentWeather())) {
                refreshCurrentWeather();
                refreshCards();
            }
        }
    }

    /**
     * Called from the constructor before any subclass field initializers run; a subclass that
     * overrides it builds a different view and leaves refreshLayout, cardsPage and emptyLayout
     * unset.
     */
    public void initViews() {
        view = View.inflate(activity, R.layout.current_pager_content_layout, null);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull hides the banner for the length of the refresh and skips the staleness
                // check.
                pullRefreshing = true;
                cardsPage.animateVisibility(View.GONE);
                refreshWeather(true, true);
            }
        });
        // cardsPage finds its own children in this root view, so it has to be built after
        // inflation.
        cardsPage = new WeatherCardsPage(activity, currentCity, view);
        view.findViewById(R.id.wifi_button).setOnClickListener(this);
        emptyLayout = view.findViewById(R.id.empty_layout);
    }

    /**
     * indicator true skips the one-hour staleness check, and outsideRefresh is passed through to
     * SourceManager. A request already running for TAG and this city makes the call do nothing.
     * For example, 30 minutes after a success the gap is 1,800,000 ms, which is under 3,600,000,
     * so refreshWeather(false, false) returns without work.
     */
    public void refreshWeather(boolean indicator, boolean outsideRefresh) {
        if (isStale() || indicator) {
            showLocationPrompt();
            if (SourceManager.getInstance().isRequesting(TAG, currentCity)) {
                return;
            }
            if (currentCity == null || currentCity.isDefault() || !NetworkUtil.isNetworkConnected(activity)) {
                showEmptyState();
            } else {
                DelayedTaskRunner.postDelayed("StartRefreshTask", autoRefreshTask, 500);
                DelayedTaskRunner.postDelayed("FinishRefreshTask", finishRefreshTask, 2000);
                SourceManager.getInstance().requestWeather(TAG, currentCity, indicator, outsideRefresh);
                emptyLayout.setVisibility(View.GONE);
                cardsPage.setListVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes the header as a failure; the empty layout replaces the list only when there is no
     * usable city or no current weather, so cached data stays on screen offline.
     */
    public void showEmptyState() {
        logRefreshStart();
        finishRefreshDelayed(false);
        if (currentCity == null || currentCity.isDefault() || currentCity.getCurrentWeather() == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            cardsPage.setListVisibility(View.GONE);
        }
    }

    /**
     * Stale after more than one hour (3,600,000 ms); abs also counts a clock set back by more than
     * an hour as stale.
     */
    protected boolean isStale() {
        return Math.abs(System.currentTimeMillis() - lastRefreshTime) > 3600_000L;
    }

    public void onPageChange() {
        // The refresh is delayed 300 ms under a key that detach cancels, so a page that is left
        // within that time makes no request.
        DelayedTaskRunner.postDelayed("LoadDataFromPageChange", new Runnable() {
            @Override
            public void run() {
                refreshWeather(true, false);
            }
        }, 300);

        cardsPage.updateHeader();
        // A pending reload re-sorts and resubmits the card keys and clears the notify flags, so
        // the next block does not also call notifyDataChanged on this pass.
        if (pendingReload) {
            pendingReload = false;
            pendingNotify = false;
            pendingAlertsRefresh = false;
            cardsPage.sortCityKeys();
            cardsPage.updateCityKeys();
        }
        if (pendingNotify || pendingAlertsRefresh) {
            pendingNotify = false;
            pendingAlertsRefresh = false;
            cardsPage.notifyDataChanged();
        }
        if (pendingScrollTop) {
            pendingScrollTop = false;
            cardsPage.scrollToTop();
        }
    }

    public void resumeCards() {
        cardsPage.destroyItems();
    }

    protected void refreshCardsState() {
        cardsPage.updateItems();
    }
}
