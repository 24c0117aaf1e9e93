// Stand-in for the maker's ad library (ads.AdController): readies a rewarded ad. The ad service is not rebuilt, so
// there is nothing to ready; AdHelper.showRewardAd reports the failure.
package ads;

public class AdController {

    public static void prepare() {
    }

    public static void showRewardAd() {
    }
}
