// Stand-in for the maker's ad library (filter.ActivityPredicate): a test on the current activity, given in AdConfig.
package filter;

import android.app.Activity;

public interface ActivityPredicate {

    boolean test(Activity activity);
}
