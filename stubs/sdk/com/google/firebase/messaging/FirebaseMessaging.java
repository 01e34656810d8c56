// Stand-in for the Firebase Messaging SDK class com.google.firebase.messaging.FirebaseMessaging (no Google service is contacted).
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    /** The messaging instance. */
    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Topic subscription: without a push service there is nothing to subscribe to. */
    public void subscribeToTopic(String topic) {
    }
}
