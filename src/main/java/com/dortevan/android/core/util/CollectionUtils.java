/*
 * Answers emptiness for any collection without a null check at the call site. isNotEmpty is the
 * negation of isEmpty, so the two always disagree.
 */
package com.dortevan.android.core.util;

import java.util.Collection;

/**
 * Null-safe collection checks: null counts as empty.
 */
public final class CollectionUtils {

    private CollectionUtils() { }

    public static boolean isEmpty(final Collection<?> collection) {
        // The short-circuit on null keeps isEmpty() from ever being called on a null reference.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(final Collection<?> collection) {
        return !isEmpty(collection);
    }
}
