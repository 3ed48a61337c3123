/*
 * Unchecked exception with an optional message, so callers need not declare or catch it.
 */
package com.dortevan.trp.logic.network.exception;

public class IncorrectHostException extends RuntimeException {
    public IncorrectHostException() {
    }

    public IncorrectHostException(String message) {
        super(message);
    }
}
