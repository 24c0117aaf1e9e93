/*
 * Runs the home screen, a ViewPager with one CurrentWeatherPage per city from CityManager and, in
 * style modes zero and one, a trailing EditCityPage. The shown page is tracked as currentIndex;
 * selectPage clamps it to the city list and saves it in AppPreferences, and syncPagerIndex then
 * moves the pager to it. interceptCreate builds the HomePageController (presenter) and
 * BottomMenuController (helper) and registers with MainThreadPoster. initViews and the event
 * handlers then call those controllers. onResume rebuilds the card list through refreshCards,
 * which keeps cards whose city is still listed, and the @Subscribe handlers send weather, city and
 * network events on to the cards and the presenter.
 */
package com.prisario.weather.activity;

import update.AppUpdateManager;

import util.MainHandler;
import util.ListUtils;
import util.StatusBarUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.notification.AdHelper;
import app.notification.CityManager;
import app.notification.NotificationSwitch;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.base.MyApplication;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.CurrentWeather;
import com.prisario.weather.module.scene.base.WeatherSkinView;
import com.prisario.weather.service.NotificationService;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.ViewPagerFixed;
import com.prisario.weather.widget.WidgetUtils;

import app.weather.adapter.CardPagerAdapter;

import d4.CurrentWeatherPage;

import d4.EditCityPage;

import app.weather.card.RadarMapHolder2;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import k3.ThemeInit;

import weather.model.BasicEntry;
import weather.model.CityKey;
import weather.model.CityPosition;
import weather.model.CityUpdateEvent;
import weather.model.CityWrapper;
import weather.model.CityRef;
import weather.model.EmptyEntry;
import weather.model.FlagHolder;
import weather.model.NetworkAvailableEvent;
import weather.model.PositionHolder;
import weather.model.RefreshState;
import weather.model.TaggedEntry;
import weather.model.CodeHolder;
import weather.model.FontSizeChangedEvent;

import app.ui.AppPreferences;
import app.ui.BottomMenuController;
import app.ui.HomePageController;
import app.ui.StyleMode;
import app.ui.WeatherUtils;

import app.pages.BasePanel;

import app.weather.background.WeatherStyles;

import app.mainthread.MainThreadPoster;

import weather.live.radar.weather.forecast.R;

public class MainActivity extends BaseActivity {
    private CustomToolbarLayout toolbarLayout;
    private WeatherSkinView skinView;
    private View titleView;

    public static void start(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index_param", index);
        context.startActivity(intent);
    }
    public static void openCityDetail(Context context, int index) { start(context, index); }

    private int currentIndex;
    private ViewPagerFixed viewPager;
    private CardPagerAdapter pagerAdapter;
    private List<BasePanel> cardViews;
    private List<City> cities;
    private City currentCity;
    /**
     * Set and read only through setEnabledFlag and isEnabledFlag; nothing in this class branches
     * on it.
     */
    private boolean enabled = true;
    /**
     * Set by onPauseso the next refreshCards reloads the weather of the page in view, then cleared
     * there.
     */
    private boolean paused = false;
    /**
     * Cleared while refreshCards swaps the adapter so that the resulting page selection does not
     * run onPageChosen.
     */
    private boolean listenPageChange = true;
    private BottomMenuController helper;
    private HomePageController presenter;
    /**
     * Set by a font size change; the next refreshCards recreates the activity instead of
     * rebuilding cards.
     */
    private boolean needRecreate = false;

    public void setEnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Fades the weather skin as content scrolls: alpha is 1 - maxOffset / distance with a floor of
     * 0.1, so 150 of 300 gives 0.5 and 300 of 300 gives 0.1. A distance of 0 gives 1.0, which
     * avoids dividing by zero.
     */
    public void updateSkinAlpha(int maxOffset, int distance) {
        if (skinView != null) {
            float alphaScale = distance != 0 ? Math.max(0.1f, 1f - (float) maxOffset / distance) : 1.0f;
            skinView.setAlphaScale(alphaScale);
        }
    }

