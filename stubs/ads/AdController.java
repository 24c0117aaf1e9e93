// Stand-in for the maker's ad library (ads.AdController): readies a rewarded ad. The ad service is not rebuilt, so
// there is nothing to ready; AdManager.showReward hands over a rewarded ad that is earned at once.
package ads;

public class AdController {

    public static void prepare() {
    }

    public static void showRewardAd() {
    }
}
