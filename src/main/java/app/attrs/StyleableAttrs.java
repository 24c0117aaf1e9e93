package app.attrs;

import weather.live.radar.weather.forecast.R;

/**
 * Attribute sets of the custom views, read with obtainStyledAttributes and fixed indices. Each
 * array lists its attributes in the order of those indices, which is also the order they are
 * declared in res/values/attrs.xml, so their ids ascend as obtainStyledAttributes expects.
 */
public class StyleableAttrs {
    /**
     * 0 arc (dash line) colour, 1 horizon colour, 2 label colour, 3 label size, 4 icon size,
     * 5 line width.
     */
    public static final int[] SunRiseView = {
            R.attr.sunArcColor, R.attr.sunBaseLineColor, R.attr.sunCaptionColor,
            R.attr.sunCaptionSize, R.attr.sunIconSize, R.attr.sunLineWidth};

    /**
     * 0 whether the animation starts when the view is attached.
     */
    public static final int[] attrIdsAnimationDrawableView = {R.attr.autoPlay};

    /**
     * 0 animate, 1 item background, 2 chart height, 3 line colour, 4 line width, 5 point radius,
     * 6 text colour, 7 text size.
     */
    public static final int[] weather_hours_view = {
            R.attr.hvAnimate, R.attr.hvBackground, R.attr.hvChartHeight, R.attr.hvLineColor,
            R.attr.hvLineWidth, R.attr.hvPointRadius, R.attr.hvTextColor, R.attr.hvTextSize};
}
