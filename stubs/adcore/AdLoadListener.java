// Stand-in for the maker's ad library (adcore.AdLoadListener): what an ad reports while it loads and shows.
package adcore;

public interface AdLoadListener {

    void onAdStarted();

    void onLoaded(boolean success);

    void onAdOpened();

    void onAdClosed();
}
