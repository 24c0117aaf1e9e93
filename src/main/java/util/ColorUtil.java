/*
 * Builds state lists that show one colour by default and another when pressed or selected; blend
 * is an alias.
 */
package util;

import android.content.res.ColorStateList;

public class ColorUtil {

    /**
     * normalColor by default, activeColor while pressed or selected.
     */
    public static ColorStateList createColorStateList(int normalColor, int activeColor) {
        // The first matching entry wins, so the empty state set must stay last to act as the
        // default.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        return new ColorStateList(states, new int[]{activeColor, activeColor, normalColor});
    }

    public static ColorStateList blend(int normalColor, int activeColor) {
        return createColorStateList(normalColor, activeColor);
    }
}
