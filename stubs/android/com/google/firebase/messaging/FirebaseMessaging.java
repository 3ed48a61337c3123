// Stand-in for Firebase Cloud Messaging: topic subscriptions are kept in memory.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** The topics this instance is subscribed to. */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(topics);
    }
}
