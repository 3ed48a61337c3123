package com.dortevan.android.core.util;

import android.os.Build;

/**
 * Checks of the Android version the code runs on.
 */
public final class AndroidVersion {

    private AndroidVersion() { }

    /** @return true when the running API level is lower than {@code api}. */
    public static boolean isBelow(final int api) {
        return Build.VERSION.SDK_INT < api;
    }
}
