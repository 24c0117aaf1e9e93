/*
 * Saves a crash report string as a text file named with a per-second timestamp, in an "error"
 * folder under the public Documents directory and the app's package name. Below Android R it
 * writes the file directly by path. On R and later it inserts a pending MediaStore entry with its
 * metadata, streams the text into it, and then clears the pending flag and the expiry so the entry
 * is published. @SneakyThrows lets checked exceptions from either path leave the method without a
 * throws clause.
 */
package app.crashlog;

import util.DateUtils;
import util.FileUtils;
import util.IoUtils;
import util.Logger;
import util.StringUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

public class CrashLogWriter {
    @SneakyThrows
    public static void saveCrashLog(Context context, String crashInfo) {
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + context.getPackageName() + "/error/";
            Date date = new Date();
            // The name has only second resolution, so two crashes within the same second get the
            // same file name.
            String fileName = "Crash_" + DateUtils.format(date.getTime(), "yyyy_MM_dd_HH_mm_ss");
            File file = new File(directory, "" + fileName + ".txt");
            String path = file.getAbsolutePath();
            // Before Android R the file is created by path and written directly, so none of the
            // MediaStore steps below run.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                FileUtils.prepareFile(path, true);
                IoUtils.writeToFile(crashInfo, file);
                return;
            }
            // Scoped storage: insert a pending MediaStore entry, write it, then publish it
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // The MediaStore row needs a path relative to the storage root. If none can be
            // derived, the method returns without saving anything.
            String relativePath = FileUtils.getRelativePath(path);
            if (StringUtils.isAnyEmpty(path, relativePath)) {
                return;
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            values.put(MediaStore.MediaColumns.SIZE, crashInfo.length());
            values.put(MediaStore.MediaColumns.DATE_ADDED, date.getTime());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, date.getTime());
            // While pending, the entry expires one day after creation: created at t s, it expires
            // at t + 86,400 s.
            values.put(MediaStore.Images.Media.DATE_EXPIRES, (TimeUnit.MILLISECONDS.toSeconds(date.getTime()) + TimeUnit.DAYS.toSeconds(1)));
            // A pending entry stays hidden from other apps until the update at the end sets
            // IS_PENDING back to 0.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
            // A null Uri means the insert failed, so there is no entry to write into and the
            // report is dropped.
            if (uri == null) {
                return;
            }
            InputStream sourceInputStream = null;
            OutputStream targetOutputStream = null;
            try {
                targetOutputStream = contentResolver.openOutputStream(uri);
                byte[] bytes = crashInfo.getBytes();
                sourceInputStream = new ByteArrayInputStream(bytes);
                IoUtils.copy(sourceInputStream, targetOutputStream, null, null);
            } catch (IOException e) {
                Logger.log("IOUtil", e);
            } finally {
                IoUtils.closeQuietly(sourceInputStream);
                IoUtils.closeQuietly(targetOutputStream);
            }
            // Clearing the values means the update changes only the pending flag and the expiry,
            // and leaves the other columns as inserted.
            values.clear();

            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            contentResolver.update(uri, values, null, null);

    }
}
