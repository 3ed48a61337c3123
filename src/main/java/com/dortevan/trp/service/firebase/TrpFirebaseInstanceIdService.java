/*
 * Registers a Firebase instance-ID service whose token-refresh callback does nothing.
 */
package com.dortevan.trp.service.firebase;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class TrpFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
    }
}
