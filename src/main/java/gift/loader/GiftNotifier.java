/*
 * Keeps three listener lists, for data changes, gift selection and load start/end, and fans events
 * out to them on the main thread. Each notify method checks the current thread; off the main
 * thread it posts itself through MainHandler and reruns there, so listeners are only invoked on
 * the main thread. Adding the same listener twice is ignored, and removal drops it if present.
 */
package gift.loader;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import config.ApiConfig;
import gift.GiftManager;
import util.MainHandler;
import thread.ThreadUtil;

public class GiftNotifier {
    private final List<GiftManager.OnDataChangedListener> dataListeners = new ArrayList<>();
    private final List<GiftManager.OnLoadListener> loadListeners = new ArrayList<>();
    private final List<ApiConfig> giftListeners = new ArrayList<>();

    public void addDataListener(GiftManager.OnDataChangedListener listener) {
        // contains uses equals, so a listener equal to one already registered is not added; a null
        // listener can still be added once, which is why the notify loops skip nulls.
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    public void addGiftListener(ApiConfig listener) {
        if (!giftListeners.contains(listener)) {
            giftListeners.add(listener);
        }
    }

    public void addLoadListener(GiftManager.OnLoadListener listener) {
        if (!loadListeners.contains(listener)) {
            loadListeners.add(listener);
        }
    }

    public void notifyDataChanged() {
        if (ThreadUtil.isMainThread()) {
            // Walks the live list rather than a copy, so adding or removing listeners from inside
            // onDataChanged changes the list mid-loop.
            for (GiftManager.OnDataChangedListener listener : dataListeners) {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        } else {
            // Re-posts the same call to the main thread; the listeners then run later, after this
            // method has returned.
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyDataChanged();
                }
            });
        }
    }

    /**
     * data is final so the posted Runnable can carry the selected gift to the main-thread rerun.
     */
    public void notifyGiftSelected(final GiftEntity data) {
        if (ThreadUtil.isMainThread()) {
            for (ApiConfig listener : giftListeners) {
                if (listener != null) {
                    listener.onGiftSelected(data);
                }
            }
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyGiftSelected(data);
                }
            });
        }
    }

    public void notifyLoadStart() {
        if (ThreadUtil.isMainThread()) {
            for (GiftManager.OnLoadListener listener : loadListeners) {
                if (listener != null) {
                    listener.onLoadStart();
                }
            }
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadStart();
                }
            });
        }
    }

    public void notifyLoadEnd() {
        if (ThreadUtil.isMainThread()) {
            for (GiftManager.OnLoadListener listener : loadListeners) {
                if (listener != null) {
                    listener.onLoadEnd();
                }
            }
        } else {
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadEnd();
                }
            });
        }
    }

    public void removeDataListener(GiftManager.OnDataChangedListener listener) {
        dataListeners.remove(listener);
    }

    public void removeGiftListener(ApiConfig listener) {
        giftListeners.remove(listener);
    }

    public void removeLoadListener(GiftManager.OnLoadListener listener) {
        loadListeners.remove(listener);
    }
}
