// Stand-in for the maker's app-wall library (app.gift.config.GiftSettings): whether gifts may be promoted. The app wall
// is not rebuilt, so never.
package app.gift.config;

public class GiftSettings {

    public static boolean isEnabled() {
        return false;
    }
}
