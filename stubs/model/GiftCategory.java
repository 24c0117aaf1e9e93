// Stand-in for the maker's app-wall library (model.GiftCategory): how many gifts a place (dialog, rate, sidebar, ...)
// shows. The app wall shows nothing, so the default show count is 0, which turns every place off.
package model;

public class GiftCategory {

    private int startIndex;
    private int showCount;
    private int showLimit;

    public static int getDefaultStartIndex(String category) {
        return 0;
    }

    public static int getDefaultShowCount(String category) {
        return 0;
    }

    /**
     * -1: no limit.
     */
    public static int getDefaultShowLimit(String category) {
        return -1;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getShowLimit() {
        return showLimit;
    }

    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }
}
