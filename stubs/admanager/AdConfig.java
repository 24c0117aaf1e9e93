// Stand-in for the maker's ad library (admanager.AdConfig): the settings AdManager.init takes. Kept, but no ad loads.
package admanager;

import adcore.ActivityMatcher;
import filter.ActivityPredicate;

import android.util.SparseBooleanArray;

public class AdConfig {

    private boolean preloadEnabled;
    private final SparseBooleanArray slotEnabled = new SparseBooleanArray();
    private ActivityPredicate activityPredicate;
    private ActivityMatcher activityMatcher;

    public AdConfig setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        return this;
    }

    public AdConfig setSlotEnabled(int slot, boolean enabled) {
        slotEnabled.put(slot, enabled);
        return this;
    }

    public AdConfig setActivityPredicate(ActivityPredicate activityPredicate) {
        this.activityPredicate = activityPredicate;
        return this;
    }

    public AdConfig setActivityMatcher(ActivityMatcher activityMatcher) {
        this.activityMatcher = activityMatcher;
        return this;
    }
}
