/*
 * Shows air quality for the current city: a gauge with an AQI number that counts up, a grid of
 * pollutant items, a daily forecast chart, and three WebViews loaded from bundled HTML (an inline
 * map, a fullscreen map and a widget). initViews binds the views, asks SourceManager to refresh
 * every non-default city, and draws cached data at once through updateContent. Results arrive in
 * onEvent. It redraws when the data changed or a swipe forced it, then stops the spinner and the
 * host activity's loading indicator. The fullscreen and aqiWidgetLoaded fields carry state between
 * clicks, animations and handleBack, and the host activity's type decides how loading and title
 * changes are shown.
 */
package app.fragment.detail;

import util.ListUtils;
import util.Logger;
import util.MainHandler;
import util.ToastUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.mainthread.MainThreadPoster;
import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import app.notification.CityManager;
import com.prisario.weather.activity.AirQualityDetailsActivity;
import com.prisario.weather.activity.AirQualityScaleActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.AirQuality;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.aqi.AirQualityDailyView;
import com.prisario.weather.view.aqi.AirQualityView;

import app.weather.adapter.AirQualityDetailAdapter;
import d4.CurrentWeatherPage;
import callback.ContextIntCallback;
import task.DelayedTaskRunner;
import org.greenrobot.eventbus.Subscribe;
import base.BaseFragment;
import js.AqiWidgetParam;
import js.LatLngParam;
import weather.model.SimpleEntry;
import source.SourceManager;
import app.weather.WeatherCacheStore;
import aqi.AqiColorUtils;

import java.util.List;

import weather.live.radar.weather.forecast.R;

