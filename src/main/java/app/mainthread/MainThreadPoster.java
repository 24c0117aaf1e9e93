/*
 * Provides one shared EventBus whose post always dispatches on the main thread. A call from
 * another thread is queued to a Handler on the main Looper, then re-enters post there and takes
 * the normal EventBus path.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public class MainThreadPoster extends EventBus {
    private static volatile MainThreadPoster instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    private MainThreadPoster() {

    }

    public static MainThreadPoster getInstance() {
        if (instance == null) {
            synchronized (MainThreadPoster.class) {
                if (instance == null) {
                    // The field is volatile, so the double-checked lock cannot hand another thread
                    // a half-built instance.
                    instance = new MainThreadPoster();
                }
            }
        }
        return instance;
    }


    @Override
    public void post(Object event) {
        Looper l = Looper.myLooper();
        Looper m = Looper.getMainLooper();

        // 不在主线程时转到主线程再分发
        if (l != m) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main looper, so this second post call reaches super.post.
                    getInstance().post(event);
                }
            });
        } else {
            super.post(event);
        }
    }
}
