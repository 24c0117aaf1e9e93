/*
 * Lists every saved city with its air quality, using CityAqiAdapter. Tapping a row returns that
 * city's key as a RESULT_OK result and finishes the activity, which feeds the caller's
 * onActivityResult. The activity registers with MainThreadPoster when its views are set up and
 * unregisters in onDestroy. While registered, an updated SimpleEntry event schedules a delayed
 * redraw of the list.
 */
package com.prisario.weather.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mainthread.MainThreadPoster;
import app.notification.CityManager;
import app.weather.adapter.CityAqiAdapter;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;

import task.DelayedTaskRunner;

import org.greenrobot.eventbus.Subscribe;

import weather.live.radar.weather.forecast.R;
import weather.model.SimpleEntry;

public class AirQualityListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CityAqiAdapter adapter;

    /**
     * The caller receives the picked city in onActivityResult under the requestCode passed here.
     * city must be non-null.
     */
    public static void start(BaseActivity activity, City city, int requestCode) {
        Intent intent = new Intent(activity, AirQualityListActivity.class);
        putCityParam(intent, city.getCityKey());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // Registering here is paired with the unregister in onDestroy; without it, the poster
        // would keep delivering events to a destroyed activity.
        MainThreadPoster.getInstance().register(this);
        CustomToolbarLayout toolbarLayout = contentView.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.initToolbarWithBack(this, getResources().getString(R.string.air_quality));
        recyclerView = findViewById(R.id.aqi_recycler_view);
        adapter = new CityAqiAdapter(this);
        adapter.setOnCityClickListener(new CityAqiAdapter.CityClickListener() {
            @Override
            public void onCityClick(City city) {
                // The result is put under the same city parameter that putCityParam writes, so the
                // caller can read it back with that key.
                Intent intent = new Intent();
                putCityParam(intent, city.getCityKey());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter.setCities(CityManager.getInstance().getCities());
        adapter.setAnimate(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_air_quality_list;
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(SimpleEntry entry) {
        if (entry.isUpdated()) {
            // The redraw waits 2000 ms and is skipped if the list is not visible when it runs.
            DelayedTaskRunner.postDelayed("RefreshCityAqi", new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 2000);
        }
    }
}
