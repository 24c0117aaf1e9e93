// Stand-in for the maker's app-wall library (com.prisario.appwall.model.switcher.AnimParams): what an app-wall slot
// shows while it has no gift. The library's layouts and images are not here, so there is none.
package com.prisario.appwall.model.switcher;

public class AnimParams {

    private int layoutId;
    private int defaultIcon;
    private String defaultName;
    private String defaultTitle;

    public int getLayoutId() {
        return layoutId;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }
}
