/*
 * Runs the main weather screen's toolbar, side drawer, radar overlay and background, plus the
 * first-run location guide shown while the city list is empty or holds only the default city.
 * setupViews must run first, because most other methods use the views it looks up. In the guide,
 * startLocationSearch plays the slide animation and calls startLocating and requestLocation. The
 * callbacks onLocationKeyChanged and onLocationReceived then put the located city at the head of
 * the shared city list, save it and refresh the widgets. Two main-handler runnables drive the
 * guide's end: refreshRunnable is a timeout that falls back to the city editor, and finishRunnable
 * plays the success animation and then hides the guide. unregisterNetworkReceiver removes the
 * receiver and cancels these pending callbacks and delayed tasks.
 */
package app.ui;

import util.DensityUtils;
import util.ListUtils;
import util.Logger;
import util.MainHandler;
import util.ScreenUtils;
import util.StatusBarUtils;
import util.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.notification.AdHelper;
import app.notification.CityManager;
import app.notification.WidgetDataManager;
import app.pages.BasePanel;
import app.pages.MenuPanel;
import app.weather.background.WeatherStyles;
import app.weather.card.RadarMapHolder2;

import com.prisario.weather.activity.AlertListActivity;
import com.prisario.weather.activity.EditCityActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.Alert;
import com.prisario.weather.entity.City;
import com.prisario.weather.receiver.NetworkReceiver;
import com.prisario.weather.view.animation.AnimationDrawableView;
import com.prisario.weather.view.CircleIndicator;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.ViewPagerFixed;
import com.prisario.weather.view.radar.MsnRadarMapView;

import d4.CurrentWeatherPage;
import dialog.UnitInitDialog;
import dialog.WarningDialog;
import permission.LocationPermissions;
import permission.PermissionSettingsDialog;
import executor.BackgroundExecutor;
import task.DelayedTaskRunner;
import store.CityStore;
import source.SourceManager;
import weather.model.TaggedEntry;

import java.util.List;

import weather.live.radar.weather.forecast.R;

/**
 * 主页面控制器
 * 负责UI渲染、事件处理
 */
public class HomePageController implements View.OnClickListener {

    /**
     * At full progress, the slide animation in startLocationSearch scales the location icon to 1 +
     * 0.3 = 1.3 times its size.
     */
    private final float zoomFactor = 0.3F;

    private final MainActivity activity;
    /**
     * This is the list returned by CityManager, held by reference. onLocationReceived adds,
     * replaces and inserts entries in it directly, and every position-based method here indexes
     * into it.
     */
    private final List<City> cities;

    // 48dp 对应的像素值，用于定位动画位移
    private final int buttonSize;

    /**------------------------------------------- 页面布局 -------------------------------------------*/

    private CircleIndicator pagerIndicator;
    private AppCompatImageView locationIcon;
    private AnimationDrawableView menuButton;
    private AnimationDrawableView citySearchButton;
    private TextView cityTitle;

    private View alertLayout;
    private View alertNumberLayout;
    private TextView alertNumber;

    // 背景
    private View backgroundView;
    /**
     * Holds the most recently requested drawable. The fade listeners read this field when they
     * fire, not a value captured at start, so a newer request changes what both background views
     * end up showing.
     */
    private int backgroundRes;
    /**
     * Created once, on the first non-mode-one call to animateBackground, and reused after that.
     */
    private ValueAnimator fadeAnimator;

    // 雷达图
    private ViewGroup radarContainer;

    // 侧边栏菜单
    private DrawerLayout drawerLayout;
    private ViewGroup menuContainer;
    private MenuPanel menuView;

    // 定位引导场景
    private View locationLayout;
    private AnimationDrawableView locationAnim;
    private TextView locationTitle;
    private TextView locationConfirm;
    private TextView locationManagement;

    /**------------------------------------------- 数据 -------------------------------------------*/

    private ValueAnimator slideAnimator;
    /**
     * Set to true by requestLocation and cleared by onLocationKeyChanged. While it is true,
     * requestLocation starts no new request unless the first city is the default one.
     */
    private boolean locating;
    /**
     * Created lazily as dialog type 1 and reused. showLocationDialog and dismissLocationDialog
     * both work on this one instance.
     */
    private WarningDialog permissionDialog;

    /**
     * Kept after the first registration, so a later registerNetworkReceiver call registers the
     * same object again.
     */
    private NetworkReceiver networkReceiver;

    public HomePageController(MainActivity activity) {
        this.activity = activity;
        this.cities = CityManager.getInstance().getCities();
        // Converted once, at construction, from the activity's density. The slide animation uses
        // it as the guide's downward travel distance.
        this.buttonSize = DensityUtils.dp2px(activity, 48);
    }

    public MainActivity getActivity() {
        return activity;
    }

    public int getLocationLayoutVisibility() {
        return locationLayout.getVisibility();
    }

    // Callers' names for the methods below.
    public int getLocationVisibility() { return getLocationLayoutVisibility(); }
    public void updatePageIndicator(int position) { setIndicatorSelection(position); }
    public void onPageSelected(int position) { updateForPosition(position); }
    public void updatePageState(int position) { updateForPosition(position); }
    public void refreshAlerts(int currentItem) { updateAlertView(currentItem); }
    /**
     * Finds the current city's position with indexOf. If the city is not in the list, the result
     * is -1, which fails the currentItem == 0 test and hides the icon, except in the styles that
     * return early.
     */
    public void updateLocationIcon() { updateLocationIcon(cities.indexOf(activity.getCurrentCity())); }

