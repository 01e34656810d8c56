/*
 * Reads and writes app state as typed key–value pairs in one private SharedPreferences file,
 * through a few private helpers that every public method goes through. Each getter supplies its
 * own default for a key that was never written. Each setter opens its own editor and calls apply,
 * so the new value is visible to readers at once and reaches disk in the background. Lists are
 * kept as string sets, and many public methods are aliases that route to a shared key, so a value
 * set under one name is read back under another.
 */
package com.jaldeza.genericapp.classes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The app's stored settings, session and cart values, in one SharedPreferences file. Where
 * callers use several names for one value, the names share one key. Colours are stored as hex
 * without "#".
 */
public class AppPreferences {

    /**
     * Every method reads and writes this one file; renaming it would leave values already stored
     * under the old name unread.
     */
    private static final String PREFS_NAME = "app_preferences";

    /**
     * Looked up again on each call; Android keeps one instance per file name in the process, so
     * all these lookups share one in-memory copy.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * defValue comes back only when the key is absent; any stored string, including "", is
     * returned as stored.
     */
    private static String getString(Context ctx, String key, String defValue) {
        return prefs(ctx).getString(key, defValue);
    }

    /**
     * Passing null removes the key, so the getter returns its default again, e.g.
     * setHeaderColor(ctx, null) brings getHeaderColor back to "3F51B5".
     */
    private static void putString(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    /**
     * Reading a key stored under another type throws ClassCastException, so each boolean key must
     * be written only through putBoolean.
     */
    private static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return prefs(ctx).getBoolean(key, defValue);
    }

    private static void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * The only int writer here; getCartCount reads "cart_count" with getInt, which matches these
     * writes.
     */
    private static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    /**
     * Duplicates collapse and order is lost: saving ["12", "12", "7"] stores two entries, read
     * back in whatever order the set yields.
     */
    private static void putList(Context ctx, String key, ArrayList<String> values) {
        prefs(ctx).edit().putStringSet(key, new HashSet<String>(values)).apply();
    }

    // Store URL; the base URL of every request. null until a store is chosen.
    public static String getStoreUrl(Context ctx) { return getString(ctx, "store_url", null); }
    /**
     * Same key as getStoreUrl: the base URL is the chosen store URL.
     */
    public static String getBaseUrl(Context ctx) { return getStoreUrl(ctx); }
    /**
     * Passing null clears the stored store, and getStoreUrl returns null again.
     */
    public static void setStoreUrl(Context ctx, String url) { putString(ctx, "store_url", url); }

    // The URL as the user entered it, shown again in the store URL input.
    public static String getEnteredStoreUrl(Context ctx) { return getString(ctx, "entered_store_url", null); }
    /**
     * Kept under its own key, so the text the user typed can differ from the URL that requests
     * use.
     */
    public static void setEnteredStoreUrl(Context ctx, String url) { putString(ctx, "entered_store_url", url); }

    // Language ISO code; null until a language is set.
    public static String getLanguageIsoCode(Context ctx) { return getString(ctx, "language_iso_code", null); }
    /**
     * Both aliases read language_iso_code.
     */
    public static String getLanguageCode(Context ctx) { return getLanguageIsoCode(ctx); }
    public static String getSelectedLanguage(Context ctx) { return getLanguageIsoCode(ctx); }
    public static void setLanguageIsoCode(Context ctx, String isoCode) { putString(ctx, "language_iso_code", isoCode); }

    // Timestamp of the texts last fetched for a language; "" when never fetched.
    public static String getLanguageTimestamp(Context ctx, String isoCode) { return getString(ctx, "language_timestamp_" + isoCode, ""); }
    /**
     * One key per language, e.g. "language_timestamp_en" for "en", so each language's texts keep
     * their own timestamp.
     */
    public static void setLanguageTimestamp(Context ctx, String isoCode, String timestamp) { putString(ctx, "language_timestamp_" + isoCode, timestamp); }

    // Selected theme; null until one is chosen.
    public static String getAppTheme(Context ctx) { return getString(ctx, "app_theme", null); }
    public static String getSelectedTheme(Context ctx) { return getAppTheme(ctx); }
    public static void setAppTheme(Context ctx, String theme) { putString(ctx, "app_theme", theme); }

    public static String getHeaderColor(Context ctx) { return getString(ctx, "header_color", AppConstants.DEFAULT_HEADER_COLOR); }
    /**
     * getThemeColor, getTopBarColor and setThemeColor all share header_color, so setting any of
     * them changes what all of them return.
     */
    public static String getThemeColor(Context ctx) { return getHeaderColor(ctx); }
    public static String getTopBarColor(Context ctx) { return getHeaderColor(ctx); }
    public static void setHeaderColor(Context ctx, String color) { putString(ctx, "header_color", color); }
    public static void setThemeColor(Context ctx, String color) { setHeaderColor(ctx, color); }

