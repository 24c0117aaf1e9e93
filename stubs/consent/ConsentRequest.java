// Stand-in for the maker's ad library (consent.ConsentRequest): what ConsentHelper.show is asked to do.
package consent;

public class ConsentRequest {

    private boolean enabled;
    private ConsentCallback callback;

    public ConsentRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ConsentRequest setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }

    public ConsentCallback getCallback() {
        return callback;
    }
}
