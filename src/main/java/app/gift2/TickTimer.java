/*
 * Runs a task on the main thread once per fixed interval, with pause and resume that keep the time
 * already waited. Message 1 on a main-looper handler drives each tick. startTime and elapsedMillis
 * record how much of the current interval has passed, so start schedules only the remainder.
 */
package app.gift2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public class TickTimer {
    private final long intervalMillis;
    private Runnable tickTask;
    private long elapsedMillis;
    private long startTime;
    private boolean running;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The next tick is scheduled before the task runs, so a tickTask that calls pause or
            // reset has the last word.
            handler.removeMessages(1);
            if (running) {
                startTime = SystemClock.elapsedRealtime();
                elapsedMillis = 0;
                handler.sendEmptyMessageDelayed(1, intervalMillis);
            }

            if (tickTask != null) {
                tickTask.run();
            }
        }
    };

    public TickTimer(Runnable tickTask, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.tickTask = tickTask;
    }

    public void pause() {
        if (running) {
            running = false;
            elapsedMillis += SystemClock.elapsedRealtime() - startTime;
        }
        handler.removeMessages(1);
    }

    public void reset() {
        elapsedMillis = 0;
        startTime = SystemClock.elapsedRealtime();
        handler.removeMessages(1);
        if (running)
            handler.sendEmptyMessageDelayed(1, intervalMillis);
    }

    public void start() {
        if (!running) {
            running = true;
            handler.removeMessages(1);
            // For example, with a 5000 ms interval paused after 2000 ms, start waits 3000 ms.
            // Pauses that add up past the interval clamp the wait to 0.
            long sleep = Math.max(intervalMillis - elapsedMillis, 0);
            handler.sendEmptyMessageDelayed(1, sleep);
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
