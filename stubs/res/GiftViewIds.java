// Stand-in for the maker's app-wall library (res.GiftViewIds): the view ids in the library's gift layouts. Its layouts
// are not here, so the ids are View.NO_ID and no view is found by them.
package res;

import android.view.View;

public class GiftViewIds {

    public static final int IMAGE_VIEW = View.NO_ID;
    public static final int NAME_VIEW = View.NO_ID;
    public static final int TITLE_VIEW = View.NO_ID;
    public static final int BADGE_VIEW = View.NO_ID;
}
