// Stand-in for the Firebase SDK class com.google.firebase.FirebaseApp (no Google service is contacted).
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final List<FirebaseApp> apps = new ArrayList<>();
    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    /** The default app; the real SDK reads its options from the resources, the stand-in has none. */
    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, null, DEFAULT_APP_NAME);
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        FirebaseApp app = new FirebaseApp(name, options);
        apps.add(app);
        return app;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    /** The default app; throws IllegalStateException while none is initialized, as the SDK does. */
    public static synchronized FirebaseApp getInstance() {
        for (FirebaseApp app : apps) {
            if (app.name.equals(DEFAULT_APP_NAME)) {
                return app;
            }
        }
        throw new IllegalStateException("Default FirebaseApp is not initialized");
    }
}
