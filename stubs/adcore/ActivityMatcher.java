// Stand-in for the maker's ad library (adcore.ActivityMatcher): tells the ad manager which activities are the app's own.
package adcore;

import android.app.Activity;

public interface ActivityMatcher {

    boolean matches(Activity activity);
}
