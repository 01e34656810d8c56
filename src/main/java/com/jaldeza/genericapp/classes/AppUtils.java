package com.jaldeza.genericapp.classes;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldeza.genericapp.interfaces.WishlistAddCallback;
import com.jaldeza.genericapp.interfaces.WishlistRemoveCallback;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.product.Product;
import com.jaldeza.genericapp.network.NetworkRequestManager;
import com.jaldeza.genericapp.storage.TranslationStore;
import com.mymtaa.androidapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

/**
 * Static helpers shared by the screens: translated texts and locale, theme colours and fonts,
 * bars and bottom navigation, cart and wishlist, recent products, messages and errors.
 */
public class AppUtils {

    private static final String RECENT_PRODUCTS_PREFS = "recent_products";
    private static final int RECENT_PRODUCTS_MAX = 10;

    /*---------------------------------------------------------------------------------------------
    Texts and language
    -----------------------------------------------------------------------------------------------*/

    /**
     * The store's translation of the string resource (stored under the resource's entry name for
     * the saved language), else the resource's own text.
     */
    public static String getTranslatedText(Context ctx, int resId) {
        String translation = TranslationStore.getTranslation(ctx, ctx.getResources().getResourceEntryName(resId));
        return translation != null ? translation : ctx.getString(resId);
    }

    public static String getLocalizedString(Context ctx, int resId) {
        return getTranslatedText(ctx, resId);
    }

    public static String getStringResource(Context ctx, int resId) {
        return getTranslatedText(ctx, resId);
    }

