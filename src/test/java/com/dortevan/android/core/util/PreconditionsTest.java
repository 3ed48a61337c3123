/*
 * Tests Preconditions: each failing check must throw IllegalArgumentException with an exactly
 * matching message, and each passing check must return without throwing.
 */
package com.dortevan.android.core.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class PreconditionsTest {

    /**
     * Runs the call, requires an IllegalArgumentException and compares its message exactly.
     */
    private static void fails(final String message, final ThrowingRunnable call) {
        assertEquals(message, assertThrows(IllegalArgumentException.class, call).getMessage());
    }

    @Test
    public void failingChecksThrowWithFirstOrDefaultMessage() {
        fails(Preconditions.NON_NULL_DEFAULT_MESSAGE, () -> Preconditions.validateNonNull(null));
        // With several messages the first one is used, and a null first message falls back to the
        // default.
        fails("a", () -> Preconditions.validateNonNull(null, "a", "b"));
        fails(Preconditions.NON_NULL_DEFAULT_MESSAGE, () -> Preconditions.validateNonNull(null, null, "b"));
        // Empty strings, null strings and empty collections all fail with the same default
        // message.
        fails(Preconditions.NON_NULL_OR_EMPTY_DEFAULT_MESSAGE, () -> Preconditions.validateNonNullAndNonEmpty(""));
        fails(Preconditions.NON_NULL_OR_EMPTY_DEFAULT_MESSAGE, () -> Preconditions.validateNonNullAndNonEmpty((String) null));
        fails(Preconditions.NON_NULL_OR_EMPTY_DEFAULT_MESSAGE, () -> Preconditions.validateNonNullAndNonEmpty(Collections.emptyList()));
        fails(Preconditions.CONTAINS_NULL_VALUE_DEFAULT_MESSAGE, () -> Preconditions.validateDoesNotContainNull(asList("a", null)));
        fails(Preconditions.INVALID_CONDITION_DEFAULT_MESSAGE, () -> Preconditions.validateCondition(false));
    }

    @Test
    public void passingChecksReturn() {
        Preconditions.validateNonNull(new Object());
        // A blank string counts as non-empty.
        Preconditions.validateNonNullAndNonEmpty(" ");
        Preconditions.validateNonNullAndNonEmpty(asList("a"));
        // A null collection passes the contains-null check.
        Preconditions.validateDoesNotContainNull(null);
        Preconditions.validateDoesNotContainNull(asList("a"));
        // A passing check ignores its message.
        Preconditions.validateCondition(true, "unused");
    }
}
