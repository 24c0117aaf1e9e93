/*
 * Callback contract through which an ad loader reports whether an ad was shown or failed.
 */
package ads;

public interface AdListener {
    void onAdShown();
    void onAdFailed(int errCode);
}
