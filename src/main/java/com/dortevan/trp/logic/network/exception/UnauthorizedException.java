package com.dortevan.trp.logic.network.exception;

/**
 * The credentials were refused, or a session could not be renewed. The message is shown to the
 * user.
 */
public class UnauthorizedException extends RuntimeException {

    public UnauthorizedException(String message) {
        super(message);
    }
}
