package app.image;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shared Glide options for weather icons. Icons carry transparency, so they are decoded as ARGB_8888.
 */
public final class ImageOptions {

    public static final RequestOptions iconOption = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888);

    private ImageOptions() {
    }
}
