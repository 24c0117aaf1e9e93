// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer): parses SVGA animations from the assets. The renderer
// is not rebuilt: every parse ends at once with onError, so the caller keeps what it showed.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        if (callback != null) {
            callback.onError();
        }
    }

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
