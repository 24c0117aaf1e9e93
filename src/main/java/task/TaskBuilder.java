package task;

import java.lang.ref.WeakReference;

import executor.BackgroundExecutor;
import util.MainHandler;

/**
 * Builds a task for a target (an activity, say): the work runs on the background executor and
 * the result is handed back on the main thread. The target is held weakly, so a pending task
 * does not keep a closed screen alive.
 */
public final class TaskBuilder<T> {
    private final WeakReference<T> targetRef;

    private TaskBuilder(T target) {
        this.targetRef = new WeakReference<>(target);
    }

    public static <T> TaskBuilder<T> with(T target) {
        return new TaskBuilder<>(target);
    }

    public <P, G, R> Task<T, P, G, R> background(BackgroundTask<T, P, G, R> work) {
        return new Task<>(targetRef, work);
    }

    public static final class Task<T, P, G, R> {
        private final WeakReference<T> targetRef;
        private final BackgroundTask<T, P, G, R> work;
        private ResultCallback<T, R> callback;

        Task(WeakReference<T> targetRef, BackgroundTask<T, P, G, R> work) {
            this.targetRef = targetRef;
            this.work = work;
        }

        public Task<T, P, G, R> result(ResultCallback<T, R> callback) {
            this.callback = callback;
            return this;
        }

        @SafeVarargs
        public final void execute(final P... params) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final R result = work.doInBackground(targetRef.get(), new TaskProgress<G>(), params);
                    if (callback == null) {
                        return;
                    }
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(targetRef.get(), result);
                        }
                    });
                }
            });
        }
    }
}
