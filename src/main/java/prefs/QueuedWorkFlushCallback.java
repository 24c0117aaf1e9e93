/*
 * Handler callback that clears the queued SharedPreferences finishers when certain message codes
 * arrive, then passes every message on to the wrapped callback.
 */
package prefs;

import android.os.Handler;
import android.os.Message;

public class QueuedWorkFlushCallback implements Handler.Callback {
    private Handler.Callback delegate;

    public QueuedWorkFlushCallback(Handler.Callback callback) {
        delegate = callback;
    }

    private void flushQueuedWork() {
        QueuedWorkUtil.clearPendingWork();

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes of the ActivityThread handler on which pending work is dropped
        switch (msg.what) {
            case 115:
            case 116:
            case 137:
                flushQueuedWork();
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                flushQueuedWork();
                break;
        }
        if (delegate != null) delegate.handleMessage(msg);
        // Returning false, whatever the delegate answered, lets the Handler go on to run its own
        // handleMessage for every message.
        return false;
    }
}
