/*
 * Runs a once-a-minute loop on a Handler and notifies the registered listeners each time a tick
 * message arrives. start schedules the first message for the next whole-minute boundary of
 * System.currentTimeMillis, and each handled message schedules the next one before the listeners
 * are called. The Handler is created with no explicit Looper, so it binds to the thread that first
 * calls getInstance, and listener callbacks run on that thread.
 */
package app.ui;

import util.Logger;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MinuteTicker {
    private static final String TAG = "m";

    private final long intervalMs = 60_000L;
    private final AtomicInteger tickCount = new AtomicInteger();
    private final Handler handler;
    private final List<TickListener> listeners;
    private boolean running;

    private static volatile MinuteTicker instance;

    public interface TickListener {
        void onTick();
    }

    private MinuteTicker() {
        handler = new TickHandler(this);
        listeners = new ArrayList<>();
    }

    /**
     * Returns the milliseconds left until the next multiple of 60,000: at 42,500 ms past a minute
     * it returns 17,500, and exactly on a boundary it returns a full 60,000, not 0.
     */
    private long delayToNextMinute() {
        return Math.max(0, intervalMs - System.currentTimeMillis() % intervalMs);
    }

    public static MinuteTicker getInstance() {
        if (instance == null) {
            synchronized (MinuteTicker.class) {
                if (instance == null) {
                    instance = new MinuteTicker();
                }
            }
        }
        return instance;
    }

    public void addListener(TickListener listener) {
        Logger.debug(TAG, "addListener = " + listener);
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Drops any queued tick so the first tick is not posted twice.
        handler.removeMessages(1);
        long delay = delayToNextMinute();
        Logger.debug(TAG, "start delay:" + delay);
        handler.sendEmptyMessageDelayed(1, delay);
    }

    private static class TickHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the ticker reachable; if the ticker
         * has been collected, the message is ignored.
         */
        private final WeakReference<MinuteTicker> ownerRef;

        private TickHandler(MinuteTicker ticker) {
            ownerRef = new WeakReference<>(ticker);
        }

        @Override
        public void handleMessage(Message msg) {
            MinuteTicker ticker = ownerRef.get();
            if (ticker != null) {
                // Removing first keeps at most one tick queued once the next one is posted.
                removeMessages(1);
                if (ticker.running) {
                    // every tenth tick re-aligns to the start of the next minute
                    int count = ticker.tickCount.incrementAndGet();
                    long delay = (count % 10 == 0) ? ticker.delayToNextMinute() : ticker.intervalMs;
                    sendEmptyMessageDelayed(1, delay);
                }
                Logger.debug(TAG, "handleMessage");
                for (TickListener l : ticker.listeners) {
                    if (l != null) l.onTick();
                }
            }
        }
    }
}
