/*
 * Start and finish hooks for a gift load; from is 1 for network, 0 for local.
 */
package gift.loader;

import model.GiftLoadResult;

/**
 * 回调被执行在MainThread
 */

public interface GiftLoadCallback {
    void onLoadFinished(int from, GiftLoadResult result);

    void onLoadStarted(int from);
}
