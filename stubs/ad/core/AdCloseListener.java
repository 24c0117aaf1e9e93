// Stand-in for the maker's ad library (ad.core.AdCloseListener): told when a shown ad is closed.
package ad.core;

public interface AdCloseListener {

    void onAdClosed();
}
