/*
 * Maps options to values and serves as a Glide cache key. updateDiskCacheKey feeds each stored
 * pair, in map order, to its option's updater. get returns the option's own value when none is
 * stored. Equality and hash come from the map, so two Options with equal entries are equal.
 */
package app.option;

import java.security.MessageDigest;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Key;

public final class Options implements Key {

    private final androidx.collection.SimpleArrayMap<Option<?>, Object> values = new ArrayMap<>();

    @SuppressWarnings("unchecked")
    private static <T> void updateEntry(Option<T> option, Object value, MessageDigest md) {
        option.update((T) value, md);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> key = values.keyAt(i);
            Object value = values.valueAt(i);
            updateEntry(key, value, messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // Checks containsKey, not a null result, so an explicit null value is returned instead of
        // the option's default.
        return values.containsKey(option) ? (T) values.get(option) : option.getValue();
    }

    public void putAll(Options options) {
        // Entries from the other Options overwrite entries here with the same key.
        values.putAll(options.values);
    }

    public <T> Options put(Option<T> option, T value) {
        values.put(option, value);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
