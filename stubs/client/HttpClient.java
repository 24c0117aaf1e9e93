// Stands in for OkGo 3.x com.lzy.okgo.db.CacheManager: the response cache, keyed by a request's cache key (the
// app uses the full URL). Entries are kept serialized, in memory and, once HttpRequests has a context, as one
// file each under the application's cache dir, so they survive a restart; each read gives a fresh copy.
package client;

import android.content.Context;

import com.lzy.okgo.cache.CacheEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import http.HttpRequests;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private final Map<String, byte[]> memory = new HashMap<>();

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** The entry stored under key, or null. */
    public synchronized CacheEntity<?> getCacheEntity(String key) {
        byte[] bytes = memory.get(key);
        if (bytes == null) {
            File file = file(key);
            if (file != null && file.isFile()) {
                try {
                    bytes = Files.readAllBytes(file.toPath());
                    memory.put(key, bytes);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        if (bytes == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (CacheEntity<?>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            // An unreadable entry (e.g. written by an older version of an entity class) counts as none.
            return null;
        }
    }

    /** The last response stored for url (requests use their URL as cache key), or null. */
    public CacheEntity<?> requestSync(String url) {
        return getCacheEntity(url);
    }

    public CacheEntity<?> fetch(String url) {
        return getCacheEntity(url);
    }

    /** Stores data under key, replacing any earlier entry. Data that can't be serialized is not cached. */
    public synchronized void put(String key, Object data) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(buffer)) {
            out.writeObject(new CacheEntity<>(key, data, System.currentTimeMillis()));
        } catch (IOException e) {
            return;
        }
        byte[] bytes = buffer.toByteArray();
        memory.put(key, bytes);
        File file = file(key);
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(bytes);
        } catch (IOException e) {
            // No space or no dir: the entry stays in memory only.
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    private File file(String key) {
        Context context = HttpRequests.getInstance().getContext();
        if (context == null) {
            return null;
        }
        return new File(new File(context.getCacheDir(), "http-cache"), md5(key));
    }

    private static String md5(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
