/*
 * A Glide key that wraps any object. The disk cache digest is the object's toString bytes in
 * Key.CHARSET, and equals and hashCode delegate to the object, so keys over equal objects share
 * cache entries.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import util.Preconditions;

/**
 * 对任意对象进行唯一签名
 */
public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        // The object must not be null, because every method dereferences it.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
