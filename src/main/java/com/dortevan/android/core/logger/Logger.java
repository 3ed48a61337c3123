package com.dortevan.android.core.logger;

import android.util.Log;

/**
 * Logs messages of the core library at error level. Never throws.
 */
public final class Logger {

    /** The tag used when the caller gives none. */
    private static final String DEFAULT_TAG = "AndroidCore";

    private Logger() { }

    public static void e(final String tag, final String msg, final Throwable t) {
        try {
            Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg), t);
        } catch (final Throwable ignored) {
            // Logging must never break the caller.
        }
    }

    public static void e(final String msg, final Throwable t) {
        e(DEFAULT_TAG, msg, t);
    }
}
