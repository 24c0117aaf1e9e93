package locale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app language: the system language, or English when the setting asks for it (read through
 * the LocaleCallback). Activities get it in attachBaseContext (wrap); the Application's resources
 * are kept on it across configuration changes; an activity created before a language switch is
 * recreated when it comes back.
 */
public class LocaleManager {

    public interface LocaleCallback {
        boolean useEnglish();
    }

    private static final LocaleManager instance = new LocaleManager();
    private static LocaleCallback callback;
    /** Counts language switches; each live activity remembers the count it was created with. */
    private static int languageVersion;
    private static final Map<Activity, Integer> activityVersions = new WeakHashMap<>();

    private LocaleManager() {
    }

    public static LocaleManager getInstance() {
        return instance;
    }

    public static void setLocaleCallback(LocaleCallback localeCallback) {
        callback = localeCallback;
    }

    /**
     * Locale.getDefault() is left alone by this class, so it stays the system locale.
     */
    public static Locale getLocale() {
        if (callback != null && callback.useEnglish()) {
            return Locale.ENGLISH;
        }
        return Locale.getDefault();
    }

    public static boolean isEnglish() {
        return "en".equals(getLocale().getLanguage());
    }

    public String getLanguage() {
        return getLocale().getLanguage();
    }

    public static Context wrap(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return context.createConfigurationContext(configuration);
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        updateResources(activity.getResources());
        synchronized (activityVersions) {
            activityVersions.put(activity, languageVersion);
        }
    }

    public static void onActivityResume(Activity activity) {
        // the language was switched while this activity was in the back stack
        Integer version;
        synchronized (activityVersions) {
            version = activityVersions.get(activity);
        }
        if (version != null && version != languageVersion) {
            activity.recreate();
        }
    }

    public static void onActivityDestroy(Activity activity) {
        synchronized (activityVersions) {
            activityVersions.remove(activity);
        }
    }

    /**
     * A configuration change carries the system locale; it is replaced by the app's before the
     * activity applies it.
     */
    public static void updateConfiguration(Activity activity, Configuration configuration) {
        configuration.setLocale(getLocale());
        updateResources(activity.getResources());
    }

    public static void onConfigurationChanged(Application application, Configuration configuration) {
        configuration.setLocale(getLocale());
        updateResources(application.getResources());
    }

    /**
     * The language setting changed: the Application follows at once and the activity is rebuilt;
     * the others are rebuilt when they resume.
     */
    public static void applyLanguage(Activity activity) {
        languageVersion++;
        updateResources(activity.getApplication().getResources());
        updateResources(activity.getResources());
        activity.recreate();
    }

    private static Locale currentLocale(Resources resources) {
        return resources.getConfiguration().getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources) {
        Locale locale = getLocale();
        if (locale.equals(currentLocale(resources))) {
            return;
        }
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
