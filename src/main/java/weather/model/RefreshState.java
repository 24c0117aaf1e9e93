/*
 * Pairs an index with a from-cache flag; the no-argument form gives index -1 and fromCache false.
 */
package weather.model;

public class RefreshState {
    private int index;
    private boolean fromCache;

    public RefreshState() {
        index = -1;
        fromCache = false;
    }

    public RefreshState(int index, boolean fromCache) {
        this.index = index;
        this.fromCache = fromCache;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
