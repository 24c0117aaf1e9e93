/*
 * Tests that every bit of flag is set in flags; flag 0 always passes.
 */
package util;

public class BitUtils {

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
