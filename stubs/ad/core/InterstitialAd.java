// Stand-in for the maker's ad library (ad.core.InterstitialAd): a full-screen ad. None is ever loaded.
package ad.core;

import adcore.Ad;

public class InterstitialAd extends Ad {

    private int resultCode;

    protected InterstitialAd(String groupName, int index) {
        super(groupName, index);
    }

    public int getResultCode() {
        return resultCode;
    }
}
