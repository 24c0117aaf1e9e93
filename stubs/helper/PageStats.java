// Stand-in for the maker's statistics library (helper.PageStats): page-view statistics. No statistics service is
// rebuilt, so nothing is recorded.
package helper;

import android.app.Activity;

public class PageStats {

    public static void onPause(Activity activity) {
    }
}
