/*
 * Drives the main activity's five-entry bottom menu. Each click records the selected menu key,
 * marks the matching icon, switches between the title and the subtitle, shows or hides the
 * activity's pager, and clears the shared content container. It then fills that container with a
 * lazily built hourly list, daily list or radar view, or with an air-quality fragment. The
 * selected key ("Menu1" to "Menu4" or "MenuMain") is the shared state that refreshCurrentMenu and
 * updateSubtitle switch on. The current city is read from CityManager whenever it is needed.
 * initViews must run before any other method, because every view field is looked up there and the
 * click listeners are registered there.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.ListUtils;
import source.SourceManager;
import app.fragment.detail.AirQualityDetailFragment;
import app.notification.CityManager;

import com.prisario.weather.activity.DaysWeatherDetailActivity;
import com.prisario.weather.activity.HoursWeatherDetailActivity;
import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.utils.CatchExceptionLayoutManager;
import com.prisario.weather.view.radar.MsnRadarMapView;

import weather.live.radar.weather.forecast.R;

/**
 * 底部菜单，包括点击菜单的响应，控制Fragment的增删改。
 * 不实现任何View或者ViewGroup，仅仅完成上述统筹操作。
 */
public class BottomMenuController implements View.OnClickListener {
    /**
     * Owning activity; it supplies the views, the fragment manager, pager visibility and toolbar,
     * and is the context for every view built here.
     */
    private final MainActivity activity;

    private TextView subTitleText;
    private AppCompatImageView aqiIcon;

    /**
     * Created on the first startAqiAnimation and reused afterwards; it stays null until then,
     * which is why resetAqiIcon checks it before cancelling.
     */
    private ObjectAnimator aqiAnimator;

    // 底部导航栏
    private String selectedMenu = "MenuMain";
    private View menu1Icon;
    private View menu2Icon;
    private View menuMainIcon;
    private View menu3Icon;
    private View menu4Icon;

    /**
     * Visible for every menu except "MenuMain", where the activity's own title view is shown
     * instead.
     */
    private View subTitleLayout;
    /**
     * Shared host for all menu content: list and radar views are added to it directly as children,
     * while the air-quality fragment is placed into it by container id, so clearContent must empty
     * both kinds.
     */
    private ViewGroup fragmentContainer;

    // Hours页面相关对象
    private RecyclerView hoursRecyclerView;
    /**
     * Built together with hoursRecyclerView on the first showHoursMenu; refreshCurrentMenu relies
     * on them being null before that.
     */
    private HoursWeatherDetailActivity.HourlyAdapter hoursAdapter;
    private HoursWeatherDetailActivity.DateHeaderDecoration hoursDecoration;
    // Days页面相关对象
    private RecyclerView daysRecyclerView;
    /**
     * Built on the first showDaysMenu and reused on later visits, so the daily list keeps one
     * adapter for its lifetime.
     */
    private DaysWeatherDetailActivity.DaysWeatherAdapter daysAdapter;
    // Radar页面相关对象
    private MsnRadarMapView radarMapView;

    public BottomMenuController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds nothing without a current city; otherwise the city's key is passed as "city_param".
     * The fragment is tagged with its class simple name.
     */
    private void addAirQualityFragment() {
        City city = CityManager.getInstance().getCurrentCity();
        // Without a city nothing is added, so the container stays empty after the clearContent
        // done by onClick.
        if(city == null) {
            return;
        }
        AirQualityDetailFragment fragment = new AirQualityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("city_param", city.getCityKey());
        fragment.setArguments(bundle);

        // replace swaps out whatever fragment currently occupies the container, and the
        // simple-name tag lets the fragment be found by tag as well as by id.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment_container, fragment, AirQualityDetailFragment.class.getSimpleName())
                .commit();
    }


