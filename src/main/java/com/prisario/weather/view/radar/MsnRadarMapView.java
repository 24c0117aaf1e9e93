package com.prisario.weather.view.radar;

import util.DensityUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.weather.entity.City;

import app.mainthread.MainThreadPoster;
import app.ui.WeatherUtils;

import weather.model.FlagHolder;

/**
 * The radar map of the home screen. It is shown in a card or, enlarged, over the whole screen; the
 * shrink button shown in the enlarged state sends it back to its card.
 */
public class MsnRadarMapView extends FrameLayout implements WindyWebView.OnWindyMapListener {
    private final WindyWebView webView;
    private final ImageView narrowIcon;
    private City city;
    private City loadingCity;
    private boolean loaded;

    public MsnRadarMapView(Context context) {
        super(context);
        webView = new WindyWebView(context);
        webView.setOnWindyMapListener(this);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        narrowIcon = new ImageView(context);
        narrowIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = DensityUtils.dpToPx(context, 40);
        LayoutParams iconParams = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
        iconParams.topMargin = DensityUtils.dpToPx(context, 8);
        iconParams.rightMargin = iconParams.topMargin;
        addView(narrowIcon, iconParams);
        narrowIcon.setVisibility(View.GONE);
        narrowIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainThreadPoster.getInstance().post(new FlagHolder(false));
            }
        });
    }

    /**
     * The map counts as loaded once the page for the current city has finished loading.
     */
    public boolean isLoaded() {
        return loaded;
    }

    public void load() {
        if (city == null) {
            return;
        }
        loaded = false;
        loadingCity = city;
        webView.loadRadar(city);
    }

    /**
     * A different city marks the map as not loaded, so the next load shows it.
     */
    public void setCity(City city) {
        if (!WeatherUtils.isSameCity(city, this.city)) {
            loaded = false;
        }
        this.city = city;
    }

    public void updateCity(City city) {
        setCity(city);
        load();
    }

    public void setRefreshNarrowIconVisibility(int visibility) {
        narrowIcon.setVisibility(visibility);
    }

    @Override
    public void onMapLoaded() {
        loaded = loadingCity == city;
    }
}
