/*
 * Shows the current city's indices for today in a three-column grid whose tiles can be reordered
 * by long-press drag. When the city has no entries for today, a refresh is requested and a
 * progress bar shown. The list is replaced when the `IndicesEntry` event arrives, which is
 * received because the activity registers with MainThreadPoster in interceptCreate and unregisters
 * in onDestroy. Leaving with Back posts a `CityMarker`.
 */
package com.prisario.weather.activity;

import util.ListUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mainthread.MainThreadPoster;
import d4.CurrentWeatherPage;
import app.notification.AdHelper;
import app.weather.adapter.IndicesAdapter;
import source.SourceManager;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.entity.Indices;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.recyclerview.ItemTouchCallback;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import weather.model.CityMarker;
import weather.model.IndicesEntry;

import app.ui.DateFormatter;
import app.ui.WeatherUtils;

import weather.live.radar.weather.forecast.R;

public class IndicesActivity extends BaseActivity {
    private ContentLoadingProgressBar progressBar;
    private final List<Indices> indices = new ArrayList<>();
    private IndicesAdapter indicesAdapter;

    /**
     * Today's date is formatted as "yyyy-MM-dd" through DateFormatter with the city, and each
     * entry whose local date-time string contains that text is kept. An entry stamped with today's
     * date followed by a time matches; entries from other days are dropped.
     */
    private List<Indices> filterToday(List<Indices> indices) {
        List<Indices> todayIndices = new ArrayList<>();
        String today = DateFormatter.formatTimeWithPattern(System.currentTimeMillis(), "yyyy-MM-dd", city, true);

        for (Indices item : indices) {
            if (item.getLocalDateTime().contains(today)) {
                todayIndices.add(item);
            }
        }

        return todayIndices;
    }

    public static void start(final BaseActivity activity, final City city) {
        AdHelper.runAfterAd(activity,true,new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, IndicesActivity.class);
                BaseActivity.putCityParam(intent, city.getCityKey());
                if (activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Clears the shared field list first, so an empty input leaves the grid empty. Otherwise
     * WeatherUtils.sortIndices receives the input and the field list before the field list is
     * given to the adapter.
     */
    private void updateList(List<Indices> indices) {
        this.indices.clear();
        if (ListUtils.size(indices) > 0) {
            WeatherUtils.sortIndices(indices, this.indices);
        }
        indicesAdapter.setIndices(this.indices);
    }


    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        CustomToolbarLayout toolbarLayout = rootView.findViewById(R.id.custom_toolbar_layout);
        String title = getResources().getString(R.string.indices)
                + " · " + (city == null ? "" : city.getCityName());
        toolbarLayout.initToolbarWithBack(this, title);
        progressBar = contentView.findViewById(R.id.progress_bar);
        RecyclerView recyclerView = contentView.findViewById(R.id.indices_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        indicesAdapter = new IndicesAdapter(this, 0);
        // Every view type may be dragged. The callback is bound to the adapter so long-press drags
        // act on its tiles.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(new ItemTouchCallback.DragCheck() {
            @Override
            public boolean canDrag(int viewType) {
                return true;
            }
        }, indicesAdapter);
        itemTouchCallback.setLongPressDragEnabled(true);
        new androidx.recyclerview.widget.ItemTouchHelper(itemTouchCallback).attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(indicesAdapter);
        List<Indices> todayIndices = filterToday(city.getIndices());
        // No entries for today triggers a refresh and shows progress until onEvent hides it. The
        // possibly empty list is still bound right away.
        if (ListUtils.size(todayIndices) == 0) {
            SourceManager.getInstance().refreshIndices(CurrentWeatherPage.TAG, city, true);
            progressBar.show();
        } else {
            progressBar.hide();
        }
        updateList(todayIndices);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_indices;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        // Registration happens before the city check, so onDestroy's unregister always has a
        // matching register. With no city or the default city, true is returned without consulting
        // the superclass.
        MainThreadPoster.getInstance().register(this);
        return city == null || city.isDefault() || super.interceptCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainThreadPoster.getInstance().post(new CityMarker());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        MainThreadPoster.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(IndicesEntry event) {
        progressBar.hide();
        // Event data is filtered to today the same way as the city's cached indices in initViews.
        updateList(filterToday(event.indices));
    }
}
