// Stand-in for the Firebase Auth SDK class com.google.firebase.auth.FirebaseAuth (no Google service is contacted).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Sign-in with a credential: no SMS is ever sent, so the stand-in never accepts one. */
    public Task<Object> signInWithCredential(PhoneAuthCredential credential) {
        return new Task<>(false);
    }
}
