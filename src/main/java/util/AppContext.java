package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Application and follows the activities through lifecycle callbacks: the live ones in
 * creation order (the last is the top) and how many are started (in the foreground).
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {
    private static final AppContext instance = new AppContext();

    private Application application;
    private final List<Activity> activities = new ArrayList<>();
    private int foregroundCount;
    private boolean debug;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Called from the Application and from every entry point; only the first call registers.
     */
    public synchronized void init(Application application) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Leaving the app (the exit path after the main screen's back press): every activity is
     * closed. Tracking stays registered for the next start in the same process.
     */
    public void release() {
        finishAll();
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Context getApplicationContext() {
        return application;
    }

    public Context getAppContext() {
        return application;
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized int getForegroundActivityCount() {
        return foregroundCount;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The add-city tip was confirmed while no city exists: the app cannot show weather, so it
     * closes like release().
     */
    public void addCity() {
        finishAll();
    }

    /**
     * The user declined the consent form: the app closes like release().
     */
    public void onConsentDeclined() {
        finishAll();
    }

    public boolean isFirstLaunchHandled() {
        return getPreferences().getBoolean("first_launch_handled", false);
    }

    public void setFirstLaunchHandled(boolean handled) {
        getPreferences().edit().putBoolean("first_launch_handled", handled).apply();
    }

    private SharedPreferences getPreferences() {
        return application.getSharedPreferences("app_context", Context.MODE_PRIVATE);
    }

    private void finishAll() {
        List<Activity> copy;
        synchronized (this) {
            copy = new ArrayList<>(activities);
        }
        for (int i = copy.size() - 1; i >= 0; i--) {
            copy.get(i).finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        foregroundCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // the resumed activity is the top one
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (foregroundCount > 0) {
            foregroundCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
