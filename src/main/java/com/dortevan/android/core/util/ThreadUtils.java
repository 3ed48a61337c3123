package com.dortevan.android.core.util;

import android.os.Looper;

/**
 * Checks on which thread of control a call runs.
 */
public final class ThreadUtils {

    private ThreadUtils() { }

    /**
     * @throws InvalidThreadException if called on the main (UI) thread.
     */
    public static void validateOffUIThreadOfControl() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new InvalidThreadException("This method must not be called on the UI thread.");
        }
    }

    /** Thrown when a call is made on a thread it must not run on. */
    public static class InvalidThreadException extends RuntimeException {
        public InvalidThreadException(final String message) {
            super(message);
        }
    }
}
