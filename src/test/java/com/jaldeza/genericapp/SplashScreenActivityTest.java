package com.jaldeza.genericapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void launchReachesHomeFromTheStore() {
        AppRunner.STORE.hashCode();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Activity next = AppRunner.waitForNext(splash, 10000);
        assertNotNull(next);
        assertEquals(MainActivity.class, next.getClass());
    }
}
