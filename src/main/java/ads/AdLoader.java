/*
 * Contract for loading an ad from a pool for a given slot.
 */
package ads;

import ad.pool.AdPool;

public interface AdLoader {
    void load(AdPool pool, String adSlot);
}
