package testsupport;

import com.prisario.weather.base.MyApplication;

import stubserver.StubServer;

/**
 * The app as the tests and the start command run it: the host first starts the local stand-in
 * server (the app reads its base URLs once), then MyApplication starts as on a phone.
 */
public class TestApplication extends MyApplication {
    @Override
    public void onCreate() {
        StubServer.start(0);
        super.onCreate();
    }
}
