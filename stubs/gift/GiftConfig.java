// Stand-in for the maker's app-wall library (gift.GiftConfig): the settings GiftController.init takes.
package gift;

public class GiftConfig {

    private boolean debug;
    private boolean canClose;

    public GiftConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public GiftConfig setCanClose(boolean canClose) {
        this.canClose = canClose;
        return this;
    }
}
