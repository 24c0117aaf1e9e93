/*
 * Shows one widget preview at a time in a FrameLayout for debugging. showWidget maps a class
 * simple name to a new view, hands it the city loaded in initViews, and replaces whatever the
 * container held. The first preview comes from the selected style's class name with "Style"
 * replaced by "View". Later previews come from menu item titles, so each title must equal one of
 * the switch labels to show anything.
 */
package com.prisario.weather.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.prisario.weather.view.CustomToolbarLayout;
import com.prisario.weather.widget.Widget4x1View;
import com.prisario.weather.widget.Widget4x4View;
import com.prisario.weather.widget.WidgetUtils;
import com.prisario.weather.widget.style.BaseStyle;
import com.prisario.weather.widget.style.BaseView;
import com.prisario.weather.widget.style.BookView;
import com.prisario.weather.widget.style.DarkView;
import com.prisario.weather.widget.style.GradientView;
import com.prisario.weather.widget.style.JapaneseView;
import com.prisario.weather.widget.style.LucencyView;
import com.prisario.weather.widget.style.MetalView;
import com.prisario.weather.widget.style.NaturalView;
import com.prisario.weather.widget.style.River3DView;
import com.prisario.weather.widget.style.SunsetGlowView;
import com.prisario.weather.widget.style.Technology1View;
import com.prisario.weather.widget.style.Technology2View;
import com.prisario.weather.widget.style.TownIllustrationView;
import com.prisario.weather.widget.style.WidgetStyleManager;

import app.ui.RequestThrottle;

import weather.live.radar.weather.forecast.R;

public class WidgetTestActivity extends BaseActivity {

    /**
     * Read once from WidgetUtils.getCity() in initViews and passed to every preview that is built
     * later.
     */
    private City city2;
    private FrameLayout container;


    private void showWidget(String type) {
        View view = null;

        // A name with no matching case leaves view null, so the current preview stays on screen.
        switch (type) {
            case "Technology1View":
                view = new Technology1View(this);
                break;
            case "Technology2View":
                view = new Technology2View(this);
                break;
            case "LucencyView":
                view = new LucencyView(this);
                break;
            case "Widget4x1View":
                view = new Widget4x1View(this);
                break;
            case "Widget4x4View":
                view = new Widget4x4View(this);
                break;
            case "NaturalView":
                view = new NaturalView(this);
                break;
            case "SunsetGlowView":
                view = new SunsetGlowView(this);
                break;
            case "JapaneseView":
                view = new JapaneseView(this);
                break;
            case "River3DView":
                view = new River3DView(this);
                break;
            case "GradientView":
                view = new GradientView(this);
                break;
            case "TownIllustrationView":
                view = new TownIllustrationView(this);
                break;
            case "MetalView":
                view = new MetalView(this);
                break;
            case "DarkView":
                view = new DarkView(this);
                break;
            case "BookView":
                view = new BookView(this);
                break;

        }

        // Widget4x1View and Widget4x4View each get their own cast. Any other view is cast to
        // BaseView, so every other case above must build a BaseView subclass. All three receive
        // the same city and the same two numbers.
        if (view != null) {
            //绘制之前设定好 city 数据
            if (view instanceof Widget4x1View) ((Widget4x1View) view).setCity(city2, 1185, 897);
            else if (view instanceof Widget4x4View) ((Widget4x4View) view).setCity(city2, 1185, 897);
            else ((BaseView) view).setCity(city2, 1185, 897);
            // Removing the old views first keeps exactly one preview in the container.
            container.removeAllViews();
            container.addView(view);
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) contentView.findViewById(R.id.custom_toolbar_layout)).initToolbarWithBack(this, "Widget调试");
        city2 = WidgetUtils.getCity();
        container = findViewById(R.id.test_view);

        //默认显示用户设置的widget style
        BaseStyle baseStyle = WidgetStyleManager.getInstance().getSelectStyle();
        if (baseStyle != null) {
            // For example, a style class named DarkStyle becomes "DarkView" and matches a case. A
            // style whose derived name has no case shows nothing.
            showWidget(baseStyle.getClass().getSimpleName().replace("Style", "View"));
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops items from being added twice if the menu is built again.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_widget_test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A tap that RequestThrottle flags as a duplicate is still consumed, but the preview is
        // not rebuilt.
        if (RequestThrottle.isDuplicateRequest(item.getItemId())) {
            return true;
        }
        // The item's title text is used as the view key for showWidget.
        String gotoType = item.getTitle().toString();
        showWidget(gotoType);
        return true;
    }

}
