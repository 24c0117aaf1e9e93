/*
 * Shared base for the app's screens. onCreate applies the theme, locale, font scale and gift
 * setup, and resolves the City from the "city_param" extra. Unless a subclass intercepts, it then
 * applies the status bar, inflates the subclass layout, wires the two background image views,
 * paints background and status bar, and hands the view to initViews. handleAction routes the six
 * weather action intents to their detail screens and carries the city key forward. Static helpers
 * share one top inset across all activities through cutoutInsetTop: -1 while unmeasured, the
 * cutout height once measured, or -2 when the cutout adds nothing beyond the status bar.
 */
package com.prisario.weather.base;

import util.AppContext;
import util.DensityUtils;
import util.MainHandler;
import util.ScreenUtils;
import util.StatusBarUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;

import app.notification.CityManager;
import app.notification.NotificationSwitch;
import app.ui.AppPreferences;
import app.ui.ImageLoader;
import helper.PageStats;
import app.ui.TemperatureFormatter;
import app.weather.background.WeatherStyles;

import com.prisario.weather.activity.AlertActivity;
import com.prisario.weather.activity.CurrentWeatherActivity;
import com.prisario.weather.activity.DaysWeatherActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.HoursWeatherActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WidgetStyleActivity;
import com.prisario.weather.entity.City;

import gift.GiftConfig;
import gift.GiftController;

import permission.PermissionUtils;

import java.util.List;

import locale.LocaleManager;

import weather.live.radar.weather.forecast.R;

public abstract class BaseActivity extends AppCompatActivity implements PermissionUtils.PermissionCallback {
    private boolean destroyed;
    public static final String[] locationPermissions = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Looked up in onCreate from the "city_param" extra, so it may be null; getStatusBarColor
     * checks for that before reading its weather.
     */
    public City city;
    public String cityParam;
    /**
     * initLayout sets contentView and rootView to the same inflated view.
     */
    protected View contentView;
    protected View rootView;
    public AppCompatImageView backgroundBlurView;
    public AppCompatImageView backgroundColorView;
    /**
     * Static, so a measurement made by one activity serves every later one; getTopInset treats any
     * value of zero or below as "use the status bar height".
     */
    public static int cutoutInsetTop = -1;

    /**
     * Called last in initLayout, after setContentView and refreshBackground, so the background
     * views are already in place.
     */
    protected abstract void initViews(View view, Bundle bundle);

    public int getBackgroundColor() {
        return WeatherStyles.currentTextColorByWeather();
    }

    /**
     * Fallback drawable used by updateStatusBar only when getBackgroundColor returns 0; 0 here
     * means no drawable.
     */
    public int getBackgroundResource() {
        return 0;
    }

    protected abstract int getLayoutId();

    /**
     * MainActivity takes the colour of its city's current weather and uses the general text colour
     * when there is no city or weather; every other screen uses its background colour.
     */
    public int getStatusBarColor() {
        if (this instanceof MainActivity) {
            City city = this.city;
            if (city == null || city.getCurrentWeather() == null) {
                return WeatherStyles.currentTextColor();
            }
            return WeatherStyles.textColorOf(this.city.getCurrentWeather());
        }
        return getBackgroundColor();
    }

