/*
 * Top-level home response: flags and the title bar logo URL as strings, the first level of the
 * menu category tree, and the spin-and-win settings.
 */
package com.jaldeza.genericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Home {
    private String isTabBarEnabled;
    private Menu_Categories[] menu_categories;
    /**
     * Gson fills this field from the JSON key spin_win, since the Java name differs from that key.
     */
    @SerializedName("spin_win")
    private SpinWinResponse spinWinResponse;
    private String addToCartRedirectEnabled;
    private String displayLogoOnTitleBar;
    private String titleBarLogoUrl;
    private String wishlist_active;

    public String getIsTabBarEnabled() {
        return isTabBarEnabled;
    }

    public Menu_Categories[] getMenu_Categories() {
        return menu_categories;
    }

    public SpinWinResponse getSpinWinResponse() {
        return spinWinResponse;
    }

    public String getAddToCartRedirectEnabled() {
        return addToCartRedirectEnabled;
    }

    public String getDisplayLogoOnTitleBar() {
        return displayLogoOnTitleBar;
    }

    public String getTitleBarLogoUrl() {
        return titleBarLogoUrl;
    }

    public String getWishlist_active() {
        return wishlist_active;
    }
}
