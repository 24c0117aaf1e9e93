/*
 * A typed option identified by its string key alone: equality and hash ignore the value and the
 * updater, and getValue gives the default value. update passes the key's bytes, a value and a
 * message digest to the option's Updater, which Options uses to build a Glide disk cache key.
 * Options made by withKey or withValue use a shared updater that writes nothing.
 */
package app.option;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import util.Preconditions;

public final class Option<T> {

    private final T value;
    private final String key;
    private final Updater<T> updater;
    /**
     * Key encoded with Key.CHARSET, filled on first use. Two threads racing here only compute the
     * same bytes twice.
     */
    private volatile byte[] keyBytes;

    /**
     * One shared instance, cast to any type by noOpUpdater; it writes nothing, so such options add
     * nothing to a digest.
     */
    private static final Updater<Object> NO_OP_UPDATER = new Updater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {

        }
    };

    private Option(String key, T value, Updater<T> updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static <T> Option<T> create(String key, T value, Updater<T> updater) {
        return new Option<>(key, value, updater);
    }

    @SuppressWarnings("unchecked")
    private static <T> Updater<T> noOpUpdater() {
        return (Updater<T>) NO_OP_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    public static <T> Option<T> withKey(String key) {
        return new Option<>(key, null, noOpUpdater());
    }

    public static <T> Option<T> withValue(String key, T value) {
        return new Option<>(key, value, noOpUpdater());
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            // Two options with the same key are equal even when their values or updaters differ.
            return key.equals(other.key);
        }
        return false;
    }

    public void update(T value, MessageDigest messageDigest) {
        updater.update(getKeyBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{" + "key='" + key + '\'' + '}';
    }

    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
