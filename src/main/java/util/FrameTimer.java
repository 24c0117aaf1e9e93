package util;

/**
 * Stop flag of a render loop, set from another thread.
 */
public class FrameTimer {
    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
