/*
 * Configuration screen opened when a widget is added. It starts with a canceled result and reports
 * success only through saveWidget, and a missing widget id closes it at once. A provider is
 * configured if fewer than two of its widgets exist or its flag is not set: a provider whose class
 * name contains WidgetCustom4x3's simple name gets CustomWidgetFragment, and any other is saved
 * immediately. Otherwise a toast says the widget is already added and the screen closes.
 */
package com.prisario.weather.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.fragment.detail.CustomWidgetFragment;
import app.ui.AppPreferences;
import util.AppContext;
import util.StatusBarUtils;
import util.ToastUtils;

import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.widget.WidgetCustom4x3;
import com.prisario.weather.widget.WidgetUtils;

import weather.live.radar.weather.forecast.R;

public class WidgetConfigActivity extends AppCompatActivity {
    private int appWidgetId;
    private String providerName;

    public void saveWidget() {
        // Setting the flag means later configurations of this provider are refused once its widget
        // count reaches two.
        AppPreferences.getInstance().setFlag(this.providerName, true);
        Intent resultValue = new Intent();
        resultValue.putExtra("appWidgetId", this.appWidgetId);
        // -1 is RESULT_OK, and the widget id is returned in the appWidgetId extra.
        setResult(-1, resultValue);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().init(getApplication());
        // The canceled result (0) is set first, so leaving early does not confirm the widget.
        setResult(0);

        Intent intent = getIntent();
        // 0 is the invalid widget id and is used as the default, so an intent without an id
        // finishes at once.
        this.appWidgetId = intent.getIntExtra("appWidgetId", 0);
        if (this.appWidgetId == 0) {
            finish();
        } else {
            AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(this.appWidgetId);
            this.providerName = appWidgetInfo.provider.getClassName();
            int currentCount = WidgetUtils.getWidgetCount(this.providerName);
            // Example: with count 2 and the flag set, the toast path runs. With count 1, or with
            // the flag unset, the widget is configured again.
            if (currentCount < 2 || !AppPreferences.getInstance().getFlag(this.providerName)) {
                if (this.providerName.contains(WidgetCustom4x3.class.getSimpleName())) {
                    StatusBarUtils.initStatusBar(this);
                    StatusBarUtils.setStatusBarColor(this, Color.parseColor("#151B2B"), false);
                    setContentView(R.layout.activity_widget_config);
                    ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setupTitleRes(this, R.string.widget_style);
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new CustomWidgetFragment(), CustomWidgetFragment.TAG).commitAllowingStateLoss();
                    return;
                }
                saveWidget();
            } else {
                ToastUtils.show(this, getString(R.string.widget_had_add));
                finish();
            }
        }
    }
}
