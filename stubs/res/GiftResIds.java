// Stand-in for the maker's app-wall library (res.GiftResIds): the library's badge images. Its resources are not here,
// so the ids are 0 (no image).
package res;

public class GiftResIds {

    public static final int BADGE_PRIMARY = 0;
    public static final int BADGE_SECONDARY = 0;
}
