/*
 * Shows a radar map for one city in a web view and keeps a saved web archive of that map for the
 * next visit. If an .mht file exists for the city, initViews shows it at once in cacheWebView
 * while the live map loads. Otherwise it shows a spinner. onMapLoaded, called through the
 * OnWindyMapListener interface, swaps in the live view and schedules cacheWebArchive. That method
 * writes a fresh archive two seconds later.
 */
package com.prisario.weather.activity;

import util.AppContext;
import util.MainHandler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.view.radar.WindyWebView;

import app.notification.AdHelper;

import java.io.File;
import java.io.IOException;

import weather.live.radar.weather.forecast.R;

public class WindyActivity extends BaseActivity implements WindyWebView.OnWindyMapListener {
    /**
     * Computed once when the class loads: a "RadarCache" folder next to the app's files directory.
     * Each city's archive is named by its city key plus ".mht".
     */
    public static final String RADAR_CACHE_DIR = AppContext.getInstance().getContext().getFilesDir().getParent() + "/RadarCache/";
    private WindyWebView webView;
    private WindyWebView cacheWebView;
    private View loadingLayout;
    private ContentLoadingProgressBar loadingView;

    public static void launch(final Activity activity, final City city) {
        AdHelper.runWithAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, WindyActivity.class);
                // Only the city key is put into the intent.
                putCityParam(intent, city.getCityKey());
                if(activity instanceof MainActivity) {
                    AdHelper.setInForeground(true);
                }
                activity.startActivity(intent);
            }
        });
    }

    private void cacheWebArchive() {
        // Runs on the main handler 2000 ms after the call, reading webView and the city's key at
        // that moment.
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                File cacheDir = new File(WindyActivity.RADAR_CACHE_DIR);
                // If the folder neither exists nor can be made, nothing is saved.
                if (cacheDir.exists() || cacheDir.mkdirs()) {
                    File mhtFile = new File(WindyActivity.RADAR_CACHE_DIR + WindyActivity.this.city.getCityKey() + ".mht");
                    if (!mhtFile.exists()) {
                        try {
                            // A false result from createNewFile skips the save. An IOException is
                            // only printed, and the save still goes ahead. An archive that already
                            // exists goes straight to the save.
                            if (!mhtFile.createNewFile()) {
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    webView.saveWebArchive(mhtFile.getPath());
                }
            }
        }, 2000);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        if (city == null) {
            finish();
        }
        // The return stops the rest of the method from reading a null city, because finish alone
        // does not end this method.
        if (city == null) {
            finish();
            return;
        }
        ((CustomToolbarLayout) contentView.findViewById(R.id.custom_toolbar_layout)).initToolbarWithBack(this,
                getResources().getString(R.string.radar_map) + " \u00b7 " + (city == null ? "" : city.getCityName()));

        loadingLayout = findViewById(R.id.loading_layout);
        loadingView = findViewById(R.id.loading_view);
        // Tints the spinner's indeterminate drawable with the chart hot colour.
        loadingView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.chart_line_hot_color), PorterDuff.Mode.MULTIPLY);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.show();
        cacheWebView = findViewById(R.id.cache);
        webView = findViewById(R.id.web_view);
        File mhtFile = new File(RADAR_CACHE_DIR + city.getCityKey() + ".mht");
        // With a cached archive, the spinner is hidden and the archive is shown at once. The live
        // view is hidden but still loads below.
        if (mhtFile.exists()) {
            loadingLayout.setVisibility(View.GONE);
            loadingView.hide();
            cacheWebView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            cacheWebView.loadUrl(Uri.fromFile(mhtFile).toString());
        } else {
            cacheWebView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        // The live map always loads, even when a cache is shown, so onMapLoaded can replace the
        // archive and refresh it.
        webView.loadCity(city);
        webView.setOnWindyMapListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_windy;
    }

    @Override
    public void onMapLoaded() {
        // Hides the spinner and the cached archive so only the live map is visible, then saves it
        // for the next open.
        loadingLayout.setVisibility(View.GONE);
        loadingView.hide();
        cacheWebView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        cacheWebArchive();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