public class AirQualityDetailFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout refreshLayout;
    private TextView updateTimeView;
    private AirQualityView airQualityView;
    private TextView aqiValueText;
    private TextView descriptionText;
    private TextView tipText;
    private RecyclerView recyclerView;
    private AirQualityDetailAdapter adapter;
    private View forecastDailyLayout;
    private AirQualityDailyView forecastDailyView;
    private View widgetLayout;
    private WebView widgetWebView;
    private WebView mapWebView;
    private RelativeLayout fullscreenWebLayout;
    private WebView fullscreenWebView;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Last air quality that was drawn; onEvent compares the city's fresh value against it to
     * decide whether to redraw.
     */
    private AirQuality airQuality;
    /**
     * Set by a swipe refresh so the next successful result redraws even when the data is equal;
     * cleared after that redraw.
     */
    private boolean forceRefresh = false;
    /**
     * True while the fullscreen map is shown; it is set before either animation starts, so
     * notifyActivityFullscreen reports the new state.
     */
    private boolean fullscreen;
    /**
     * Set true after a successful result that carries air quality and false after a failure;
     * showWidget reads it to choose between showing the widget and requesting a refresh.
     */
    private boolean aqiWidgetLoaded;

    /**
     * Uses the cache's last update time for the "waqi_weather_aqi" entry, or the current time when
     * there is no city, and prints it after the updated_on string in the pattern yyyy-MM-dd
     * HH:mm:ss for that city.
     */
    private void updateTimeText() {
        long update = currentCity == null ? System.currentTimeMillis(): WeatherCacheStore.getInstance().getLastUpdate("waqi_weather_aqi", currentCity);
        String publishUpdate = getString(R.string.updated_on) + " " + DateFormatter.format(update, "yyyy-MM-dd HH:mm:ss", currentCity);
        updateTimeView.setText(publishUpdate);
    }

    /**
     * Starts the gauge animation and, over 800 ms, fades in the pollutant grid and tip text while
     * sliding them 100 px down into place. Over 2000 ms the AQI label counts up from zero, so for
     * an AQI of 120 it shows rising values and ends at 120. airQuality must be non-null;
     * updateContent checks this before calling.
     */
    private void playEntranceAnimation() {
        airQualityView.setPlayingAnimation(true);
        airQualityView.playAnimation();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(recyclerView, "alpha", 0.0f, 1.0f);
        ObjectAnimator alphaAnimatorTip = ObjectAnimator.ofFloat(tipText, "alpha", 0.0f, 1.0f);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(recyclerView, "translationY", -100.0f, 0.0f);
        ObjectAnimator translationAnimatorTip = ObjectAnimator.ofFloat(tipText, "translationY", -100.0f, 0.0f);
        set.play(alphaAnimator).with(translationAnimator).with(alphaAnimatorTip).with(translationAnimatorTip);
        set.setDuration(800L).start();

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, airQuality.getAqi());
        valueAnimator.setDuration(2000L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                aqiValueText.setText(String.valueOf(value));
            }
        });
        valueAnimator.start();
    }

    /**
     * Loads both fullscreen animations together; showFullscreen and hideFullscreen call this the
     * first time either one is needed, so after that first call both are ready.
     */
    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_map_in);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The title changes only once the map has fully slid in.
                notifyActivityFullscreen();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_map_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The title is reset as soon as hiding starts, because fullscreen is already false
                // by then.
                notifyActivityFullscreen();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout becomes INVISIBLE only after the exit animation, so it stays on
                // screen while the animation plays.
                fullscreenWebLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Passes the fullscreen state to the details activity so it can change its title; other host
     * activities are not told.
     */
    public void notifyActivityFullscreen() {
        if (activity instanceof AirQualityDetailsActivity) {
            ((AirQualityDetailsActivity) activity).updateTitle(fullscreen);
        }
    }

    /**
     * Shows the widget only after a result has marked it loaded. Otherwise it starts a non-custom
     * refresh, and the widget stays hidden until this is called again.
     */
    public void showWidget() {
        if (aqiWidgetLoaded) {
            widgetLayout.setVisibility(View.VISIBLE);
        } else {
            refreshAllCities(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air_quality_detail;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        // Registers this object for the events handled in onEvent; onDestroyView removes it.
        MainThreadPoster.getInstance().register(this);
        // Starts from the city's cached air quality so updateContent can draw before any refresh
        // returns.
        airQuality = currentCity != null ? currentCity.getAirQuality() : null;
        root.findViewById(R.id.fullscreen).setOnClickListener(this);
        root.findViewById(R.id.fullscreen_exit).setOnClickListener(this);

        refreshLayout = root.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Makes onEvent redraw even if the refreshed data equals what is already shown.
                forceRefresh = true;
                refreshAllCities(true);
            }
        });

        updateTimeView = root.findViewById(R.id.air_quality_update_time);
        airQualityView = root.findViewById(R.id.air_quality_view);
        aqiValueText = root.findViewById(R.id.air_detail_num);
        aqiValueText.setOnClickListener(this);
        tipText = root.findViewById(R.id.air_tip);
        descriptionText = root.findViewById(R.id.air_detail_description);
        descriptionText.setOnClickListener(this);
        root.findViewById(R.id.air_detail_description_icon).setOnClickListener(this);

        // recyclerView
        recyclerView = root.findViewById(R.id.air_recycler);
        // Six-column grid for the pollutant items.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 6));
        adapter = new AirQualityDetailAdapter(activity, getResources().getStringArray(R.array.air_quality_name));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ContextIntCallback() {
            @Override
            public void onEvent(Context context, int data) {
                // Passes the clicked item's int value, together with the current airQuality, to
                // the dialog helper.
                WeatherUtils.showAirQualityDialog(activity, airQuality, data);
            }
        });

        // forecast daily
        forecastDailyLayout = root.findViewById(R.id.forecast_daily_layout);
        forecastDailyView = root.findViewById(R.id.forecast_daily);

        mapWebView = root.findViewById(R.id.web);
        mapWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestor views from taking over the gesture so the map can be panned;
                // returning false still lets the WebView handle the touch.
                WebView webView = (WebView) v;
                webView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        fullscreenWebLayout = root.findViewById(R.id.fullscreen_web_layout);
        fullscreenWebView = root.findViewById(R.id.fullscreen_web);

        widgetLayout = root.findViewById(R.id.web_aqi_widget_layout);
        widgetLayout.setOnClickListener(this);
        widgetWebView = root.findViewById(R.id.web_aqi_widget);
        // The refresh is requested before drawing, so cached content appears while new data loads.
        refreshAllCities(false);
        updateContent();
    }

    @Override
    public void onClick(View v) {
        // The number, the description and its icon all open the scale screen; tapping the widget
        // overlay hides it.
        int id = v.getId();
        if (id == R.id.fullscreen) {
            showFullscreen();
        } else if (id == R.id.fullscreen_exit) {
            hideFullscreen();
        } else if (id == R.id.air_detail_num) {
            AirQualityScaleActivity.start(activity);
        } else if (id == R.id.air_detail_description) {
            AirQualityScaleActivity.start(activity);
        } else if (id == R.id.air_detail_description_icon) {
            AirQualityScaleActivity.start(activity);
        } else if (id == R.id.web_aqi_widget_layout) {
            widgetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Waits 300 ms, under a named task, before redrawing the daily chart for the new
        // configuration.
        DelayedTaskRunner.runDelayed("RefreshAirQualityDailyView", new Runnable() {
            @Override
            public void run() {
                forecastDailyView.refresh();
            }
        }, 300);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initViews.
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroyView();
    }

    /**
     * Receives refresh results for any city and ignores those for other cities through isSameCity.
     * On success with air quality present, it redraws if a redraw was forced or the data changed,
     * then stops the loading indicators 500 ms later. On failure it shows a toast and stops them
     * at once. A success whose city has no air quality changes nothing.
     */
    @Subscribe
    public void onEvent(SimpleEntry entry) {
        boolean succeed = entry.isSuccess();
        City city = entry.getCity();
        if (succeed) {
            if (WeatherUtils.isSameCity(city, currentCity)) {
                if (currentCity.getAirQuality() != null) {
                    if (forceRefresh || !currentCity.getAirQuality().equals(airQuality)) {
                        airQuality = currentCity.getAirQuality();
                        updateContent();
                        forceRefresh = false;
                    }
                    // Runs even when nothing was redrawn, so a swipe on unchanged data still ends
                    // its spinner.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            refreshLayout.setRefreshing(false);
                        }
                    }, 500);
                    aqiWidgetLoaded = true;
                }
            }
        } else {
            if (WeatherUtils.isSameCity(city, currentCity)) {
                ToastUtils.show(activity, R.string.load_failed);
                hideLoading();
                refreshLayout.setRefreshing(false);
                aqiWidgetLoaded = false;
            }
        }
    }

    /**
     * Undoes refreshParentActivity for whichever of the two host activity types is present.
     */
    public void hideLoading() {
        if (activity instanceof AirQualityDetailsActivity) {
            ((AirQualityDetailsActivity) activity).resetAqiIcon();
        } else if (activity instanceof MainActivity) {
            ((MainActivity) activity).getHelper().stopLoading();
        }
    }

    /**
     * The layout is made visible before the slide-in so the animation can be seen.
     */
    public void showFullscreen() {
        fullscreen = true;
        fullscreenWebLayout.setVisibility(View.VISIBLE);
        if (showAnimation == null) initAnimations();
        fullscreenWebLayout.startAnimation(showAnimation);
    }

    public void hideFullscreen() {
        fullscreen = false;
        if (hideAnimation == null) initAnimations();
        fullscreenWebLayout.startAnimation(hideAnimation);
    }

    /**
     * Returns true when it hid a visible widget, so handleBack can consume the back press. The
     * null check covers calls made before initViews.
     */
    public boolean dismissWidget() {
        if (widgetLayout != null && widgetLayout.getVisibility() == View.VISIBLE) {
            widgetLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Redraws from airQuality and currentCity. Only loaded, successful data fills the gauge,
     * texts, grid, WebViews and daily chart. Otherwise only the title state and the update time
     * are refreshed, and the daily layout is hidden. For example, a loaded result that has only O3
     * daily entries still shows the daily layout.
     */
    public void updateContent() {
        notifyActivityFullscreen();
        updateTimeText();
        boolean visibility = false;
        if (airQuality != null && airQuality.isLoadSuccessful()) {
            descriptionText.setText(WeatherUtils.getAqiTextRes(airQuality.getAqi(), true));
            tipText.setText(WeatherUtils.getAqiTextRes(airQuality.getAqi(), false));
            airQualityView.setAqi(airQuality.getAqi(), 500);
            airQualityView.setArcColor(AqiColorUtils.getColor(activity, airQuality.getAqi()));
            adapter.setAirQuality(airQuality);
            playEntranceAnimation();

            // The inline and fullscreen maps load the same page with the city's coordinates
            // exposed to its script as LatLng; the widget page gets the station as AqiWidgetCity.
            loadMapPage(mapWebView, "file:///android_asset/aqi_map.html", new LatLngParam(currentCity.getLatitude(), currentCity.getLongitude()), "LatLng");
            loadMapPage(fullscreenWebView, "file:///android_asset/aqi_map.html", new LatLngParam(currentCity.getLatitude(), currentCity.getLongitude()), "LatLng");
            Logger.log("DebugLog", "Latitude = " + currentCity.getLatitude() + " Longitude = " + currentCity.getLongitude());
            loadMapPage(widgetWebView, "file:///android_asset/aqi_widget.html", new AqiWidgetParam(airQuality.getStation()), "AqiWidgetCity");

            forecastDailyView.setData(currentCity, airQuality);
            // Applies a chart width factor of 1.0 300 ms after setData.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    forecastDailyView.setChartWidth(1.0f);
                }
            }, 300);

            // The daily layout is shown only if at least one of the four daily lists has an entry.
            visibility = ListUtils.size(airQuality.getPm10Daily()) > 0
                    || ListUtils.size(airQuality.getO3Daily()) > 0
                    || ListUtils.size(airQuality.getUviDaily()) > 0
                    || ListUtils.size(airQuality.getPm25Daily()) > 0;
        }
        forecastDailyLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets up a WebView for a local asset page: JavaScript, DOM storage, database and file access
     * are on, and zoom works by gesture without on-screen controls. Each call replaces both
     * clients and reloads the URL, so every updateContent with loaded data reloads all three
     * pages.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void loadMapPage(WebView webView, String url, Object jsInterface, String interfaceName) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLoadsImagesAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
            }

            // Returning true keeps the view from following any navigation the page starts; nothing
            // else handles the URL, so such navigation goes nowhere.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                return super.shouldInterceptRequest(webView, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                return super.shouldInterceptRequest(webView, s);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        });
        // An injected object becomes visible to the page on its next load, which is why it is
        // added before loadUrl.
        webView.addJavascriptInterface(jsInterface, interfaceName);
        // Transparent background, so the fragment's own background shows behind the page.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.loadUrl(url);
    }


    // Reloads data for every city that is not the default one
    public void refreshAllCities(boolean isCustom) {
        // Only a non-default current city starts the host's loading indicator, matching the loop
        // below, which skips default cities. isCustom is true for a swipe and false otherwise.
        if (currentCity != null && !currentCity.isDefault()) {
            refreshParentActivity();
        }
        List<City> list = CityManager.getInstance().getCities();
        if (ListUtils.size(list) > 0) {
            for(City city: list) {
                if (city != null && !city.isDefault()) {
                    SourceManager.getInstance().refresh(CurrentWeatherPage.TAG, city, isCustom);
                }
            }
        }
    }

    public void refreshParentActivity() {
        if (activity instanceof AirQualityDetailsActivity) {
            ((AirQualityDetailsActivity) activity).startRotation();
        } else if (activity instanceof MainActivity) {
            ((MainActivity) activity).getHelper().startLoading();
        }
    }

    /**
     * Back handling order: an open widget closes first, then the fullscreen map; false leaves the
     * back press to the host.
     */
    public boolean handleBack() {
        if (dismissWidget()) {
            return true;
        }
        if (fullscreen) {
            hideFullscreen();
            return true;
        }
        return false;
    }


    /**
     * city must be non-null. The shown city and its data are replaced and redrawn at once, without
     * a refresh.
     */
    public void setCity(City city) {
        this.currentCity = city;
        this.airQuality = city.getAirQuality();
        updateContent();
    }
}
