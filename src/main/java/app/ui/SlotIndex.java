/*
 * Maps card type numbers to their registration order, filled once by the static block: 105 gets 0,
 * 200 gets 1, and so on up to 1800 at 12. Unregistered keys also return 0, and registering a key
 * again gives it a new index.
 */
package app.ui;

import java.util.HashMap;

public class SlotIndex {
    private static final HashMap<Integer, Integer> indexMap = new HashMap<>(32);
    private static int nextIndex = 0;

    public static int indexOf(int key) {
        Integer value = indexMap.get(key);
        return (value != null) ? value : 0;
    }

    public static void register(int key) {
        indexMap.put(key, nextIndex++);
    }

    static {
        register(105);
        register(200);
        register(1700);
        register(600);
        register(1400);
        register(700);
        register(900);
        register(1500);
        register(1000);
        register(500);
        register(301);
        register(1100);
        register(1800);
    }

}
