// Stand-in for the Firebase instance id: deleting it drops every topic subscription, as FCM does.
package com.google.firebase.iid;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.ArrayList;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public void deleteInstanceId() throws IOException {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        for (String topic : new ArrayList<>(messaging.getTopics())) {
            messaging.unsubscribeFromTopic(topic);
        }
    }
}
