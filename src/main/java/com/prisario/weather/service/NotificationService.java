/*
 * Shows or hides the weather notification from a Service. Static callers go through
 * updateNotification, which posts a show or hide task on the main handler, optionally after 5
 * seconds. The task starts this service with an action string. onStartCommand then either
 * refreshes the notification or removes it and stops the service. Both tasks are removed before
 * each new post, so a quick run of calls ends in the last one only.
 */
package com.prisario.weather.service;

import util.AppContext;
import util.MainHandler;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;

import app.notification.WeatherNotification;

import prefs.HookInstaller;

import app.ui.AppPreferences;

public class NotificationService extends Service {

    /**
     * Held as static instances so removeCallbacks can find and drop the exact pending task.
     */
    private static final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            sendServiceAction("action_show_notification");
        }
    };

    private static final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            sendServiceAction("action_hide_notification");
        }
    };

    private void refreshForeground() {
        // Up to TIRAMISU the service runs in the foreground with notification id 90327. On newer
        // versions it only posts the notification, and only while the switch is on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
            startForeground(90327, WeatherNotification.getInstance().buildNotification(this));
        } else if (AppPreferences.getInstance().isNotificationSwitchOn()) {
            WeatherNotification.getInstance().showNotification(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshForeground();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        HookInstaller.install();
        AppContext.getInstance().init(getApplication());
        // Called at creation as well as on each show action, so the service enters the foreground
        // soon after being started with startForegroundService.
        refreshForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and then nothing is done beyond returning
        // START_STICKY.
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "action_show_notification":
                    refreshForeground();
                    break;
                case "action_hide_notification":
                    stopForeground(true);
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(90327);
                    stopSelf();
                    break;
            }
        }
        return START_STICKY;
    }

    public static void updateNotificationDelayed() {
        updateNotification(true);
    }
    public static void refreshNotification() { updateNotificationDelayed(); }
    public static void update(boolean delay) { updateNotification(delay); }

    private static void sendServiceAction(String action) {
        try {
            Intent service = new Intent(AppContext.getInstance().getContext(), NotificationService.class);
            service.setAction(action);
            // Between O and TIRAMISU the service is started as a foreground service, matching
            // refreshForeground, which calls startForeground on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                AppContext.getInstance().getContext().startForegroundService(service);
            } else {
                AppContext.getInstance().getContext().startService(service);
            }
        } catch (Exception ignored) {
        }
    }

    public static void updateNotification(boolean delay) {
        // For example, delayed calls at 0 s and 3 s leave a single task, which runs at 8 s.
        MainHandler.getInstance().removeCallbacks(showTask);
        MainHandler.getInstance().removeCallbacks(hideTask);
        if (AppPreferences.getInstance().isNotificationSwitchOn()) {
            if (delay) {
                MainHandler.getInstance().postDelayed(showTask, 5000L);
            } else {
                sendServiceAction("action_show_notification");
            }
        } else {
            if (delay) {
                MainHandler.getInstance().postDelayed(hideTask, 5000L);
            } else {
                sendServiceAction("action_hide_notification");
            }
        }
    }
}