    /**
     * Maps each of the six weather actions to a code from 0 to 5, then builds the intent for that
     * code. For example, ACTION_HOURLY_WEATHER gives code 1, which opens HoursWeatherActivity with
     * the same action. Intents with no action or a non-weather action do nothing. Errors while
     * starting the target are swallowed.
     */
    public void handleAction(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (isWeatherAction(action)) {
                Intent targetIntent = null;
                // The default case keeps -1, which matches no branch below, so no intent is built.
                int target = -1;
                switch (action) {
                    case "com.prisario.weather.ACTION_ALERT_CITY":
                        target = 2;
                        break;
                    case "com.prisario.weather.ACTION_EDIT_CITY":
                        target = 5;
                        break;
                    case "com.prisario.weather.ACTION_WIDGET_STYLE":
                        target = 3;
                        break;
                    case "com.prisario.weather.ACTION_CURRENT_WEATHER":
                        target = 0;
                        break;
                    case "com.prisario.weather.ACTION_HOURLY_WEATHER":
                        target = 1;
                        break;
                    case "com.prisario.weather.ACTION_DAILY_WEATHER":
                        target = 4;
                        break;
                    default:
                        break;
                }
                if (target == 0) {
                    targetIntent = new Intent(this, CurrentWeatherActivity.class);
                    targetIntent.setAction(action);
                } else if (target == 1) {
                    targetIntent = new Intent(this, HoursWeatherActivity.class);
                    targetIntent.setAction(action);
                } else if (target == 2) {
                    targetIntent = new Intent(this, AlertActivity.class);
                    targetIntent.setAction(action);
                    // If reading the serializable alert extras throws, the exception is dropped
                    // and the alert screen still opens without them.
                    try {
                        targetIntent.putExtra("key_alert", intent.getSerializableExtra("key_alert"));
                        targetIntent.putExtra("key_next_alert_city", intent.getSerializableExtra("key_next_alert_city"));
                    } catch (Exception e) {
                    }
                } else if (target == 3) {
                    targetIntent = new Intent(this, WidgetStyleActivity.class);
                    targetIntent.putExtra("key_goto_type", "type_style");
                    targetIntent.setAction(action);
                } else if (target == 4) {
                    targetIntent = new Intent(this, DaysWeatherActivity.class);
                    targetIntent.setAction(action);
                } else if (target == 5) {
                    targetIntent = new Intent(this, EditCityActivity.class);
                    targetIntent.setAction(action);
                }
                if (targetIntent != null) {
                    try {
                        // putCityParam skips an empty key, so the target then opens with no city
                        // extra.
                        putCityParam(targetIntent, intent.getStringExtra("city_param"));
                        startActivity(targetIntent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * The background views are looked up before setContentView, and refreshBackground runs before
     * initViews. Either view is null if the layout lacks its id; refreshBackground and
     * updateStatusBar both allow for that.
     */
    public void initLayout(Bundle bundle) {
        View inflate = getLayoutInflater().inflate(getLayoutId(), null);
        this.contentView = this.rootView = inflate;
        this.backgroundBlurView = (AppCompatImageView) inflate.findViewById(R.id.background_blur);
        this.backgroundColorView = (AppCompatImageView) this.contentView.findViewById(R.id.background_color);
        setContentView(this.contentView);
        refreshBackground();
        initViews(this.contentView, bundle);
    }

    /**
     * Returning true stops onCreate right after the city is resolved, so no status bar or layout
     * is applied and contentView and both background views stay null.
     */
    protected boolean interceptCreate(Bundle bundle) {
        return false;
    }

    /**
     * True only for an exact match with one of the six weather actions; null or empty gives false.
     */
    public boolean isWeatherAction(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.equals("com.prisario.weather.ACTION_CURRENT_WEATHER") || str.equals("com.prisario.weather.ACTION_HOURLY_WEATHER") || str.equals("com.prisario.weather.ACTION_DAILY_WEATHER") || str.equals("com.prisario.weather.ACTION_WIDGET_STYLE") || str.equals("com.prisario.weather.ACTION_EDIT_CITY") || str.equals("com.prisario.weather.ACTION_ALERT_CITY");
    }

    protected boolean shouldApplyStatusBar() {
        return true;
    }


    /**
     * The status bar colour is always set. The background view is painted with getBackgroundColor,
     * and only when that colour is 0 does getBackgroundResource get a chance to replace it with a
     * drawable.
     */
    public void updateStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getStatusBarColor(), false);
        if (this.backgroundColorView == null) {
            return;
        }
        int backgroundColor = getBackgroundColor();
        this.backgroundColorView.setBackgroundColor(backgroundColor);
        if (backgroundColor != 0) {
            return;
        }
        int backgroundResource = getBackgroundResource();
        if (backgroundResource != 0) {
            this.backgroundColorView.setBackgroundResource(backgroundResource);
        }
    }

    protected void refreshBackground() {
        // Stops once finish or onDestroy has set the flag, so a closing screen does not load
        // images.
        if (isDestroyed()) {
            return;
        }
        AppCompatImageView appCompatImageView = this.backgroundBlurView;
        if (appCompatImageView != null) {
            ImageLoader.loadCurrentIcon(appCompatImageView);
        }
        updateStatusBar();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Every resource lookup of the activity then goes through the context that LocaleManager
        // returns.
        super.attachBaseContext(LocaleManager.wrap(context));
    }

    public void enableCutoutMode() {
        // The short-edges cutout mode only exists from API 28, so older devices keep the default
        // layout.
        if (Build.VERSION.SDK_INT >= 28) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    public void applyTheme() {
        // The English preference picks the AppTheme family, otherwise the LTR family, and an
        // enabled NotificationSwitch picks the Night variant. For example, English off and switch
        // on gives AppThemeLTRNight.
        setTheme(AppPreferences.getInstance().isUseEnglish() ? NotificationSwitch.getInstance().isEnabled() ? R.style.AppThemeNight : R.style.AppTheme : NotificationSwitch.getInstance().isEnabled() ? R.style.AppThemeLTRNight : R.style.AppThemeLTR);
    }

    public void applyFontScale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = TemperatureFormatter.getInstance().getFontScale();
        // Overrides the system font scale on this activity's resources. onCreate calls it before
        // inflating the layout, so the inflated text uses the stored scale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
    }

    @Override
    public void finish() {
        // Marks the activity destroyed as soon as finish is called, before onDestroy, so
        // refreshBackground stops early.
        this.destroyed = true;
        super.finish();
    }

    @Override
    public boolean isDestroyed() {
        // Replaces the platform check with the local flag, which onResume clears again.
        return this.destroyed;
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LocaleManager.updateConfiguration(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate so the window is built with it.
        applyTheme();
        super.onCreate(bundle);
        AppContext.getInstance().init(getApplication());
        LocaleManager.onActivityCreate(this, bundle);
        applyFontScale();
        GiftController.getInstance().init(this, new GiftConfig().setCanClose(false));
        this.destroyed = false;
        Intent intent = getIntent();
        if (intent != null) {
            // findCityByKey receives null when the intent has no "city_param" extra.
            this.city = CityManager.getInstance().findCityByKey(intent.getStringExtra("city_param"));
        }
        // Interception comes after the city lookup, so an intercepting subclass can already use
        // city.
        if (interceptCreate(bundle)) {
            return;
        }
        if (shouldApplyStatusBar()) {
            StatusBarUtils.applyStatusBar(this);
        }
        initLayout(bundle);
    }

    @Override
    protected void onDestroy() {
        // The Glide memory cache is cleared on every activity destroy.
        ImageLoader.clearGlideMemory(this);
        LocaleManager.onActivityDestroy(this);
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStats.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Forwards to PermissionUtils with this activity as callback; both callbacks here are
        // empty and subclasses override them.
        PermissionUtils.handleResult(i, strArr, iArr, this);
    }

    @Override
    protected void onResume() {
        // Clears the flag that finish may have set, so a resumed activity counts as live again.
        this.destroyed = false;
        LocaleManager.onActivityResume(this);
        super.onResume();
    }

    /**
     * Uses the measured cutout height when it is positive; for -1 (unmeasured) or -2 (no larger
     * cutout) it returns the status bar height.
     */
    public static int getTopInset(Context context) {
        int i = cutoutInsetTop;
        return i <= 0 ? ScreenUtils.getStatusBarHeight(context) : i;
    }

    /**
     * Both aliases return the same value as getTopInset.
     */
    public static int getCutoutInsetTop(Context context) { return getTopInset(context); }
    public static int getStatusBarHeight(Context context) { return getTopInset(context); }

    /**
     * Finds a view by the resource name "action_bar_margin_top" and sets its height to the current
     * top inset. On API 28+, while still unmeasured, it posts a 500 ms check of the real cutout.
     * If the insets or cutout are null the value stays -1, and the next call tries again.
     */
    public static void applyTopInset(final Activity activity, final View view) {
        if (view == null) {
            return;
        }
        int identifier = activity.getResources().getIdentifier("action_bar_margin_top", "id", activity.getPackageName());
        if (identifier > 0) {
            View marginView = view.findViewById(identifier);
            if (marginView != null) {
                ViewGroup.LayoutParams layoutParams = marginView.getLayoutParams();
                if (layoutParams == null) {
                    // Missing params are replaced with match-parent width (-1) and zero height;
                    // the height is set just below.
                    layoutParams = new ViewGroup.LayoutParams(-1, 0);
                }
                layoutParams.height = getTopInset(activity);
                marginView.setLayoutParams(layoutParams);
            }
        }
        if (Build.VERSION.SDK_INT >= 28 && cutoutInsetTop == -1) {
            // Once the insets are known, use the cutout height when it clearly exceeds the status bar
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootWindowInsets = view.getRootWindowInsets();
                    if (rootWindowInsets != null) {
                        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                        if (displayCutout != null) {
                            int safeInsetTop = displayCutout.getSafeInsetTop();
                            // Example: a 24 px status bar plus 3 dp at density 2 (6 px) gives a 30
                            // px threshold. A 32 px safe inset is stored and applied; a 28 px one
                            // records -2.
                            if (safeInsetTop > ScreenUtils.getStatusBarHeight(activity) + DensityUtils.dp2px(activity, 3.0F)) {
                                BaseActivity.cutoutInsetTop = safeInsetTop;
                                // Reapplies with the stored value; this call posts no further
                                // check because cutoutInsetTop is no longer -1.
                                BaseActivity.applyTopInset(activity, view);
                                return;
                            }
                            BaseActivity.cutoutInsetTop = -2;
                        }
                    }
                }
            }, 500L);
        }
    }

    public static void putCityParam(Intent intent, String str) {
        // A null intent or an empty key leaves the intent unchanged.
        if (intent == null || TextUtils.isEmpty(str)) {
            return;
        }
        intent.putExtra("city_param", str);
    }

    static {
        // Runs once when the class is first loaded, before any subclass is created, to enable
        // AppCompat's use of vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
