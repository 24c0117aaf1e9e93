/*
 * Reports whether a request code repeats the last accepted one within one second, using static
 * state shared by all callers.
 */
package app.ui;

public class RequestThrottle {
    private static long lastRequestTime;
    private static int lastRequestCode;

    public static boolean isDuplicateRequest(int requestCode) {

        long currentTime = System.currentTimeMillis();
        // Rejected calls leave the stored time unchanged.
        if (Math.abs(currentTime - lastRequestTime) < 1000 && requestCode == lastRequestCode) {
            return true;
        }
        lastRequestTime = currentTime;
        lastRequestCode = requestCode;
        return false;
    }
}
