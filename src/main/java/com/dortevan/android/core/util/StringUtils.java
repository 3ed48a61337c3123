/*
 * Uses the same scheme as CollectionUtils, for character sequences: null and zero length both
 * count as empty, and isNotEmpty negates isEmpty.
 */
package com.dortevan.android.core.util;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() { }

    public static boolean isEmpty(final CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(final CharSequence value) {
        return !isEmpty(value);
    }
}
