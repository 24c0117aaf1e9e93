// Stand-in for the maker's ad library (consent.ConsentCallback): the result of the ad-consent step. 0: consent is not
// required or was given; 1: declined.
package consent;

public interface ConsentCallback {

    void onResult(int index);
}
