/*
 * Stand-in of the platform's string utilities.
 */
package kd.hr.hbp.common.util;

import java.util.Objects;

/**
 * Whitespace-only text does not count as empty here.
 */
public final class HRStringUtils {
    private HRStringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equals(String first, String second) {
        return Objects.equals(first, second);
    }
}
