// Stand-in for the maker's ad library (adconfig.AdConfig): the remote ad settings. No remote config is fetched; the
// values are the defaults AdPrefs falls back to.
package adconfig;

import adrule.AdIntervalConfig;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

    private final List<AdIntervalConfig> intervalConfigs = new ArrayList<>();
    private int giftDialogIntervalCount = -1;
    private int giftDialogShowStyle = 0;
    private int reopenDialogInterval = 40000;
    private int maxClickCount = 3;

    public List<AdIntervalConfig> getIntervalConfigs() {
        return intervalConfigs;
    }

    public int getGiftDialogIntervalCount() {
        return giftDialogIntervalCount;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    public int getReopenDialogInterval() {
        return reopenDialogInterval;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }
}