    public static String getButtonColor(Context ctx) { return getString(ctx, "button_color", AppConstants.DEFAULT_BUTTON_COLOR); }
    public static void setButtonColor(Context ctx, String color) { putString(ctx, "button_color", color); }

    public static String getBackgroundColor(Context ctx) { return getString(ctx, "background_color", AppConstants.DEFAULT_BACKGROUND_COLOR); }
    public static void setBackgroundColor(Context ctx, String color) { putString(ctx, "background_color", color); }
    /**
     * Same key as setBackgroundColor.
     */
    public static void setAppBackgroundColor(Context ctx, String color) { setBackgroundColor(ctx, color); }

    public static String getButtonTextColor(Context ctx) { return getString(ctx, "button_text_color", AppConstants.DEFAULT_BUTTON_TEXT_COLOR); }
    public static void setButtonTextColor(Context ctx, String color) { putString(ctx, "button_text_color", color); }

    // Font asset path, e.g. fonts/DejaVuSans.ttf.
    public static String getFontType(Context ctx) { return getString(ctx, "font_type", AppConstants.DEFAULT_FONT); }
    /**
     * Same key as getFontType; AppUtils.applyTextFont loads this path from the app assets.
     */
    public static String getFontPath(Context ctx) { return getFontType(ctx); }
    public static void setFontType(Context ctx, String fontPath) { putString(ctx, "font_type", fontPath); }

    // "1" when the store's wishlist is active, else "0".
    public static String getWishlistEnabled(Context ctx) { return getString(ctx, "wishlist_active", "0"); }
    /**
     * The getter and setter names differ, but both use wishlist_active; AppUtils shows the
     * wishlist tab only for the exact text "1".
     */
    public static void setWishlistActive(Context ctx, String active) { putString(ctx, "wishlist_active", active); }

    // Spin and win: epoch milliseconds as text. The spin time is when the wheel was used ("" until
    // then), the frequency time when the popup was last closed.
    public static String getSpinWinTime(Context ctx) { return getString(ctx, "spin_win_used_time", ""); }
    /**
     * The keys differ from the getter names: getSpinWinTime reads spin_win_used_time, and
     * getSpinWinFrequencyTime reads spin_win_closed_time.
     */
    public static void setSpinWinUsedTime(Context ctx, String time) { putString(ctx, "spin_win_used_time", time); }
    /**
     * Defaults to "0", not "", so a never-closed popup reads as time zero.
     */
    public static String getSpinWinFrequencyTime(Context ctx) { return getString(ctx, "spin_win_closed_time", "0"); }
    public static void setSpinWinClosedTime(Context ctx, String time) { putString(ctx, "spin_win_closed_time", time); }

    public static String getTrialExpiryTime(Context ctx) { return getString(ctx, "trial_expiry_time", "0"); }
    public static void setTrialExpiryTime(Context ctx, String time) { putString(ctx, "trial_expiry_time", time); }

    /**
     * Only stores versionId under app_version; it reads and compares nothing.
     */
    public static void checkAppVersion(Context ctx, String versionId) { putString(ctx, "app_version", versionId); }

    /**
     * Defaults to true, so a fresh install reads as a first launch until setFirstLaunch(ctx,
     * false) is stored.
     */
    public static boolean isFirstLaunch(Context ctx) { return getBoolean(ctx, "first_launch", true); }
    public static void setFirstLaunch(Context ctx, boolean firstLaunch) { putBoolean(ctx, "first_launch", firstLaunch); }

    public static boolean isDemoUserFormSubmitted(Context ctx) { return getBoolean(ctx, "demo_user_form_submitted", false); }
    public static void setDemoUserFormSubmitted(Context ctx, boolean submitted) { putBoolean(ctx, "demo_user_form_submitted", submitted); }

    /**
     * True when never stored; no method in this class writes seller_module_enabled.
     */
    public static boolean isSellerModuleEnabled(Context ctx) { return getBoolean(ctx, "seller_module_enabled", true); }

