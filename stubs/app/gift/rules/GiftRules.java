// Stand-in for the maker's app-wall library (app.gift.rules.GiftRules): whether the app wall may show a gift now. The
// app wall is not rebuilt, so it never may.
package app.gift.rules;

public class GiftRules {

    public static boolean isReady() {
        return false;
    }

    public static boolean checkLimit(int type, boolean count) {
        return false;
    }
}
