/*
 * Pushes the device's connectivity state into the shared AppFacade whenever a broadcast arrives.
 */
package com.dortevan.trp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as offline; a network that is still connecting counts as
        // online.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The facade arrives asynchronously through the service binding, so the state is set only
        // once binding completes.
        AppFacade.with(context).subscribe(facade -> facade.setOnline(isOnline(context)));
    }
}
