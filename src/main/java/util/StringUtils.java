/*
 * Null-tolerant helpers for equality, emptiness and integer parsing.
 */
package util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isEqual(Object a, Object b) {
        // Null equals only null; otherwise a.equals(b) decides.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isAnyEmpty(String... values) {
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static int parseInt(String value, int def) {
        try {
            // Surrounding whitespace is trimmed, so " 42 " gives 42; null, or text such as "4.2",
            // ends in the catch and returns def.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
