// Stand-in for the maker's app-wall library (com.prisario.appwall.AppWallLayout): the view an app-wall entry is shown
// in. The app wall has no gifts, so it is a plain FrameLayout.
package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppWallLayout extends FrameLayout {

    public AppWallLayout(Context context) {
        super(context);
    }

    public AppWallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
