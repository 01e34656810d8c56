package com.jaldeza.genericapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.MessageContext;
import com.jaldeza.genericapp.models.home.RecursiveCategoryItem;
import com.jaldeza.genericapp.storage.TranslationStore;
import com.mymtaa.androidapp.R;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Milliseconds in a day, 24 × 60 × 60 × 1000; the spin-and-win tests set stored times half a
     * day or two days back from now.
     */
    private static final long DAY = 86400000L;
    private Context ctx;
    /**
     * Kept so that tests can pause and resume the screen, and so rebuilt() can read the instance
     * that replaces it after a language refresh.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void storeAndLanguage() {
        AppRunner.STORE.hashCode();
        ctx = RuntimeEnvironment.getApplication();
        AppPreferences.setStoreUrl(ctx, AppConstants.DEMO_STORE_URL);
        AppPreferences.setLanguageIsoCode(ctx, "en");
    }

    /** The home started as the splash starts it; with the store's colours stored it does not restart. */
    private MainActivity start(Intent intent, boolean storeColours) {
        // With all four colours already stored, the home finds nothing new to apply, so it keeps
        // running instead of finishing and restarting itself.
        if (storeColours) {
            AppPreferences.setThemeColor(ctx, "3F51B5");
            AppPreferences.setButtonColor(ctx, "FF4081");
            AppPreferences.setBackgroundColor(ctx, "F5F5F5");
            AppPreferences.setButtonTextColor(ctx, "FFFFFF");
        }
        // optionsMenu is static and outlives an activity, so it is cleared here; otherwise the
        // wait below could see a menu left by an earlier start and return too early.
        MainActivity.optionsMenu = null;
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity a = controller.get();
        // Waits up to the 10-second default for the loading spinner to be gone and this instance's
        // menu to exist, and fails the test otherwise.
        assertTrue(until(() -> a.progressBar.getVisibility() == View.GONE && MainActivity.optionsMenu != null));
        // The condition is never true, so this only idles for 300 ms, letting the work queued
        // after the load finish before assertions run.
        until(() -> false, 300);
        return a;
    }

    private MainActivity start() {
        return start(new Intent(), true);
    }

    /** Waits, moving the clock on so that animations and delayed tasks run too. */
    private static boolean until(BooleanSupplier condition, long millis) {
        // AppRunner.waitFor only idles the looper; moving the looper clock 20 ms on each poll also
        // fires delayed posts and animations that would otherwise wait forever.
        return AppRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        }, millis);
    }

    private static boolean until(BooleanSupplier condition) {
        return until(condition, 10000);
    }

    /** Runs the body while the store serves the JSON at the path, then restores what it served. */
    private static void withData(String path, String json, Runnable body) {
        // setData hands back what was served before, and the finally block puts it back even when
        // an assertion in the body fails, so later tests see the default data.
        String old = AppRunner.STORE.setData(path, json);
        try {
            body.run();
        } finally {
            AppRunner.STORE.setData(path, old);
        }
    }

    private static LinearLayout section(MainActivity a, int i) {
        // Finds section i by its resource name, design_fragment_linear_layout_0, _1 and so on, at
        // run time.
        return a.findViewById(a.getResources().getIdentifier("design_fragment_linear_layout_" + i, "id", a.getPackageName()));
    }

    /** The visible texts under the view, each followed by "|". */
    private static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // A view that is not VISIBLE contributes nothing, and neither do its children, because the
        // recursion stops here.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // Any TextView subclass counts, buttons included; the trailing "|" keeps a check
                // for "Books|" from matching a longer text that only starts with Books.
                b.append(((TextView) view).getText()).append('|');
            }
            // For example, a visible card with the texts "Oxford Shirt" and "$32.00" yields
            // "Oxford Shirt|$32.00|".
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static String startedClass(MainActivity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // return successive starts, and null once none is left.
        Intent started = shadowOf(a).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static MaterialDialog latestMaterialDialog() {
        // Throws ClassCastException when the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static boolean spinShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The spin popup is recognised by the web view it contains, and only the latest dialog is
        // checked.
        return d != null && d.isShowing() && d.findViewById(R.id.spin_win_webview) != null;
    }

    private static String tree(RecursiveCategoryItem item) {
        List<String> names = new ArrayList<>();
        // Lists direct children only, as name#id; for example, a root with children All, Men and
        // Women gives "[All#20, Men#26, Women#27]".
        for (RecursiveCategoryItem child : item.getCategoryItemList()) {
            names.add(child.getName() + "#" + child.getId());
        }
        return names.toString();
    }

    private static void addToStoreCart(String productId) throws Exception {
        // Adds to the store's cart over plain HTTP, outside the app, so the cart already holds the
        // product when the home loads.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.DEMO_STORE_URL + AppConstants.ADD_TO_CART_URL).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form has a single field, cart_products, whose value is URL-encoded JSON naming
            // the product with quantity "1".
            out.write(("cart_products=" + URLEncoder.encode("{\"cart_products\":[{\"product_id\":\"" + productId
                    + "\",\"quantity\":\"1\"}]}", "UTF-8")).getBytes("UTF-8"));
        }
        // Reading the whole response waits for the store to finish the request before the test
        // goes on.
        c.getInputStream().readAllBytes();
    }

    private boolean cartShows(int count) {
        TextView badge = MainActivity.optionsMenu.findItem(R.id.action_cart).getActionView().findViewById(R.id.app_utils_cart_count);
        // The stored count and the badge text must agree; cartShows(3) needs the preference to be
        // 3 and the badge to read "3".
        return AppPreferences.getCartCount(ctx) == count && badge.getText().toString().equals(String.valueOf(count));
    }

    // Every element type in its own section; a product tap opens the product with the section's ids.
    @Test
    public void homeShowsEveryElementTypeInItsSection() {
        MainActivity a = start();
        // Row i pairs section i's heading with one item it must show; for example, section 2 is
        // headed "Special Products" and lists "Smartphone X2".
        String[][] shown = {{"Clothing", "Books"}, {"Offers", "Summer Sale"}, {"Special Products", "Smartphone X2"},
                {"Collections", "Phones"}, {"Featured", "Garden Atlas"}, {"Deal of the Day", "Phone Deal"},
                {"Clothing", "Wool Scarf"}, {"Brands", "Paperleaf"}};
        for (int i = 0; i < shown.length; i++) {
            for (String text : shown[i]) {
                // The message carries the section's texts, so a failure shows what the section
                // actually held.
                assertTrue(i + ": " + texts(section(a, i)), texts(section(a, i)).contains(text + "|"));
            }
        }
        // Section 8 is filled only by viewed products, and none has been viewed in this test.
        assertEquals("", texts(section(a, 8)));
        assertEquals(View.GONE, a.emptyHomeLayout.getVisibility());

        ((RecyclerView) section(a, 2).findViewById(R.id.recyclerViewSection)).getChildAt(1).performClick();
        // The second card in section 2 opens product 102 and passes the ids of all the section's
        // products, 101 to 103, as the list.
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("102", product.getStringExtra(AppConstants.PRODUCT_ID_KEY));
        assertEquals(Arrays.asList("101", "102", "103"), product.getStringArrayListExtra("productIdsList"));
    }

    @Test
    public void productSectionsShowThePriceTheProductSellsAt() {
        MainActivity a = start();
        // Each card's name is followed directly by its price, for example Oxford Shirt then
        // $32.00.
        assertTrue(texts(section(a, 2)).contains("|Oxford Shirt|$32.00|Chino Trousers|$55.00|"));
        assertTrue(texts(section(a, 6)).contains("|Wool Scarf|$18.00|"));
    }

    @Test
    public void noElementsShowTheEmptyHome() {
        // An empty element list shows the empty-home layout and hides the scroll view.
        withData("elements", "[]", () -> {
            MainActivity a = start();
            assertEquals(View.VISIBLE, a.emptyHomeLayout.getVisibility());
            assertEquals(View.GONE, a.scrollView.getVisibility());
        });
    }

    @Test
    public void newColoursRestartTheHomeAndACartIdResetsTheCart() {
        // The cart id "9" and count 4 are stored first, so that their replacement by the store's
        // values can be seen.
        AppRunner.STORE.clearCart();
        AppPreferences.setCartId(ctx, "9");
        AppPreferences.setCartCount(ctx, 4);
        // Started without stored colours: the home stores the colours fetched from the store, then
        // finishes and starts itself again.
        MainActivity a = start(new Intent(), false);
        assertEquals("F5F5F5", AppPreferences.getBackgroundColor(ctx));
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), startedClass(a));
        // The cart id now comes from the store ("1"), and the count falls from 4 to 0 because the
        // cleared cart holds nothing.
        assertEquals("1", AppPreferences.getCartId(ctx));
        assertEquals(0, AppPreferences.getCartCount(ctx));
    }

    @Test
    public void viewedProductsFillTheRecentSectionOnResume() {
        MainActivity a = start();
        ((RecyclerView) section(a, 2).findViewById(R.id.recyclerViewSection)).getChildAt(0).performClick();
        // Paused as if the product screen covered it; AppRunner.next then launches that screen,
        // which records the product as recently viewed.
        controller.pause();
        AppRunner.next(a);
        assertTrue(until(() -> AppUtils.getRecentProducts(ctx).size() > 0));
        // Resuming rereads the recent products, so section 8 gains its heading and the viewed
        // product.
        controller.resume();
        assertTrue(until(() -> texts(section(a, 8)).contains("Recently Viewed|Oxford Shirt|")));
    }

    // The drawer lists the categories and opens from the toolbar's icon; the store's logo shows.
    @Test
    public void drawerListsTheCategoriesAndOpensFromTheToolbar() {
        MainActivity a = start();
        ListView list = a.drawerFragment.getView().findViewById(R.id.listViewDrawerCategories);
        // Three categories, with Electronics at index 1.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Electronics", list.getAdapter().getItem(1));
        DrawerLayout drawer = a.findViewById(R.id.drawerLayout);
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // Clicks the toolbar's navigation icon, which is its ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(until(() -> {
            // Each poll calls computeScroll to step the drawer's slide, as drawing would, so that
            // the drawer can report itself open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        }));
        // With the store's logo present, the logo shows and the text title is hidden.
        assertEquals(View.VISIBLE, a.toolbarLogo.getVisibility());
        assertEquals(View.GONE, a.homeTitleText.getVisibility());
    }

    @Test
    public void categoryTreeHasAllEntriesOnEveryLevelWithChildren() {
        MainActivity a = start();
        ArrayList<RecursiveCategoryItem> tree = ((GlobalClass) a.getApplication()).getCategoryTree();
        assertEquals(3, tree.size());
        // Every level that has children begins with an All entry carrying the parent's id: Men is
        // #26 and its list starts All#26.
        assertEquals("[All#20, Men#26, Women#27]", tree(tree.get(0)));
        RecursiveCategoryItem men = tree.get(0).getCategoryItemList().get(1);
        assertEquals("[All#26, Shirts#28, Trousers#29]", tree(men));
        assertEquals("[All#28, Formal Shirts#35, Casual Shirts#36]", tree(men.getCategoryItemList().get(1)));
        // A category without children gets no All entry, only an empty list.
        assertEquals("[]", tree(men.getCategoryItemList().get(2)));
        assertEquals("[]", tree(tree.get(0).getCategoryItemList().get(2)));
        assertEquals("[]", tree(tree.get(2)));
    }

    @Test
    public void withoutALogoTheTitleBarShowsHome() {
        // The value is a JSON string holding one space; a blank logo URL hides the logo and shows
        // the "Home" title.
        withData("settings.titleBarLogoUrl", "\" \"", () -> {
            MainActivity a = start();
            assertEquals(View.GONE, a.toolbarLogo.getVisibility());
            assertEquals("Home|", texts(a.homeTitleText));
        });
    }

    // The configurations on resume; WhatsApp enabled: the chat opens WhatsApp, or its store page.
    @Test
    public void whatsAppChatOpensWhatsAppOrItsStorePage() {
        withData("configurations.whatsapp_configurations.is_enabled", "true", () -> {
            MainActivity a = start();
            View chat = a.findViewById(R.id.chat_support_fab);
            // The configurations arrive on resume, after start returns, so the chat button is
            // awaited.
            assertTrue(until(() -> chat.getVisibility() == View.VISIBLE));
            chat.performClick();
            // WhatsApp is not installed yet, so the tap opens its market page.
            Intent market = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.whatsapp", market.getDataString());

            PackageInfo whatsApp = new PackageInfo();
            whatsApp.packageName = "com.whatsapp";
            // Once the package manager reports WhatsApp installed, the same tap opens a
            // conversation with the configured number as "@s.whatsapp.net" jid.
            shadowOf(a.getPackageManager()).installPackage(whatsApp);
            chat.performClick();
            Intent conversation = shadowOf(a).getNextStartedActivity();
            assertEquals("com.whatsapp.Conversation", conversation.getComponent().getClassName());
            assertEquals("15550100@s.whatsapp.net", conversation.getStringExtra("jid"));
        });
    }

    /** WhatsApp off; Zopim (with a key), log, fingerprint and phone registration all on ("1") or off. */
    private static String configurations(String on) {
        // Replaces every quoted '1' with the given value, then turns single quotes into double
        // quotes to make JSON; with "0", 'status':'1' becomes "status":"0", while false, '' and
        // 'zk-42' stay as they are.
        return ("{'whatsapp_configurations':{'is_enabled':false,'chat_number':''},'log_configurations':{'status':'1'},"
                + "'zopim_chat_configurations':{'status':'1','chat_api_key':'zk-42'},'fingerprint_configurations':{'is_enabled':'1'},"
                + "'phone_number_registartion_configurations':{'is_enabled':'1','is_mandatory':'1'}}").replace("'1'", "'" + on + "'").replace('\'', '"');
    }

    @Test
    public void eachResumeAppliesTheStoreConfigurations() {
        withData("configurations", configurations("1"), () -> {
            // Cleared so that the key asserted below can only have come from this start.
            ZopimChat.accountKey = null;
            MainActivity a = start();
            View chat = a.findViewById(R.id.chat_support_fab);
            assertTrue(until(() -> chat.getVisibility() == View.VISIBLE));
            assertEquals("zk-42", ZopimChat.accountKey);
            // Reads the app's preference file directly by name, to check the flags that were
            // stored.
            SharedPreferences prefs = ctx.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
            assertTrue(prefs.getBoolean("log_enabled", false) && prefs.getBoolean("fingerprint_enabled", false));
            // Joins both phone-registration flags, so "11" means enabled and mandatory.
            assertEquals("11", prefs.getString("phone_registration_enabled", "") + prefs.getString("phone_registration_mandatory", ""));
            chat.performClick();
            assertEquals(ZopimChatActivity.class.getName(), startedClass(a));

            // Serves everything switched off, and the pause and resume below make the home fetch
            // the configurations again.
            AppRunner.STORE.setData("configurations", configurations("0"));
            controller.pause().resume();
            assertTrue(until(() -> chat.getVisibility() == View.GONE));
            assertFalse(prefs.getBoolean("log_enabled", true) || prefs.getBoolean("fingerprint_enabled", true));
            // "00" means both phone-registration flags are now off.
            assertEquals("00", prefs.getString("phone_registration_enabled", "") + prefs.getString("phone_registration_mandatory", ""));
            // Push registration's broadcast, received again after the resume, stores the token.
            ctx.sendBroadcast(new Intent("registrationComplete").setPackage(ctx.getPackageName()).putExtra("token", "tok-1"));
            // The token is stored from the broadcast's extra, so the receiver is registered again
            // after the resume.
            assertTrue(until(() -> "tok-1".equals(prefs.getString("fcm_token", null))));
        });
    }

    // Feedback dialog: each blank field is required; filled, the feedback goes to a send chooser.
    @Test
    public void feedbackIsValidatedThenSent() {
        MainActivity a = start();
        a.findViewById(R.id.fabFeedbackButton).performClick();
        MaterialDialog dialog = latestMaterialDialog();
        EditText title = dialog.getCustomView().findViewById(R.id.editTextTitle);
        EditText message = dialog.getCustomView().findViewById(R.id.editTextMessage);
        // Both fields are blank, so each gets "Required" and nothing is sent.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Required", title.getError().toString());
        assertEquals("Required", message.getError().toString());
        title.setText(" Slow checkout ");
        // Spaces alone count as blank, while the spaced title passes.
        message.setText("   ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(title.getError());
        assertEquals("Required", message.getError().toString());
        assertTrue(dialog.isShowing());
        // Nothing was started, because one field still failed.
        assertNull(shadowOf(a).getNextStartedActivity());

        message.setText("The cart takes long to load.");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("The cart takes long to load.", send.getStringExtra(Intent.EXTRA_TEXT));
        // The subject ends with the trimmed title after a hyphen: " Slow checkout " becomes "-Slow
        // checkout".
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("-Slow checkout"));
    }

    // Quantity changes go to the store's cart; its total sets the cart count and the cart entry.
    @Test
    public void quantityChangesUpdateTheStoreCart() throws Exception {
        AppRunner.STORE.clearCart();
        // Product 101 is put in the store's cart before the home loads, so the quantity changes
        // below act on a real cart line.
        addToStoreCart("101");
        MainActivity a = start();
        a.onQuantityIncreased("101", "3");
        // The new quantity of 3 becomes the store cart's total, which sets both the stored count
        // and the badge.
        assertTrue(until(() -> cartShows(3)));
        assertEquals("Cart updated.", ShadowToast.getTextOfLatestToast());
        a.onQuantityDecreased("101", "2");
        assertTrue(until(() -> cartShows(2)));
        // Quantity 0 removes the line, so the total falls to 0 and the removal toast shows.
        a.onQuantityDecreased("101", "0");
        assertTrue(until(() -> cartShows(0)));
        assertEquals("Product removed from cart.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartFailuresAndUnknownStatusesToast() throws Exception {
        AppRunner.STORE.clearCart();
        MainActivity a = start();
        // Product 106 is not in the cleared cart, so the store refuses the change.
        a.onQuantityChanged("106", "2");
        assertTrue(until(() -> "Product is not in the cart.".equals(ShadowToast.getTextOfLatestToast())));
        a.onQuantityDecreased("105", "0");
        // A second toast with the same text comes from decreasing product 105, which is not in the
        // cart either.
        assertTrue(until(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("Product is not in the cart.", ShadowToast.getTextOfLatestToast());
        for (String handler : new String[]{"handleAddToCartResponse", "handleRemoveFromCartResponse"}) {
            Method handle = MainActivity.class.getDeclaredMethod(handler, String.class);
            handle.setAccessible(true);
            // An unknown status such as "pending" falls through to the generic error toast.
            handle.invoke(a, "{\"install_module\":\"\",\"status\":\"pending\",\"message\":\"\"}");
            assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
            // Reset between the two handlers, so a handler that shows no toast cannot pass on the
            // previous handler's text.
            ShadowToast.reset();
        }
    }

    // The toolbar's actions open their screens only once the home has loaded.
    @Test
    public void toolbarActionsOpenTheirScreensOnceTheHomeHasLoaded() {
        AppRunner.STORE.setInstallModule("The app module is not installed.");
        try {
            // Built directly, because start() would wait for a load that never comes.
            MainActivity unloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                    && latestMaterialDialog().getContentView().getText().toString().equals("The app module is not installed.")));
            for (int id : new int[]{R.id.action_search, R.id.action_wishlist, R.id.action_cart}) {
                shadowOf(unloaded).clickMenuItem(id);
            }
            // None of the three actions starts a screen before the home has loaded.
            assertNull(shadowOf(unloaded).getNextStartedActivity());
        } finally {
            AppRunner.STORE.setInstallModule("");
        }
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), startedClass(a));
        shadowOf(a).clickMenuItem(R.id.action_wishlist);
        assertEquals(WishlistActivity.class.getName(), startedClass(a));
        // The cart item draws its own action view, so that view is clicked instead of the menu
        // item.
        MainActivity.optionsMenu.findItem(R.id.action_cart).getActionView().performClick();
        assertEquals(ShoppingBagActivity.class.getName(), startedClass(a));
        a.profileImage.performClick();
        assertEquals(LoginSignupActivity.class.getName(), startedClass(a));
        a.userNameText.performClick();
        assertEquals(LoginSignupActivity.class.getName(), startedClass(a));
    }

    @Test
    public void tabBarFollowsTheStoreSettingAndItsCartTabOpensTheBag() {
        // With the wishlist active, the bar gains a Wishlist tab between Search and Cart.
        AppPreferences.setWishlistActive(ctx, "1");
        MainActivity a = start();
        ViewGroup bar = a.findViewById(R.id.bottom_navigation_view_main_activity);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Home|Search|Wishlist|Cart|", texts(bar));
        ((ViewGroup) bar.getChildAt(0)).getChildAt(3).performClick();
        // The bar's first child holds the tab views, and its fourth child is the Cart tab.
        assertEquals(ShoppingBagActivity.class.getName(), startedClass(a));
        // The setting "0" hides the bar on a fresh start.
        withData("settings.isTabBarEnabled", "\"0\"", () -> assertEquals(View.GONE, start().findViewById(R.id.bottom_navigation_view_main_activity).getVisibility()));
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        MainActivity a = start();
        a.onBackPressed();
        // The first back press only shows a toast.
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        // Moving the clock 3000 ms ends the window, so the next press counts as a first press
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // A press straight after the last one closes the screen.
        assertTrue(a.isFinishing());
    }

    // The spin-and-win page pops up when enabled and due; its times are stored.
    @Test
    public void spinWinPopsUpAndStoresItsTimes() {
        withData("settings.spin_win.spinWinEnabled", "true", () -> {
            start();
            assertTrue(spinShown());
            Dialog popup = ShadowDialog.getLatestDialog();
            WebView page = popup.findViewById(R.id.spin_win_webview);
            String url = AppConstants.DEMO_STORE_URL + "index.php?route=webservices/api&method=appSpinWin&version=1.6";
            assertEquals(url, shadowOf(page).getLastLoadedUrl());
            WebResourceRequest used = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url + "&is_wheel_used=1") : null);
            // Handing the request to the page's client records when the wheel was used.
            shadowOf(page).getWebViewClient().shouldInterceptRequest(page, used);
            assertTrue(System.currentTimeMillis() - Long.parseLong(AppPreferences.getSpinWinTime(ctx)) < 60000);
            popup.findViewById(R.id.spin_win_webview_popup_close_btn).performClick();
            assertFalse(popup.isShowing());
            // Closing the popup records the close time, also checked to be within the last minute.
            assertTrue(System.currentTimeMillis() - Long.parseLong(AppPreferences.getSpinWinFrequencyTime(ctx)) < 60000);
        });
    }

    @Test
    public void spinWinShowsOnlyWhenBothWaitsAreOver() {
        withData("settings.spin_win.spinWinEnabled", "true", () -> {
            long now = System.currentTimeMillis();
            // Used half a day ago: too recent, so the popup stays hidden.
            AppPreferences.setSpinWinUsedTime(ctx, String.valueOf(now - DAY / 2));
            start();
            assertFalse(spinShown());
            AppPreferences.setSpinWinUsedTime(ctx, String.valueOf(now - 2 * DAY));
            // Used two days ago but closed half a day ago, so the popup is still hidden; both
            // waits must be over.
            AppPreferences.setSpinWinClosedTime(ctx, String.valueOf(now - DAY / 2));
            start();
            assertFalse(spinShown());
            // Both times are two days back, so the popup shows; each wait therefore lies between
            // half a day and two days.
            AppPreferences.setSpinWinClosedTime(ctx, String.valueOf(now - 2 * DAY));
            start();
            assertTrue(spinShown());
        });
    }

    @Test
    public void orderPlacedShowsItsDialog() {
        // The orderPlaced extra "success" opens the congratulations dialog on start.
        start(new Intent().putExtra("orderPlaced", "success"), true);
        MaterialDialog dialog = latestMaterialDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Congratulations!", dialog.getTitleView().getText().toString());
    }

    @Test
    public void countdownSectionHidesWhenItsTimeIsUp() {
        // The first section's end time lies in 2000 and the second's in 2099, so only the first
        // has ended.
        withData("elements", "[{\"element_type\":\"banners_countdown\",\"heading\":\"Ended\",\"data\":"
                    + "[{\"id\":\"1\",\"name\":\"Old\",\"src\":\"\",\"upto_time\":\"2000-01-01 00:00:00\"}]},"
                    + "{\"element_type\":\"banners_countdown\",\"heading\":\"Running\",\"data\":"
                    + "[{\"id\":\"2\",\"name\":\"New\",\"src\":\"\",\"upto_time\":\"2099-01-01 00:00:00\"}]}]", () -> {
            MainActivity a = start();
            assertTrue(until(() -> section(a, 0).getVisibility() == View.GONE));
            // The running countdown still shows its heading and its item.
            assertTrue(texts(section(a, 1)).startsWith("Running|New|"));
        });
    }

    /** The screen was rebuilt (as a language refresh does) and its home has loaded again. */
    private boolean rebuilt(MainActivity old) {
        // The controller hands out a new instance once the screen is rebuilt; the null check
        // covers a new instance whose views are not yet bound.
        MainActivity now = controller.get();
        return now != old && now.progressBar != null && now.progressBar.getVisibility() == View.GONE;
    }

    // The public calls. New texts are stored, then the screen is rebuilt in them.
    @Test
    public void fetchLanguageDetailsStoresTheNewTexts() {
        AppPreferences.setLanguageIsoCode(ctx, "es");
        MainActivity a = start();
        // Fetching Spanish stores its texts and timestamp, then rebuilds the screen, whose search
        // action reads "Buscar".
        a.fetchLanguageDetails(AppConstants.DEMO_STORE_URL, "es", true);
        assertTrue(until(() -> rebuilt(a) && MainActivity.optionsMenu.findItem(R.id.action_search).getTitle().equals("Buscar")));
        assertEquals("Inicio", TranslationStore.getTranslation(ctx, "app_text_home"));
        // The store's timestamp is kept, so a later fetch can tell whether newer texts exist.
        assertEquals("1718000500", AppPreferences.getLanguageTimestamp(ctx, "es"));
    }

    @Test
    public void languageTextsAreFetchedOnlyForANewerTimestamp() {
        AppPreferences.setLanguageIsoCode(ctx, "es");
        // The stored timestamp already equals the store's, so fetching Spanish brings no new
        // texts.
        AppPreferences.setLanguageTimestamp(ctx, "es", "1718000500");
        MainActivity a = start();
        // A language the store lacks changes nothing, and the wait dialog goes.
        a.fetchLanguageDetails(AppConstants.DEMO_STORE_URL, "fr", true);
        assertTrue(until(() -> !latestMaterialDialog().isShowing()));
        a.fetchLanguageDetails(AppConstants.DEMO_STORE_URL, "es", true);
        assertTrue(until(() -> rebuilt(a)));
        // The screen was rebuilt, but no texts were stored.
        assertNull(TranslationStore.getTranslation(ctx, "app_text_home"));
        // An older stored timestamp makes the store's 1718000500 newer, so this time the texts are
        // fetched.
        AppPreferences.setLanguageTimestamp(ctx, "es", "1718000000");
        // The rebuilt instance, since a is no longer the one on screen.
        MainActivity b = controller.get();
        b.fetchLanguageDetails(AppConstants.DEMO_STORE_URL, "es", true);
        assertTrue(until(() -> rebuilt(b)));
        assertEquals("Inicio", TranslationStore.getTranslation(ctx, "app_text_home"));
        assertEquals("1718000500", AppPreferences.getLanguageTimestamp(ctx, "es"));
    }

    @Test
    public void messagesShowInADialogAndSectionsHideOnCommand() {
        MainActivity a = start();
        a.displayMessage("Saved.", new MessageContext("Cart"));
        // The MessageContext text becomes the dialog title.
        assertEquals("Cart", latestMaterialDialog().getTitleView().getText().toString());
        assertEquals("Saved.", latestMaterialDialog().getContentView().getText().toString());
        // A null context still shows the message text.
        a.showErrorDialog("Failed.", new MessageContext(null));
        assertEquals("Failed.", latestMaterialDialog().getContentView().getText().toString());

        // onCommand takes "hide" or "show" and a section index.
        a.onCommand("hide", 3);
        a.onCommand("hide", 25);
        a.onCommand("show", 4);
        assertEquals(View.GONE, section(a, 3).getVisibility());
        assertEquals(View.GONE, section(a, 20).getVisibility());
        assertEquals(View.VISIBLE, section(a, 4).getVisibility());
    }
}
