/*
 * Wraps bindService as a SingleOnSubscribe. Each subscription makes one binding with the stored
 * intent and flags, and the connection callbacks decide how the Single ends: a connected service
 * succeeds with the binder, while a lost connection or a refused bind fails it.
 */
package com.dortevan.trp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Binds a service through the application context and emits its binder on the main thread. The
 * binding is released when the Single ends or is disposed.
 */
public class ServiceSubscriber<B extends IBinder> implements SingleOnSubscribe<B> {

    private final Context context;
    private final Intent intent;
    private final int flags;

    public ServiceSubscriber(Context context, Intent intent, int flags) {
        this.context = context.getApplicationContext();
        this.intent = intent;
        this.flags = flags;
    }

    @Override
    public void subscribe(SingleEmitter<B> emitter) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            @SuppressWarnings("unchecked")
            public void onServiceConnected(ComponentName name, IBinder service) {
                emitter.onSuccess((B) service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Uses tryOnError because the Single may already have succeeded, and a later
                // disconnect is then dropped rather than sent to the global error handler.
                emitter.tryOnError(new IllegalStateException("Service disconnected: " + name));
            }
        };
        // Registered before bindService, so a dispose that arrives while binding is pending still
        // unbinds.
        emitter.setCancellable(() -> context.unbindService(connection));
        if (!context.bindService(intent, connection, flags)) {
            emitter.tryOnError(new IllegalStateException("Service not found: " + intent));
        }
    }
}