    // Session and customer
    public static boolean isLoggedIn(Context ctx) { return getBoolean(ctx, "logged_in", false); }
    public static void setLoggedIn(Context ctx, boolean loggedIn) { putBoolean(ctx, "logged_in", loggedIn); }
    public static void setSocialLoggedIn(Context ctx, boolean loggedIn) { putBoolean(ctx, "social_logged_in", loggedIn); }
    /**
     * session_state is a separate key from logged_in, so changing one leaves the other as it was.
     */
    public static boolean getSessionState(Context ctx) { return getBoolean(ctx, "session_state", false); }
    public static void saveSessionState(Context ctx, boolean state) { putBoolean(ctx, "session_state", state); }
    public static void setCartUpdated(Context ctx, boolean updated) { putBoolean(ctx, "cart_updated", updated); }
    public static void setWishlistUpdated(Context ctx, boolean updated) { putBoolean(ctx, "wishlist_updated", updated); }
    public static void setAddressUpdated(Context ctx, boolean updated) { putBoolean(ctx, "address_updated", updated); }

    /**
     * Customer strings default to "", not null, so they can be compared or concatenated without a
     * null check.
     */
    public static String getCustomerId(Context ctx) { return getString(ctx, "customer_id", ""); }
    public static void setCustomerId(Activity activity, Context ctx, String customerId) { putString(ctx, "customer_id", customerId); }
    public static String getCustomerName(Context ctx) { return getString(ctx, "customer_name", ""); }
    public static void setCustomerName(Context ctx, String name) { putString(ctx, "customer_name", name); }
    public static String getCustomerEmail(Context ctx) { return getString(ctx, "customer_email", ""); }
    public static void setCustomerEmail(Context ctx, String email) { putString(ctx, "customer_email", email); }
    public static void setMobileNumber(Context ctx, String number) { putString(ctx, "mobile_number", number); }
    public static void setVerifiedMobileNumber(Context ctx, String number) { putString(ctx, "verified_mobile_number", number); }
    public static void setCurrencyCode(Context ctx, String code) { putString(ctx, "currency_code", code); }
    public static void setCurrencySymbol(Context ctx, String symbol) { putString(ctx, "currency_symbol", symbol); }

    // Cart and wishlist
    public static String getCartId(Context ctx) { return getString(ctx, "cart_id", ""); }
    /**
     * "" when no cart id has been stored.
     */
    public static void setCartId(Context ctx, String cartId) { putString(ctx, "cart_id", cartId); }
    /**
     * Writes the same key as setCartId.
     */
    public static void saveCartId(Activity activity, Context ctx, String cartId) { setCartId(ctx, cartId); }
    /**
     * Read with getInt, default 0, so cart_count must be written only through putInt.
     */
    public static int getCartCount(Context ctx) { return prefs(ctx).getInt("cart_count", 0); }
    public static void setCartCount(Context ctx, int count) { putInt(ctx, "cart_count", count); }
    public static void saveCartCount(Context ctx, int count) { setCartCount(ctx, count); }
    /**
     * Copies the stored set into a new list, so callers can change the list without touching the
     * set SharedPreferences returned; the list follows the set's iteration order, not the order
     * saved.
     */
    public static ArrayList<String> getCartItems(Context ctx) { return new ArrayList<String>(prefs(ctx).getStringSet("cart_items", new HashSet<String>())); }
    public static void saveCartItems(Context ctx, ArrayList<String> items) { putList(ctx, "cart_items", items); }
    /**
     * Stored as a string set like the cart items, with the same loss of order and duplicates.
     */
    public static void setWishlistItems(Context ctx, ArrayList<String> items) { putList(ctx, "wishlist_items", items); }
    public static void setWishlistCount(Context ctx, int count) { putInt(ctx, "wishlist_count", count); }

    // Store configurations
    public static void setFacebookAppId(Context ctx, String appId) { putString(ctx, "facebook_app_id", appId); }
    public static void setFacebookLoginEnabled(Context ctx, boolean enabled) { putBoolean(ctx, "facebook_login_enabled", enabled); }
    public static void setGoogleLoginEnabled(Context ctx, boolean enabled) { putBoolean(ctx, "google_login_enabled", enabled); }
    public static void setFingerprintEnabled(Context ctx, boolean enabled) { putBoolean(ctx, "fingerprint_enabled", enabled); }
    public static void setLogEnabled(Context ctx, boolean enabled) { putBoolean(ctx, "log_enabled", enabled); }
    /**
     * Both are kept as strings, unlike the boolean login flags above, so they must be read back as
     * strings.
     */
    public static void setPhoneRegistrationEnabled(Context ctx, String enabled) { putString(ctx, "phone_registration_enabled", enabled); }
    public static void setPhoneRegistrationMandatory(Context ctx, String mandatory) { putString(ctx, "phone_registration_mandatory", mandatory); }
    public static void setFcmToken(Context ctx, String token) { putString(ctx, "fcm_token", token); }
}
