package util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Creates the parent folders and an empty file at path. With overwrite, an existing file is
     * deleted first.
     */
    public static boolean prepareFile(String path, boolean overwrite) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            if (!overwrite) {
                return true;
            }
            file.delete();
        }
        return file.createNewFile();
    }

    /**
     * The folder of path relative to the shared storage root, ending in '/', as MediaStore's
     * RELATIVE_PATH wants it; null when path is not on shared storage.
     */
    public static String getRelativePath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        File parent = new File(path).getParentFile();
        if (parent == null) {
            return null;
        }
        String folder = parent.getAbsolutePath() + "/";
        if (!folder.startsWith(root) || folder.length() == root.length()) {
            return null;
        }
        return folder.substring(root.length());
    }
}
