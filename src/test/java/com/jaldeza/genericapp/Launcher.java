package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches a screen as `am start` would, against the store stand-in, follows each
 * activity it starts, then prints the resumed screen's visible texts and saves it as a PNG.
 * mvn -q test -Dtest=Launcher [-Dactivity=ProductActivity] [-Dextras="key=value;key=value"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppRunner.STORE.hashCode();
        String name = System.getProperty("activity", "SplashScreenActivity");
        Class<?> activityClass = Class.forName(name.contains(".") ? name : "com.jaldeza.genericapp." + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        for (String extra : System.getProperty("extras", "").split(";")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // A screen started directly finds the store where the splash screen would have stored it.
        AppPreferences.setStoreUrl(RuntimeEnvironment.getApplication(), AppConstants.DEMO_STORE_URL);
        Activity activity = AppRunner.launch(activityClass.asSubclass(Activity.class), intent);
        Activity next;
        while ((next = AppRunner.waitForNext(activity, 8000)) != null) {
            activity = next;
        }
        // Picasso hands its images over after a delay on the main looper, whose clock moves only
        // when it is moved.
        for (int i = 0; i < 20; i++) {
            AppRunner.settle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        System.out.println("Resumed: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
