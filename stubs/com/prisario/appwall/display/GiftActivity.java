// Stand-in for the maker's app-wall library (com.prisario.appwall.display.GiftActivity): the app-wall screen. The app
// wall is not rebuilt and has no gifts, so launching it does nothing.
package com.prisario.appwall.display;

import android.content.Context;

public class GiftActivity {

    public static void launch(Context context, int page) {
    }
}
