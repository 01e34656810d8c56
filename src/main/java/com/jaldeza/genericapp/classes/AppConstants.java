/*
 * Fixed values shared across the app: store endpoint paths, intent and request keys, theme names
 * with default colours, and the default font and language.
 */
package com.jaldeza.genericapp.classes;

/**
 * Keys, defaults and store endpoints. The endpoint URLs are paths under the store's base URL;
 * NetworkRequestManager adds the base URL in front and AppUtils.getUrlSuffix behind.
 */
public class AppConstants {

    /**
     * Every endpoint is this prefix plus a method name, e.g. HOME_SCREEN_URL is
     * "index.php?route=webservices/api&version=1.6&method=appGetHome"; the version inside the
     * prefix is written out apart from VERSION_ID, so changing one leaves the other as it was.
     */
    private static final String API = "index.php?route=webservices/api&version=1.6&method=";

    /* The demo store is a setting: the system property store.url, else the default below. */
    public static final String DEMO_STORE_URL = System.getProperty("store.url", "http://demo-store.example/");
    /**
     * A full URL rather than a path under the store.
     */
    public static final String URL_INSTALL_MODULE = "http://store-module.example/install";

    public static final String URL_VALIDATE_SITE = API + "appCheckLiveStatus";
    public static final String URL_LANGUAGE_DETAILS = API + "appGetTranslations";
    /**
     * Same string as URL_LANGUAGE_DETAILS, so both names reach one endpoint.
     */
    public static final String LANGUAGE_URL = URL_LANGUAGE_DETAILS;
    public static final String HOME_SCREEN_URL = API + "appGetHome";
    public static final String CONFIGURATIONS_URL = API + "appGetConfigurations";
    public static final String ADD_TO_CART_URL = API + "appAddToCart";
    public static final String UPDATE_CART_URL = API + "appUpdateCartQuantity";
    public static final String REMOVE_FROM_CART_URL = API + "appRemoveProduct";
    public static final String ADD_TO_WISHLIST_URL = API + "appAddToWishlist";
    public static final String REMOVE_FROM_WISHLIST_URL = API + "appRemoveFromWishlist";
    public static final String PRODUCT_DETAILS_URL = API + "appGetProductDetails";
    public static final String PRODUCT_REVIEWS_URL = API + "appGetProductReviews";
    public static final String PRODUCT_REVIEW_URL = API + "appSaveProductReview";
    public static final String SAVE_SELLER_REVIEW_URL = API + "appSaveSellerReview";
    public static final String SELLER_COMMENTS_URL = API + "appGetSellerComments";
    public static final String ORDER_DETAILS_URL = API + "appGetOrderDetails";

    public static final String VERSION_ID = "1.6";

    /**
     * Same value as CART_KEY_PRODUCT_ID and CART_KEY_MODE: all three are "product_id".
     */
    public static final String PRODUCT_ID_KEY = "product_id";
    public static final String SELLER_ID = "seller_id";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String ACTIVITY_NAME_KEY = "activityNameForClickEvent";
    public static final String IMAGE_URLS_KEY = "imageUrls";

    public static final String CART_KEY_PRODUCT_ID = "product_id";
    public static final String CART_KEY_CART_ID = "cart_id";
    public static final String CART_KEY_MODE = CART_KEY_PRODUCT_ID;

    public static final int ANIMATION_DURATION = 300;

    /**
     * Theme names; AppUtils.themeColor compares them ignoring case, and any other value gets the
     * default theme's colours.
     */
    public static final String THEME_DEFAULT = "default";
    public static final String THEME_ORANGE = "orange";
    public static final String THEME_GREEN = "green";
    public static final String THEME_BLACK = "black";
    public static final String THEME_CUSTOM = "custom";
    public static final String DEFAULT_THEME = THEME_DEFAULT;
    /**
     * Six-digit hex without "#": AppUtils puts "#" in front before Color.parseColor, so "3F51B5"
     * becomes the opaque colour #3F51B5.
     */
    public static final String DEFAULT_HEADER_COLOR = "3F51B5";
    public static final String DEFAULT_BUTTON_COLOR = "FF4081";
    public static final String DEFAULT_BACKGROUND_COLOR = "FAFAFA";
    public static final String DEFAULT_BUTTON_TEXT_COLOR = "FFFFFF";

    /**
     * An asset path; AppUtils.showDialog strips "fonts/" from it and passes "DejaVuSans.ttf" to
     * the dialog.
     */
    public static final String DEFAULT_FONT = "fonts/DejaVuSans.ttf";
    /**
     * AppUtils.setLocale falls back to this when no language is stored.
     */
    public static final String DEFAULT_LANGUAGE = "en";
    public static final String DEFAULT_FACEBOOK_APP_ID = "";
}
