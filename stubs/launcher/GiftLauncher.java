// Stand-in for the maker's app-wall library (launcher.GiftLauncher): opens a gift's store page. There are no gifts.
package launcher;

import android.content.Context;

import com.prisario.appwall.GiftEntity;

public class GiftLauncher {

    /**
     * extra: the callers pass null.
     */
    public static void launch(Context context, GiftEntity gift, Object extra) {
    }
}
