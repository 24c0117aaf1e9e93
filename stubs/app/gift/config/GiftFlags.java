// Stand-in for the maker's app-wall library (app.gift.config.GiftFlags, also named tools.GiftFlags): a gift's display
// flags. The app wall shows nothing: no gift is allowed and none has a badge.
package app.gift.config;

import com.prisario.appwall.GiftEntity;

public class GiftFlags {

    public static boolean isAllowed(GiftEntity gift) {
        return false;
    }

    /**
     * [0]: primary badge, [1]: secondary badge.
     */
    public static boolean[] getFlags(GiftEntity gift) {
        return new boolean[]{false, false};
    }
}
