package scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes scene images stored as raw resources.
 */
public class BitmapLoader {

    /**
     * The decoded image, or null when the resource cannot be read or decoded.
     */
    public static Bitmap loadRaw(Context context, int rawResId) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