    public void setPagerVisibility(int visible) {
        if (viewPager != null) {
            viewPager.setVisibility(visible);
        }
    }

    /**
     * Applies a city's new current weather only if it is the city in view. The pager index is
     * clamped into the city list first, so the trailing edit page maps to the last city.
     */
    public void refreshCurrentCity(City city) {
        int selectedIndex = Math.max(0, Math.min(ListUtils.size(cities) - 1, viewPager.getCurrentItem()));
        City current;
        if (ListUtils.size(cities) == 0) {
            current = null;
        } else {
            current = cities.get(selectedIndex);
        }
        // check if same city
        boolean needUpdate = current != null && current.getCityKey() != null && city.getCityKey().equals(current.getCityKey());
        if (needUpdate) {
            CityManager.getInstance().setCurrentWeather(city.getCurrentWeather());
            if (skinView != null) {
                skinView.setWeather(city.getCurrentWeather());
            }
            updateBackground(viewPager.getCurrentItem(), city.getCurrentWeather());
            presenter.updateLocationIcon();
        }
    }

    /**
     * A position inside the city list gets the weather text colour and an animated weather
     * background. Any other position, such as the edit page, gets the style's text colour for both
     * the status bar and the background view. The status bar is recoloured only while the
     * presenter's location view is not visible.
     */
    private void updateBackground(int position, CurrentWeather weather) {
        if (position >= 0 && position < ListUtils.size(cities)) {
            if (presenter.getLocationVisibility() != View.VISIBLE) {
                StatusBarUtils.setStatusBarColor(this, WeatherStyles.textColorOf(weather), false);
            }
            presenter.animateBackground(WeatherStyles.currentBackgroundRes());
        } else {
            int textColor = WeatherStyles.currentTextColorByWeather();
            if (presenter.getLocationVisibility() != View.VISIBLE) {
                StatusBarUtils.setStatusBarColor(this, textColor, false);
            }
            if (backgroundColorView != null) {
                backgroundColorView.setBackgroundColor(textColor);
            }
        }
    }

    /**
     * Returns the first card whose city matches, or is the same object (the default city has no
     * key), or null. refreshCards uses this to reuse existing cards.
     */
    private BasePanel findCardFor(List<BasePanel> cards, City city) {
        for (BasePanel card : cards) {
            CurrentWeatherPage panel = (CurrentWeatherPage) card;
            if (panel.getCity() == city || WeatherUtils.isSameCity(panel.getCity(), city)) {
                return panel;
            }
        }
        return null;
    }

    /**
     * Acts only when the intent carries index_param. A value of -1 selects nothing new, but the
     * pager is still synced, the indicator updated and the drawer closed.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra("index_param")) {
            int index = intent.getIntExtra("index_param", -1);
            if (index != -1) {
                selectPage(index);
            }
            syncPagerIndex();
            presenter.updatePageIndicator(currentIndex);
            presenter.closeDrawer();
        }
    }

    /**
     * Clamps to 0..size-1 before saving, so with 3 cities an index of 5 becomes 2 and -1 becomes
     * 0. An empty list gives min(-1, index), which max then raises to 0.
     */
    private void selectPage(int index) {
        currentIndex = Math.max(0, Math.min(ListUtils.size(cities) - 1, index));
        AppPreferences.getInstance().setMainIndex(currentIndex);
    }

