/*
 * Stand-in of the platform's object utilities.
 */
package kd.bos.dataentity.utils;

/**
 * Only null, empty text or empty arrays count as empty.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof CharSequence text && text.length() == 0
                || value instanceof Object[] array && array.length == 0;
    }
}
