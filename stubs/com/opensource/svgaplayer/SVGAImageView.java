// Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer): the view that plays an SVGA animation. The
// renderer is not rebuilt, so it is a plain ImageView that shows what it was given and plays nothing.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGAVideoEntity videoItem;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void stepToFrame(int frame, boolean andPlay) {
    }

    /**
     * clear: also drop the animation.
     */
    public void stopAnimation(boolean clear) {
        if (clear) {
            videoItem = null;
        }
    }
}
