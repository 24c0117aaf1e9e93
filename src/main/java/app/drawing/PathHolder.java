/*
 * Hands every caller the same process-wide Path, so any contents one caller leaves in it are seen
 * by the next.
 */
package app.drawing;

import android.graphics.Path;

public final class PathHolder {
    private static final Path path = new Path();

    public static final Path getPath() {
        return path;
    }
}
