/*
 * Holds, for the whole app process, the signed-in customer, the cart, the wishlist and the display
 * flags as plain fields, plus the category tree from the last home load. initialize copies the
 * stored login, session, customer and cart values from AppPreferences into these fields, and the
 * setters afterwards change only the in-memory copies. getSessionData packs the cart id, customer
 * id and email into JSON, so those three must be set or loaded before it is called.
 */
package com.jaldeza.genericapp.classes;

import android.app.Application;
import android.content.Context;

import com.jaldeza.genericapp.models.home.RecursiveCategoryItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The application object. It keeps the session, customer and cart values in memory next to
 * their stored copies in AppPreferences, and the category tree of the last home load.
 */
public class GlobalClass extends Application {

    /**
     * Every field starts empty, false or zero until initialize or a setter fills it. initialize
     * fills only the login, session, customer id, name, email and cart fields, so the others keep
     * these defaults after a restart.
     */
    private boolean loggedIn = false;
    private boolean socialLoggedIn = false;
    private boolean sessionState = false;
    private boolean cartUpdated = false;
    private boolean wishlistUpdated = false;
    private boolean addressUpdated = false;
    private boolean addToCartRedirectEnabled = false;
    private String sessionText = "";
    private String customerId = "";
    private String customerName = "";
    private String customerEmail = "";
    private String customerPhone = "";
    private String customerInfo = "";
    private String orderId = "";
    private String cartId = "";
    private int cartCount = 0;
    private ArrayList<String> cartItems = new ArrayList<String>();
    private int wishlistCount = 0;
    private ArrayList<String> wishlistItems = new ArrayList<String>();
    /**
     * Starts at "1", so the tab bar counts as shown before any store setting arrives.
     */
    private String tabBarStatus = "1";
    private int deviceWidth = 0;
    /**
     * Kept by reference: the list given to setCategoryTree is the same list getCategoryTree
     * returns, so every caller sees any change made to it.
     */
    private ArrayList<RecursiveCategoryItem> categoryTree = new ArrayList<RecursiveCategoryItem>();

    /**
     * Loads the saved session, customer and cart values into the application object.
     */
    public static void initialize(Context ctx) {
        // The cast only works when the manifest names GlobalClass as the application class; any
        // other Application type throws ClassCastException here.
        GlobalClass app = (GlobalClass) ctx.getApplicationContext();
        app.loggedIn = AppPreferences.isLoggedIn(ctx);
        app.sessionState = AppPreferences.getSessionState(ctx);
        app.customerId = AppPreferences.getCustomerId(ctx);
        app.customerName = AppPreferences.getCustomerName(ctx);
        app.customerEmail = AppPreferences.getCustomerEmail(ctx);
        app.cartId = AppPreferences.getCartId(ctx);
        app.cartCount = AppPreferences.getCartCount(ctx);
        // The loaded list replaces the old one rather than being merged into it.
        app.cartItems = AppPreferences.getCartItems(ctx);
    }

    /**
     * The session_data form field: the cart and the customer this device works with, as JSON.
     */
    public String getSessionData() {
        // A HashMap keeps no key order, so the JSON may list the keys in any order. With cartId
        // "7" and customerId and customerEmail both "", the result holds "cart_id":"7",
        // "id_customer":"" and "email":"" in some order.
        Map<String, String> session = new HashMap<String, String>();
        session.put("cart_id", cartId);
        session.put("id_customer", customerId);
        session.put("email", customerEmail);
        return new JSONObject(session).toString();
    }

    public boolean isLoggedIn() { return loggedIn; }
    /**
     * Gives the same answer as isLoggedIn, which is the in-memory flag, not the stored one.
     */
    public boolean isUserLoggedIn() { return isLoggedIn(); }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
    public void setSocialLoggedIn(boolean socialLoggedIn) { this.socialLoggedIn = socialLoggedIn; }
    public void setSessionState(boolean sessionState) { this.sessionState = sessionState; }
    public void setSessionText(String sessionText) { this.sessionText = sessionText; }
    public void setCartUpdated(boolean cartUpdated) { this.cartUpdated = cartUpdated; }
    public void setWishlistUpdated(boolean wishlistUpdated) { this.wishlistUpdated = wishlistUpdated; }
    public void setAddressUpdated(boolean addressUpdated) { this.addressUpdated = addressUpdated; }

    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setCustomerName(String customerName) { this.customerName = customerName; }
    public void setCustomerEmail(String customerEmail) { this.customerEmail = customerEmail; }
    public void setCustomerPhone(String customerPhone) { this.customerPhone = customerPhone; }
    public void setCustomerInfo(String customerInfo) { this.customerInfo = customerInfo; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    public void setCartId(String cartId) { this.cartId = cartId; }
    public void setCartCount(int cartCount) { this.cartCount = cartCount; }
    public void setCartItems(ArrayList<String> cartItems) { this.cartItems = cartItems; }
    public void setWishlistCount(int wishlistCount) { this.wishlistCount = wishlistCount; }
    public void setWishlistItems(ArrayList<String> wishlistItems) { this.wishlistItems = wishlistItems; }

    // "1" when the store shows the bottom tab bar.
    public void setTabBarStatus(String tabBarStatus) { this.tabBarStatus = tabBarStatus; }
    public String getTabBarStatus() { return tabBarStatus; }
    public void setDeviceWidth(int deviceWidth) { this.deviceWidth = deviceWidth; }
    public void setCategoryTree(ArrayList<RecursiveCategoryItem> categoryTree) { this.categoryTree = categoryTree; }
    public ArrayList<RecursiveCategoryItem> getCategoryTree() { return categoryTree; }

    // Whether the shopping bag opens after a product is added to the cart.
    public void setAddToCartRedirectEnabled(boolean enabled) { this.addToCartRedirectEnabled = enabled; }
    public boolean openBagAfterAdd() { return addToCartRedirectEnabled; }
}
