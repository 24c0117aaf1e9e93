/*
 * Size, comparison, bounds and removal helpers over collections, where a null list behaves like an
 * empty one; size is the base that the counting aliases and the bounds check build on.
 */
package util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe list helpers: a null list counts as empty.
 */
public class ListUtils {

    /**
     * Answers true for each element that removeIf must drop.
     */
    public interface Filter<T> {
        boolean shouldRemove(T item);
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int getSize(Collection<?> list) {
        return size(list);
    }

    public static int count(Collection<?> list) {
        return size(list);
    }

    /**
     * Same size and equal elements in the same order; two null lists are equal.
     */
    public static boolean equals(List<?> a, List<?> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Object x = a.get(i);
            Object y = b.get(i);
            // Null matches only null and equals decides the rest; e.g. [null, "a"] and [null, "a"]
            // match, while [null] and ["a"] do not.
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isIndexOutOfBounds(List<?> list, int index) {
        // A null list has size 0, so every index is out of bounds for it; a 3-element list accepts
        // 0 to 2 and rejects -1 and 3.
        return index < 0 || index >= size(list);
    }

    public static <T> void removeIf(List<T> list, Filter<T> filter) {
        if (list == null) {
            return;
        }
        // Removing through the iterator keeps the walk valid, where removing from the list itself
        // inside the loop would usually fail with ConcurrentModificationException.
        Iterator<T> it = list.iterator();
        while (it.hasNext()) {
            if (filter.shouldRemove(it.next())) {
                it.remove();
            }
        }
    }
}
