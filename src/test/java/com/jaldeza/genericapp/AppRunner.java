package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import store.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the store stand-in, which it starts once on a
 * free local port; store.url points the app at it.
 */
public final class AppRunner {

    public static final StoreServer STORE = startStore();

    private AppRunner() {
    }

    private static StoreServer startStore() {
        try {
            StoreServer server = StoreServer.start(0);
            System.setProperty("store.url", server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL of a store stand-in that was started and stopped again, where every request fails. */
    public static String unreachableStoreUrl() throws IOException {
        StoreServer gone = StoreServer.start(0);
        gone.stop();
        return gone.baseUrl();
    }

    /** Idles the main looper, where Volley's replies arrive, until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Lets the network settle for the given time, idling the main looper. */
    public static void settle(long millis) {
        waitFor(() -> false, millis);
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The next activity that the given one started, launched in turn; null when none was started. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || started.getComponent() == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(started.getComponent().getClassName()), started);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits (bounded) for the given activity to start another one, and launches that one. */
    public static Activity waitForNext(Activity from, long millis) {
        Activity[] next = new Activity[1];
        waitFor(() -> (next[0] = next(from)) != null, millis);
        return next[0];
    }
}
