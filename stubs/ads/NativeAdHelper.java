// Stand-in for the maker's ad library (ads.NativeAdHelper): frees the native ad a container holds. None ever holds one.
package ads;

import com.prisario.adv.NativeAdsContainer;

public class NativeAdHelper {

    public static void release(NativeAdsContainer container) {
    }
}
