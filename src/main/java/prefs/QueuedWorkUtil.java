/*
 * Empties the platform QueuedWork collection of pending finishers, which is looked up by
 * reflection once and then cached in a static field.
 */
package prefs;

import common.ReflectUtil;
import common.SdkUtil;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QueuedWorkUtil {
    public static Collection<Runnable> pendingFinishers;
    /**
     * Becomes false after a failed lookup; from then on clearPendingWork skips reflection and does
     * nothing.
     */
    private static boolean reflectionAvailable = true;

    public static void clearPendingWork() {
        if (pendingFinishers == null && reflectionAvailable) {
            try {
                // The field name depends on SDK level: sFinishers from O on, sPendingWorkFinishers
                // before that.
                if (SdkUtil.isAtLeastO()) {
                    pendingFinishers = (LinkedList<Runnable>) ReflectUtil.getStaticFieldValue("android.app.QueuedWork", "sFinishers");
                } else {
                    pendingFinishers = (ConcurrentLinkedQueue<Runnable>) ReflectUtil.getStaticFieldValue("android.app.QueuedWork", "sPendingWorkFinishers");
                }
            } catch (Exception e) {
                reflectionAvailable = false;
            }
        }
        if (pendingFinishers != null) pendingFinishers.clear();
    }
}
