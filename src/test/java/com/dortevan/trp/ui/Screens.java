package com.dortevan.trp.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test support: drives screens as the app opens them, letting its real threads run. */
public final class Screens {

    private Screens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <A extends Activity> A launch(Class<A> type) {
        return Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
    }

    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while the app's timers and network threads work, for about millis. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app starts, waiting up to 10 s for it. */
    public static Intent nextStarted() {
        for (int i = 0; i < 200; i++) {
            settle(50);
            Intent intent = Shadows.shadowOf(app()).getNextStartedActivity();
            if (intent != null) return intent;
        }
        throw new AssertionError("no screen was started");
    }

    /** Waits up to 10 s for the condition, letting the app run. */
    public static void await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) settle(50);
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }
}
