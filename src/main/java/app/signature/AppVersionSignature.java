/*
 * Builds a Glide cache key from the installed app's version code and keeps one key per package
 * name, so cached images stop matching after an app update.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

/**
 * 以安装包的版本作为签名，这样每次升级APP都会触发生成新的缓存。
 * <p>
 * 跟据包名缓存签名
 */
public final class AppVersionSignature {
    /**
     * Shared by all threads. Entries are never removed, so a package keeps the same key for the
     * life of the process.
     */
    private static final ConcurrentMap<String, Key> entries = new ConcurrentHashMap<>();

    private static PackageInfo fetchPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
            return null;
        }
    }

    private static String versionString(PackageInfo info) {
        // If the package info cannot be read, a random UUID is used instead. The key then matches
        // nothing from earlier runs, but it stays fixed once stored in the map.
        return info != null ? String.valueOf(info.versionCode)
                : UUID.randomUUID().toString();
    }

    /**
     * 返回应用包版本签名
     */
    public static Key signatureFor(Context context) {
        String packageName = context.getPackageName();
        Key result = entries.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // putIfAbsent settles races. If another thread stored a key first, that key is
            // returned and this one is dropped.
            Key currentResult = entries.putIfAbsent(packageName, result);
            return currentResult != null ? currentResult : result;
        }
        return result;
    }

    private static Key createSignature(Context context) {
        PackageInfo packageInfo = fetchPackageInfo(context);
        String versionCode = versionString(packageInfo);
        return new ObjectKey(versionCode);
    }
}
