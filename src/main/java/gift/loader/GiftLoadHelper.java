/*
 * Runs gift loads on background threads and reports them to one GiftLoadCallback on the main
 * thread. Each public load method returns early if its source's busy flag is up; otherwise
 * setLoading raises the flag and posts onLoadStarted, and a new Thread builds a GiftLoadResult and
 * hands it to finishLoading, which clears the flag and posts onLoadFinished. The local path reads
 * gifts from the database for the version stored in GiftPrefs, while both network paths take their
 * result from GiftRequest.
 */
package gift.loader;

import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import database.DatabaseInitializer;
import database.GiftDao;
import util.MainHandler;
import log.LogConfig;
import model.GiftLoadResult;
import request.GiftRequest;

/**
 * 载入广告
 */

public class GiftLoadHelper {
    /**
     * True while a network load is running, set by setLoading(1) and cleared by finishLoading(1);
     * loadFromNet and loadFromNetDefault share it, so either returns early while the other's load
     * is underway.
     */
    private volatile boolean netLoaded;
    private volatile boolean localLoaded;
    private GiftLoadCallback callback;

    public GiftLoadHelper(GiftLoadCallback callback) {
        this.callback = callback;
    }

    // from: 1 = network, 0 = local
    private void setLoading(int from) {
        // Any value other than 1 is treated as local.
        if (from == 1) {
            netLoaded = true;
        } else {
            localLoaded = true;
        }
        // Posted rather than called directly because this runs on the caller's thread, and the
        // callbacks are meant to run on the main thread.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadStarted(from);
                }
            }
        });
    }

    private void finishLoading(final int from, final GiftLoadResult result) {
        if (from == 1) {
            // The flag is cleared on the worker thread before the finish callback is posted, so a
            // new load can start before onLoadFinished for the previous one has run.
            netLoaded = false;
        } else {
            localLoaded = false;
        }

        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadFinished(from, result);
                }
            }
        });
    }

    public boolean isNetLoaded() {
        return netLoaded;
    }

    public void loadFromLocal() {
        if (LogConfig.isDebug()) {
            Log.v("GiftLoadHelper", "loadFromLocal:");
        }
        // A call made while a local load is underway returns with no callback at all.
        if (localLoaded) {
            return;
        }
        setLoading(0);
        new Thread() {
            @Override
            public void run() {
                GiftLoadResult result = new GiftLoadResult();
                GiftRequest.LocalSource source = GiftRequest.getLocalSource();
                // With no database, an empty result is still delivered, so every onLoadStarted is
                // followed by an onLoadFinished.
                if (source.getDatabase() != null) {
                    DatabaseInitializer.init(source.getDatabase(), source.getHelper());
                    String version = GiftPrefs.getVersion();
                    if (LogConfig.isDebug()) {
                        Log.i("GiftLoadHelper", "loadFromLocal version:" + version);
                    }
                    // The version last saved by GiftPrefs.saveCounters selects which rows
                    // queryGifts returns; an empty version skips the query.
                    if (!TextUtils.isEmpty(version)) {
                        List<GiftEntity> giftEntities = result.getGifts();
                        giftEntities.addAll(GiftDao.getInstance().queryGifts(source.getDatabase(), version));
                        if (LogConfig.isDebug()) {
                            Log.i("GiftLoadHelper", "loadFromLocal giftEntities:" + giftEntities.size());
                        }
                        // Stored counters are overlaid on the result's categories only when at
                        // least one gift was found.
                        if (!giftEntities.isEmpty()) {
                            GiftPrefs.restoreCounters(result.getCategories());
                        }
                    }
                }
                finishLoading(0, result);
            }
        }.start();
    }

    public void loadFromNet() {
        if (LogConfig.isDebug()) {
            Log.v("GiftLoadHelper", "loadFromNet:");
        }
        if (netLoaded) {
            return;
        }

        setLoading(1);
        new Thread() {
            @Override
            public void run() {
                GiftLoadResult result = GiftRequest.requestFromNet();
                finishLoading(1, result);
            }
        }.start();
    }

    public void loadFromNetDefault() {
        if (LogConfig.isDebug()) {
            Log.v("GiftLoadHelper", "loadFromNet:");
        }
        if (netLoaded) {
            return;
        }

        setLoading(1);
        new Thread() {
            @Override
            public void run() {
                GiftLoadResult result = GiftRequest.requestDefault();
                finishLoading(1, result);
            }
        }.start();
    }
}
