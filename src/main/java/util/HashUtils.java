package util;

public class HashUtils {

    /**
     * Adds object's hash to accumulator (31 * accumulator + hash); null counts as 0.
     */
    public static int hash(Object object, int accumulator) {
        return accumulator * 31 + (object == null ? 0 : object.hashCode());
    }
}
