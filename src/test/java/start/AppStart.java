/*
 * Runs the app's start-up path outside the test suite: main hands the nested Session class to
 * JUnit, and its one test drives the app through the launcher activity, the splash's delayed start
 * and the home screen. Session starts the local server, builds WelcomeActivity from a launcher
 * Intent and advances the main looper until the splash has started its next screen. It then builds
 * MainActivity from that same Intent, walks the window's views to print their texts and draws the
 * window into a PNG file.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.weather.activity.MainActivity;
import com.prisario.weather.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import testsupport.AppTestSupport;

/**
 * The README's start command: the phone's part, done by Robolectric from the manifest. It starts
 * the local stand-in server, lets Robolectric create MyApplication and the launcher WelcomeActivity,
 * runs the splash timer, opens MainActivity, prints the home screen's visible texts with their view
 * ids and saves a screenshot to target/start-screen.png. Not a test: the tests don't run it.
 */
public class AppStart {

    public static void main(String[] args) {
        // Set before runClasses, so the property is in place when the Robolectric runner builds
        // its sandbox.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // runClasses does not throw on a failing test; failures are collected in the Result and
        // their traces printed below.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 on success and 1 on any failure, so a shell can check it; System.exit also
        // ends the process while other threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes View.draw paint real pixels into the Bitmap, which the screenshot
     * below depends on.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void start() throws Exception {
            // start(0) returns the server's port; the second part prints the simple name of the
            // application class's direct superclass.
            System.out.println("stand-in server on port " + StubServer.start(0) + ", app " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getSimpleName());
            // setup() takes the activity through create, start, resume and visible, as a tap on
            // the launcher icon would.
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            System.out.println("splash: " + welcome.getClass().getSimpleName());
            // Advances the main looper's clock by 1.5 s, so tasks the splash posted with a delay
            // up to that long run now.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            // Returns and removes the next Intent the splash started, or null if it started none.
            Intent next = shadowOf(welcome).getNextStartedActivity();
            System.out.println("splash opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            // Real time, not just looper time, so background requests can finish and post their
            // callbacks to the main looper.
            AppTestSupport.idleFor(3000);
            View root = main.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the size the window's root view was laid out to; a zero width or
            // height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory; if target does not exist,
            // FileOutputStream throws FileNotFoundException.
            File out = new File("target/start-screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        }

        private static void printTexts(View view) {
            // isShown is false when this view or any ancestor is not visible, so a hidden subtree
            // is skipped whole.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                // getResourceEntryName gives the id's name from R, such as
                // main_weather_recyclerView.
                String id = view.getId() == View.NO_ID ? "(no id)" : view.getResources().getResourceEntryName(view.getId());
                System.out.println(id + ": " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
