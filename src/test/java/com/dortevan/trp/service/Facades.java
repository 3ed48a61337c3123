package com.dortevan.trp.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Test support: Robolectric creates no bound service by itself, so this creates FacadeKeeper and
 * hands its binder to bindService, for AppFacade.with to find. Each test is a new process: the
 * facade kept from an earlier test is dropped first.
 */
public final class Facades {

    private Facades() {
    }

    public static AppFacade start() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            Field kept = FacadeKeeper.class.getDeclaredField("facade");
            kept.setAccessible(true);
            kept.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(app, FacadeKeeper.class);
        IBinder binder = Robolectric.buildService(FacadeKeeper.class, intent).create().get().onBind(intent);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        return with(app);
    }

    /** AppFacade.with, waiting for the binder on the main looper. */
    public static AppFacade with(Context context) {
        TestObserver<AppFacade> facade = AppFacade.with(context).test();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return facade.assertComplete().values().get(0);
    }
}
