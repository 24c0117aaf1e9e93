package testsupport;

import app.mainthread.MainThreadPoster;

import com.prisario.weather.base.MyApplication;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The app as the tests and the start command run it: the host first starts the local stand-in
 * server (the app reads its base URLs once), then MyApplication starts as on a phone.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        StubServer.start(0);
        freshEventBus();
        super.onCreate();
    }

    /**
     * On a phone the app's event bus lives as long as the process, which starts the app once.
     * Tests start the app once per test in one process: each start gets an empty bus, so the
     * app's singletons register on it as in a new process.
     */
    private static void freshEventBus() {
        try {
            Field instance = MainThreadPoster.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