    /**
     * Makes the language the default locale and the locale of the context's resources, which also
     * sets the layout direction. No stored language yet (null) means the default language.
     */
    public static void setLocale(Context ctx, String isoCode) {
        Locale locale = new Locale(isoCode != null ? isoCode : AppConstants.DEFAULT_LANGUAGE);
        Locale.setDefault(locale);
        Resources res = ctx.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void setAppLocale(Context ctx, String isoCode) {
        setLocale(ctx, isoCode);
    }

    public static void applyLanguage(Context ctx, String isoCode) {
        setLocale(ctx, isoCode);
    }

    /**
     * Applies the stored language and rebuilds the screen, so its texts are read again from the
     * stored translations.
     */
    public static void refreshAppLanguage(Activity activity) {
        setLocale(activity, AppPreferences.getLanguageIsoCode(activity));
        activity.recreate();
    }

    public static boolean isRtl(Context ctx) {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Added behind every store request URL: the stored language code.
     */
    public static String getUrlSuffix(Context ctx) {
        return "&iso_code=" + AppPreferences.getLanguageIsoCode(ctx);
    }

    /*---------------------------------------------------------------------------------------------
    Theme colours and fonts
    -----------------------------------------------------------------------------------------------*/

    /**
     * Header or button colour of a theme: the preset colours for default, orange, green and
     * black, the stored colours for the custom theme. Any other value counts as default.
     */
    private static int themeColor(Context ctx, String theme, boolean header) {
        int[] preset;
        if (AppConstants.THEME_CUSTOM.equalsIgnoreCase(theme)) {
            return Color.parseColor("#" + (header ? AppPreferences.getHeaderColor(ctx) : AppPreferences.getButtonColor(ctx)));
        } else if (AppConstants.THEME_ORANGE.equalsIgnoreCase(theme)) {
            preset = new int[]{R.color.theme_orange_header, R.color.theme_orange_button};
        } else if (AppConstants.THEME_GREEN.equalsIgnoreCase(theme)) {
            preset = new int[]{R.color.theme_green_header, R.color.theme_green_button};
        } else if (AppConstants.THEME_BLACK.equalsIgnoreCase(theme)) {
            preset = new int[]{R.color.theme_black_header, R.color.theme_black_button};
        } else {
            preset = new int[]{R.color.theme_default_header, R.color.theme_default_button};
        }
        return ContextCompat.getColor(ctx, preset[header ? 0 : 1]);
    }

    private static int headerColor(Context ctx) {
        return themeColor(ctx, AppPreferences.getAppTheme(ctx), true);
    }

    private static int buttonColor(Context ctx) {
        return themeColor(ctx, AppPreferences.getAppTheme(ctx), false);
    }

    private static int buttonTextColor(Context ctx) {
        return Color.parseColor("#" + AppPreferences.getButtonTextColor(ctx));
    }

    /**
     * The given theme's header colour on the status bar.
     */
    public static void applySelectedTheme(Activity activity, String theme) {
        activity.getWindow().setStatusBarColor(themeColor(activity, theme, true));
    }

    public static void applyStatusBarTheme(Toolbar toolbar, Window window, Resources resources) {
        window.setStatusBarColor(headerColor(toolbar.getContext()));
    }

    public static void applyStatusBarStyle(Toolbar toolbar, Window window, Resources resources) {
        applyStatusBarTheme(toolbar, window, resources);
    }

    public static void applyToolbarTheme(Context ctx, Toolbar toolbar) {
        toolbar.setBackgroundColor(headerColor(ctx));
    }

    public static void applyToolbarStyle(Toolbar toolbar, Context ctx) {
        applyToolbarTheme(ctx, toolbar);
    }

    public static void styleActionBar(Context ctx, ActionBar actionBar) {
        actionBar.setBackgroundDrawable(new ColorDrawable(headerColor(ctx)));
    }

    public static void applyActionBarStyle(Context ctx, ActionBar actionBar) {
        styleActionBar(ctx, actionBar);
    }

    public static void setupActionBar(ActionBar actionBar, Activity activity, String title) {
        activity.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The header colour behind the collapsing bar and on it once collapsed.
     */
    public static void applyCollapsingToolbarBackground(Context ctx, CollapsingToolbarLayout collapsingToolbar) {
        collapsingToolbar.setBackgroundColor(headerColor(ctx));
        collapsingToolbar.setContentScrimColor(headerColor(ctx));
    }

    /**
     * A shade of the header colour fading downwards over the banner, so the bar's title and icons
     * stay readable.
     */
    public static void applyCollapsingToolbarGradient(Context ctx, CollapsingToolbarLayout collapsingToolbar) {
        int shade = (headerColor(ctx) & 0x00FFFFFF) | 0x99000000;
        collapsingToolbar.setForeground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{shade, Color.TRANSPARENT}));
    }

    /**
     * Header colour behind the view; a text view also gets the app font.
     */
    public static void applyHeaderStyle(Context ctx, View view) {
        view.setBackgroundColor(headerColor(ctx));
        if (view instanceof TextView) {
            applyTextFont(ctx, (TextView) view);
        }
    }

    /**
     * The button filled with the given colour (hex without "#"), its text in the button text
     * colour.
     */
    public static void applyButtonColor(Context ctx, Button button, String color) {
        button.setBackgroundColor(Color.parseColor("#" + color));
        button.setTextColor(buttonTextColor(ctx));
    }

    public static void applyButtonColor(Context ctx, Button button) {
        applyButtonColor(ctx, button, Integer.toHexString(buttonColor(ctx)));
    }

    public static void applyButtonTheme(Context ctx, Button button) {
        applyButtonColor(ctx, button);
    }

    public static void applyFabTheme(Context ctx, FloatingActionButton fab) {
        fab.setBackgroundTintList(ColorStateList.valueOf(buttonColor(ctx)));
    }

    /**
     * A quantity stepper button in the button colour, rounded on its outer ("left" or "right")
     * side.
     */
    public static void applyStepperStyle(Context ctx, Button button, String side) {
        float r = 8 * ctx.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(buttonColor(ctx));
        shape.setCornerRadii("left".equalsIgnoreCase(side)
                ? new float[]{r, r, 0, 0, 0, 0, r, r}
                : new float[]{0, 0, r, r, r, r, 0, 0});
        button.setBackground(shape);
        button.setTextColor(buttonTextColor(ctx));
    }

    public static void applyPriceStyle(Context ctx, TextView view) {
        view.setTextColor(buttonColor(ctx));
        applyTextFont(ctx, view);
    }

    /**
     * The stored font (an asset path) on the view.
     */
    public static void applyTextFont(Context ctx, TextView view) {
        view.setTypeface(Typeface.createFromAsset(ctx.getAssets(), AppPreferences.getFontPath(ctx)));
    }

    public static void applyTextStyle(Context ctx, TextView view) {
        applyTextFont(ctx, view);
    }

    public static void applyViewFont(Context ctx, TextView view) {
        applyTextFont(ctx, view);
    }

    public static void applyButtonFont(Context ctx, Button button) {
        applyTextFont(ctx, button);
    }

    public static void applyButtonFont(Button button) {
        applyTextFont(button.getContext(), button);
    }

    public static void applyButtonStyle(Button button) {
        applyButtonFont(button);
    }

    /*---------------------------------------------------------------------------------------------
    Bottom navigation
    -----------------------------------------------------------------------------------------------*/

    /**
     * Fills the bar with the Home, Search, Wishlist and Cart tabs; the selected one ("Home", or
     * "Others" for none) is drawn in the header colour. The wishlist tab shows only while the
     * store's wishlist is active. The bar shows while the store's tab bar status is "1".
     */
    public static void setupBottomNavigation(final Activity activity, ViewGroup bar, String selected) {
        bar.setVisibility("1".equals(((GlobalClass) activity.getApplicationContext()).getTabBarStatus()) ? View.VISIBLE : View.GONE);
        bar.setBackgroundColor(Color.WHITE);
        String[] names = {"Home", "Search", "Wishlist", "Cart"};
        int[] titles = {R.string.app_text_home, R.string.app_text_search, R.string.app_text_wishlist, R.string.app_text_cart};
        String[] screens = {"MainActivity", "SearchActivity", "WishlistActivity", "ShoppingBagActivity"};
        LinearLayout tabs = new LinearLayout(activity);
        bar.removeAllViews();
        bar.addView(tabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("Wishlist") && !AppPreferences.getWishlistEnabled(activity).equals("1")) {
                continue;
            }
            TextView tab = new TextView(activity);
            tab.setText(getTranslatedText(activity, titles[i]));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(names[i].equalsIgnoreCase(selected) ? headerColor(activity) : Color.GRAY);
            applyTextFont(activity, tab);
            final String screen = "com.jaldeza.genericapp." + screens[i];
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent().setClassName(activity, screen);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Gives the views a bottom padding of the bar's height while the bar shows, so the bar does
     * not cover them; none while it is hidden.
     */
    public static void applyBottomNavigationPadding(Activity activity, int barId, int[] viewIds) {
        View bar = activity.findViewById(barId);
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bottom = bar.getVisibility() == View.VISIBLE ? bar.getMeasuredHeight() : 0;
        for (int id : viewIds) {
            View view = activity.findViewById(id);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }

    public static void adjustForBottomNavigation(Activity activity, int barId, int[] viewIds) {
        applyBottomNavigationPadding(activity, barId, viewIds);
    }

    public static void adjustViewsForBottomNavigation(Activity activity, int barId, int[] viewIds) {
        applyBottomNavigationPadding(activity, barId, viewIds);
    }

    public static void hideViews(Activity activity, int barId, int[] viewIds) {
        applyBottomNavigationPadding(activity, barId, viewIds);
    }

    /*---------------------------------------------------------------------------------------------
    Cart, wishlist and recent products
    -----------------------------------------------------------------------------------------------*/

    public static void updateCartCount(Context ctx, int count) {
        AppPreferences.setCartCount(ctx, count);
        ((GlobalClass) ctx.getApplicationContext()).setCartCount(count);
    }

    /**
     * Draws the menu's cart entry as its icon with the stored cart count in a badge (hidden at 0);
     * a tap on it selects the entry. The menu is null until the screen has created it.
     */
    public static void updateCartMenu(Context ctx, Menu menu, final Activity activity) {
        if (menu == null) {
            return;
        }
        final MenuItem item = menu.findItem(R.id.action_cart);
        if (item.getActionView() == null) {
            item.setActionView(R.layout.app_utils_cart_badge);
            ((ImageView) item.getActionView().findViewById(R.id.app_utils_cart_icon)).setImageDrawable(item.getIcon());
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onOptionsItemSelected(item);
                }
            });
        }
        int count = AppPreferences.getCartCount(ctx);
        TextView badge = (TextView) item.getActionView().findViewById(R.id.app_utils_cart_count);
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public static void refreshCartMenu(Context ctx, Menu menu, Activity activity) {
        updateCartMenu(ctx, menu, activity);
    }

    public static void addToWishlist(Context ctx, Activity activity, String productId, WishlistAddCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", productId);
        sendWishlistRequest(ctx, activity, AppConstants.ADD_TO_WISHLIST_URL, params, callback::onAdded, callback::onAddFailed);
    }

    public static void removeFromWishlist(Context ctx, Activity activity, String productId, String productAttributeId,
                                          String customizationId, WishlistRemoveCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("product_id", productId);
        params.put("id_product_attribute", productAttributeId);
        params.put("id_customization_field", customizationId);
        sendWishlistRequest(ctx, activity, AppConstants.REMOVE_FROM_WISHLIST_URL, params, callback::onRemoved, callback::onRemoveFailed);
    }

    /**
     * Posts a wishlist change for the current session. A success status runs onDone; a failure
     * shows the store's message, a missing store module its message, and both run onFailed.
     */
    private static void sendWishlistRequest(Context ctx, final Activity activity, String url, HashMap<String, String> params,
                                            final Runnable onDone, final Runnable onFailed) {
        params.put("session_data", ((GlobalClass) ctx.getApplicationContext()).getSessionData());
        NetworkModel model = new NetworkModel(ctx).setActivity(activity).setURL(url).setParams(params)
                .setMessage("AppUtils.java - sendWishlistRequest - " + url)
                .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String installModule = jsonObject.getString("install_module").trim();
                            if (!installModule.isEmpty()) {
                                showInstallModuleMessage(activity, installModule);
                                onFailed.run();
                            } else if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                                onDone.run();
                            } else {
                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                onFailed.run();
                            }
                        } catch (JSONException e) {
                            handleException(activity, e);
                            onFailed.run();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        onFailed.run();
                    }
                });
        NetworkRequestManager.getInstance(ctx).addToRequestQueue(model);
    }

    /**
     * Records the product shown by the activity at the head of the recent products, once, keeping
     * the latest ten.
     */
    public static void saveProductDetails(Activity activity, Product product) {
        Products viewed = new Products();
        viewed.setId(product.getId());
        viewed.setName(product.getName());
        viewed.setSrc(product.getImages().length > 0 ? product.getImages()[0].getSrc() : null);
        viewed.setPrice(product.getPrice());
        viewed.setDiscount_price(product.getDiscount_price());
        viewed.setDiscount_percentage(product.getDiscount_percentage());
        viewed.setIs_in_wishlist(product.getIs_in_wishlist());
        ArrayList<Products> recent = getRecentProducts(activity);
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(recent.get(i).getId(), product.getId())) {
                recent.remove(i);
            }
        }
        recent.add(0, viewed);
        while (recent.size() > RECENT_PRODUCTS_MAX) {
            recent.remove(RECENT_PRODUCTS_MAX);
        }
        activity.getSharedPreferences(RECENT_PRODUCTS_PREFS, Context.MODE_PRIVATE).edit()
                .putString("products", new Gson().toJson(recent)).apply();
    }

    /**
     * The recently viewed products, latest first; empty when none was viewed.
     */
    public static ArrayList<Products> getRecentProducts(Context ctx) {
        String json = ctx.getSharedPreferences(RECENT_PRODUCTS_PREFS, Context.MODE_PRIVATE).getString("products", "[]");
        return new Gson().fromJson(json, new TypeToken<ArrayList<Products>>() {
        }.getType());
    }

    /**
     * A discount shows when it has a price and a non-zero percentage.
     */
    public static boolean isDiscountValid(String discountPrice, String discountPercentage) {
        return !discountPrice.isEmpty() && discountPercentage.matches(".*[1-9].*");
    }

    /*---------------------------------------------------------------------------------------------
    Messages and errors
    -----------------------------------------------------------------------------------------------*/

    private static void showDialog(Activity activity, String title, String content) {
        String font = AppPreferences.getFontPath(activity).replace("fonts/", "");
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .typeface(font, font)
                .content(content)
                .positiveText(getTranslatedText(activity, R.string.app_text_text_okay));
        if (title != null) {
            builder.title(title);
        }
        builder.show();
    }

    /**
     * Shows the store's message that a module it needs is not installed.
     */
    public static void showInstallModuleMessage(Activity activity, String message) {
        showDialog(activity, null, message);
    }

    public static void showModuleNotInstalled(Activity activity, String message) {
        showInstallModuleMessage(activity, message);
    }

    public static void showInstallModule(Activity activity, String message) {
        showInstallModuleMessage(activity, message);
    }

    public static void handleInstallModule(Activity activity, String message) {
        showInstallModuleMessage(activity, message);
    }

    public static void showFailureMessage(Activity activity, Context ctx, String message) {
        showDialog(activity, null, message);
    }

    /**
     * Shows the message under the context's title, then redraws the screen's cart entry, which the
     * reported change may have touched.
     */
    public static void showMessageDialog(Context ctx, Activity activity, String message, Menu menu, MessageContext context) {
        showDialog(activity, context.getTitle(), message);
        updateCartMenu(ctx, menu, activity);
    }

    public static void handleException(Activity activity, Exception e) {
        logError(activity, e);
        Toast.makeText(activity, getTranslatedText(activity, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    public static void logError(Context ctx, String email, String className, String method, String message) {
        Log.e(className, method + " (" + email + "): " + message);
    }

    public static void logError(Context ctx, Exception e) {
        Log.e(ctx.getClass().getSimpleName(), e.getMessage(), e);
    }

    /*---------------------------------------------------------------------------------------------
    Device, app and build facts
    -----------------------------------------------------------------------------------------------*/

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getUserEmail(Context ctx) {
        return AppPreferences.getCustomerEmail(ctx);
    }

    public static String getCountryCode(Context ctx) {
        return ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
    }

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String loadJsonFromAsset(Context ctx, String fileName) {
        try (InputStream in = ctx.getAssets().open(fileName)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            logError(ctx, e);
            return null;
        }
    }

    public static boolean isFirebaseInitialized() {
        try {
            FirebaseApp.getInstance();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    // This build is the client app: no demo flow, feedback and push notifications on.
    public static boolean isDemoApp() {
        return false;
    }

    public static boolean isFeedbackEnabled() {
        return true;
    }

    public static boolean isPushNotificationEnabled() {
        return true;
    }
}
