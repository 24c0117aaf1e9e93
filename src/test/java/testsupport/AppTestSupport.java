package testsupport;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Test helpers: the local stand-in server on a free port, and waiting for the app's background
 * requests, whose callbacks arrive on the main looper.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * The stand-in server's port; TestApplication started it before the app read its base URLs.
     */
    public static int serverPort() {
        return StubServer.start(0);
    }

    /**
     * Runs the main looper until the condition holds or 20 s have passed; returns whether it held.
     */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs the main looper, and lets background work run, for the given real time.
     */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
