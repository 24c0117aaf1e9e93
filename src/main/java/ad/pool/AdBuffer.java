/*
 * Holds a fixed number of ad slots for one ad group. Each slot is empty, holds an ad at or below
 * STATE_LOADED, or holds an ad past loaded, which most methods treat as free. Loaded ads older
 * than one hour are dropped by removeExpired and are not counted by hasFresh. takeReady hands out
 * the first loaded ad and empties its slot. The index-taking methods do nothing, or return null,
 * for an index outside the array.
 */
package ad.pool;

import android.os.SystemClock;

import adcore.Ad;

class AdBuffer {

    private final Ad[] slots;

    private final int capacity;

    AdBuffer(int slotCount) {
        this.capacity = slotCount;
        this.slots = new Ad[slotCount];
    }

    public boolean removeExpired() {
        long nowMs = SystemClock.elapsedRealtime();
        boolean removed = false;
        for (int i = 0; i < slots.length; i++) {
            Ad ad = slots[i];
            // 60 * 60 * 1000 is one hour in milliseconds. The test here is strict >, and hasFresh
            // uses strict <, so an ad exactly one hour old is neither removed nor counted as
            // fresh.
            if (ad != null && ad.getState() == Ad.STATE_LOADED && nowMs - ad.getLoadTime() > 60 * 60 * 1000 ) {
                slots[i] = null;
                removed = true;
            }
        }
        return removed;
    }

    public void removeStale() {
        for (int i = 0; i < slots.length; i++) {
            Ad ad = slots[i];
            // Any state above STATE_LOADED empties the slot; ads at or below loaded, including
            // ones still loading, stay.
            if (ad != null && ad.getState() > Ad.STATE_LOADED) {
                slots[i] = null;
            }
        }
    }

    public int firstEmptyIndex() {
        int i = 0;
        while (i < slots.length) {
            Ad ad = slots[i];
            // A slot past loaded counts as free. Example: slots [loaded, null, loaded] give 1, and
            // a buffer with no such slot gives -1.
            if (ad == null || ad.getState() > Ad.STATE_LOADED) {
                return i;
            }
            i++;
        }
        // every slot holds a usable ad
        return -1;
    }

    public Ad getSlot(int index) {
        if (index < 0 || index >= slots.length) return null;
        return slots[index];
    }

    public int count() {
        int n = 0;
        for (Ad ad : slots) if (ad != null) n++;
        return n;
    }

    public boolean hasFresh() {
        long nowMs = SystemClock.elapsedRealtime();
        for (Ad ad : slots) {
            if (ad != null && ad.getState() == Ad.STATE_LOADED
                    && nowMs - ad.getLoadTime() < 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    public void setSlot(int index, Ad ad) {
        if (index < 0 || index >= slots.length) return;
        slots[index] = ad;
    }

    public void clearSlot(int index) {
        if (index < 0 || index >= slots.length) return;
        slots[index] = null;
    }

    public Ad takeReady() {
        for (int i = 0; i < slots.length; i++) {
            Ad ad = slots[i];
            if (ad != null && ad.getState() == Ad.STATE_LOADED) {
                // Clearing the slot passes the ad to the caller, so the same ad is not handed out
                // twice.
                slots[i] = null;
                return ad;
            }
        }
        return null;
    }
}
