/*
 * Holds two fixed-size pools of daemon threads, both created when the class loads: a general pool
 * and a one-thread media pool, whose tasks therefore run one at a time in the order they were
 * submitted. getInstance and getExecutor return the same general pool.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads: a general pool for data work, and one thread for media (frame animations)
 * so those run in order and do not hold up data work.
 */
public class BackgroundExecutor {
    /**
     * The thread count is clamped to between 2 and 4: 8 processors give 4 threads, and 1 processor
     * gives 2.
     */
    private static final ExecutorService executor = newPool("bg", Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())));
    private static final ExecutorService mediaExecutor = newPool("media", 1);

    private static ExecutorService newPool(final String name, int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Core threads also end after 30 idle seconds, so an unused pool holds no threads; the
        // queue is unbounded, so tasks wait rather than being rejected.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static Executor getInstance() {
        return executor;
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static Executor getMediaExecutor() {
        return mediaExecutor;
    }
}