    /**
     * The location guide scene, shown while no city is added (the activity's city search panel).
     */
    public boolean isShowing() {
        return getLocationLayoutVisibility() == View.VISIBLE;
    }

    public void setShown(boolean shown) {
        locationLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from the activity's creation, before its views exist: listens for the network, whose
     * return arrives as NetworkAvailableEvent (onNetworkAvailable). onDestroy unregisters it.
     */
    public void init() {
        registerNetworkReceiver();
    }

    /**
     * The network is back: the no-network dialog is no longer needed.
     */
    public void onNetworkAvailable() {
        dismissLocationDialog();
    }

    /**
     * No network and no real city: the network dialog is shown instead of the city screen.
     */
    public void handleNoNetwork() {
        showLocationDialog();
    }

    public void openWifiSettings() {
        NetworkUtil.openWifiSettings(activity);
    }

    /**
     * A page finished loading its weather: the unit dialog is offered once, unless the radar map
     * covers the screen or there is no real city.
     */
    public void setLoaded(boolean loaded) {
        // isLocationHintNeeded requires the radar overlay to be hidden and at least one
        // non-default city. showLocationHint then applies its own once-only and first-city checks.
        if (loaded && isLocationHintNeeded()) {
            showLocationHint(true);
        }
    }

    /**
     * 初始化视图
     */
    public void setupViews() {
        // 初始化 toolbar
        CustomToolbarLayout toolbarLayout = activity.getToolbarLayout();
        // The navigation icon opens the city editor, passing this controller in.
        toolbarLayout.initToolbar(activity, null, NavigationHelper.getMainNavigationIcon(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openCityEditor(HomePageController.this);
            }
        });
        // This looks the icon up through getToolbarLayout a second time. It is the same toolbar as
        // toolbarLayout.
        locationIcon = (AppCompatImageView) activity.getToolbarLayout().findViewById(R.id.location_icon);
        menuButton = (AnimationDrawableView) toolbarLayout.findViewById(R.id.main_title_menu_button);
        // The menu button can be missing from the toolbar, so every later use null-checks it. The
        // other toolbar views found here are used without a check.
        if (menuButton != null) {
            // 样式6加载静态图标，其它样式加载雷达按钮动画
            menuButton.setImageResourceStill(StyleMode.isModeSix() ? R.drawable.vector_more : R.drawable.ic_radar_menu_anim);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationHelper.showMainMenu(HomePageController.this, view);
                }
            });
        }
        citySearchButton = (AnimationDrawableView) toolbarLayout.findViewById(R.id.city_search);
        citySearchButton.setOnClickListener(this);
        cityTitle = (TextView) toolbarLayout.findViewById(R.id.title_city);
        cityTitle.setOnClickListener(this);
        pagerIndicator = (CircleIndicator) toolbarLayout.findViewById(R.id.pager_indicator);
        pagerIndicator.setOnClickListener(this);

        alertLayout = toolbarLayout.findViewById(R.id.alert_layout);
        alertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown while starting the alert list is caught and ignored, and
                // the click then has no effect.
                try {
                    AlertListActivity.start(activity, activity.getCurrentCity());
                } catch (Exception exception) {
                }
            }
        });
        alertNumberLayout = toolbarLayout.findViewById(R.id.alert_number_layout);
        alertNumber = (TextView) toolbarLayout.findViewById(R.id.alert_number);
        // The badge text size is fixed at 10dip in code, whatever the layout sets.
        alertNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        // 初始化背景
        backgroundView = activity.findViewById(R.id.background_color_2);
        // 初始化雷达地图
        radarContainer = (ViewGroup) activity.findViewById(R.id.radar_container);
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.main_drawer_layout);
        // The listener only calls the superclass method, so opening the drawer triggers nothing
        // extra here.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        });
        // Leaving the drawer unlocked lets a swipe open it. closeDrawer and onBackPressed only
        // close it, and only from the START edge.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.setFocusableInTouchMode(false);

        // 初始化侧滑菜单
        menuContainer = (ViewGroup) activity.findViewById(R.id.menu_container);
        // This must come after menuContainer is looked up, because updateMenuWidth replaces that
        // container's layout params.
        updateMenuWidth();
        // The menu panel exists only when the feature is enabled. refreshMenuView and
        // unregisterNetworkReceiver both check for null before using it.
        if (NavigationHelper.isFeatureEnabled()) {
            menuView = new MenuPanel(activity);
            menuView.attach(menuContainer);
        }

        // 初始化定位引导场景
        locationLayout = activity.findViewById(R.id.location_layout);
        locationAnim = (AnimationDrawableView) activity.findViewById(R.id.location_anim);
        locationAnim.setImageResourceStill(R.drawable.ic_location_anim_001);
        locationTitle = (TextView) activity.findViewById(R.id.location_title);
        locationConfirm = (TextView) activity.findViewById(R.id.location_confirm);
        locationConfirm.setOnClickListener(this);
        locationManagement = (TextView) activity.findViewById(R.id.location_management);
        locationManagement.setOnClickListener(this);

        // 未添加城市时显示定位引导场景
        if (WeatherUtils.isEmptyOrDefaultOnly(cities)) {
            // The status bar is tinted to the same dark color that startLocating uses, and
            // finishRunnable replaces it with a weather-based color when the guide ends.
            StatusBarUtils.setStatusBarColor(activity, Color.parseColor("#151B2B"), false);
            locationLayout.setVisibility(View.VISIBLE);
            startLocationSearch();
        } else {
            // 已有城市，隐藏定位引导场景
            hideLocationLayout();
            // If the user already has cities but there is no network, the shared network dialog is
            // shown over the normal pages.
            if (!NetworkUtil.isNetworkConnected(activity)) {
                showLocationDialog();
            }
        }
    }

    /**
     * 注册网络监听广播
     */
    public void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // Android 13以后需要显式声明广播监听的导出标志
            activity.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(networkReceiver, intentFilter);
        }
    }

    /**
     * 注销网络监听广播
     */
    public void unregisterNetworkReceiver() {
        // After unregistering, this cancels both handler runnables and the two delayed tasks by
        // the same keys used in onLocationKeyChanged and finishRunnable. This stops any of them
        // from touching the guide views or launching screens after teardown.
        activity.unregisterReceiver(networkReceiver);
        MainHandler.getInstance().removeCallbacks(refreshRunnable);
        MainHandler.getInstance().removeCallbacks(finishRunnable);
        DelayedTaskRunner.cancel("LocateCity");
        DelayedTaskRunner.cancel("ShowLocationFinishAnimation");
        if (menuContainer != null && menuView != null) {
            menuView.detach();
        }
    }

    /**
     * 雷达图未显示且存在非默认城市
     */
    public boolean isLocationHintNeeded() {
        // The radar check uses GONE, not "not VISIBLE", so an INVISIBLE container would also block
        // the hint.
        return radarContainer.getVisibility() == View.GONE && WeatherUtils.hasNonDefaultCity(cities);
    }

    /**
     * 关闭侧滑菜单
     */
    public boolean closeDrawer() {
        // Returns true only when it actually closed an open drawer, which lets onBackPressed
        // consume the back press.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    /**
     * 关闭侧滑菜单或雷达图
     */
    public boolean onBackPressed() {
        // Back presses are handled in order: the drawer first, then the full-screen radar, which
        // setRadarVisible(false) moves back into its card. Returning false leaves the press to the
        // activity.
        if (closeDrawer()) {
            return true;
        }
        if (radarContainer.getVisibility() == View.VISIBLE) {
            setRadarVisible(false);
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 30913 is the notification permission. Codes 1000 and 1001 come back from
        // the location permission flow, and 3000 from the location-services dialog that
        // startLocationSearch opens. Each location code restarts startLocationSearch, which checks
        // the permission and system location again.
        if (requestCode == 30913) {
            if (NotificationPermission.canPostNotifications(activity)) {
                NotificationPermission.onNotificationResult(activity, requestCode);
            }
        } else if (requestCode == 1000
                || requestCode == 1001) {
            // 权限返回后执行定位场景流程
            startLocationSearch();
        } else if (requestCode == 3000) {
            startLocationSearch();
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only notification (30913) and location (1000) denials are handled. Any other request
        // code is ignored.
        if (requestCode == 30913) {
            NotificationPermission.onPermissionResult(activity, requestCode, perms);
        } else if (requestCode == 1000) {
            // 拒绝定位权限，显示权限设置弹框
            PermissionSettingsDialog.with(activity)
                    .setTitle(R.string.location_permission_ask)
                    .setMessage(R.string.location_permission_ask)
                    .setTag("location")
                    .show(R.color.app_theme_color);
        }
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 30913) {
            if (NotificationPermission.canPostNotifications(activity)) {
                NotificationPermission.onNotificationResult(activity, requestCode);
            }
        } else if (requestCode == 1000) {
            // When permission is granted but system location is off, the dialog created here uses
            // request code 1000. Its result comes back through onActivityResult, which runs
            // startLocationSearch again.
            if (LocationHelper.isLocationEnabled(activity)) {
                startLocationSearch();
            } else {
                // 提示打开系统定位
                new WarningDialog(activity, 2, 1000, null).showDialog();
            }
        }
    }

    /**
     * 是否显示预警按钮
     */
    public void updateAlertView(int currentItem) {
        // These views stay null until setupViews runs, so an earlier call does nothing.
        if (alertLayout == null || alertNumberLayout == null || alertNumber == null) {
            return;
        }

        // 部分样式下隐藏
        int styleID = StyleMode.currentMode();
        // Styles 0, 3, 4 and 5 never show the alert button, whatever the city's alerts are.
        if (styleID == 0
                || styleID == 3
                || styleID == 4
                || styleID == 5) {
            alertLayout.setVisibility(View.GONE);
            return;
        }

        // 当前城市是否有预警信息
        int size = ListUtils.size(cities);
        // An index outside the list, such as the hot-locations page at position == size, hides the
        // button.
        if (currentItem >= 0 && currentItem < size) {
            City city = cities.get(currentItem);
            List<Alert> alerts = city.getAlerts();
            if (alerts == null || alerts.size() <= 0) {
                alertLayout.setVisibility(View.GONE);
                return;
            }

            // 预警信息不为空
            alertLayout.setVisibility(View.VISIBLE);
            // The count badge appears only for two or more alerts. One alert shows the icon alone,
            // while three alerts show the icon with "3".
            alertNumberLayout.setVisibility(alerts.size() == 1 ? View.GONE : View.VISIBLE);
            alertNumber.setText(String.valueOf(alerts.size()));
            return;
        }
        alertLayout.setVisibility(View.GONE);
    }

    /**
     * 设置页面指示器
     */
    public void setPagerVisible(boolean show, ViewPagerFixed pager, int currentItem) {
        // onLocationReceived calls this with a null pager. Only the indicator's own refresh and
        // setIndicator decide what that does.
        pagerIndicator.refresh(show, currentItem);
        pagerIndicator.setIndicator(pager);
    }

    public void setIndicatorSelection(int position) {
        pagerIndicator.setSelection(position);
    }

    /**
     * 设置位置图标是否显示
     *
     * @param currentItem 在城市列表中的位置
     */
    public void updateLocationIcon(int currentItem) {
        // 部分样式无位置图标
        int styleID = StyleMode.currentMode();
        // Styles 0, 3 and 5 return without changing the icon, so it keeps whatever visibility it
        // had. Style 4, unlike in updateAlertView, is handled normally.
        if (styleID == 0
                || styleID == 3
                || styleID == 5) {
            return;
        }

        if (locationIcon != null) {
            // The icon is visible only on page 0 when the first city is a location city. For
            // example, currentItem 1 always hides it.
            locationIcon.setVisibility(
                    currentItem == 0 && !cities.isEmpty() && cities.get(currentItem).isLocation()
                            ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新主页面菜单的宽度
     */
    public void updateMenuWidth() {
        // The screen width in dp picks the bracket: 600 or more, 390 or more, or narrower. The
        // width in pixels minus a margin is then capped. For a 411dp screen at 2.625x (1080px),
        // 1080 − 147 = 933 px, which is capped at 300dp, about 787 px.
        int deviceWidth = ScreenUtils.getScreenWidthDp(activity);
        int menuWidth;
        if (deviceWidth >= 600) {
            menuWidth = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 64);
            if (menuWidth > DensityUtils.dp2px(activity, 320)) {
                menuWidth = DensityUtils.dp2px(activity, 320);
            }
        } else if (deviceWidth >= 390) {
            menuWidth = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 56);
            if (menuWidth > DensityUtils.dp2px(activity, 300)) {
                menuWidth = DensityUtils.dp2px(activity, 300);
            }
        } else {
            menuWidth = ScreenUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 56);
            if (menuWidth > DensityUtils.dp2px(activity, 280)) {
                menuWidth = DensityUtils.dp2px(activity, 280);
            }
        }
        // The START gravity here must match the Gravity.START that closeDrawer uses to test and
        // close the drawer.
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.START;
        menuContainer.setLayoutParams(lp);
    }

    /**
     * 刷新侧滑菜单
     */
    public void refreshMenuView() {
        if (menuView != null) {
            menuView.refresh();
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(int resId) {
        cityTitle.setText(resId);
    }

    public void updateForPosition(int position) {
        updateLocationIcon(position);
        updateAlertView(position);
        int size = ListUtils.size(cities);
        // 是否为热门城市页
        boolean isHotLocation = position >= size;
        // On the hot-locations page, the menu button is replaced by the search button and the
        // indicator is hidden. That hidden indicator is what makes onClick launch the editor with
        // true.
        updateMenuButtons(isHotLocation);
        pagerIndicator.setVisibility(isHotLocation ? View.GONE : View.VISIBLE);
        if (isHotLocation) {
            cityTitle.setText(R.string.hot_locations);
        }
    }

    /**
     * 设置雷达图view是否显示
     */
    public void setRadarVisible(boolean visible) {
        // Showing moves the shared radar map view out of its card into this full-screen container,
        // with padding the height of the status bar. Hiding moves it back into the card container.
        radarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            radarContainer.setBackgroundColor(WeatherStyles.currentTextColorByWeather());
            radarContainer.setPadding(0, BaseActivity.getStatusBarHeight(activity), 0, 0);

            MsnRadarMapView radarMapView = RadarMapHolder2.getRadarMapView();
            if (radarMapView != null) {
                // The card's container is emptied first, so the map view has no parent when it is
                // added to the full-screen container.
                RadarMapHolder2.clearRadarContainer();

                radarMapView.setRefreshNarrowIconVisibility(View.VISIBLE);
                WeatherUtils.replaceChildView(radarContainer, radarMapView);
            }
        } else {
            MsnRadarMapView radarMapView = RadarMapHolder2.getRadarMapView();
            if (radarMapView != null) {
                // Clearing the overlay frees the map view to be put back under the card's
                // container.
                radarContainer.removeAllViews();

                radarMapView.setRefreshNarrowIconVisibility(View.GONE);
                WeatherUtils.replaceChildView(RadarMapHolder2.getRadarContainer(), radarMapView);

                // If the map never loaded while it was shown, loading starts once it is back in
                // the card.
                if (!radarMapView.isLoaded()) {
                    radarMapView.load();
                }
            }
        }
    }

    public void showLocationDialog() {
        if (permissionDialog == null) {
            // Built once as type 1 and reused, so repeated calls show the same dialog instance.
            permissionDialog = new WarningDialog(activity, 1, null);
        }
        permissionDialog.showDialog();
    }

    public void dismissLocationDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismissDialog();
        }
    }

    /**
     * 切换菜单按钮与城市搜索按钮
     */
    public void updateMenuButtons(boolean hotLocation) {
        if (menuButton != null) {
            menuButton.setVisibility(hotLocation ? View.GONE : View.VISIBLE);
        }
        citySearchButton.setVisibility(hotLocation ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示单位初始化弹框
     *
     * @param delay 是否需要延迟
     */
    public void showLocationHint(boolean delay) {
        // 已显示过，不弹框
        AppPreferences appPreferences = AppPreferences.getInstance();
        // This is a once-only flag. markUnitSet is written before the post, so a second call made
        // before the dialog appears also returns here.
        if (appPreferences.hasSetUnit()) {
            return;
        }

        // 如果没有任何city或者第一个city是默认城市，不弹框
        try {
            // A list with no cities, or one whose first city is the default, gets no dialog and
            // leaves the flag unset, so a later call can still show it.
            if (ListUtils.size(cities) <= 0 || cities.get(0).isDefault()) {
                return;
            }

            // 标记已显示
            appPreferences.markUnitSet();

            // 设置引导单位弹框并显示
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final UnitInitDialog unitInitDialog = new UnitInitDialog(activity);
                    unitInitDialog.setDismissListener(new UnitInitDialog.OnUnitInitDismissListener() {
                        @Override
                        public void onDismiss() {
                            // When the dialog closes, any pending ad is shown first. Notification
                            // settings open only if the system blocks notifications while the
                            // in-app switch is on.
                            AdHelper.showPendingAd(activity);
                            // 检查通知权限
                            if (NotificationPermission.canPostNotifications(activity)) {
                                // 已拥有通知权限
                            } else {
                                // 没有通知权限
                                if (AppPreferences.getInstance().isNotificationSwitchOn()) {
                                    // 应用内设置为开启，提示跳转系统开启
                                    NotificationPermission.openNotificationSettings(activity);
                                }
                            }
                        }
                    });
                    unitInitDialog.show();
                }
            }, delay ? 1500 : 0);
        } catch (Exception exception) {
        }
    }

    /**
     * 渐变切换背景
     *
     * @param drawableRes drawable res id
     */
    public void animateBackground(int drawableRes) {
        // This is stored before the early return, so the listeners of an animation already running
        // pick up the newest drawable.
        backgroundRes = drawableRes;
        if (activity.backgroundColorView == null || backgroundView == null) {
            return;
        }

        // Mode one skips the fade: the base view takes the drawable at once and the overlay is
        // made fully transparent.
        if (StyleMode.isModeOne()) {
            activity.backgroundColorView.setBackgroundResource(backgroundRes);
            activity.backgroundColorView.setAlpha(1f);
            backgroundView.setAlpha(0f);
            return;
        }

        // The fade works with two layers. At start, the overlay takes the new drawable at alpha 0
        // and fades in over 300 ms. At end or cancel, the base takes the same drawable and the
        // overlay goes back to 0, so each fade starts from a base that shows the current image.
        if (fadeAnimator == null) {
            fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeAnimator.setDuration(300);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    backgroundView.setAlpha(value);
                }
            });
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    activity.backgroundColorView.setAlpha(1f);
                    backgroundView.setAlpha(0f);

                    backgroundView.setBackgroundResource(backgroundRes);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    activity.backgroundColorView.setBackgroundResource(backgroundRes);
                    activity.backgroundColorView.setAlpha(1f);
                    backgroundView.setAlpha(0f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);

                    activity.backgroundColorView.setBackgroundResource(backgroundRes);
                    activity.backgroundColorView.setAlpha(1f);
                    backgroundView.setAlpha(0f);
                }
            });
        } else {
            // backgroundRes is already the new value when the running fade is canceled. The cancel
            // listener therefore sets the base to the new drawable at once, and the restarted fade
            // runs over an identical base.
            if (fadeAnimator.isRunning()) {
                fadeAnimator.cancel();
            }
        }
        fadeAnimator.start();
    }

    /**------------------------------------------- 定位引导场景流程 -------------------------------------------*/

    /**
     * 未添加城市时，已在定位引导场景中则开始定位搜索，否则请求定位
     */
    public void refreshLocation(int currentItem) {
        // With no real city, nothing happens unless location permission is granted and system
        // location is on. When the guide is visible, the guide flow runs instead of a direct
        // request. With real cities, the call always goes to requestLocation.
        if (WeatherUtils.isEmptyOrDefaultOnly(cities)) {
            if (!LocationHelper.hasLocationPermission(activity)
                    || !LocationHelper.isLocationEnabled(activity)) {
                return;
            }
            if (locationLayout.getVisibility() == View.VISIBLE) {
                startLocationSearch();
                return;
            }
        }
        requestLocation(currentItem);
    }

    /**
     * 显示定位动画场景
     */
    public void startLocating() {
        // 定位引导流程，未添加城市才需要
        if (WeatherUtils.isEmptyOrDefaultOnly(cities)) {
            // There are three outcomes. With permission and location on, the guide animation plays
            // and the method returns. With permission but no network, the method returns without
            // changes. Otherwise the city editor opens, and the guide is hidden below. When real
            // cities exist, the method goes straight to hiding the guide.
            if (LocationHelper.hasLocationPermission(activity)
                    && LocationHelper.isLocationEnabled(activity)) {
                // 已经有地理权限，且系统定位开启
                // 开始定位动画场景
                StatusBarUtils.setStatusBarColor(activity, Color.parseColor("#151B2B"), false);
                locationLayout.setVisibility(View.VISIBLE);
                locationAnim.setImageResourceAsync(R.drawable.ic_location_anim, true);
                // The 15-second timeout is armed only when online. The earlier copy is removed
                // first, so repeated calls do not stack timeouts.
                if (NetworkUtil.isNetworkConnected(activity)) {
                    MainHandler.getInstance().removeCallbacks(refreshRunnable);
                    // 定位超时保护
                    MainHandler.getInstance().postDelayed(refreshRunnable, 15000);
                }
                return;
            } else if (LocationHelper.hasLocationPermission(activity)
                    && !NetworkUtil.isNetworkConnected(activity)) {
                // 有定位权限但没有网络，保持当前场景
                return;
            } else {
                // 进入搜索城市页面
                EditCityActivity.launch(activity, false);
            }
        }

        // 隐藏定位引导场景
        hideLocationLayout();
    }

    /**
     * 开启定位
     */
    public void requestLocation(int currentItem) {
        try {
            // There are two gates. The outer one needs either page 0 with no request already
            // pending, or a default first city. The inner one needs a first city that is a
            // location city or has an empty key, and page 0. For example, [default] at page 0
            // passes and shows the title "locating", while a manual first city never starts
            // locating.
            if ((cities.size() > 0 && !locating && currentItem == 0)
                    || cities.get(0).isDefault()) {
                // 第一个城市为定位城市或未设置城市
                if ((cities.get(0).isLocation() || TextUtils.isEmpty(cities.get(0).getCityKey()))
                        && currentItem == 0) {
                    if (cities.get(0).isDefault()) {
                        // 设置标题为 “搜索中”
                        setTitleText(R.string.locating);
                    }

                    // locating stays true until the location key arrives. Until then, later
                    // calls pass the outer check only while the first city is default.
                    locating = true;
                    // 记录定位请求时间
                    SourceManager.getInstance().setLocateTime(System.currentTimeMillis());

                    LocationHelper.getInstance().startLocating(activity);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新城市标题
     */
    public void updateCityTitle(int position) {
        // Out-of-range positions, including the hot-locations page, leave the title and indicator
        // unchanged.
        if (position < 0 || position >= ListUtils.size(cities)) {
            return;
        }

        City city = cities.get(position);
        if (city == null) {
            return;
        }

        // A city with an empty key is treated as a placeholder. The indicator hides and the title
        // reads "no city added".
        if (TextUtils.isEmpty(city.getCityKey())) {
            pagerIndicator.setVisibility(View.GONE);
            cityTitle.setText(R.string.no_city_add);
        } else {
            pagerIndicator.setVisibility(View.VISIBLE);
            cityTitle.setText(city.getCityName());
        }
        // 检测是否显示预警
        updateAlertView(position);
    }

    /**
     * This is the guide's fallback timer. It is armed for 15 s in startLocating, 2 s after a key
     * failure, 10 s after a key request, and 500 ms after a failed result, and it is removed when
     * a result arrives. It opens the city editor if permission exists, then plays the finish
     * animation 500 ms later.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (LocationHelper.hasLocationPermission(activity)) {
                // 进入供用户搜索城市的页面
                EditCityActivity.launch(activity, false);
            }

            // 显示定位结束场景
            MainHandler.getInstance().removeCallbacks(finishRunnable);
            MainHandler.getInstance().postDelayed(finishRunnable, 500);
        }
    };

    public void onLocationKeyChanged(String locationKey) {
        // locating is cleared first, on success and on failure, so the next requestLocation can
        // start a new request.
        locating = false;
        // 地址为空或无网络，定位失败
        if (TextUtils.isEmpty(locationKey) || !NetworkUtil.isNetworkConnected(activity)) {
            if (ListUtils.size(cities) > 0 && cities.get(0).isDefault()) {
                setTitleText(R.string.no_city_add);
            }
            AppPreferences.getInstance().setLocationFail(true);
            // 未添加城市时
            if (WeatherUtils.isEmptyOrDefaultOnly(cities)
                    && NetworkUtil.isNetworkConnected(activity)) {
                if (locationLayout.getVisibility() == View.VISIBLE) {
                    MainHandler.getInstance().removeCallbacks(refreshRunnable);
                    MainHandler.getInstance().postDelayed(refreshRunnable, 2000);
                }
                // This task is registered under the key "LocateCity", which
                // unregisterNetworkReceiver cancels, so it cannot open the editor after teardown.
                DelayedTaskRunner.schedule("LocateCity", new Runnable() {
                    @Override
                    public void run() {
                        if (LocationHelper.hasLocationPermission(activity)
                                && LocationHelper.isLocationEnabled(activity)) {
                            // 进入供用户搜索城市的页面
                            EditCityActivity.launch(activity, false);
                        }
                    }
                }, 500);
            }
            return;
        }

        // 根据地址请求城市数据
        SourceManager.getInstance().requestByLocationKey(locationKey, false);
        MainHandler.getInstance().removeCallbacks(refreshRunnable);
        MainHandler.getInstance().postDelayed(refreshRunnable, 10000);
    }

    public void onLocationReceived(final City city, int position) {
        // 定位请求失败
        final boolean fail = city == null
                || city.isDefault()
                || TextUtils.isEmpty(city.getCityKey());
        // Any pending timeout is removed before either branch, so on failure only the 500 ms post
        // below can run it.
        MainHandler.getInstance().removeCallbacks(refreshRunnable);
        if (fail) {
            locationTitle.setText(R.string.location_fail);
            // On failure the guide is hidden at once. With no real cities, the refreshRunnable
            // posted below then opens the editor and runs finishRunnable.
            hideLocationLayout();
        } else {
            locationTitle.setText(R.string.getting_your_weather_data);
        }

        AppPreferences.getInstance().setLocationFail(fail);
        final List<BasePanel> cardViews = activity.getCardViews();
        if (fail) {
            // 定位请求失败，且不存在非定位城市
            if (WeatherUtils.isEmptyOrDefaultOnly(cities)) {
                MainHandler.getInstance().postDelayed(refreshRunnable, 500);
                // 修改第一个card的内容
                ((CurrentWeatherPage) cardViews.get(0)).changeCity(city);
            }
            return;
        }

        // 定位信息未变
        if (cities.size() > 0 && cities.get(0).isLocation()
                && city.getCityKey().equals(cities.get(0).getCityKey())) {
            final City localizedCity = cities.get(0);
            // 本地化城市名称变化时更新
            if (!StringUtils.isEqual(localizedCity.getLocalizedCityName(), city.getLocalizedCityName())) {
                localizedCity.setLocalizedCityName(city.getLocalizedCityName());
                localizedCity.setEnCityName(city.getEnCityName());
                localizedCity.setLocalizedAreaName(city.getLocalizedAreaName());
                localizedCity.setLocalizedCountryName(city.getLocalizedCountryName());
                updateCityTitle(position);
                // 保存城市信息
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        CityStore.getInstance().saveCity(localizedCity);
                    }
                });
            }
            return;
        }

        // The city's analysis name is copied from LocationHelper, or cleared when LocationHelper
        // has none, before the city is stored.
        if (TextUtils.isEmpty(LocationHelper.getInstance().getCityName())) {
            Logger.log("ZhangSanLog", "\u57ce\u5e02Key\u53d1\u751f\u53d8\u5316-\u7f6e\u7a7a\u89e3\u6790\u57ce\u5e02\u540d");
            city.setAnalysisCityName("");
        } else {
            Logger.log("ZhangSanLog", "\u57ce\u5e02Key\u53d1\u751f\u53d8\u5316-\u91cd\u8bbe\u89e3\u6790\u57ce\u5e02\u540d");
            city.setAnalysisCityName(LocationHelper.getInstance().getCityName());
        }

        // 重置选择的城市名
        city.setSelectCityName("");

        final City cachedCity;
        boolean updateTheFirstCard = true;
        // The city is replaced or inserted at the head. For example, [located A, B] becomes [new,
        // B] and only the first card and city are updated. [manual B, C] becomes [new, B, C], the
        // activity reloads and rebuilds the pager, and the whole list is saved.
        if (cities.isEmpty()
                || cities.get(0).isLocation()
                || TextUtils.isEmpty(cities.get(0).getCityKey())) {
            // 没有城市或者第一个城市为定位城市，则直接更新
            if (cities.isEmpty()) {
                cities.add(city);
            } else {
                cities.set(0, city);
            }
            cachedCity = city;
            SourceManager.getInstance().setCity(CurrentWeatherPage.TAG, city);
            // 更新卡片上的城市
            ((CurrentWeatherPage) cardViews.get(0)).changeCity(city);
        } else {
            cachedCity = city;
            updateTheFirstCard = false;
            cities.add(0, city);
            SourceManager.getInstance().setCity(CurrentWeatherPage.TAG, city);
            activity.loadCities();
            activity.setupPager();
        }

        // 标题栏的城市名称
        updateCityTitle(position);
        // Passing null for the pager only refreshes the indicator's state for the given position.
        setPagerVisible(true, null, position);
        // 首个位置时，刷新位置图标
        updateLocationIcon(0);
        // After an in-place replacement only the one city is saved. After an insert, the whole
        // reordered list is saved.
        if (updateTheFirstCard) {
            CityStore.getInstance().saveCity(cachedCity);
        } else {
            CityStore.getInstance().saveCities(cities);
        }
        // 刷新桌面城市数据
        WidgetDataManager.getInstance().updateWidgets();
    }

    /**
     * 加载天气数据结束
     */
    public void onWeatherUpdated(TaggedEntry entry) {
        // Results matter here only while the guide is visible. The finish animation is posted
        // once, replacing any earlier post.
        if (locationLayout.getVisibility() == View.VISIBLE) {
            // 显示数据加载完成场景
            MainHandler.getInstance().removeCallbacks(finishRunnable);
            MainHandler.getInstance().post(finishRunnable);
        }
    }

    /**
     * This shows the success animation and text, then after 1.5 s hides the guide and tints the
     * status bar to the current city's weather color. The delayed part runs under the key
     * "ShowLocationFinishAnimation", which unregisterNetworkReceiver cancels.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // 显示数据加载完成动画
            locationAnim.setImageResourceAsync(R.drawable.ic_location_finish_anim, true);
            locationTitle.setText(R.string.location_success);
            DelayedTaskRunner.schedule("ShowLocationFinishAnimation", new Runnable() {
                @Override
                public void run() {
                    hideLocationLayout();
                    int color = WeatherStyles.textColorOf(CityManager.getInstance().getCurrentCity().getCurrentWeather());
                    StatusBarUtils.setStatusBarColor(activity, color, false);
                }
            }, 1500);
        }
    };

    /**
     * 隐藏定位引导场景
     */
    private void hideLocationLayout() {
        locationLayout.setVisibility(View.GONE);
    }

    /**
     * 显示定位输入确认等控件
     */
    public void startLocationSearch() {
        // 只有未添加城市时才进入搜索定位场景
        if (!WeatherUtils.isEmptyOrDefaultOnly(cities)) {
            return;
        }

        locationTitle.setText(R.string.allow_location_phrase);
        locationConfirm.setVisibility(View.VISIBLE);
        locationManagement.setVisibility(View.VISIBLE);

        // Without permission, the flow stops with the confirm and manage buttons visible. The
        // confirm click then asks for permission, and the grant returns here.
        if (!LocationHelper.hasLocationPermission(activity)) {
            return;
        }

        // 判断系统定位是否开启
        if (!LocationHelper.isLocationEnabled(activity)) {
            // Request code 3000 brings the dialog's result back through onActivityResult, which
            // calls this method again.
            new WarningDialog(activity, 2, 3000, null).showDialog();
            return;
        }

        if (NetworkUtil.isNetworkConnected(activity)) {
            locationTitle.setText(R.string.searching_current_location);
            // The slide animation runs at progress p. The icon moves down 48dp × p and grows to 1
            // + 0.3p, and the title moves 1.25 times as far. Both buttons shrink and fade by p.
            // For example, at p = 0.5 the icon has moved 24dp and is at scale 1.15.
            if (slideAnimator == null) {
                slideAnimator = ValueAnimator.ofFloat(0, 1);
                slideAnimator.setDuration(300);
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progressFloat = (float) animation.getAnimatedValue();

                        locationAnim.setTranslationY(buttonSize * progressFloat);
                        locationAnim.setScaleX(1f + progressFloat * zoomFactor);
                        locationAnim.setScaleY(1f + progressFloat * zoomFactor);

                        locationTitle.setTranslationY(buttonSize * progressFloat * 1.25f);

                        locationConfirm.setScaleX(1f - progressFloat);
                        locationConfirm.setScaleY(1f - progressFloat);
                        locationConfirm.setAlpha(1f - progressFloat);

                        locationManagement.setScaleX(1f - progressFloat);
                        locationManagement.setScaleY(1f - progressFloat);
                        locationManagement.setAlpha(1f - progressFloat);
                    }
                });
                slideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The buttons are also hidden on cancel, so an interrupted slide leaves
                        // them gone just as a finished one does.
                        locationConfirm.setVisibility(View.GONE);
                        locationManagement.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        locationConfirm.setVisibility(View.GONE);
                        locationManagement.setVisibility(View.GONE);
                    }
                });
            } else {
                if (slideAnimator.isRunning()) {
                    slideAnimator.cancel();
                }
            }
            slideAnimator.start();

            // 开始定位
            startLocating();
            requestLocation(0);
        } else {
            // 网络连接不可用
            showLocationDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.location_confirm) {
            // With permission, confirm starts the search directly. Otherwise the grant or denial
            // comes back through onPermissionsGranted or onPermissionsDenied.
            if (LocationHelper.hasLocationPermission(activity)) {
                // 已有定位权限，进入定位搜索流程
                startLocationSearch();
            } else {
                // 请求定位权限
                LocationPermissions.request(activity);
            }
        } else if (id == R.id.location_management) {
            EditCityActivity.launch(activity, false);
            // The guide is hidden 500 ms after the editor launch, not in the same step.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLocationLayout();
                }
            }, 500);
        } else if (id == R.id.title_city || id == R.id.pager_indicator || id == R.id.city_search) {
            // With no cities, or when the current city is the default, the toolbar taps show the
            // network dialog instead of the editor.
            if (ListUtils.size(cities) == 0 || activity.getCurrentCity().isDefault()) {
                // 无城市或当前为默认城市
                showLocationDialog();
                return;
            }

            if (NetworkUtil.isNetworkConnected(activity)) {
                // 显示广告，然后进入编辑城市页面
                AdHelper.setInForeground(true);
                // The interstitial runs first and opens the editor afterwards. The flag is true
                // when the indicator is hidden, which happens on the hot-locations page or for a
                // placeholder city.
                AdHelper.showInterstitial(activity, true, new Runnable() {
                    @Override
                    public void run() {
                        EditCityActivity.launch(activity, pagerIndicator.getVisibility() == View.GONE);
                    }
                });
            } else {
                showLocationDialog();
            }
        }
    }

}
