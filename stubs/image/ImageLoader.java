// Stand-in for the maker's app-wall library (image.ImageLoader): loads a gift's icon. Gift icons come from the app-wall
// service, which is not rebuilt, so the view shows the default icon.
package image;

import android.widget.ImageView;

public class ImageLoader {

    public static void load(ImageView view, String url, int defaultIcon) {
        view.setImageResource(defaultIcon);
    }
}
