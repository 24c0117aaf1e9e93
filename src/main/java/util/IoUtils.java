package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class IoUtils {

    /**
     * Told how many bytes a copy has moved so far.
     */
    public interface CopyListener {
        void onCopied(long total);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies until the end of in. A null buffer gets an 8 KB one; the listener may be null.
     */
    public static long copy(InputStream in, OutputStream out, byte[] buffer, CopyListener listener) throws IOException {
        if (buffer == null) {
            buffer = new byte[8192];
        }
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
            if (listener != null) {
                listener.onCopied(total);
            }
        }
        out.flush();
        return total;
    }

    public static void writeToFile(String text, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads the stream as UTF-8 text and closes it; null when reading fails.
     */
    public static String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, null, null);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * contentEncoding is the HTTP Content-Encoding: a gzip or deflate body is unpacked first.
     */
    public static String readString(InputStream in, String contentEncoding) {
        if (in == null) {
            return null;
        }
        try {
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                in = new GZIPInputStream(in);
            } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
                in = new InflaterInputStream(in);
            }
        } catch (IOException e) {
            closeQuietly(in);
            return null;
        }
        return readString(in);
    }
}
