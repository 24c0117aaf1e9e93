/*
 * Shows air-quality details for one city. It sets up the toolbar and two icons, then hosts an
 * AirQualityDetailFragment that receives the city key as an argument. The list icon opens
 * AirQualityListActivity for result with request code 1000; the key that comes back replaces the
 * inherited `city` and is pushed into the fragment. The chart icon and back presses go to the
 * fragment first. The fragment can call startRotation, resetAqiIcon and updateTitle to drive the
 * icon and the title.
 */
package com.prisario.weather.activity;

import util.ListUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.fragment.detail.AirQualityDetailFragment;
import app.notification.AdHelper;
import app.notification.CityManager;
import app.ui.WeatherUtils;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;

import weather.live.radar.weather.forecast.R;

public class AirQualityDetailsActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private AppCompatImageView aqiIcon;
    private ObjectAnimator rotationAnimator;

    /**
     * A null city gives an empty name in the title. The list icon is shown only when more than one
     * city is saved, because with a single city there is nothing to switch to.
     */
    private void setupViews() {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        String cityName = city == null ? "" : city.getCityName();
        toolbarLayout.initToolbarWithBack(this, getResources().getString(R.string.air_quality_detail, cityName));
        toolbarLayout.setNavigationIcon(R.drawable.vector_back);
        toolbarLayout.setTitleTextColor(getResources().getColor(R.color.white));
        AppCompatImageView aqiList = findViewById(R.id.aqi_list);
        aqiList.setOnClickListener(this);
        aqiList.setVisibility(ListUtils.getSize(CityManager.getInstance().getCities()) > 1 ? View.VISIBLE : View.GONE);
        aqiIcon = findViewById(R.id.aqi_icon);
        aqiIcon.setOnClickListener(this);
    }

    /**
     * The launch waits until AdHelper.runAfterAd runs the Runnable. city must be non-null, because
     * its key is read inside that Runnable.
     */
    public static void start(final BaseActivity activity, final City city) {
        AdHelper.runAfterAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, AirQualityDetailsActivity.class);
                putCityParam(intent, city.getCityKey());
                if (activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Unlike setupViews, this dereferences city directly, so it requires a city to be set. The
     * fragment reads the key from the "city_param" argument.
     */
    private void addFragment() {
        AirQualityDetailFragment fragment = new AirQualityDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("city_param", city.getCityKey());
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment, AirQualityDetailFragment.class
                        .getSimpleName())
                .commit();
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        setupViews();
        addFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.air_quality_detail_layout;
    }

    public void updateTitle(boolean isMap) {
        if (isMap) {
            toolbarLayout.setTitle(R.string.map);
        } else {
            String cityName = city == null ? "" : city.getCityName();
            toolbarLayout.setTitle(getResources().getString(R.string.air_quality_detail, cityName));
        }
    }

    /**
     * Restores the chart icon immediately. Cancelling the animator also triggers its cancel
     * listener, which sets the same state again.
     */
    public void resetAqiIcon() {
        aqiIcon.setRotation(0.0f);
        aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
    }

    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Creates one animator on first use and reuses it after that. It turns the icon 0 to 360
     * degrees every 1000 ms, repeating until it is cancelled. A second call cancels first, which
     * briefly restores the chart icon through onAnimationCancel; start then swaps in the refresh
     * icon again through onAnimationStart.
     */
    public void startRotation() {
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(aqiIcon, "rotation", 0, 360);
            rotationAnimator.setDuration(1000);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    aqiIcon.setRotation(0.0f);
                    aqiIcon.setImageResource(R.drawable.ic_refresh);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    aqiIcon.setRotation(0.0f);
                    aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    aqiIcon.setRotation(0.0f);
                    aqiIcon.setImageResource(R.drawable.ic_aqi_chart);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        } else {
            rotationAnimator.cancel();
        }
        rotationAnimator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code that onClick passes to AirQualityListActivity.start.
        if (requestCode == 1000 && data != null) {
            City city = CityManager.getInstance().findCityByKey(data.getStringExtra("city_param"));
            // Picking the city already shown changes nothing and leaves the fragment as it is.
            if (WeatherUtils.isSameCity(this.city, city)) {
                return;
            }
            this.city = city;
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof AirQualityDetailFragment) {
                ((AirQualityDetailFragment) currentFragment).setCity(this.city);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof AirQualityDetailFragment) {
            // A true result from handleBack means the fragment consumed the press, so the activity
            // stays open.
            if (((AirQualityDetailFragment) currentFragment).handleBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Fragment currentFragment = getCurrentFragment();
        if (id == R.id.aqi_icon) {
            if (currentFragment instanceof AirQualityDetailFragment) {
                ((AirQualityDetailFragment) currentFragment).showWidget();
            }
        } else if (id == R.id.aqi_list) {
            if (currentFragment instanceof AirQualityDetailFragment) {
                // If the fragment had a widget open, this click only dismisses it and does not
                // open the city list.
                if (((AirQualityDetailFragment) currentFragment).dismissWidget()) {
                    return;
                }
            }
            AirQualityListActivity.start(this, city, 1000);
        }
    }
}
