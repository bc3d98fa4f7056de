/*
 * Null-safe linear membership checks over arrays; a null array contains nothing.
 */
package app.util;

import java.util.Objects;

public final class ArrayUtils {

    public static boolean containsInt(int[] values, int value) {
        if (values == null) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses Objects.equals, so a null value matches a null element; it returns true at the first
     * match and false after every element fails.
     */
    public static <T> boolean containsItem(T[] items, T value) {
        int i = 0;
        int length = items != null ? items.length : 0;
        while (true) {
            if (i >= length) {
                return false;
            }
            if (Objects.equals(items[i], value)) {
                break;
            }
            i++;
        }
        return i >= 0;
    }
}
