/*
 * Shows the splash screen, then routes to MainActivity. initViews loads cached weather for each
 * saved city on a background thread, sets up the window, and posts message 2 to WelcomeHandler
 * after 1500 ms. Message 2 calls goNext, which starts MainActivity directly for weather actions,
 * after an ad when a first city exists, and directly otherwise, and then ends this activity. The
 * permission and dialog callbacks each post message 2 again after the same delay, and message 1
 * drives the location-permission request.
 */
package com.prisario.weather.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import ads.AdDialogs;
import executor.BackgroundExecutor;
import app.ui.AppShortcuts;
import app.ui.LocationHelper;
import app.notification.AdHelper;
import app.notification.CityManager;
import permission.PermissionRequest;
import permission.PermissionUtils;
import source.SourceManager;
import util.AppContext;

import com.prisario.weather.base.BaseActivity;
import com.prisario.weather.entity.City;
import com.lb.library.AndroidUtil;

import dialog.DialogStyles;
import dialog.WarningDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import weather.live.radar.weather.forecast.R;

public class WelcomeActivity extends BaseActivity implements WarningDialog.DismissListener {

    /**
     * Created in the constructor. It holds the activity only through a WeakReference, so pending
     * delayed messages do not keep the activity reachable.
     */
    private final Handler handler;

    public WelcomeActivity() {
        handler = new WelcomeHandler(this);
    }

    /**
     * Overridden with an empty body, so the base implementation is not called.
     */
    @Override
    public void applyTheme() {
    }

    private void goNext() {
        AppShortcuts.addAppShortcuts(getApplicationContext());
        AdHelper.preload(getApplicationContext());
        // Clears pending messages so another delayed message 2 cannot call goNext a second time.
        handler.removeCallbacksAndMessages(null);

        // cityParam is the launching intent's action, captured in interceptCreate.
        if (CityManager.getInstance().hasFirstCityKey() && isWeatherAction(this.cityParam)) {
            startMain();
        } else if (CityManager.getInstance().hasFirstCityKey()) {
            AdHelper.showAd(this, new Runnable() {

                @Override
                public void run() {
                    AndroidUtil.start(WelcomeActivity.this, MainActivity.class);
                }
            });
        } else {
            AndroidUtil.start(this, MainActivity.class);
        }
        // Ends this activity right after the branch above. On the ad path, MainActivity is started
        // by the Runnable passed to AdHelper.showAd.
        AndroidUtil.end(this);
    }

    /**
     * Forwards the city_param, key_alert and key_next_alert_city extras and sets the action to
     * cityParam, so MainActivity gets the action this screen was launched with. Any failure while
     * copying extras or starting the activity is ignored.
     */
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        try {
            BaseActivity.putCityParam(intent, getIntent().getStringExtra("city_param"));
            intent.putExtra("key_alert", getIntent().getSerializableExtra("key_alert"));
            intent.putExtra("key_next_alert_city", getIntent().getSerializableExtra("key_next_alert_city"));
        } catch (Exception e2) {
        }
        intent.setAction(this.cityParam);

        try {
            startActivity(intent);
        } catch (Exception e3) {
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        BackgroundExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                for (City city : CityManager.getInstance().getCities()) {
                    SourceManager.getInstance().loadCachedWeather(city);
                }
            }
        });
        enableCutoutMode();
        BaseActivity.applyTopInset(this, this.contentView);
        getWindow().getDecorView().setSystemUiVisibility(1794);
        getWindow().setNavigationBarColor(0);
        getWindow().setStatusBarColor(0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Default path: goNext runs after 1500 ms unless a callback reschedules it.
        handler.sendEmptyMessageDelayed(2, 1500);
        // The AppContext flag makes first-launch handling run only once.
        if (!AppContext.getInstance().isFirstLaunchHandled()) {
            AdHelper.onFirstLaunch(getApplicationContext());
            AppContext.getInstance().setFirstLaunchHandled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean interceptCreate(Bundle savedInstanceState) {
        AdHelper.handleIntent(getIntent());
        Intent intent = getIntent();
        this.cityParam = (intent != null) ? intent.getAction() : null;
        // When this activity is not the task root, a weather action goes straight to MainActivity
        // and a launcher MAIN intent simply closes this screen. Both cases return true; other
        // cases continue to the base class.
        if (!isTaskRoot()) {
            if (isWeatherAction(this.cityParam)) {
                startMain();
                finish();
                return true;
            } else if (this.cityParam != null && this.cityParam.equals("android.intent.action.MAIN") && intent != null && intent.hasCategory("android.intent.category.LAUNCHER")) {
                finish();
                return true;
            }
        }
        return super.interceptCreate(savedInstanceState);
    }

    public static class WelcomeHandler extends Handler {

        private final WeakReference<WelcomeActivity> activityRef;

        WelcomeHandler(WelcomeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = this.activityRef.get();
            if (activity != null && !activity.isDestroyed()) {
                // Message 1: if location permission is already granted or a first city is saved,
                // message 2 is scheduled; otherwise, on API 23 and higher, the permissions are
                // requested with code 2000.
                if (msg.what == 1) {
                    String[] strArr = BaseActivity.locationPermissions;
                    if (PermissionUtils.hasPermissions(activity, strArr) || CityManager.getInstance().hasFirstCityKey()) {
                        sendEmptyMessageDelayed(2, 1500);
                    } else if (Build.VERSION.SDK_INT >= 23) {
                        activity.requestPermissions(strArr, 2000);
                    }
                } else if (msg.what == 2) {
                    activity.goNext();
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> permissions) {
        // A first denial (code 2000) asks again through PermissionUtils with code 2001 and an
        // explanatory dialog. A denial of that second request moves on after 1500 ms; other codes
        // are ignored.
        if (requestCode != 2000) {
            if (requestCode == 2001) {
                this.handler.sendEmptyMessageDelayed(2, 1500);
            }
        } else {
            AdDialogs.AdDialogBuilder builder = DialogStyles.styleDialog(this);
            builder.message = getString(R.string.location_permission_ask);
            PermissionUtils.request(new PermissionRequest.Builder(this, 2001, locationPermissions).setDialogParams(builder).build());
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> permissions) {
        // Permissions are checked again, and if any are still missing the call is handled as a
        // denial with the same code. With permission granted but location off, a WarningDialog is
        // shown with 3000 as one argument, the value onActivityResult also checks.
        if (PermissionUtils.hasPermissions(this, BaseActivity.locationPermissions)) {
            if (LocationHelper.isLocationEnabled(this)) {
                this.handler.sendEmptyMessageDelayed(2, 1500);
            } else {
                new WarningDialog(this, 2, 3000, this).showDialog();
            }
        } else {
            onPermissionDenied(requestCode, permissions);
        }
    }

    @Override
    public void onCancel() {
        // Closing the warning dialog continues to goNext after the usual delay.
        this.handler.sendEmptyMessageDelayed(2, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2000 || requestCode == 3000) {
            this.handler.sendEmptyMessageDelayed(2, 1500);
        }
    }

}
