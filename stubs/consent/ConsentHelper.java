// Stand-in for the maker's ad library (consent.ConsentHelper): the ad-consent form. No form is shown: the callback hears
// at once that consent is not required (0).
package consent;

import android.app.Activity;

public class ConsentHelper {

    public static void show(Activity activity, ConsentRequest request) {
        if (request.getCallback() != null) {
            request.getCallback().onResult(0);
        }
    }
}
