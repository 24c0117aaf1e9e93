/*
 * Converts dp and sp to pixels for a context's display and finds a baseline that centres text; the
 * other methods are aliases.
 */
package util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 is 27.5, plus
        // 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float spToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * The baseline that centres the paint's text vertically on centerY.
     */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive: ascent -30 and descent 8 give centerY + 11.
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    public static float textBaseline(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }

    public static float getBaseline(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }
}
