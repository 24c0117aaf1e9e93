/*
 * Sets up the whole process at startup. onCreate initializes the shared context, crash reporting
 * and ads, installs a locale callback tied to the English preference, and builds the HTTP client.
 * It then stores the system font scale and starts or registers the minute ticker, widget data,
 * refresh scheduling and city loading. The temperature formatter is initialized last, on a
 * background executor. A configuration change refreshes the app shortcuts and passes the change on
 * to LocaleManager.
 */
package com.prisario.weather.base;

import util.AppContext;
import common.CrashReporter;
import util.Logger;

import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import app.notification.AdHelper;
import app.notification.CityManager;
import app.notification.RefreshScheduler;
import app.notification.WidgetDataManager;
import app.ui.AppPreferences;
import app.ui.AppShortcuts;
import app.ui.MinuteTicker;
import app.ui.ProviderRegistry;
import app.ui.TemperatureFormatter;

import com.lb.library.AndroidUtil;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import executor.BackgroundExecutor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import prefs.HookInstaller;

import http.HttpRequests;

import locale.LocaleManager;

import ssl.SslHelper;

public class MyApplication extends MultiDexApplication {
    /**
     * When getResources returns null, startup is not continued and the process kills itself.
     */
    private void killIfReplacing() {
        if (getResources() == null) {
            Logger.warn("MyApplication", "app is replacing...kill");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void releaseResources() {
        AppContext.getInstance().release();
    }

    private void saveFontScale() {
        // Captures the system font scale at startup into a static field of TemperatureFormatter.
        TemperatureFormatter.fontScale = getResources().getConfiguration().fontScale;
    }

    private void initNetwork() {
        // The client logs full bodies and uses 20-second read, write and connect timeouts.
        // HttpRequests then gets it with a retry count of 2.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        httpLoggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(httpLoggingInterceptor);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        setupSsl(builder);
        builder.hostnameVerifier(SslHelper.hostnameVerifier);
        HttpRequests.getInstance().setContext(this)
                .setClient(builder.build())
                .setRetryCount(2);
    }

    /**
     * If SslHelper throws, the exception is dropped and the builder keeps its default SSL
     * settings, so the client is still built.
     */
    private static synchronized void setupSsl(OkHttpClient.Builder builder) {
        try {
            SslHelper.SslConfig createSslConfig = SslHelper.createSslConfig();
            builder.sslSocketFactory(createSslConfig.socketFactory, createSslConfig.trustManager);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        AppShortcuts.addAppShortcuts(getApplicationContext());
        LocaleManager.onConfigurationChanged(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is switched off before AppContext copies the flag, so its debug mode is false
        // too.
        Logger.enabled = false;
        AppContext.getInstance().init(this);
        AppContext.getInstance().setDebug(Logger.enabled);
        AndroidUtil.a(this, -627172984);
        CrashReporter.getInstance().init(this);
        AdHelper.init(this);
        killIfReplacing();
        HookInstaller.install();
        ProviderRegistry.refreshProvider();
        // LocaleManager asks this callback for the current English preference instead of holding
        // its own copy.
        LocaleManager.setLocaleCallback(new LocaleManager.LocaleCallback() {
            @Override
            public boolean useEnglish() {
                return AppPreferences.getInstance().isUseEnglish();
            }
        });
        initNetwork();
        saveFontScale();
        MinuteTicker.getInstance().start();
        WidgetDataManager.getInstance().register();
        RefreshScheduler.getInstance().register();
        CityManager.getInstance().ensureCitiesLoaded();
        // The formatter init runs on a background thread, so onCreate returns without waiting for
        // it.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                TemperatureFormatter.getInstance().init(MyApplication.this);
            }
        });
    }
}
