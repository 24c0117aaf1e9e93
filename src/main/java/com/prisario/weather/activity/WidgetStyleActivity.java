/*
 * Builds a tabbed screen of style pages from an ordered list of type keys. initViews fills the
 * types list and the pages list side by side, so an index into one addresses the other and also
 * the matching tab. The ViewPager and TabLayout are kept in step by two listeners that onDestroy
 * removes. A receiver registered in interceptCreate passes widget-add results to the style page,
 * and onResume asks that page to reload its state. The starting tab is picked by a type key in the
 * launch intent or in any later intent.
 */
package com.prisario.weather.activity;

import util.ListUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.pages.BasePanel;
import app.pages.IconConfigPanel;
import app.pages.NotificationStylePage;
import app.pages.WidgetStylePage;

import com.google.android.material.tabs.TabLayout;
import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.view.CustomToolbarLayout;

import app.weather.adapter.CityPagerAdapter;

import app.notification.AdHelper;

import java.util.ArrayList;
import java.util.List;

import tabs.TabHelper;

import app.ui.StyleMode;

import weather.live.radar.weather.forecast.R;

public class WidgetStyleActivity extends BaseActivity {
    /**
     * Ordered type keys: position i matches pages.get(i) and tab i, so indexOf on this list gives
     * a page index.
     */
    private final List<String> types = new ArrayList<>();
    private final List<BasePanel> pages = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    public WidgetReceiver widgetReceiver;
    /**
     * Read from the "key_go_to_launcher" extra on create and again on each new intent.
     */
    public boolean goToLauncher;

    public static void launch(final Activity activity, final String gotoType) {
        // The intent is built and started only inside the runnable handed to AdHelper.runWithAd,
        // so the launch happens when that helper runs it.
        AdHelper.runWithAd(activity, true, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, WidgetStyleActivity.class);
                intent.putExtra("key_goto_type", gotoType);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        goToLauncher = getIntent().getBooleanExtra("key_go_to_launcher", false);

        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).initToolbarWithTitleRes(this, R.string.themes);

        // Clearing first keeps the two lists in step if initViews runs again on the same instance.
        types.clear();
        pages.clear();
        // In mode six the icon page is left out, so types become ["type_style",
        // "type_notification"] and the style page moves from index 1 to index 0.
        if (!StyleMode.isModeSix()) {
            types.add("type_icon");
        }

        types.add("type_style");
        types.add("type_notification");

        List<String> titles = new ArrayList<>();
        for (String type : types) {
            if ("type_icon".equals(type)) {
                titles.add(getResources().getString(R.string.icon));
                pages.add(new IconConfigPanel(this));
            } else if ("type_style".equals(type)) {
                titles.add(getResources().getString(R.string.widget_style));
                pages.add(new WidgetStylePage(this));
            } else if ("type_notification".equals(type)) {
                titles.add(getResources().getString(R.string.notification));
                pages.add(new NotificationStylePage(this));
            }

        }

        viewPager = rootView.findViewById(R.id.view_pager);
        CityPagerAdapter pagerAdapter = new CityPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tab_layout);
        // Tabs are added by hand in the same order as titles, so tab i labels page i.
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(titles.get(i));
            tabLayout.addTab(tab);
        }

        // The page listener moves the tab indicator on a swipe, and the tab listener moves the
        // pager on a tap. Both are kept in fields so onDestroy can remove them.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        TabHelper.apply(tabLayout);

        String goToType = getIntent().getStringExtra("key_goto_type");
        // A missing or unknown type gives indexOf -1, which selectTab ignores, so the pager stays
        // on page 0.
        selectTab(types.indexOf(goToType));
    }

    public class WidgetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "type_style" is added in both modes, so this lookup finds a page. The instanceof
            // check guards the cast.
            BasePanel currentPage = pages.get(types.indexOf("type_style"));
            if (currentPage instanceof WidgetStylePage) {
                ((WidgetStylePage) currentPage).onAddResult(context, intent);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_style;
    }

    public void selectTab(int position) {
        // Values of -1 or past the last page do nothing. The jump is made without animation.
        if (position >= 0 && position < ListUtils.size(pages)) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it.
        widgetReceiver = new WidgetReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.widget.add.success.GENERAL");
        filter.addAction("action.widget.add.success.CUSTOM");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(widgetReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(widgetReceiver, filter);
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settins, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover a teardown that happens before these objects were created.
        if (widgetReceiver != null) unregisterReceiver(widgetReceiver);
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        if (tabSelectedListener != null) tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goToLauncher = intent.getBooleanExtra("key_go_to_launcher", false);

        String gotoType = intent.getStringExtra("key_goto_type");
        int newIndex = types.indexOf(gotoType);
        // When the new intent names no known type, the index falls back to an int "GotoIndex"
        // extra read from getIntent(). It defaults to -1, which selectTab ignores.
        selectTab(newIndex < 0 ? getIntent().getIntExtra("GotoIndex", -1) : newIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The style page reloads on every resume, so changes made while this screen was hidden
        // appear when it returns.
        BasePanel currentPage = pages.get(types.indexOf("type_style"));
        if (currentPage instanceof WidgetStylePage) {
            ((WidgetStylePage) currentPage).loadStyleState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible page index under "GotoIndex".
        outState.putInt("GotoIndex", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }
}
