package com.dortevan.android.core.util;

import java.util.Collection;

/**
 * Validates method input parameters against preconditions.
 *
 */
public abstract class Preconditions {

    /*==============================================================================================
    Fields
    ==============================================================================================*/

    /** Default message for when validating a required value and a null is given. */
    static final String NON_NULL_DEFAULT_MESSAGE = "The value cannot be null";

    /** Default message for when validating a required value and a null or empty is given. */
    static final String NON_NULL_OR_EMPTY_DEFAULT_MESSAGE = "The value cannot be null or empty";

    /** Default message if a collection contains a null member. */
    static final String CONTAINS_NULL_VALUE_DEFAULT_MESSAGE = "The collection cannot a null item";

    /** Default message for if an invalid condition is reached. */
    static final String INVALID_CONDITION_DEFAULT_MESSAGE = "The condition check failed";

    /*==============================================================================================
    Methods
    ==============================================================================================*/

    /**
     * Ensures the passed in object is not null. An {@link IllegalArgumentException} is thrown if
     * it is null.
     *
     * @param arg The object to check for a null value.
     * @param message The optional message to throw with the exception, if required.  Only the first entry in the list is used as the exception message and it is only used for a null arg.
     * @throws IllegalArgumentException if {@code arg} is <code>null</code> and a message is provided, it is set as the exception message.
     */
    public static void validateNonNull(final Object arg, final String... message) {
        // Only the first message entry is used, and only when this check fails.
        if (arg == null) {
            final String actualMessage = getErrorMessage(NON_NULL_DEFAULT_MESSAGE, message);
            throw new IllegalArgumentException(actualMessage);
        }
    }

    /**
     * Ensures the passed in object is not null or empty.  An {@link IllegalArgumentException} is
     * thrown if it is null or empty.
     *
     * @param arg The object to check for null or empty value.
     * @param message The optional message to throw with the exception, if required. Only the first entry in the list is used as the exception message and it is only used for a null or empty arg.
     * @throws IllegalArgumentException if {@code arg} is <code>null</code> or empty and a message is provided, it is set as the exception message.
     */
    public static void validateNonNullAndNonEmpty(final String arg, final String... message) {
        // Empty means whatever StringUtils.isEmpty treats as empty. The default message covers
        // both null and empty.
        if (StringUtils.isEmpty(arg)) {
            final String actualMessage = getErrorMessage(NON_NULL_OR_EMPTY_DEFAULT_MESSAGE, message);
            throw new IllegalArgumentException(actualMessage);
        }
    }
    
    /**
     * Ensures the passed in object is not null or empty. An {@link IllegalArgumentException} is
     * thrown if it is null or empty.
     *
     * @param arg The object to check for null or empty value.
     * @param message The optional message to throw with the exception, if required. Only the first entry in the list is used as the exception message and it is only used for a null or empty arg.
     * @throws IllegalArgumentException if {@code arg} is <code>null</code> or empty and a message is provided, it is set as the exception message.
     */
    public static void validateNonNullAndNonEmpty(@SuppressWarnings("rawtypes") final Collection arg, final String... message) {
        // Emptiness is judged by CollectionUtils.isEmpty. Null and empty collections get the same
        // message.
        if (CollectionUtils.isEmpty(arg)) {
            final String actualMessage = getErrorMessage(NON_NULL_OR_EMPTY_DEFAULT_MESSAGE, message);
            throw new IllegalArgumentException(actualMessage);
        }
    }

    /**
     * Ensures the collection does not contain a null member. If a null member is found, an
     * {@link IllegalArgumentException} is thrown with the default message or the first entry from the message array.
     *
     * @param arg The collection to check for a null member.
     * @param message The optional message to throw with the exception, if required. Only the first entry in the list is used as the exception message.
     * @throws IllegalArgumentException if {@code arg} contains a <code>null</code> member; if a message is provided, it is set as the exception message.
     */
    public static void validateDoesNotContainNull(@SuppressWarnings("rawtypes") final Collection arg, final String... message) {
        // A null or empty collection passes. The Collection contract lets some collections throw
        // NullPointerException from contains(null), so that exception can escape here instead of
        // IllegalArgumentException.
        if (CollectionUtils.isNotEmpty(arg) && arg.contains(null)) {
            final String actualMessage = getErrorMessage(CONTAINS_NULL_VALUE_DEFAULT_MESSAGE, message);
            throw new IllegalArgumentException(actualMessage);
        }
    }

    /**
     * Throws an {@link java.lang.IllegalArgumentException} when the condition is false.
     *
     * @param condition The required condition that must be met.
     * @param message The optional message to throw with the exception, if required. Only the first entry in the list is used as the exception message for failed condition.
     * @throws IllegalArgumentException if the condition is false, then an exception will be thrown. If message is provided, that is set as the exception message, otherwise a default is used.
     */
    public static void validateCondition(final boolean condition, final String... message) {
        // Takes an already evaluated condition, so the condition and the message arguments are
        // built even when the check passes.
        if (!condition) {
            final String actualMessage = getErrorMessage(INVALID_CONDITION_DEFAULT_MESSAGE, message);
            throw new IllegalArgumentException(actualMessage);
        }
    }

    /**
     * Gets a message to use for checks.<br>
     * <b>WARNING: This means that only the first {@link String} will be used.</b>
     *
     * @param defaultMessage The message that should be used if the checks fail.
     * @param candidateMessage The list of candidate messages.
     * @return If {@code candidateMessage[0]} is null or there are no entries, {@code defaultMessage} is used, otherwise {@code candidateMessage[0]} is used.
     */
    private static String getErrorMessage(final String defaultMessage, final String[] candidateMessage) {
        final String returnValue;
        // Covers an explicit null array, a call with no message, and a null first entry. Entries
        // after the first are ignored, so ("a", "b") gives "a" and (null, "b") gives the default.
        if (candidateMessage == null || candidateMessage.length == 0 || candidateMessage[0] == null) {
            returnValue = defaultMessage;
        } else {
            returnValue = candidateMessage[0];
        }
        return returnValue;
    }
}
