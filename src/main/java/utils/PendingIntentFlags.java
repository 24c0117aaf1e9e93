package utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects that cannot go into a Bundle (listeners) from the code that builds a screen to
 * the screen itself, by key.
 */
public class PendingIntentFlags {
    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * remove true takes the value out, so it is handed over once.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? values.remove(key) : values.get(key);
    }
}
