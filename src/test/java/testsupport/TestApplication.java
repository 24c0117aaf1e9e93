package testsupport;

import com.prisario.weather.base.MyApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubserver.StubServer;

/**
 * The app as the tests and the start command run it: the host first starts the local stand-in
 * server (the app reads its base URLs once), then MyApplication starts as on a phone.
 */
public class TestApplication extends MyApplication {
    /**
     * The app's singletons. Robolectric keeps one class loader for all tests of a sandbox, so
     * without a reset the second test's app would meet the first one's singletons (a second
     * EventBus registration throws; AppContext keeps the first test's Application with its files
     * and preferences; city lists and caches stay). On a phone each start is a new process;
     * resetting these before onCreate gives each test that.
     */
    private static final String[] SINGLETONS = {"util.AppContext", "client.HttpClient", "http.HttpRequests",
            "app.mainthread.MainThreadPoster", "app.notification.AlertNotifier", "app.notification.CityManager",
            "app.notification.NativeConfig", "app.notification.NotificationHelper",
            "app.notification.NotificationSwitch", "app.notification.RefreshScheduler",
            "app.notification.WeatherNotification", "app.notification.WeatherStore",
            "app.notification.WidgetDataManager", "app.ui.AppPreferences", "app.ui.LocationHelper",
            "app.ui.LocationPreferences", "app.ui.MinuteTicker", "app.ui.TemperatureFormatter",
            "app.weather.WeatherCacheStore", "com.prisario.weather.widget.style.WidgetStyleManager",
            "icon.IconResolver", "source.SourceManager", "store.CityStore", "util.MainHandler",
            "admanager.AdManager", "app.gift.report.GiftReporter", "common.CrashReporter", "database.GiftDao",
            "gift.GiftController", "update.AppUpdateManager"};
    private static boolean started;

    @Override
    public void onCreate() {
        StubServer.start(0);
        if (started) {
            clearSingletons();
        }
        started = true;
        super.onCreate();
    }

    /**
     * A lazily made singleton is dropped; an eagerly made (final) one gets the fields of a newly
     * constructed instance.
     */
    private void clearSingletons() {
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName(name, false, getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || field.getType() != type) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (Modifier.isFinal(modifiers)) {
                        Constructor<?> constructor = type.getDeclaredConstructor();
                        constructor.setAccessible(true);
                        copyFields(constructor.newInstance(), field.get(null));
                    } else {
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot reset " + name, e);
            }
        }
    }

    private static void copyFields(Object from, Object to) throws IllegalAccessException {
        for (Field field : from.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(to, field.get(from));
            }
        }
    }
}