    @Override
    public int getBackgroundResource() {
        if (NotificationSwitch.getInstance().isEnabled()) {
            return WeatherStyles.currentBackgroundRes();
        } else {
            int mode = StyleMode.currentMode();
            if (mode == 0 || mode == 3 || mode == 4 || mode == 5) {
                return WeatherStyles.currentBackgroundRes();
            } else {
                return 0;
            }
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        AppUpdateManager.getInstance().check(this, savedInstanceState);
        loadCities();
        selectPage(AppPreferences.getInstance().getMainIndex());
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        View view = View.inflate(this, R.layout.layout_main_title, null);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        toolbarLayout.addToolbarViewHidingTitle(view, layoutParams);
        titleView = view.findViewById(R.id.main_title_layout);
        skinView = rootView.findViewById(R.id.main_weather_skin);
        viewPager = rootView.findViewById(R.id.main_recyclerview);
        presenter.setupViews();
        helper.initViews();
        setupPager();
        handleAction(getIntent());
        handleIntent(getIntent());
        // The reward check runs only on a fresh start, not after recreation, and only once a unit
        // has been set.
        if (savedInstanceState == null) {
            if (AppPreferences.getInstance().hasSetUnit()) {
                AdHelper.showRewardCheck(this);
            }
        }
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        ThemeInit.init();
        MainThreadPoster.getInstance().register(this);
        if (presenter == null) {
            presenter = new HomePageController(this);
        }
        if (helper == null) {
            helper = new BottomMenuController(this);
        }
        presenter.init();
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        presenter.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        presenter.onPermissionsGranted(requestCode, perms);
    }

    /**
     * When the pager is on the trailing edit page, the index is past the cities, so the last city
     * is returned. With 2 cities and the pager on item 2 this gives cities[1].
     */
    public City getCurrentCity() {
        if (ListUtils.size(cities) == 0) return null;
        int idx = viewPager.getCurrentItem();
        if (idx >= cities.size()) idx = cities.size() - 1;
        return cities.get(idx);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public CustomToolbarLayout getToolbarLayout() {
        return toolbarLayout;
    }

    public BottomMenuController getHelper() {
        return helper;
    }

    public HomePageController getPresenter() {
        return presenter;
    }
    public HomePageController getController() { return presenter; }
    public HomePageController getCitySearchPanel() { return presenter; }

    public View getTitleView() {
        return titleView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for this request code pushes CityManager's current city to every card. Other
        // results for this code are dropped, and all other request codes go to the presenter.
        if (requestCode == 40429) {
            if (resultCode == Activity.RESULT_OK) {
                updateCards(CityManager.getInstance().getCurrentCity());
            }
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter gets the back press first, then the helper's city fragment. Only when
        // neither takes it does the app exit through AdHelper, with releaseResources as the
        // callback.
        if (presenter != null && presenter.onBackPressed()) {
            return;
        }
        if (helper != null && helper.isCityFragmentReady()) {
            return;
        }
        AdHelper.exitWithAd(this, MyApplication::releaseResources);
    }

    @Override
    protected void onDestroy() {
        // Radar references are cleared and every card gets resumeCards and onRefresh2 before
        // unregistering and the base teardown.
        RadarMapHolder2.clearRadarRefs();
        for (City city : cities) {
            BasePanel card = findCardFor(cardViews, city);
            if (card instanceof CurrentWeatherPage) {
                ((CurrentWeatherPage) card).resumeCards();
            }
        }
        MainThreadPoster.getInstance().unregister(this);
        for (BasePanel cardView : cardViews) {
            cardView.onRefresh2();
        }
        presenter.unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(PositionHolder holder) {
        // -1 means no position and is ignored.
        int i = holder.getPosition();
        if (i != -1)
            selectPage(i);
    }

    @Subscribe
    public void onEvent(CityPosition position) {
        for (BasePanel card : cardViews) {
            if (card instanceof CurrentWeatherPage) {
                City city = position.getCity();
                CurrentWeatherPage panel = (CurrentWeatherPage) card;
                // Every city card except the one for the event's city is marked to reload later.
                if (!WeatherUtils.isSameCity(city, panel.getCity())) {
                    panel.setPendingReload(true);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(RefreshState refreshState) {
        int i = refreshState.getIndex();
        // A live refresh, or one without an index, restores the saved index and moves the pager. A
        // cached result with an index only updates the selection without moving the pager.
        if (!refreshState.isFromCache() || i == -1) {
            selectPage(AppPreferences.getInstance().getMainIndex());
            syncPagerIndex();
        } else {
            selectPage(i);
        }
    }

    @Subscribe
    public void onEvent(FontSizeChangedEvent event) {
        // Recreating is deferred to the next refreshCards, which onResume calls.
        needRecreate = true;
    }

    @Subscribe
    public void onEvent(CityUpdateEvent event) {
        // Only the first page's title is refreshed, and only while that page is shown.
        if (viewPager.getCurrentItem() == 0) {
            presenter.updateCityTitle(0);
        }
    }

    @Subscribe
    public void onEvent(CityWrapper cityEvent) {
        for (BasePanel entry : cardViews) {
            entry.onWeatherEvent(cityEvent);
        }
    }

    @Subscribe
    public void onEvent(CityRef weatherEntry) {
        for (BasePanel entry : cardViews) {
            entry.onCityEvent(weatherEntry);
        }
    }

    @Subscribe
    public void onEvent(EmptyEntry emptyEntry) {
        // indexOf gives -1 when currentCity is null or no longer listed, and selectPage clamps
        // that to 0.
        selectPage(cities.indexOf(currentCity));
    }

    @Subscribe
    public void onEvent(BasicEntry basicEntry) {
        presenter.onLocationReceived(basicEntry.getCity(), viewPager.getCurrentItem());
    }

    @Subscribe
    public void onEvent(TaggedEntry entry) {
        City city = CityManager.getInstance().getCurrentCity();
        // Handled only for updates tagged by CurrentWeatherPage that concern CityManager's current
        // city.
        if (CurrentWeatherPage.TAG.equals(entry.getKey()) && WeatherUtils.isSameCity(city, entry.getCity())) {
            presenter.onWeatherUpdated(entry);
        }
    }

    @Subscribe
    public void onEvent(CityKey event) {
        presenter.onLocationKeyChanged(event.getKey());
    }

    @Subscribe
    public void onEvent(FlagHolder fragment) {
        presenter.setRadarVisible(fragment.getFlag());
    }

    @Subscribe
    public void onEvent(NetworkAvailableEvent event) {
        presenter.onNetworkAvailable();
        // Page selection is re-run for the stored index, and the shown page loads its weather as
        // Retry does.
        presenter.onPageSelected(currentIndex);
        // The reload runs only when the index is inside the card list and points at a city page,
        // not at the edit page.
        if (cardViews != null && currentIndex < cardViews.size() && cardViews.get(currentIndex) instanceof CurrentWeatherPage)
            ((CurrentWeatherPage) cardViews.get(currentIndex)).refreshWeather(true, false);
    }

    @Subscribe
    public void onEvent(CodeHolder event) {
        selectPage(cities.indexOf(currentCity));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent goes through the same action and index handling as the first one in
        // initViews.
        handleAction(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (skinView != null) skinView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reconciles cards with CityManager's city list.
        refreshCards();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index_param", currentIndex);
        super.onSaveInstanceState(outState);
    }

    public boolean isEnabledFlag() {
        return this.enabled;
    }

    public List<BasePanel> getCardViews() {
        return cardViews;
    }

    /**
     * An empty city list gets the default city added, so the pager always has at least one city
     * page and cities.get(0) is valid afterwards.
     */
    public void loadCities() {
        cities = CityManager.getInstance().getCities();
        if (ListUtils.size(cities) == 0) {
            cities.add(City.getDefault());
        }
    }

    public void setupPager() {
        presenter.updateCityTitle(currentIndex);
        cardViews = new ArrayList<>();
        for (City city : cities) {
            cardViews.add(new CurrentWeatherPage(this, city));
        }
        // The edit page is appended after the city pages, so its position equals the number of
        // cities.
        if (StyleMode.isModeZero() || StyleMode.isModeOne()) {
            cardViews.add(new EditCityPage(this, new City()));
        }
        pagerAdapter = new CardPagerAdapter(cardViews);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selections during an adapter swap are ignored here; see refreshCards.
                if (listenPageChange) {
                    onPageChosen(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // Runs as a posted task rather than inline. Index 0 is handled by calling onPageChosen
        // directly, because ViewPager does not report a selection when told to show the page it is
        // already on. Any other index is reached through syncPagerIndex, whose selection callback
        // runs onPageChosen.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (currentIndex == 0) {
                    onPageChosen(0);
                } else {
                    syncPagerIndex();
                }
                presenter.setPagerVisible(cities.get(0).isLocation(), viewPager, currentIndex);
            }
        });
    }

    public void updateCards(City city) {
        for (BasePanel cardView : cardViews) {
            cardView.onCityChanged(city);
        }
    }

    /**
     * Saves the index, then for a city page updates the title, currentCity and cached weather and
     * tells that card its page changed. It also refreshes location for a location city in first
     * place and updates the notification and widget. The edit page only recolours the background
     * with no weather. presenter.updateForPosition runs in both cases.
     */
    public void onPageChosen(int position) {
        selectPage(position);
        if (position >= 0 && position < ListUtils.size(cities)) {
            presenter.updateCityTitle(position);
            currentCity = cities.get(position);
            CurrentWeather currentWeather = cities.get(position).getCurrentWeather();
            if (currentWeather != null) {
                CityManager.getInstance().setCurrentWeather(currentWeather);
                refreshCurrentCity(cities.get(position));
            }
            ((CurrentWeatherPage) cardViews.get(position)).onPageChange();
            // The location refresh applies only when the first city is a location city and its
            // page is the one chosen.
            if (position == 0 && ListUtils.size(cities) > 0 && cities.get(0).isLocation()) {
                presenter.refreshLocation(0);
            }
            presenter.updateLocationIcon();
            presenter.updatePageState(position);
            NotificationService.refreshNotification();
            WidgetUtils.refreshWidget(this, 2000L);
        } else {
            updateBackground(position, null);
        }
        presenter.updateForPosition(position);
    }

    public void refreshCityList() { refreshCards(); }
    public void refreshCards() {
        // recreate ends the method, so none of the steps below run on that pass.
        if (needRecreate) {
            recreate();
            needRecreate = false;
            return;
        }
        if (skinView != null) skinView.resume();
        AdHelper.showExitCheck(this);
        cities = CityManager.getInstance().getCities();
        List<BasePanel> newCards = new ArrayList<>();
        // Existing cards are reused through findCardFor so pages keep their state, and a card is
        // created only for a newly added city.
        for (City city : cities) {
            BasePanel card = findCardFor(cardViews, city);
            if (card == null) {
                card = new CurrentWeatherPage(this, city);
            }
            newCards.add(card);
        }
        if (StyleMode.isModeZero() || StyleMode.isModeOne()) {
            newCards.add(new EditCityPage(this, new City()));
        }
        // The adapter is replaced only when the card list changed. Old cards are detached first,
        // and page-change handling is switched off around setAdapter so the swap does not run
        // onPageChosen.
        if (!ListUtils.equals(cardViews, newCards)) {
            for (BasePanel cardView : cardViews) {
                cardView.detach();
            }
            cardViews = newCards;
            pagerAdapter = new CardPagerAdapter(cardViews);

            listenPageChange = false;
            viewPager.setAdapter(pagerAdapter);
            listenPageChange = true;
        }
        // The saved index is clamped again against the new city count: index 3 with two cities
        // left becomes 1.
        selectPage(currentIndex);
        syncPagerIndex();
        presenter.updateCityTitle(currentIndex);
        presenter.setPagerVisible(cities.get(0).isLocation(), viewPager, currentIndex);
        // After a pause the page in view reloads its weather once, and the flag is cleared.
        if (paused) {
            paused = false;
            ((CurrentWeatherPage) cardViews.get(currentIndex)).refreshWeather(true, false);
        }
        presenter.updateLocationIcon();
        presenter.updatePageState(currentIndex);
        presenter.updateMenuButtons(false);
        helper.refreshCurrentMenu();
    }

    public void refreshPresenter() {
        presenter.refreshAlerts(currentIndex);
    }

    /**
     * Moving the pager to a new item fires onPageSelected, which runs onPageChosen while
     * page-change handling is on.
     */
    public void syncPagerIndex() {
        if (viewPager != null)
            viewPager.setCurrentItem(currentIndex);
    }
}
