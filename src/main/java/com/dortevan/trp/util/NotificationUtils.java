/*
 * Reports errors and messages to the user as long Snackbars on an anchor view, and the error
 * variants first log the throwable through Timber. A null anchor still gets the throwable logged
 * but shows nothing.
 */
package com.dortevan.trp.util;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.dortevan.trp.R;

import timber.log.Timber;

public class NotificationUtils {
    /**
     * Shows the generic unexpected-error string, not the throwable's message.
     */
    public static void error(View anchor, Throwable t) {
        Timber.e(t);
        if (anchor != null)
            Snackbar.make(anchor, R.string.unexpected_error, Snackbar.LENGTH_LONG).show();
    }

    public static void error(View anchor, String msg, Throwable t) {
        Timber.e(t);
        if (anchor != null)
            Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG).show();
    }

    public static void error(View anchor, @StringRes int msg, Throwable t) {
        Timber.e(t);
        if (anchor != null)
            Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG).show();
    }

    public static void message(View anchor, String msg) {
        if (anchor != null)
            Snackbar.make(anchor, msg, Snackbar.LENGTH_LONG).show();
    }

    private NotificationUtils() {
    }
}
