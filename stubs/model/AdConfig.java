// Stand-in for the maker's app-wall library (model.AdConfig): how often the gift list is fetched. No list is fetched;
// the values are the defaults GiftPrefs falls back to.
package model;

public class AdConfig {

    private long interval = 518400000L;
    private long subInterval = 36000000L;

    public long getInterval() {
        return interval;
    }

    public long getSubInterval() {
        return subInterval;
    }
}
