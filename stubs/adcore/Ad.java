// Stand-in for the maker's ad library (adcore.Ad): one ad of a group at a slot index. The ad service is not rebuilt:
// loading never gets an ad (listeners hear onLoaded(false)), and show() shows nothing and closes at once.
package adcore;

import android.app.Activity;
import android.app.Application;

import ad.core.AdCloseListener;

import java.util.ArrayList;
import java.util.List;

public class Ad {

    public static final int STATE_LOADED = 2;
    private static final int STATE_FAILED = 3;

    private final String groupName;
    private final int index;
    private final List<AdLoadListener> loadListeners = new ArrayList<>();
    private final List<AdCloseListener> closeListeners = new ArrayList<>();
    private int state;
    private int[] retryIndexes;

    protected Ad(String groupName, int index) {
        this.groupName = groupName;
        this.index = index;
    }

    public static Ad create(Application application, String groupName, int index) {
        return new Ad(groupName, index);
    }

    public void load() {
        state = STATE_FAILED;
        // A copy, because a listener may remove itself while it is told.
        for (AdLoadListener listener : new ArrayList<>(loadListeners)) {
            listener.onLoaded(false);
        }
    }

    public void show(Activity activity) {
        for (AdCloseListener listener : new ArrayList<>(closeListeners)) {
            listener.onAdClosed();
        }
    }

    public void addListener(AdLoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeListener(AdLoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addListener(AdCloseListener listener) {
        closeListeners.add(listener);
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIndex() {
        return index;
    }

    public int getState() {
        return state;
    }

    /**
     * Never loaded, so there is no load time.
     */
    public long getLoadTime() {
        return 0L;
    }

    /**
     * Empty when none were set, so a failed ad retries nothing.
     */
    public int[] getRetryIndexes() {
        return retryIndexes == null ? new int[0] : retryIndexes;
    }

    public void setRetryIndexes(int[] retryIndexes) {
        this.retryIndexes = retryIndexes;
    }
}