    // 点击任何菜单都要清理一次fragmentContainer和空气质量fragment
    public void clearContent() {
        // Views are removed first, then any fragment is removed in a transaction; commit is
        // asynchronous, so the fragment may still be found briefly after this returns.
        fragmentContainer.removeAllViews();

        Fragment existingFragment = getCurrentFragment();
        if (existingFragment != null) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(existingFragment)
                    .commit();
        }
    }

    /**
     * Rotation and image are set directly as well as through cancel, because with no animator yet
     * there is no cancel callback to restore the chart image.
     */
    public void resetAqiIcon() {
        aqiIcon.setRotation(0);
        aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
        if (aqiAnimator != null) {
            aqiAnimator.cancel();
        }
    }

    // Callers' names: the rotating AQI icon is the loading indicator.
    public void startLoading() { startAqiAnimation(); }
    /**
     * Loading start and stop map onto spinning and resetting the AQI icon.
     */
    public void stopLoading() { resetAqiIcon(); }

    /**
     * Returns whatever fragment occupies the content container, or null; the list and radar views
     * are plain child views and are not seen here.
     */
    public Fragment getCurrentFragment() {
        return  activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Lookups must come before updateMenuSelection, which dereferences the icon views,
     * subTitleLayout and subTitleText through updateTitle.
     */
    public void initViews() {
        subTitleLayout = activity.findViewById(R.id.main_title_sub_layout);
        subTitleText = activity.findViewById(R.id.main_title_sub_text);
        aqiIcon = activity.findViewById(R.id.aqi_icon);
        aqiIcon.setOnClickListener(this);

        fragmentContainer = activity.findViewById(R.id.main_fragment_container);
        activity.findViewById(R.id.bottom_menu_layout_1).setOnClickListener(this);
        menu1Icon = activity.findViewById(R.id.bottom_menu_icon_1);
        activity.findViewById(R.id.bottom_menu_layout_2).setOnClickListener(this);
        menu2Icon = activity.findViewById(R.id.bottom_menu_icon_2);
        activity.findViewById(R.id.bottom_menu_layout_main).setOnClickListener(this);
        menuMainIcon = activity.findViewById(R.id.bottom_menu_icon_main);
        activity.findViewById(R.id.bottom_menu_layout_3).setOnClickListener(this);
        menu3Icon = activity.findViewById(R.id.bottom_menu_icon_3);
        activity.findViewById(R.id.bottom_menu_layout_4).setOnClickListener(this);
        menu4Icon = activity.findViewById(R.id.bottom_menu_icon_4);

        // Applies the initial "MenuMain" state: title shown, pager visible, container emptied.
        updateMenuSelection(selectedMenu);
        activity.setPagerVisibility(View.VISIBLE);
        clearContent();
    }

    /**
     * Returns the air-quality fragment's handleBack result; with any other fragment, or none, it
     * returns false.
     */
    public boolean isCityFragmentReady() {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof AirQualityDetailFragment) {
            return ((AirQualityDetailFragment)fragment).handleBack();
        }
        return false;
    }

    /**
     * Re-binds the visible page to the current city; it does nothing without a city and nothing
     * for "MenuMain" beyond the subtitle call.
     */
    public void refreshCurrentMenu() {
        City city = CityManager.getInstance().getCurrentCity();
        if(city == null) {
            return;
        }
        updateSubtitle(selectedMenu, city);
        switch (selectedMenu) {
            case "Menu1":
                // 如果24小时天气列表为空，重新获取一次数据
                if (ListUtils.getSize(city.getM24HoursWeather()) == 0) {
                    // A refresh is only requested here; the adapter below is still filled with the
                    // list as it is now, possibly empty.
                    SourceManager.getInstance().refreshWeather(city);
                }
                // Both objects exist only after the hourly page has been shown once, so before
                // that only the subtitle changes.
                if (hoursAdapter != null && hoursDecoration != null) {
                    hoursAdapter.setCity(city);
                    hoursAdapter.setWeathers(city.getM24HoursWeather());
                    hoursDecoration.bindCity(city);
                    // The decoration takes the adapter's list rather than the city's, so date
                    // headers follow exactly what the adapter displays.
                    hoursDecoration.setWeathers(hoursAdapter.getWeathers());
                    hoursAdapter.notifyDataSetChanged();
                }
                break;
            case "Menu2":
                // 如果10天天气列表为空，重新获取一次数据
                if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
                    SourceManager.getInstance().refreshWeather(city);
                }
                if (daysAdapter != null) {
                    daysAdapter.setCity(city);
                    daysAdapter.updateWeatherList(city.getM10DayWeather());
                    daysAdapter.notifyDataSetChanged();
                }
                break;
            case "Menu3":
                // Only an air-quality fragment already in the container is updated; if the
                // fragment was never added (no city at click time), nothing happens.
                Fragment existingFragment = getCurrentFragment();
                if (existingFragment instanceof AirQualityDetailFragment) {
                    ((AirQualityDetailFragment)existingFragment).setCity(city);
                }
                break;
            case "Menu4":
                if (radarMapView != null) {
                    radarMapView.updateCity(city);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For a known key exactly one icon ends up selected; an unknown key clears all five.
     */
    public void updateMenuSelection(String selectedMenuRef) {
        menu1Icon.setSelected("Menu1".equals(selectedMenuRef));
        menu2Icon.setSelected("Menu2".equals(selectedMenuRef));
        menuMainIcon.setSelected("MenuMain".equals(selectedMenuRef));
        menu3Icon.setSelected("Menu3".equals(selectedMenuRef));
        menu4Icon.setSelected("Menu4".equals(selectedMenuRef));
        // 如果选中的是MenuMain，显示Title和导航图标。否则显示副标题并隐藏导航图标。
        updateTitle(selectedMenuRef);
    }

    /**
     * "MenuMain" shows the title and navigation icon; every other key, including unknown ones,
     * shows the subtitle layout and removes the navigation icon.
     */
    public void updateTitle(String selectedMenuRef) {
        if("MenuMain".equals(selectedMenuRef)) {
            activity.getTitleView().setVisibility(View.VISIBLE);
            subTitleLayout.setVisibility(View.GONE);
            activity.getToolbarLayout().setNavigationIcon(NavigationHelper.getNavigationIcon());
        }else {
            activity.getTitleView().setVisibility(View.GONE);
            subTitleLayout.setVisibility(View.VISIBLE);
            activity.getToolbarLayout().setNavigationIcon(null);
        }
        updateSubtitle(selectedMenuRef, CityManager.getInstance().getCurrentCity());
    }

    /**
     * A null city gives an empty name, for example the hourly string followed by " · " and
     * nothing. Menu3 formats the name into its string resource and is the only case that shows the
     * AQI icon; "MenuMain" and unknown keys leave text and icon as they were.
     */
    public void updateSubtitle(String selectedMenuRef, City city) {
        switch (selectedMenuRef) {
            case "Menu1":
                subTitleText.setText(activity.getResources().getString(R.string.hourly) + " · " + (city == null ? "" : city.getCityName()));
                aqiIcon.setVisibility(View.GONE);
                break;
            case "Menu2":
                subTitleText.setText(activity.getResources().getString(R.string.daily) + " · " + (city == null ? "" : city.getCityName()));
                aqiIcon.setVisibility(View.GONE);
                break;
            case "Menu3":
                subTitleText.setText(activity.getResources().getString(R.string.air_quality_detail, city == null ? "" : city.getCityName()));
                aqiIcon.setVisibility(View.VISIBLE);
                break;
            case "Menu4":
                subTitleText.setText(activity.getResources().getString(R.string.radar_map) + " · " + (city == null ? "" : city.getCityName()));
                aqiIcon.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Without a current city it returns before adding anything, leaving the container as it was.
     */
    public void showDaysMenu() {
        City city = CityManager.getInstance().getCurrentCity();
        if(city == null) {
            return;
        }
        if(daysRecyclerView == null) {
            daysRecyclerView = new RecyclerView(activity);
            daysAdapter = new DaysWeatherDetailActivity.DaysWeatherAdapter(activity);
            // A span count of 1 with every item taking one span gives a single-column list.
            GridLayoutManager gridLayoutManager = new CatchExceptionLayoutManager(activity, 1);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;  // Each item takes one span (one column)
                }
            });
            daysRecyclerView.setLayoutManager(gridLayoutManager);
            daysRecyclerView.setAdapter(daysAdapter);
        }

        // 如果10天天气列表为空，重新获取一次数据
        if (ListUtils.getSize(city.getM10DayWeather()) == 0) {
            SourceManager.getInstance().refreshWeather(city);
        }
        daysAdapter.setCity(city);
        daysAdapter.updateWeatherList(city.getM10DayWeather());
        // Removing first detaches the reused RecyclerView if it is still a child here, since
        // adding a view that already has a parent throws.
        fragmentContainer.removeAllViews();
        fragmentContainer.addView(daysRecyclerView);
    }

    /**
     * Same flow as showDaysMenu, plus a date-header decoration bound to the same city and list as
     * the adapter.
     */
    public void showHoursMenu() {
        City city = CityManager.getInstance().getCurrentCity();
        if(city == null) {
            return;
        }
        if(hoursRecyclerView == null) {
            hoursRecyclerView = new RecyclerView(activity);
            hoursAdapter = new HoursWeatherDetailActivity.HourlyAdapter(activity);
            GridLayoutManager gridLayoutManager = new CatchExceptionLayoutManager(activity, 1);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;  // Each item takes one span (one column)
                }
            });
            hoursRecyclerView.setLayoutManager(gridLayoutManager);
            hoursRecyclerView.setAdapter(hoursAdapter);
            // Created inside the one-time block so the decoration is attached to the RecyclerView
            // only once across visits.
            hoursDecoration = new HoursWeatherDetailActivity.DateHeaderDecoration(activity);
            hoursRecyclerView.addItemDecoration(hoursDecoration);
        }

        // 如果24小时天气列表为空，重新获取一次数据
        if (ListUtils.getSize(city.getM24HoursWeather()) == 0) {
            SourceManager.getInstance().refreshWeather(city);
        }
        hoursAdapter.setCity(city);
        hoursAdapter.setWeathers(city.getM24HoursWeather());
        hoursDecoration.bindCity(city);
        hoursDecoration.setWeathers(hoursAdapter.getWeathers());
        fragmentContainer.removeAllViews();
        fragmentContainer.addView(hoursRecyclerView);
    }

    /**
     * Unlike the list menus there is no city check; updateCity receives whatever getCurrentCity
     * returns, null included.
     */
    public void showRadarMenu() {
        if (radarMapView == null) {
            // 初始化 MsnRadarMapView
            radarMapView = new MsnRadarMapView(activity);
        }
        radarMapView.updateCity(CityManager.getInstance().getCurrentCity());
        fragmentContainer.removeAllViews();
        fragmentContainer.addView(radarMapView);
    }

    /**
     * One full 0 to 360 degree turn per second, repeated without end. On a second call the running
     * animator is cancelled first, whose callback restores the chart image, and start then
     * switches to the refresh image and spins from zero again.
     */
    public void startAqiAnimation() {
        if (aqiAnimator == null) {
            aqiAnimator = ObjectAnimator.ofFloat(aqiIcon, "rotation", 0f, 360f);
            aqiAnimator.setDuration(1000);
            aqiAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            aqiAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Animation start code
                    aqiIcon.setRotation(0);
                    aqiIcon.setImageResource(R.drawable.ic_refresh);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Animation end code
                    aqiIcon.setRotation(0);
                    aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Animation cancel code
                    aqiIcon.setRotation(0);
                    aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            // Cancelling before start restarts the spin from 0 rather than continuing the current
            // turn.
            aqiAnimator.cancel();
        }
        aqiAnimator.start();
    }

    /**
     * Each menu branch returns early when its key is already selected, so a repeated tap rebuilds
     * nothing. Otherwise the order is: store the key, update icons and title, reset the AQI icon,
     * set pager visibility, clear the container, then show the new content.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_menu_layout_1) {
            if("Menu1".equals(selectedMenu)) {
                return;
            }
            selectedMenu = "Menu1";
            updateMenuSelection(selectedMenu);
            resetAqiIcon();
            // The pager is hidden so the container's content is what the user sees for this menu.
            activity.setPagerVisibility(View.GONE);
            clearContent();
            showHoursMenu();
        } else if (id == R.id.bottom_menu_layout_2) {
            if("Menu2".equals(selectedMenu)) {
                return;
            }
            selectedMenu = "Menu2";
            updateMenuSelection(selectedMenu);
            resetAqiIcon();
            activity.setPagerVisibility(View.GONE);
            clearContent();
            showDaysMenu();
        } else if (id == R.id.bottom_menu_layout_main) {
            if("MenuMain".equals(selectedMenu)) {
                return;
            }
            selectedMenu = "MenuMain";
            updateMenuSelection(selectedMenu);
            resetAqiIcon();
            activity.setPagerVisibility(View.VISIBLE);
            clearContent();
        } else if (id == R.id.bottom_menu_layout_3) {
            if("Menu3".equals(selectedMenu)) {
                return;
            }
            // This branch does not reset the AQI icon; updateSubtitle has just made it visible for
            // Menu3.
            selectedMenu = "Menu3";
            updateMenuSelection(selectedMenu);
            activity.setPagerVisibility(View.GONE);
            clearContent();
            addAirQualityFragment();
        }else if (id == R.id.bottom_menu_layout_4) {
            if("Menu4".equals(selectedMenu)) {
                return;
            }
            selectedMenu = "Menu4";
            updateMenuSelection(selectedMenu);
            resetAqiIcon();
            activity.setPagerVisibility(View.GONE);
            clearContent();
            showRadarMenu();
        } else if (id == R.id.aqi_icon) {
            // A tap on the AQI icon acts only while the air-quality fragment is current.
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof AirQualityDetailFragment) {
                ((AirQualityDetailFragment) currentFragment).showWidget();
            }
        }
    }
}
