// Stand-in for the Firebase Messaging SDK class com.google.firebase.messaging.a_2 (no Google service is contacted).
package com.google.firebase.messaging;

public class a_2 {

    private static final a_2 instance = new a_2();

    /** The messaging instance. */
    public static a_2 a() {
        return instance;
    }

    /** Topic subscription: without a push service there is nothing to subscribe to. */
    public void a(String topic) {
    }
}
