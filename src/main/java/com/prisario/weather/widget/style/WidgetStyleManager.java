/*
 * Single shared holder that turns the widget style index stored in AppPreferences into a BaseStyle
 * and asks that style for the RemoteViews. The style object is cached and rebuilt only when the
 * stored index differs from the last one seen or nothing is cached. reset clears the cache so the
 * next getRemoteViews call rebuilds it. getSelectStyle returns whatever is cached, which is null
 * before the first getRemoteViews call and after reset.
 */
package com.prisario.weather.widget.style;

import android.content.Context;
import android.widget.RemoteViews;

import app.ui.AppPreferences;

public class WidgetStyleManager {

    private BaseStyle mBaseStyle = null;
    /**
     * -1 matches none of the indexes 0–11 and marks that nothing has been chosen yet; reset
     * restores it.
     */
    private int mSelectedIndex = -1;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WidgetStyleManager singleton;

    private WidgetStyleManager() {
    }

    public static WidgetStyleManager getInstance() {
        if (singleton == null) {
            synchronized (WidgetStyleManager.class) {
                if (singleton == null) {
                    singleton = new WidgetStyleManager();
                }
            }
        }
        return singleton;
    }

    public RemoteViews getRemoteViews(Context context, int minWidth, int minHeight, int random, boolean isLand) {
        int index = AppPreferences.getInstance().getWidgetStyle();
        // Rebuild the style only when the selected index changed or none exists yet
        if (mSelectedIndex != index || mBaseStyle == null) {
            mSelectedIndex = index;
            switch (index) {
                case 0:
                    mBaseStyle = new NaturalStyle();
                    break;
                case 1:
                    mBaseStyle = new TownIllustrationStyle();
                    break;
                case 2:
                    mBaseStyle = new SunsetGlowStyle();
                    break;
                case 3:
                    mBaseStyle = new LucencyStyle();
                    break;
                case 4:
                    mBaseStyle = new DarkStyle();
                    break;
                case 5:
                    mBaseStyle = new MetalStyle();
                    break;
                case 6:
                    mBaseStyle = new River3DStyle();
                    break;
                case 7:
                    mBaseStyle = new Technology1Style();
                    break;
                case 8:
                    mBaseStyle = new JapaneseStyle();
                    break;
                case 9:
                    mBaseStyle = new BookStyle();
                    break;
                case 10:
                    mBaseStyle = new GradientStyle();
                    break;
                case 11:
                    mBaseStyle = new Technology2Style();
                    break;
                // An index outside 0–11 still updates mSelectedIndex but leaves mBaseStyle as it
                // was. For example, index 12 after index 3 keeps the LucencyStyle.
                default:
                    break;
            }
        }
        // The fallback for an unknown index when no style was cached before.
        if (mBaseStyle == null) {
            mBaseStyle = new TownIllustrationStyle();
        }
        // Delegates with every argument unchanged.
        return mBaseStyle.getRemoveViews(context, minWidth, minHeight, random, isLand);
    }

    public BaseStyle getSelectStyle() {
        return mBaseStyle;
    }

    public void reset() {
        mBaseStyle = null;
        mSelectedIndex = -1;
    }

}
