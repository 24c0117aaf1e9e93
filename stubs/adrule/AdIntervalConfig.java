// Stand-in for the maker's ad library (adrule.AdIntervalConfig): one entry of the remote ad settings.
package adrule;

public class AdIntervalConfig {

    private String name;
    private int mainInterval;
    private int extraInterval;
    private int interstitialFlags = -1;
    private String bannerIds;

    public String getName() {
        return name;
    }

    public int getMainInterval() {
        return mainInterval;
    }

    public int getExtraInterval() {
        return extraInterval;
    }

    /**
     * -1: not configured.
     */
    public int getInterstitialFlags() {
        return interstitialFlags;
    }

    /**
     * Slot ids separated by commas, for example "3,7".
     */
    public String getBannerIds() {
        return bannerIds;
    }
}
