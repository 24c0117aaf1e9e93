package com.prisario.weather.activity;

import android.os.Bundle;
import android.view.View;

import com.prisario.weather.base.BaseActivity;

/**
 * With layout id 0 and an empty initViews, this activity builds no views of its own.
 */
public class MainStyleActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

    }
}
