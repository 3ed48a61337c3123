package com.dortevan.trp.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtils {

    /**
     * Shows the fragment over the whole screen, on the back stack under its class's simple name,
     * so it can be popped by that name.
     */
    public static void openFragment(FragmentManager manager, Fragment fragment) {
        final String name = fragment.getClass().getSimpleName();
        manager.beginTransaction()
                .add(android.R.id.content, fragment, name)
                .addToBackStack(name)
                .commit();
    }

    /** Pops the fragment's back stack entry and everything opened above it. */
    public static void closeFragment(FragmentManager manager, Fragment fragment) {
        manager.popBackStack(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
