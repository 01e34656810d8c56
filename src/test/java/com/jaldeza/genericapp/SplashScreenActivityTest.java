/*
 * Robolectric tests of the splash screen's launch and its store-choice and theme screen. Each
 * launch starts SplashScreenActivity, which talks to the store behind AppRunner.STORE and normally
 * ends by starting MainActivity; the tests catch that intent with nextIntent and check it with
 * assertHome. Settings live in the application's preferences, so a test can make several launches
 * that build on what an earlier launch saved: the store URL, font, language and its timestamp,
 * translations, theme colours, cart id and social login flags. Tests that change what the store
 * serves put the old value back in a finally block.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.FirebaseApp;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.storage.TranslationStore;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.mymtaa.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * The application context: preferences written through it are the same ones the activities
     * read.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void launchReachesHomeFromTheStore() {
        AppRunner.STORE.hashCode();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waits up to 10 s for the activity the splash screen starts next, returning null if none
        // appears.
        Activity next = AppRunner.waitForNext(splash, 10000);
        assertNotNull(next);
        assertEquals(MainActivity.class, next.getClass());
        assertEquals(AppConstants.DEMO_STORE_URL, AppPreferences.getStoreUrl(ctx));
        assertEquals(AppConstants.DEFAULT_FONT, AppPreferences.getFontType(ctx));
        assertEquals("en", AppPreferences.getLanguageIsoCode(ctx));
        // The language timestamp is stored per language code.
        assertEquals("1718000000", AppPreferences.getLanguageTimestamp(ctx, "en"));
        // The store's English text, which differs from the string resource.
        assertEquals("View Reviews", AppUtils.getTranslatedText(ctx, R.string.app_text_view_reviews));
    }

    @Test
    public void olderTimestampFetchesTheTextsAndAnEqualOneGoesHomeAtOnce() {
        AppPreferences.setLanguageIsoCode(ctx, "es");
        // The saved timestamp is older than the one the store sends, so this launch fetches the
        // Spanish texts and then saves the store's newer "1718000500".
        AppPreferences.setLanguageTimestamp(ctx, "es", "1718000499");
        assertHome(nextIntent(launch()));
        assertEquals("1718000500", AppPreferences.getLanguageTimestamp(ctx, "es"));
        SplashScreenActivity shown = launch();
        // The second launch shows the fetched Spanish text on its demo button.
        assertEquals("Ver demo", ((Button) shown.findViewById(R.id.buttonViewDemo)).getText().toString());
        assertHome(nextIntent(shown));

        // Equal timestamps: home without fetching the texts again.
        ctx.getSharedPreferences("translations", Context.MODE_PRIVATE).edit().clear().commit();
        // The translations were cleared, but the timestamps now match, so this launch goes home
        // without fetching them again.
        assertHome(nextIntent(launch()));
        // Waits 500 ms so that any late fetch would have landed before the translation is checked.
        AppRunner.settle(500);
        assertNull(TranslationStore.getTranslation(ctx, "app_text_view_demo"));
    }

    @Test
    public void aLanguageTheStoreLacksStillGoesHome() {
        AppPreferences.setLanguageIsoCode(ctx, "fr");
        // The store has no texts for "fr", and the launch still reaches MainActivity.
        assertHome(nextIntent(launch()));
    }

    @Test
    public void viewYourStoreValidatesTheUrlAndTakesTheStoreColours() throws Exception {
        AppPreferences.setLanguageIsoCode(ctx, "es");
        // The entered URL fills the form's field, and the cart id shows later whether the session
        // was kept.
        AppPreferences.setEnteredStoreUrl(ctx, "http://shop.example/");
        AppPreferences.setCartId(ctx, "cart-1");
        SplashScreenActivity splash = launched();
        splash.findViewById(R.id.buttonViewYourStore).performClick();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linearLayoutViewYourStore).getVisibility());
        EditText url = splash.findViewById(R.id.editTextStoreURL);
        assertEquals("http://shop.example/", url.getText().toString());

        // Input made only of spaces is refused; the toast is in Spanish because the language is
        // "es".
        url.setText("   ");
        splash.findViewById(R.id.buttonViewStoreByURL).performClick();
        assertEquals("Introduzca la URL de su tienda.", ShadowToast.getTextOfLatestToast());

        // No scheme, no closing slash: formatStoreUrl makes it the store's URL.
        url.setText(" " + AppConstants.DEMO_STORE_URL.replace("http://", "").replaceAll("/$", "") + " ");
        splash.findViewById(R.id.buttonViewStoreByURL).performClick();
        assertHome(nextIntent(splash));
        assertEquals(AppConstants.DEMO_STORE_URL, AppPreferences.getEnteredStoreUrl(ctx));
        assertEquals(AppConstants.THEME_CUSTOM, AppPreferences.getAppTheme(ctx));
        // Submitting a store also saves the theme and colours the store sends.
        assertEquals("F5F5F5", AppPreferences.getBackgroundColor(ctx));
        // The store in use again keeps its session; another store clears it.
        assertEquals("cart-1", AppPreferences.getCartId(ctx));
        // A second server with its own base URL stands for a different store.
        StoreServer other = StoreServer.start(0);
        url.setText(other.baseUrl());
        splash.findViewById(R.id.buttonViewStoreByURL).performClick();
        assertHome(nextIntent(splash));
        other.stop();
        // Switching to the other store emptied the cart id.
        assertEquals("", AppPreferences.getCartId(ctx));

        url.setText(AppRunner.unreachableStoreUrl());
        splash.findViewById(R.id.buttonViewStoreByURL).performClick();
        // The result is not asserted here; the cast on the next line fails if no dialog came.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 10000);
        MaterialDialog failed = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.app_text_login_failed), failed.getTitleView().getText().toString());
        // The dialog's positive button opens the install-module URL with ACTION_VIEW.
        failed.getActionButton(DialogAction.POSITIVE).performClick();
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(AppConstants.URL_INSTALL_MODULE, install.getDataString());
    }

    @Test
    public void viewDemoOpensTheDemoStore() {
        SplashScreenActivity splash = launched();
        // A different URL is stored first, so the assertions below show the demo button replacing
        // it.
        AppPreferences.setStoreUrl(ctx, "http://shop.example/");
        splash.findViewById(R.id.buttonViewDemo).performClick();
        assertHome(nextIntent(splash));
        assertEquals(AppConstants.DEMO_STORE_URL, AppPreferences.getStoreUrl(ctx));
        assertEquals(AppConstants.THEME_CUSTOM, AppPreferences.getAppTheme(ctx));
    }

    @Test
    public void themePickerMarksSavesAndShowsTheTheme() {
        SplashScreenActivity splash = launch();
        ImageButton orange = splash.findViewById(R.id.imageButtonOrangeTheme);
        orange.performClick();
        // The chosen theme's button shows the check icon and the default theme's button has no
        // drawable at all.
        assertEquals(R.drawable.ic_done_white_24dp, shadowOf(orange.getDrawable()).getCreatedFromResId());
        assertNull(((ImageButton) splash.findViewById(R.id.imageButtonDefaultTheme)).getDrawable());
        assertEquals(AppConstants.THEME_ORANGE, AppPreferences.getAppTheme(ctx));
        // All three buttons take the theme's button colour as their background.
        assertButtonsColoured(splash, ctx.getColor(R.color.theme_orange_button));

        // The custom theme opens colour pickers tagged "colorPrimary" and "colorAccent", filled in
        // one after the other.
        splash.findViewById(R.id.imageButtonCustomTheme).performClick();
        pick(splash, "colorPrimary", "E91E63");
        pick(splash, "colorAccent", "009688");
        // The hex "E91E63" is saved as "ffe91e63": an opaque alpha is added in front and the
        // letters are lowercase.
        assertEquals("ffe91e63", AppPreferences.getHeaderColor(ctx));
        assertEquals("ff009688", AppPreferences.getButtonColor(ctx));
        assertButtonsColoured(splash, 0xFF009688);

        // A new launch reads the saved colours: the header colour becomes the custom button's
        // background and the accent colours the three buttons.
        SplashScreenActivity again = launch();
        assertEquals(0xFFE91E63, ((ColorDrawable) again.findViewById(R.id.imageButtonCustomTheme).getBackground()).getColor());
        assertButtonsColoured(again, 0xFF009688);
    }

    @Test
    public void anInstallModuleMessageStopsTheLaunch() {
        // While the store sends an install-module message, the launch shows it and goes no
        // further; the finally block sets it back to "".
        AppRunner.STORE.setInstallModule("Splash test: install the app module.");
        try {
            SplashScreenActivity splash = launch();
            assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 10000));
            assertEquals("Splash test: install the app module.",
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
            // Waits a second and then checks that no activity was started.
            AppRunner.settle(1000);
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            AppRunner.STORE.setInstallModule("");
        }
    }

    @Test
    public void socialLoginSettingsComeWithTheLanguageReply() throws Exception {
        // FirebaseApp's static apps list is emptied through reflection, so isFirebaseInitialized
        // can only be true if this launch set Firebase up.
        Field apps = FirebaseApp.class.getDeclaredField("apps");
        apps.setAccessible(true);
        ((List<?>) apps.get(null)).clear();
        SharedPreferences prefs = ctx.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        // The value setData returns is kept and served again in the finally block.
        String served = AppRunner.STORE.setData("social_login", "{\"fb_app_id\":\"4242\",\"is_facebook_login_enabled\":\"true\","
                + "\"is_google_login_enabled\":\"TRUE\",\"api_key\":\"key\",\"google_app_id\":\"1:42:android:1\"}");
        try {
            launched();
            assertTrue(prefs.getBoolean("facebook_login_enabled", false));
            assertTrue(prefs.getBoolean("google_login_enabled", false));
            assertEquals("4242", prefs.getString("facebook_app_id", null));
            assertTrue(AppUtils.isFirebaseInitialized());

            // With no social login data served, both flags become false and the app id falls back
            // to the default.
            AppRunner.STORE.setData("social_login", null);
            launched();
            assertFalse(prefs.getBoolean("facebook_login_enabled", true));
            assertFalse(prefs.getBoolean("google_login_enabled", true));
            assertEquals(AppConstants.DEFAULT_FACEBOOK_APP_ID, prefs.getString("facebook_app_id", null));
        } finally {
            AppRunner.STORE.setData("social_login", served);
        }
    }

    @Test
    public void backSendsTheAppToTheHomeScreen() {
        SplashScreenActivity splash = launched();
        // Back starts the home screen's intent instead of just finishing the splash screen.
        splash.onBackPressed();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    private static SplashScreenActivity launch() {
        // Reading AppRunner.STORE makes Java initialise the AppRunner class before the activity is
        // built.
        AppRunner.STORE.hashCode();
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    /** A splash screen whose launch has gone on to the home screen. */
    private static SplashScreenActivity launched() {
        SplashScreenActivity splash = launch();
        assertHome(nextIntent(splash));
        return splash;
    }

    private static Intent nextIntent(Activity activity) {
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the lambda keeps
        // it in the array to hand back afterwards.
        AppRunner.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static void assertHome(Intent intent) {
        assertNotNull(intent);
        // The class name in the intent's component must be MainActivity's.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    private static void assertButtonsColoured(Activity splash, int color) {
        for (int id : new int[]{R.id.buttonViewStoreByURL, R.id.buttonViewYourStore, R.id.buttonViewDemo}) {
            // Each button's background has to be a ColorDrawable, or the cast throws.
            assertEquals(color, ((ColorDrawable) splash.findViewById(id).getBackground()).getColor());
        }
    }

    /** Types the colour into the picker's hex field and selects it. */
    private static void pick(Activity splash, String tag, String hex) {
        // Runs the main looper's pending work so the picker fragment has been added before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerDialog picker = (ColorPickerDialog) splash.getFragmentManager().findFragmentByTag(tag);
        EditText field = picker.getDialog().findViewById(com.jrummyapps.android.colorpicker.R.id.cpv_hex);
        field.requestFocus();
        field.setText(hex);
        ((android.support.v7.app.AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that selecting the colour queued, so the saved colours and the button
        // backgrounds are updated before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
