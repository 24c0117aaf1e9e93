/*
 * Keeps one AdBuffer of slots per ad group and a main-thread queue that calls load() on one ad at
 * a time, spaced intervalMs apart. A request first takes a ready ad from the group's buffer.
 * Otherwise it parks its callback and starts a load; a later successful load goes to the newest
 * parked callback, frees its slot and starts a replacement. On a failed load, the listener walks
 * the ad's retry index list and loads the next free slot after the failed one. The maps and queue
 * have no locking; the handler drains the queue on the main looper.
 */
package ad.pool;

import adcore.Ad;
import adcore.AdLoadListener;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import util.AppContext;
import util.Logger;
import util.ToastUtils;

import control.AdVisibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdPool {

    /**
     * Gets the delivered ad, or null from requestInternal when the group is disabled.
     */
    public interface LoadCallback {
        void onAdLoaded(Ad ad);
    }

    /**
     * Parked callbacks per group; onLoaded serves them newest first.
     */
    private final Map<String, List<LoadCallback>> callbacks = new HashMap<>();

    private final Map<String, AdBuffer> buffers = new HashMap<>();

    /**
     * Ads waiting for their load() call; load appends and the handler removes one per message.
     */
    private final List<Ad> queue = new LinkedList<>();
    /**
     * elapsedRealtime of the last load() call; scheduleNext measures the spacing from it.
     */
    private long lastLoadTime;
    private int intervalMs = 500;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Message 0 is only sent while the queue is non-empty, and only this handler
                // removes entries, so the queue has an element here.
                Ad ad = queue.remove(0);
                ad.addListener(new AdListener(ad));
                try {
                    lastLoadTime = SystemClock.elapsedRealtime();
                    ad.load();
                } catch (Exception e) {
                    // A throwing load is only logged; the queue keeps draining.
                    Logger.error("AdmobLoadQueue", e);
                }
                // A follow-up message gets a full intervalMs delay after this load.
                if (!queue.isEmpty() && !hasMessages(0)) {
                    sendEmptyMessageDelayed(0, intervalMs);
                }
            }
        }
    };

    /**
     * Delay = intervalMs minus time since the last load, clamped to [0, intervalMs]. With 500 ms
     * and a load 200 ms ago it waits 300 ms; 800 ms ago gives 0. A pending message means the chain
     * already runs, so it is not doubled.
     */
    private void scheduleNext() {
        if (queue.isEmpty()) return;
        if (handler.hasMessages(0)) return;
        long elapsed = SystemClock.elapsedRealtime() - lastLoadTime;
        long d = intervalMs - elapsed;
        if (d < 0) {
            d = 0;
        } else if (d > intervalMs) {
            d = intervalMs;
        }
        handler.sendEmptyMessageDelayed(0, d);
    }

    /**
     * The buffer is created lazily and sized by getIdCount for the group; later calls reuse it.
     */
    private AdBuffer bufferFor(String groupId) {
        AdBuffer value = buffers.get(groupId);
        if (value == null) {
            value = new AdBuffer(com.prisario.adv.request.RequestBuilder.getIdCount(groupId));
            buffers.put(groupId, value);
        }
        return value;
    }

    private int totalCount() {
        int count = 0;
        for (AdBuffer buf : buffers.values()) {
            count += (buf == null) ? 0 : buf.count();
        }
        return count;
    }

    private List<LoadCallback> callbacksFor(String groupId) {
        List<LoadCallback> cbs = callbacks.get(groupId);
        if (cbs == null) {
            cbs = new LinkedList<>();
            callbacks.put(groupId, cbs);
        }
        return cbs;
    }

    /**
     * Starts loading one ad. It does nothing when ads are hidden and force is false, when the
     * group is disabled, or when there is no application. slot -1 picks the buffer's first free
     * index. remainingSlots is the retry index list handed to the new ad.
     */
    private void load(String groupId, boolean force, int slot, int[] remainingSlots) {
        if (!force && AdVisibility.isHidden()) {
            if (Logger.TOAST_ENABLED) {
                ToastUtils.show(AppContext.getInstance().getApplication(), "Admob广告已被隐藏(第三方调用)");
            }
            return;
        }
        if (!com.prisario.adv.request.RequestBuilder.isGroupEnabled(groupId)) return;
        Application context = AppContext.getInstance().getApplication();
        if (context == null) {
            if (Logger.DEBUG) {
                Log.e("AdmobAdPool", "loadAdmobAd context is null");
            }
            return;
        }
        AdBuffer buffer = bufferFor(groupId);
        if (-1 == slot) {
            slot = buffer.firstEmptyIndex();
        }
        // If the buffer has no free slot, slot is -1 here; setSlot ignores -1, so a queued ad
        // would not be held in any slot.
        Ad ad = Ad.create(context, groupId, slot);
        if (ad != null) {
            ad.setRetryIndexes(remainingSlots); // 如果失败重新请求剩余的id
            // The ad fills its slot as soon as it is queued, so firstEmptyIndex skips that slot
            // while the ad loads.
            queue.add(ad);
            buffer.setSlot(slot, ad);
            scheduleNext();
            if (Logger.DEBUG) {
                Log.i("AdmobAdPool", "loadAdmobAd " + "组名:" + ad.getGroupName() + " id位置:" + (ad.getIndex() + 1) + " 总数:" + totalCount());
            }
        }
    }

    /**
     * Handles the outcome of one queued load for its ad.
     */
    private final class AdListener implements AdLoadListener {
        private final Ad ad;
        private AdListener(Ad ad) {
            this.ad = ad;
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onLoaded(boolean success) {
            // Detaches first, so a later report from the same ad does not reach this listener.
            ad.removeListener(this);
            if (Logger.DEBUG) {
                Log.i("AdmobAdPool", "loadAdmobAd " + "组名:" + ad.getGroupName() + " 位置:" + (ad.getIndex() + 1) + (success ? " 成功" : " 失败"));
            }
            if (success) {
                List<LoadCallback> cbs = callbacksFor(ad.getGroupName());
                // With no waiting callback, the loaded ad stays in its slot for a later takeReady
                // or take.
                if (cbs.isEmpty()) {
                    return;
                }
                // Newest parked callback first (last in, first out). A null entry is removed, but
                // the ad stays in its slot.
                LoadCallback callback = cbs.remove(cbs.size() - 1);
                if (callback != null) {
                    // The slot is freed before the hand-off, and the load below then refills a
                    // free slot for the group.
                    bufferFor(ad.getGroupName()).clearSlot(ad.getIndex()); // 释放 slot
                    callback.onAdLoaded(ad);
                    load(ad.getGroupName(), false, -1, null);
                }
            } else {
                AdBuffer buf = bufferFor(ad.getGroupName());
                // Example: retry list {0, 1, 2} with slot 1 failed. 0 is skipped, 1 sets oldSlot
                // to -1, and if slot 2 is empty or past loaded, slot 2 is loaded with the same
                // list. An occupied slot is passed over.
                buf.removeStale();
                int[] ids = ad.getRetryIndexes();
                int oldSlot = ad.getIndex();
                for (int i : ids) {
                    if (i == oldSlot) {
                        oldSlot = -1;
                    } else if (oldSlot == -1) {
                        Ad next = buf.getSlot(i);
                        if (next == null || next.getState() > Ad.STATE_LOADED) {
                            load(ad.getGroupName(), false, i, ids);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdOpened() {

        }
    }

    public void removeCallback(String groupId, LoadCallback loadCallback) {
        List<LoadCallback> cbs = callbacks.get(groupId);
        if (cbs != null) cbs.remove(loadCallback);
    }

    public boolean hasCallback(String groupId, LoadCallback loadCallback) {
        List<LoadCallback> cbs = callbacks.get(groupId);
        return cbs != null && cbs.contains(loadCallback);
    }

    /**
     * With forLater true, no callback is parked when nothing is ready, but a load still starts.
     */
    public void request(String groupId, boolean forLater, LoadCallback loadCallback) {
        requestInternal(groupId, forLater, false, loadCallback);
    }

    /**
     * A disabled group answers null at once. A ready ad is delivered synchronously. Otherwise,
     * unless prefetching, the callback is parked once; a duplicate is not added. Every enabled
     * call ends by starting a load, so a taken ad gets a replacement.
     */
    public void requestInternal(String groupId, boolean forPrefetch, boolean force, LoadCallback loadCallback) {
        if (!com.prisario.adv.request.RequestBuilder.isGroupEnabled(groupId)) {
            loadCallback.onAdLoaded(null);
            return;
        }
        AdBuffer buf = bufferFor(groupId);
        Ad cached = buf.takeReady();
        if (cached != null) {
            loadCallback.onAdLoaded(cached);
        } else if (!forPrefetch) {
            List<LoadCallback> cbs = callbacksFor(groupId);
            if (!cbs.contains(loadCallback)) {
                cbs.add(loadCallback);
            }
        }
        load(groupId, force, -1, null);
    }

    /**
     * Does not wait: returns a ready ad or null, then starts a load to refill.
     */
    public Ad take(String groupId) {
        if (!com.prisario.adv.request.RequestBuilder.isGroupEnabled(groupId)) return null;
        AdBuffer buf = bufferFor(groupId);
        Ad ad = buf.takeReady();
        load(groupId, false, -1, null);
        return ad;
    }

    /**
     * Does not create a buffer; true only if some loaded ad is under one hour old.
     */
    public boolean hasAd(String groupId) {
        AdBuffer buf = buffers.get(groupId);
        return buf != null && buf.hasFresh();
    }

    /**
     * Refills only slot 0, and only when it is empty or past loaded.
     */
    public void preload(String groupId) {
        AdBuffer buf = bufferFor(groupId);
        Ad ad = buf.getSlot(0);
        if (ad == null || ad.getState() > Ad.STATE_LOADED) {
            load(groupId, false, 0, null);
        }
    }

    /**
     * Expired ads are first dropped from every group; each group that lost one then reloads slot 0
     * through preload.
     */
    public void reloadExpired() {
        List<String> needReload = new ArrayList<>();
        for (Map.Entry<String, AdBuffer> entry : buffers.entrySet()) {
            if (entry.getValue().removeExpired()) {
                needReload.add(entry.getKey());
            }
        }

        if (Logger.DEBUG) {
            Log.e("AdmobAdPool", "reloadExpiredAds :" + needReload);
        }

        for (String groupId : needReload) {
            preload(groupId);
        }
    }

    /**
     * Applies to the next delay computed; an already pending message keeps its delay.
     */
    public void setIntervalMs(int intervalMs) {
        this.intervalMs = intervalMs;
    }
}
