/*
 * Shows one product's details screen and drives the cart, wishlist, review and share actions for
 * it. onCreate reads the product id from the intent, styles the views and queues a details
 * request; its success handler passes the JSON to loadProductDetails, which fills the text,
 * rating, stock, discount and image views, adds option, info, related and seller fragments, and
 * only then binds the cart and wishlist buttons. Adding to the cart reads each OptionFragment back
 * through the tags kept in optionFragmentTags. Swipes outside the slider and related-products band
 * move through the intent's id list by restarting this activity. A broadcast receiver keeps the
 * wishlist button in step with removals made elsewhere.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.mymtaa.androidapp.R;
import com.jaldeza.genericapp.interfaces.WishlistAddCallback;
import com.jaldeza.genericapp.interfaces.WishlistRemoveCallback;
import com.jaldeza.genericapp.interfaces.ProductNavigationListener;
import com.jaldeza.genericapp.network.NetworkRequestManager;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.SwipeGestureListener;
import com.jaldeza.genericapp.customs.ReviewAdapter;
import com.jaldeza.genericapp.fragments.HorizontalProductsFragment;
import com.jaldeza.genericapp.fragments.OptionFragment;
import com.jaldeza.genericapp.fragments.SellerDetailsFragment;
import com.jaldeza.genericapp.fragments.ProductInfoFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.product.Images;
import com.jaldeza.genericapp.models.product.Main_Product;
import com.jaldeza.genericapp.models.product.Options;
import com.jaldeza.genericapp.models.product.Product;
import com.jaldeza.genericapp.models.product.Product_info;
import com.jaldeza.genericapp.models.product.RelatedProductsItems;
import com.jaldeza.genericapp.models.product.Review;
import com.jaldeza.genericapp.models.product.Seller_details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the slider's click listener and as the swipe target of SwipeGestureListener,
 * whose previous and next callbacks land in onPreviousProduct and onNextProduct.
 */
public class ProductActivity extends FragmentActivity implements

        BaseSliderView.OnSliderClickListener,
        ProductNavigationListener {
    public Button addToCartButton;
    public Button wishlistButton;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so both calls always pair
     * on one instance.
     */
    public WishlistRemovedReceiver wishlistReceiver;
    Button writeReviewButton;
    FrameLayout reviewPanelFrame;
    EditText reviewTitleEdit, reviewCommentEdit;
    Button cancelReviewButton, saveReviewButton;
    RatingBar reviewRatingBar, averageRatingBar;
    LinearLayout fragmentContainer, overflowButtonsLayout, horizontalProductsContainer;
    TextView productNameText, priceText, stockStatusText, discountPriceText, discountPercentageText,
            writeReviewTitleText, ratingLabelText;
    View centerLine;
    ScrollView productInfoScrollView;
    GlobalClass globalApp;
    ProgressBar progressBar;
    ImageView shareButton;
    LinearLayout discountLayout;
    RelativeLayout writeReviewPanel;
    MaterialDialog loadingDialog;
    LinearLayout quantityContainer;
    Button quantityMinusButton, quantityPlusButton;
    TextView quantityText;
    Button viewReviewsButton;
    TextView reviewCountText;
    /**
     * Both DialogPlus fields stay null until their dialogs are first built, which is why
     * onBackPressed checks them for null before asking whether they show.
     */
    com.orhanobut.dialogplus.DialogPlus reviewsDialog;
    com.orhanobut.dialogplus.DialogPlus addReviewDialog;
    // Variable declarations
    private String productId;
    /**
     * Set in onCreateOptionsMenu and may still be null when onResume or a network callback passes
     * it to refreshCartMenu.
     */
    private Menu optionsMenu;
    /**
     * Holds the caller's class name from the intent; addProductToCart compares it to the wishlist
     * activity's name to decide whether a successful add also removes the item from the wishlist.
     */
    private String callerActivity = "";
    private SliderLayout imageSlider;
    private Context appContext;
    private GestureDetector gestureDetector;
    private int deviceWidth;
    private String productDetailsUrl = AppConstants.PRODUCT_DETAILS_URL;
    private String addToCartUrl = AppConstants.ADD_TO_CART_URL;
    /**
     * Set on both success and failure of the details request; until then onOptionsItemSelected
     * ignores the home, wishlist and cart items.
     */
    private boolean detailsLoaded = false;
    private String defaultValue = "1";
    /**
     * Holds "true" or "false" once loadProductDetails has run and is empty before that; the
     * wishlist click handler adds when it is "false" and removes in any other case.
     */
    private String wishlistState = "";
    /**
     * Ordered ids for swipe navigation; null when the intent carried no list, which turns both
     * swipe callbacks into no-ops.
     */
    ArrayList<String> productIds;
    /**
     * Server flag copied by loadProductDetails, trimmed; "0" means the product cannot be ordered
     * beyond its stock.
     */
    String allowOutOfStock = "";
    /**
     * Becomes "1" only when stock is below the minimal quantity and allowOutOfStock is "0"; the
     * cart click then shows a toast instead of sending a request.
     */
    String outOfStockFlag = "0";
    /**
     * One tag per OptionFragment, in the form "optionFragment_" plus the option id, added in the
     * same order the fragments are added, so the cart click visits options in that order.
     */
    ArrayList<String> optionFragmentTags = new ArrayList<String>();
    /**
     * Filled once per load with each image's source, in server order, and handed whole to the
     * image viewer on any slide click.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * Lower bound of the quantity stepper; replaced by the product's minimal quantity when the
     * response includes allow_out_of_stock.
     */
    int minimumQuantity = 1;
    int defaultQuantity = 1;
    int quantity;
    String reviewCount = "";
    /**
     * Set true on each add-to-cart click and reset to false in onStart.
     */
    public boolean cartRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: the details are loaded again, so each section is
        // added once.
        super.onCreate(null);
        // The locale is applied before setContentView so the inflated layout and every localized
        // string below use the saved language.
        AppUtils.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_product);

        // Initialize variables
        appContext = getApplicationContext();
        globalApp = (GlobalClass) appContext;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width in pixels is later passed to the related-products fragment as "deviceWidth".
        deviceWidth = displayMetrics.widthPixels;
        ActionBar actionBar = getActionBar();
        AppUtils.setupActionBar(actionBar, this, AppUtils.getLocalizedString(appContext, R.string.app_text_product));
        AppUtils.styleActionBar(appContext, actionBar);

        // Preferences store colours without the leading hash, so "#" is prefixed before parsing;
        // for example a stored "3F51B5" becomes "#3F51B5".
        findViewById(R.id.product_activity_top_main_layout).
                setBackgroundColor(Color.parseColor("#" + AppPreferences.getTopBarColor(appContext)));

        addToCartUrl = AppPreferences.getBaseUrl(appContext) + addToCartUrl + AppUtils.getAppVersion(appContext);

        // Extras can be absent; productId then stays null and is still sent as the request's
        // product_id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(AppConstants.PRODUCT_ID_KEY)) {
                productId = extras.getString(AppConstants.PRODUCT_ID_KEY);
            }
            if (extras.containsKey(AppConstants.ACTIVITY_NAME_KEY)) {
                callerActivity = extras.getString(AppConstants.ACTIVITY_NAME_KEY);
            }

            if (extras.containsKey("productIdsList")) {
                productIds = extras.getStringArrayList("productIdsList");
            }
        }

        writeReviewPanel = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);
        reviewPanelFrame = (FrameLayout) findViewById(R.id.frameLayoutWriteReview);
        productInfoScrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
        // The details area stays hidden with the spinner shown until the request finishes;
        // loadProductDetails reveals it only after everything was built without an exception.
        productInfoScrollView.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        fragmentContainer = (LinearLayout) findViewById(R.id.lnrLayoutLoadFragments);
        overflowButtonsLayout = (LinearLayout) findViewById(R.id.linearLayoutOverFlowButtons);
        horizontalProductsContainer = (LinearLayout) findViewById(R.id.lnrLayoutLoadHorizontalProductsFragments);
        addToCartButton = (Button) findViewById(R.id.buttonAddToCart);
        wishlistButton = (Button) findViewById(R.id.buttonAddToWishlist);
        productNameText = (TextView) findViewById(R.id.textViewProductName);
        priceText = (TextView) findViewById(R.id.textViewPrice);
        stockStatusText = (TextView) findViewById(R.id.textViewStockStatus);
        discountPriceText = (TextView) findViewById(R.id.textViewDiscountPrice);
        discountPercentageText = (TextView) findViewById(R.id.textViewDiscountPercentage);
        centerLine = findViewById(R.id.viewCenterHorizontalLine);
        discountLayout = (LinearLayout) findViewById(R.id.linearLayoutDiscountApplied);
        reviewRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        reviewTitleEdit = (EditText) findViewById(R.id.editTextTitle);
        // The title field is hidden here, so the seller review form effectively asks only for a
        // comment and a rating, although its title text is still sent.
        reviewTitleEdit.setVisibility(View.GONE);
        reviewCommentEdit = (EditText) findViewById(R.id.editTextComment);
        cancelReviewButton = (Button) findViewById(R.id.buttonCancelUserDetails);
        saveReviewButton = (Button) findViewById(R.id.buttonSaveUserDetails);
        writeReviewTitleText = (TextView) findViewById(R.id.textViewWriteReview);
        ratingLabelText = (TextView) findViewById(R.id.textViewRating);
        writeReviewTitleText.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_write_review));
        ratingLabelText.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_rating));
        reviewTitleEdit.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_title));
        reviewCommentEdit.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_comment));
        saveReviewButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_save));
        cancelReviewButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cancel));
        shareButton = (ImageView) findViewById(R.id.shareProductImageButton);

        // Apply styles
        AppUtils.applyViewFont(appContext, addToCartButton);
        addToCartButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonColor(appContext)));
        AppUtils.applyButtonColor(appContext, addToCartButton, AppPreferences.getButtonColor(appContext));
        AppUtils.applyButtonStyle(addToCartButton);
        AppUtils.applyButtonStyle(wishlistButton);
        AppUtils.applyButtonStyle(cancelReviewButton);
        AppUtils.applyButtonStyle(saveReviewButton);
        AppUtils.applyTextFont(appContext, productNameText);
        AppUtils.applyPriceStyle(appContext, priceText);
        AppUtils.applyButtonFont(appContext, addToCartButton);
        wishlistButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_add_to_wishlist));
        addToCartButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_add_to_cart));
        stockStatusText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_instock));
        // The wishlist button appears only when the stored setting is exactly "1", ignoring case;
        // any other value hides it, though its click handler is still bound later.
        if (AppPreferences.getWishlistEnabled(appContext).equalsIgnoreCase("1")) {
            AppUtils.applyButtonFont(appContext, wishlistButton);
            wishlistButton.setVisibility(View.VISIBLE);
        } else {
            wishlistButton.setVisibility(View.GONE);
        }

        // Load the product details
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("product_id", productId);
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setURL(AppConstants.PRODUCT_DETAILS_URL)
                .setMessage("ProductActivity.java|onCreate|getProductDetails| Getting product details")
                .setHeaderParams(null)
                .setParams(requestParams)
                .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    // On failure the screen stays empty; when the device is also offline the
                    // activity closes, otherwise the user is left on a blank screen with a usable
                    // menu.
                    @Override
                    public void onError(VolleyError error) {
                        detailsLoaded = true;
                        productInfoScrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        if (!AppUtils.isNetworkAvailable(appContext)) {
                            finish();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            detailsLoaded = true;
                            // A non-blank "install_module" value takes precedence over the product
                            // data, which is then not shown at all; a missing key throws and lands
                            // in the catch below.
                            JSONObject responseJson = new JSONObject(response);
                            String checkModule = responseJson.getString("install_module");
                            if (!checkModule.trim().isEmpty()) {
                                AppUtils.showInstallModule(ProductActivity.this, checkModule.trim());
                            } else {
                                loadProductDetails(response);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                            AppUtils.logError(appContext, AppUtils.getUserEmail(appContext), "ProductActivity", "onCreate", ex.getMessage());
                            productInfoScrollView.setVisibility(View.GONE);
                            overflowButtonsLayout.setVisibility(View.GONE);
                        }
                        // Runs after both the normal and the exception path, so the spinner never
                        // outlives the response.
                        progressBar.setVisibility(View.GONE);
                    }
                });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(model);

        // Register for the receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_remove_from_wishlist));
        wishlistReceiver = new WishlistRemovedReceiver();
        // Registered here and unregistered in onDestroy. Android 14 requires a receiver of the
        // app's own broadcast to be marked as not exported, a flag that exists from Android 13.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wishlistReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wishlistReceiver, filter);
        }

        // Created after the details request is queued but before any touch can arrive, which
        // onTouchEvent relies on since it uses the detector without a null check.
        gestureDetector = new GestureDetector(this, new SwipeGestureListener(ProductActivity.this));

        View quantityStepperView = findViewById(R.id.product_quantity_stepper);
        quantityContainer = (LinearLayout) quantityStepperView.findViewById(R.id.quantity_stepper_container_ll);
        quantityText = (TextView) quantityStepperView.findViewById(R.id.quantity_stepper_quantity_value_tv);
        quantityMinusButton = (Button) quantityStepperView.findViewById(R.id.quantity_stepper_minus_btn);
        quantityPlusButton = (Button) quantityStepperView.findViewById(R.id.quantity_stepper_plus_btn);
        AppUtils.applyStepperStyle(appContext, quantityMinusButton, "left");
        AppUtils.applyStepperStyle(appContext, quantityPlusButton, "right");
        // The stepper starts at 1 and is reset later by loadProductDetails when the product
        // defines a minimal quantity.
        quantity = defaultQuantity;
        quantityText.setText(String.valueOf(quantity));
        quantityMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button stops at minimumQuantity; for a minimum of 3 and a current
                // value of 3 a press changes nothing.
                if (quantity > minimumQuantity) {
                    quantity--;
                    quantityText.setText(String.valueOf(quantity));
                }
            }
        });
        quantityPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button increments without any cap in this method, so stock limits are
                // left to the server.
                quantity++;
                quantityText.setText(String.valueOf(quantity));
            }
        });

        viewReviewsButton = (Button) findViewById(R.id.btnViewReview);
        writeReviewButton = (Button) findViewById(R.id.btnWriteReview);
        averageRatingBar = (RatingBar) findViewById(R.id.avgRatingBar);
        reviewCountText = (TextView) findViewById(R.id.textViewNumberOfReviews);
        viewReviewsButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_view_reviews));
        writeReviewButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_write_reviews));
        viewReviewsButton.setBackgroundColor(Color.parseColor("#" + AppPreferences.getThemeColor(appContext)));
        writeReviewButton.setBackgroundColor(Color.parseColor("#" + AppPreferences.getThemeColor(appContext)));
        // loadReviews itself decides whether a request is needed, based on the review count set by
        // loadProductDetails.
        viewReviewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReviews();
            }
        });
        writeReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddReviewDialog();
            }
        });
    }

    // Load the product details
    private void loadProductDetails(String response) {
        // Any exception while parsing or binding, such as a non-numeric minimal quantity or
        // rating, skips the rest of the method, keeps the details hidden and leaves the cart and
        // wishlist buttons unbound.
        try {
            // Both entities are decoded before parsing; "&quot;" becomes an escaped JSON quote.
            response = response.replaceAll("&quot;","\\\\\"").replaceAll("&amp;","&");
            JSONObject jsonObj = new JSONObject(response);
            Gson gson = new Gson();
            // Gson maps the whole response onto Main_Product; every later step reads from its
            // getProduct() object.
            Main_Product productDetails = gson.fromJson(jsonObj.toString(), Main_Product.class);
            reviewCount = productDetails.getProduct().getNumberOfReviews();
            if (productDetails.getProduct().getDisplayReadReviews() != null &&
                    productDetails.getProduct().getDisplayReadReviews().equalsIgnoreCase("1")) {
                viewReviewsButton.setVisibility(View.VISIBLE);
            }
            else {
                viewReviewsButton.setVisibility(View.GONE);
            }
            // Null, empty and "0" all count as no reviews: the count label is hidden, and
            // loadReviews later reuses the same test to show a toast instead of fetching.
            if (reviewCount == null || reviewCount.isEmpty() || reviewCount.equalsIgnoreCase("0")) {
                reviewCountText.setVisibility(View.GONE);
            }
            else {
                reviewCountText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_number_of_reviews) + reviewCount);
                reviewCountText.setVisibility(View.VISIBLE);
            }
            if (productDetails.getProduct().getAveragecomments() != null &&
                    !productDetails.getProduct().getAveragecomments().isEmpty()) {
                // The average arrives as text, so "4.5" becomes a rating of 4.5 stars; an absent
                // or empty value hides the bar instead of showing zero stars.
                averageRatingBar.setRating((float)Double.parseDouble(productDetails.getProduct().getAveragecomments()));
            }
            else {
                averageRatingBar.setVisibility(View.GONE);
            }
            if (productDetails.getProduct().getDisplayWriteReviews() != null &&
                    productDetails.getProduct().getDisplayWriteReviews().equalsIgnoreCase("1")) {
                writeReviewButton.setVisibility(View.VISIBLE);
            }
            else {
                writeReviewButton.setVisibility(View.GONE);
            }
            // The parsed product is handed to AppUtils before the views are filled, so other code
            // can read it from there.
            AppUtils.saveProductDetails(ProductActivity.this, productDetails.getProduct());
            productNameText.setText(productDetails.getProduct().getName());
            priceText.setText(productDetails.getProduct().getPrice());
            bindShareButton(productDetails.getProduct().getName(), productDetails.getProduct().getProduct_url());
            // The filled heart goes on the right of the text for right-to-left layouts and on the
            // left otherwise; on Lollipop and later the drawable is loaded with the activity
            // theme.
            if (productDetails.getProduct().getIs_in_wishlist() != null) {
                if (productDetails.getProduct().getIs_in_wishlist().equalsIgnoreCase("true")) {
                    wishlistState = "true";
                    if (AppUtils.isRtl(appContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null);
                        }
                        else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null);
                        }
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null, null, null);
                        }
                        else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null, null, null);
                        }
                    }
                }
                else {
                    wishlistState = "false";
                    if (AppUtils.isRtl(appContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null);
                        }
                        else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null);
                        }
                    }
                    else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null, null, null);
                        }
                        else {
                            wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null, null, null);
                        }
                    }
                }
            }
            else {
                // A missing wishlist flag counts as not in the wishlist, so the first click will
                // try to add it.
                wishlistState = "false";
            }
            // Stock checks and the minimal quantity only apply when allow_out_of_stock is present;
            // otherwise the stepper keeps its default of 1 and the product always counts as in
            // stock.
            if (productDetails.getProduct().getAllow_out_of_stock() != null) {
                allowOutOfStock = productDetails.getProduct().getAllow_out_of_stock().trim();
                minimumQuantity = quantity = Integer.parseInt(productDetails.getProduct().getMinimal_quantity());
                quantityText.setText(String.valueOf(quantity));
                // Out of stock means stock below the minimal quantity; for stock 2 and minimum 3
                // the button is greyed and the label changes, but ordering is blocked only when
                // allowOutOfStock is "0".
                if (Integer.parseInt(productDetails.getProduct().getQuantity()) < Integer.parseInt(productDetails.getProduct().getMinimal_quantity())) {
                    if (allowOutOfStock.equalsIgnoreCase("0")) {
                        outOfStockFlag = "1";
                    }
                    addToCartButton.setBackgroundResource(R.color.button_disable);
                    stockStatusText.setBackgroundResource(R.drawable.out_of_stock_shape);
                    stockStatusText.setTextColor(ContextCompat.getColor(appContext, R.color.out_of_stock_color));
                    stockStatusText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_outstock));
                }
            }
            // Both discount fields must be present and accepted by isDiscountValid; then the
            // discounted price takes the main style and the original price is shrunk, greyed and
            // struck through.
            if (productDetails.getProduct().getDiscount_price() != null &&
                    productDetails.getProduct().getDiscount_percentage() != null &&
                    AppUtils.isDiscountValid(productDetails.getProduct().getDiscount_price().trim(), productDetails.getProduct().getDiscount_percentage().trim())) {
                discountPriceText.setText(productDetails.getProduct().getDiscount_price().trim());
                discountPercentageText.setText(productDetails.getProduct().getDiscount_percentage().trim() + AppUtils.getLocalizedString(appContext, R.string.app_text_off));
                discountPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen._11sdp));
                discountPercentageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen._10sdp));
                AppUtils.applyPriceStyle(appContext, discountPriceText);
                priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen._10sdp));
                priceText.setTextColor(ContextCompat.getColor(appContext, R.color.dark_gary));
                priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else {
                // Without a valid discount the discount row and its divider line are removed
                // entirely.
                discountPriceText.setText("");
                discountPercentageText.setText("");
                centerLine.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
            }
            // The field collects the image list for the full-screen viewer, while the map feeds the
            // slider keyed by position "0", "1", and so on.
            HashMap<String, String> sliderImageUrls = new LinkedHashMap<String, String>();
            // Counts slides so that each map key is the image's position as text.
            int counter = 0;
            for (Images image : productDetails.getProduct().getImages()) {
                imageUrls.add(image.getSrc());
                sliderImageUrls.put(String.valueOf(counter), image.getSrc());
                counter++;
            }
            // The slider is built before the fragments are added, so the images appear above the
            // option and info sections.
            setupImageSlider(sliderImageUrls);
            // Option fragments are added before the info fragment, and both go into the same
            // container in call order, so options are listed first.
            for (Options option : productDetails.getProduct().getOptions()) {
                addOptionFragment(option);
            }
            addProductInfoFragment(productDetails.getProduct());
            // Related products section
            if (productDetails.getProduct().getRelatedProducts() != null &&
                    productDetails.getProduct().getRelatedProducts().getRelatedProductsItems() != null &&
                    productDetails.getProduct().getRelatedProducts().getRelatedProductsItems().length > 0) {
                addRelatedProductsFragment(productDetails.getProduct());
            }
            // Seller details section
            if (AppPreferences.isSellerModuleEnabled(getApplicationContext())) {
                if (productDetails.getProduct().getSeller_info() != null &&
                        productDetails.getProduct().getSeller_info().length > 0) {
                    // With several sellers, one fragment is added for each, but the save button is
                    // bound with the last seller's id; for ids "4" and "9" reviews are sent for
                    // "9".
                    String sellerId="";
                    for(Seller_details sellerDetails:productDetails.getProduct().getSeller_info()){
                        addSellerFragment(sellerDetails);
                        sellerId=sellerDetails.getSeller_id();
                    }
                    // The review panel handlers are bound only when the seller module is on and
                    // seller details exist.
                    bindReviewPanelDismiss();
                    bindCancelReviewButton();
                    bindSaveReviewButton(sellerId);
                }
            }
            // Bind the action bindings
            bindAddToCartButton();
            bindWishlistButton();
            // Show the product details
            productInfoScrollView.setVisibility(View.VISIBLE);
            overflowButtonsLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            AppUtils.logError(ProductActivity.this, ex);
            productInfoScrollView.setVisibility(View.GONE);
            overflowButtonsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The seller id is captured when the button is bound, not read again on each click.
     */
    private void bindSaveReviewButton(final String sellerId){
        saveReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The && short-circuits, so an empty comment shows its field error and the rating
                // toast is only shown once a comment is present.
                if(validateRequired(reviewCommentEdit)&&
                        validateRating()){
                    submitSellerReview(sellerId);
                }
            }
        });
    }
    /**
     * The rating is sent as a float string, so three stars become "3.0".
     */
    private void submitSellerReview(String sellerId) {
        showLoadingDialog();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("seller_id", sellerId);
        requestParams.put("title", reviewTitleEdit.getText().toString().trim());
        requestParams.put("text", reviewCommentEdit.getText().toString().trim());
        requestParams.put("rating", String.valueOf(reviewRatingBar.getRating()));
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.SAVE_SELLER_REVIEW_URL)
                .setMessage("ProductActivity.java - saveUserDetails - Save User Reviews for the seller")
                .setHeaderParams(null)
                .setParams(requestParams)
                .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // On a network error only the spinner is removed; the panel and its input
                        // stay as they were.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleReviewResponse(response);
                    }
                });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(model);
    }

    /**
     * The spinner is hidden before parsing so that a malformed response still dismisses it.
     */
    private void handleReviewResponse(String response) {
        try {
            hideLoadingDialog();
            JSONObject jsonObject = new JSONObject(response);
            String checkModule = jsonObject.getString("install_module");
            // As in the details request, a non-blank "install_module" replaces the normal
            // handling; a missing status or message key throws and is only logged.
            if (!checkModule.trim().isEmpty()) {
                AppUtils.showInstallModule(ProductActivity.this, checkModule.trim());
            } else {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    // Only on "success" is the panel closed and the form cleared; on "failure" the
                    // user's text stays for another try.
                    hideReviewPanel();
                    clearReviewForm();
                } else if (status.equalsIgnoreCase("failure")) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            AppUtils.logError(ProductActivity.this, ex);
        }
    }

    /**
     * Tapping the panel's background closes it but, unlike the cancel button, keeps the entered
     * text.
     */
    private void bindReviewPanelDismiss(){
        writeReviewPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReviewPanel();
            }
        });
    }

    private void bindCancelReviewButton(){
        cancelReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReviewPanel();
                clearReviewForm();
            }
        });
    }

    private boolean validateRating() {
        // RatingBar reports an untouched bar as 0, so any star count above zero passes.
        if (reviewRatingBar.getRating() == 0) {
            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_rating), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Without a focused view there is no window token to close the keyboard with, so nothing
     * happens.
     */
    private void hideKeyboard() {
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    private void clearReviewForm(){
        reviewTitleEdit.setText("");
        reviewCommentEdit.setText("");
        reviewRatingBar.setRating(0.0f);
    }

    /**
     * Whitespace-only input counts as empty; a valid entry also clears an error left by an earlier
     * attempt.
     */
    private boolean validateRequired(EditText field) {
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(AppUtils.getLocalizedString(appContext, R.string.app_text_required));
            return false;
        } else {
            field.setError(null);
        }
        return true;
    }

    private void addProductInfoFragment(Product productDetails) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Attributes go into a HashMap, so their display order is not kept and a repeated
        // attribute name keeps only its last value.
        HashMap<String, String> attributesHashmap = new HashMap<String, String>();
        for (Product_info product_info : productDetails.getProduct_info()) {
            attributesHashmap.put(product_info.getName(), product_info.getValue());
        }
        ProductInfoFragment productInfoFragment = new ProductInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_product_info));
        bundle.putString("shortTextDescription", productDetails.getShortDescription());
        bundle.putString("textDescription", productDetails.getDescription());
        bundle.putSerializable("attributesHashMap", attributesHashmap);
        productInfoFragment.setArguments(bundle);
        // The fixed tag "descriptionFragment" is added to the shared container once per successful
        // load.
        transaction.add(fragmentContainer.getId(), productInfoFragment, "descriptionFragment");
        transaction.commit();
    }

    private void addSellerFragment(Seller_details sellerDetails) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SellerDetailsFragment sellerDetailsFragment = new SellerDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_seller_details));
        bundle.putSerializable("sellerDetails", sellerDetails);
        sellerDetailsFragment.setArguments(bundle);
        transaction.add(fragmentContainer.getId(), sellerDetailsFragment, "sellerDetailFragment");
        transaction.commit();
    }

    private void addOptionFragment(Options productOptions) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        OptionFragment optionFragment = new OptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", productOptions.getTitle());
        bundle.putString("headingPopup", AppUtils.getLocalizedString(appContext, R.string.app_text_select) + " " + productOptions.getTitle());
        // The option items are passed serialized; the fragment later exposes the chosen value
        // through selectedValueId, which the cart click reads.
        bundle.putSerializable("optionItems", productOptions.getItems());
        optionFragment.setArguments(bundle);
        // The tag joins a fixed prefix and the option id with "_", so option 12 is tagged
        // "optionFragment_12" and the cart click recovers "12" by splitting on "_".
        String tag = "optionFragment" + "_" + productOptions.getId();
        optionFragmentTags.add(tag);
        transaction.add(fragmentContainer.getId(), optionFragment, tag);
        transaction.commit();
    }

    private void addRelatedProductsFragment(Product productDetail){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ArrayList<Products> relatedProducts = new ArrayList<Products>();
        // Each related item is copied field by field into the home-screen Products model that
        // HorizontalProductsFragment takes.
        for (RelatedProductsItems relatedProductsItems : productDetail.getRelatedProducts().getRelatedProductsItems()) {
            Products relatedProduct = new Products();
            relatedProduct.setId(relatedProductsItems.getId());
            relatedProduct.setName(relatedProductsItems.getName());
            relatedProduct.setSrc(relatedProductsItems.getSrc());
            relatedProduct.setPrice(relatedProductsItems.getPrice());
            relatedProduct.setDiscount_price(relatedProductsItems.getDiscountPrice());
            relatedProduct.setDiscount_percentage(relatedProductsItems.getDiscountPercentage());
            relatedProduct.setIs_in_wishlist(relatedProductsItems.getIsInWishlist());
            relatedProducts.add(relatedProduct);
        }
        HorizontalProductsFragment horizontalProductsFragment = new HorizontalProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_related_products));
        bundle.putSerializable("sproductDetails", relatedProducts);
        // Passes this activity's class name so the fragment knows which screen its clicks come
        // from.
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("deviceWidth", deviceWidth);
        horizontalProductsFragment.setArguments(bundle);
        transaction.add(horizontalProductsContainer.getId(), horizontalProductsFragment, "relatedProductsFragment");
        transaction.commit();
    }

    /**
     * url_maps is a LinkedHashMap at the only call site, which is what keeps the slide order.
     */
    private void setupImageSlider(HashMap<String, String> url_maps) {
        imageSlider = (SliderLayout) findViewById(R.id.slider);
        // The map keeps the order in which the server listed the images.
        for (String name : url_maps.keySet()) {
            com.daimajia.slider.library.SliderTypes.DefaultSliderView sliderView = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(this);
            // Fall back to the error image when the URL is missing
            if (url_maps.get(name) != null && !url_maps.get(name).isEmpty()) {
                sliderView.image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);
            } else {
                sliderView.image(R.drawable.error)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);
            }
            imageSlider.addSlider(sliderView);
        }
        // Shows the first slide and then sizes the slider height to the display width, making the
        // image area square across the screen.
        imageSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));
        imageSlider.setCurrentPosition(0);
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = imageSlider.getLayoutParams();
        params.height = display.getWidth();
        imageSlider.setLayoutParams(params);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent gotoProductImageViewerActivity = new Intent(appContext, ProductImageViewerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(AppConstants.IMAGE_URLS_KEY, imageUrls);
        gotoProductImageViewerActivity.putExtras(bundle);
        startActivity(gotoProductImageViewerActivity);
    }

    public void bindShareButton(final String name, final String productUrl) {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK is added before the chooser is built, and the subject and
                // text are localized prefixes followed by the product name and URL.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getLocalizedString(appContext, R.string.app_text_subject) + name);
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getLocalizedString(appContext, R.string.app_text_text_extra_share) + productUrl);
                startActivity(Intent.createChooser(shareIntent, AppUtils.getLocalizedString(appContext, R.string.app_text_share_intent_title)));
            }
        });
    }

    /**
     * Used by the add-review dialog; session data is sent only for a logged-in user, so guests
     * post with just the name they typed.
     */
    public void submitProductReview(String name, String title, String comment, float rating) {
        showLoadingDialog();
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("product_id", productId);
        requestParams.put("title", title);
        requestParams.put("content", comment);
        requestParams.put("customer_name", name);
        requestParams.put("rating", String.valueOf(rating));
        if (globalApp.isLoggedIn()) {
            requestParams.put("session_data", globalApp.getSessionData());
        }
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.PRODUCT_REVIEW_URL)
                .setMessage("ProductActivity.java - onCreate - Fetch product details")
                .setHeaderParams(null)
                .setParams(requestParams)
                .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        hideLoadingDialog();
                        Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status sits inside a nested "response" object; when that object
                            // has no status key nothing is shown, and the dialog stays open on
                            // anything but "success".
                            JSONObject responseJson = jsonObject.getJSONObject("response");
                            if (responseJson.has("status")) {
                                if (responseJson.getString("status").equalsIgnoreCase("success")) {
                                    if (addReviewDialog.isShowing()) {
                                        addReviewDialog.dismiss();
                                    }
                                    Toast.makeText(getApplicationContext(), responseJson.getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), responseJson.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (JSONException ex) {
                            Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                        }
                    }
                });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(model);
    }

    public void showReviews(ArrayList<Review> reviews) {
        // Builds a new full-screen, non-cancelable dialog on each call; back is handled in
        // onBackPressed.
        View view = LayoutInflater.from(appContext).inflate(R.layout.container_reviews_layout, null);
        ReviewAdapter adapter = new ReviewAdapter(reviews, getApplicationContext(), this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewReviews);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        reviewsDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(view))
                .setCancelable(false)
                .setContentHeight(FrameLayout.LayoutParams.MATCH_PARENT)
                .setContentWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                .create();
        reviewsDialog.show();
    }

    /**
     * Both swipe callbacks do nothing unless the intent carried a product id list.
     */
    @Override
    public void onPreviousProduct() {
        if (productIds != null) {
            openPreviousProduct();
        }
    }

    @Override
    public void onNextProduct() {
        if (productIds != null) {
            openNextProduct();
        }
    }

    /**
     * Wraps from the end to the start: for ids [a, b, c] viewing c, index 2 equals size - 1,
     * becomes -1, and the next index is 0, so a opens. The new activity gets the same list and
     * this one finishes, keeping a single product screen on the stack.
     */
    private void openNextProduct() {
        Intent gotoProductActivity = new Intent(this, ProductActivity.class);
        Bundle bundle = new Bundle();
        int index = productIds.indexOf(productId);
        int nextIndex;
        if (index == (productIds.size() - 1)) {
            index = -1;
        }
        nextIndex = index + 1;
        bundle.putString(AppConstants.PRODUCT_ID_KEY, productIds.get(nextIndex));
        bundle.putStringArrayList("productIdsList", productIds);
        gotoProductActivity.putExtras(bundle);
        startActivity(gotoProductActivity);
        this.finish();
    }

    /**
     * Wraps from the start to the end: for ids [a, b, c] viewing a, index 0 is replaced by the
     * size 3, and the previous index is 2, so c opens.
     */
    private void openPreviousProduct() {
        Intent gotoProductActivity = new Intent(this, ProductActivity.class);
        Bundle bundle = new Bundle();
        int index = productIds.indexOf(productId);
        int previousIndex;
        if (index == 0) {
            index = productIds.size();
        }
        previousIndex = index - 1;
        bundle.putString(AppConstants.PRODUCT_ID_KEY, productIds.get(previousIndex));
        bundle.putStringArrayList("productIdsList", productIds);
        gotoProductActivity.putExtras(bundle);
        startActivity(gotoProductActivity);
        this.finish();
    }

    // Add in cart button binding
    public void bindAddToCartButton() {
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartRequested = true;
                try {
                    JSONObject jsonParams = new JSONObject();
                    JSONArray jsonArray = new JSONArray();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("product_id", productId);
                    jsonObject.put("quantity", String.valueOf(quantity));

                    boolean isOptionSelected = true;
                    JSONArray jsonArrayRequirement = new JSONArray();
                    // Options are checked in the order they were added; the first one without a
                    // value scrolls the view to the fragment container, opens its chooser and
                    // stops the loop, so nothing is sent.
                    for (String fragmentTag : optionFragmentTags) {
                        JSONObject jsonRequireObject = new JSONObject();
                        OptionFragment optionFragment = (OptionFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
                        if (optionFragment != null) {
                            if (optionFragment.selectedValueId.isEmpty()) {
                                productInfoScrollView.scrollTo(0, fragmentContainer.getTop());
                                optionFragment.selectButton.performClick();
                                isOptionSelected = false;
                                break;
                            } else {
                                // For tag "optionFragment_12" with value "47", this adds
                                // {"id":"12","selected_value_id":"47"} to the option array.
                                jsonRequireObject.put("id", fragmentTag.split("_")[1]);
                                jsonRequireObject.put("selected_value_id", optionFragment.selectedValueId);
                                jsonArrayRequirement.put(jsonRequireObject);
                            }
                        }
                    }
                    jsonObject.put("option", jsonArrayRequirement);
                    jsonArray.put(jsonObject);
                    jsonParams.put("cart_products", jsonArray);
                    jsonParams.put("coupon", "");
                    jsonParams.put("voucher", "");
                    jsonParams.put("email", AppUtils.getUserEmail(appContext));
                    jsonParams.put("user_type", "");
                    // The finished body has the shape
                    // {"cart_products":[{"product_id":…,"quantity":…,"option":[…]}],"coupon":"","voucher":"","email":…,"user_type":"","request_type":"add"}.
                    jsonParams.put("request_type", "add");

                    if (isOptionSelected) {
                        // Only the combination of a disallowed backorder and the out-of-stock flag
                        // blocks the request; a greyed button alone does not.
                        if (allowOutOfStock.equalsIgnoreCase("0") && outOfStockFlag.equalsIgnoreCase("1")) {
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_product_no_stock), Toast.LENGTH_LONG).show();
                        } else {
                            addProductToCart(jsonParams.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Bound only after loadProductDetails has set wishlistState to "true" or "false", so the add
     * and remove branches always see one of those two values.
     */
    public void bindWishlistButton() {
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to the login screen with the wishlist activity's name and this
                // product id, so that screen can carry the wishlist step on after login.
                if (globalApp.isLoggedIn()) {
                    if (wishlistState.equalsIgnoreCase("false")) {
                        AppUtils.addToWishlist(appContext, ProductActivity.this, productId, new WishlistAddCallback() {
                            @Override
                            public void onAdded() {
                                if (AppUtils.isRtl(appContext)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null, null, null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_pink_500_24dp), null, null, null);
                                    }
                                }
                                Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                                // State and icon change only in the success callback; the empty
                                // failure callbacks leave both untouched.
                                wishlistState = "true";
                                AppUtils.refreshCartMenu(appContext, optionsMenu, ProductActivity.this);
                            }

                            @Override
                            public void onAddFailed() {
                            }
                        });
                    } else {
                        AppUtils.removeFromWishlist(appContext.getApplicationContext(), ProductActivity.this, productId, "", "", new WishlistRemoveCallback() {
                            @Override
                            public void onRemoved() {
                                wishlistState = "false";
                                if (AppUtils.isRtl(appContext)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null, null, null);
                                    } else {
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_favorite_grey_400_24dp), null, null, null);
                                    }
                                }
                                Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_wishlist_item_removed), Toast.LENGTH_SHORT).show();
                                AppUtils.refreshCartMenu(appContext.getApplicationContext(), optionsMenu, ProductActivity.this);
                            }

                            @Override
                            public void onRemoveFailed() {
                            }
                        });
                    }
                } else {
                    Intent gotoLoginSignupActivity = new Intent(ProductActivity.this, LoginSignupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.ACTIVITY_NAME_KEY, "com.jaldeza.genericapp.WishlistActivity");
                    bundle.putString(AppConstants.PRODUCT_ID_KEY, productId);
                    gotoLoginSignupActivity.putExtras(bundle);
                    startActivity(gotoLoginSignupActivity);
                }
            }
        });
    }

    // Net work calls
    private void addProductToCart(String jsonParams) {
        // The whole JSON text built by the click handler is sent as the value of a single form
        // field named "cart_products".
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("cart_products", jsonParams);
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(this)
                .setURL(AppConstants.ADD_TO_CART_URL)
                .setMessage("ProductActivity.java|addProductToCart|SaveCartDetails| Adding product to cart")
                .setHeaderParams(null)
                .setParams(requestParams)
                .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String checkModule = jsonObject.getString("install_module");
                            if (!checkModule.trim().isEmpty()) {
                                AppUtils.showInstallModule(ProductActivity.this, checkModule.trim());
                            } else if (jsonObject.getString("status").equalsIgnoreCase("failure")) {
                                // A refused product stays in the wishlist and the bag stays shut.
                                Toast.makeText(appContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                // A product opened from the wishlist is removed from it once added
                                // to the cart, for a logged-in user only; the outcome of that
                                // removal is ignored.
                                if (globalApp.isLoggedIn() && callerActivity.equalsIgnoreCase("com.jaldeza.genericapp.WishlistActivity")) {
                                    AppUtils.removeFromWishlist(appContext, ProductActivity.this, productId, "", "", new WishlistRemoveCallback() {
                                        @Override
                                        public void onRemoved() {
                                        }

                                        @Override
                                        public void onRemoveFailed() {
                                        }
                                    });
                                }
                                // The new cart total arrives as text and is parsed as an int
                                // before the stored count and the menu badge are refreshed; a
                                // non-numeric value falls into the catch below.
                                if (jsonObject.has("total_cart_items")) {
                                    String cartCount = jsonObject.getString("total_cart_items");
                                    AppUtils.updateCartCount(appContext, Integer.parseInt(cartCount));
                                    AppUtils.refreshCartMenu(appContext, optionsMenu, ProductActivity.this);
                                }
                                // Opening the bag after a successful add is controlled by
                                // GlobalClass; the success message is shown in both cases.
                                if (globalApp.openBagAfterAdd()){
                                    Intent gotoShoppingBagActivity = new Intent(ProductActivity.this, ShoppingBagActivity.class);
                                    startActivity(gotoShoppingBagActivity);
                                }
                                Toast.makeText(appContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                            AppUtils.logError(appContext, AppUtils.getUserEmail(appContext), "ProductActivity", "addProductToCart", ex.getMessage());
                        }
                    }
                });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(model);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Touches over the image slider or the related-products band go straight to normal
        // dispatch so their own horizontal scrolling works; anywhere else the swipe detector sees
        // the event first, and if it consumes it the child views never receive it.
        return (isTouchInsideViews(ev, imageSlider) || isTouchInsideViews(ev, horizontalProductsContainer)) ? super.dispatchTouchEvent(ev) : gestureDetector.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

    /**
     * Only the vertical coordinate is compared, with exclusive bounds, so a touch anywhere across
     * a view's full-width band counts as inside; null views are skipped and the first hit returns
     * true.
     */
    private boolean isTouchInsideViews(MotionEvent ev, View... views) {
        boolean isTouchInside = false;
        for (View view : views) {
            if (view != null) {
                int[] viewLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                isTouchInside = ev.getY() > viewLocation[1] && ev.getY() < viewLocation[1] + view.getHeight();
                if (isTouchInside) {
                    return isTouchInside;
                }
            }
        }
        return isTouchInside;
    }

    public void showLoadingDialog() {
        // Any previous dialog is dismissed first so repeated calls do not stack spinners.
        hideLoadingDialog();
        // The font path has its "fonts/" prefix removed before it is used for both the title and
        // content typeface, so "fonts/Body.ttf" becomes "Body.ttf".
        loadingDialog = new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontPath(appContext).replace("fonts/", ""), AppPreferences.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(appContext, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // The next show call builds a new one.
            loadingDialog.dismiss();
        }
    }

    /**
     * Both the frame and the panel must be visible before the slide-up animation starts, or
     * nothing would be drawn.
     */
    public void showReviewPanel() {
        reviewPanelFrame.setVisibility(View.VISIBLE);
        writeReviewPanel.setVisibility(View.VISIBLE);
        Animation slide = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
        writeReviewPanel.startAnimation(slide);
        slide.setDuration(AppConstants.ANIMATION_DURATION);
    }

    public void hideReviewPanel() {
        // The keyboard is closed before the panel hides, while the focused field still has a
        // window token.
        hideKeyboard();
        writeReviewPanel.setVisibility(View.GONE);
        Animation slide = AnimationUtils.loadAnimation(appContext, R.anim.bottom_down);
        writeReviewPanel.startAnimation(slide);
        slide.setDuration(AppConstants.ANIMATION_DURATION);
        reviewPanelFrame.setVisibility(View.GONE);
    }

    public void scrollToBottom() {
        // Posting waits until pending layout passes finish, so the scroll reaches the real bottom
        // after content changes.
        productInfoScrollView.post(new Runnable() {
            @Override
            public void run() {
                productInfoScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void loadReviews() {
        // With no reviews no request is made and a toast is shown instead.
        if (reviewCount == null || reviewCount.isEmpty() || reviewCount.equalsIgnoreCase("0")) {
            Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(appContext, R.string.app_text_no_reviews), Toast.LENGTH_LONG).show();
        } else {
            showLoadingDialog();
            final ArrayList<Review> reviews = new ArrayList<Review>();
            final HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("product_id", productId);
            if (globalApp.isLoggedIn()) {
                requestParams.put("session_data", globalApp.getSessionData());
            }
            NetworkModel model = new NetworkModel(getApplicationContext())
                    .setActivity(this)
                    .setContext(getApplicationContext())
                    .setURL(AppConstants.PRODUCT_REVIEWS_URL)
                    .setMessage("ProductActivity.java - onCreate - Fetch product details")
                    .setHeaderParams(null)
                    .setParams(requestParams)
                    .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            hideLoadingDialog();
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // Reviews are read from the "comments" array inside the "reviews"
                                // object; each element is decoded by Gson into a Review, and the
                                // dialog opens even when the list is empty.
                                JSONObject jsonObject = jsonResponse.getJSONObject("reviews");
                                JSONArray jsonArray = jsonObject.getJSONArray("comments");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Gson gson = new Gson();
                                    Review review = gson.fromJson(jsonArray.getString(i), Review.class);
                                    reviews.add(review);
                                }
                                showReviews(reviews);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            NetworkRequestManager.getInstance(appContext).addToRequestQueue(model);
        }
    }

    public void showAddReviewDialog(){
        View view = LayoutInflater.from(appContext).inflate(R.layout.layout_add_review, null);
        // A new dialog is built on each call and replaces the field, so submitProductReview and
        // the close button always act on the latest one.
        addReviewDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(view))
                .setCancelable(false)
                .setContentHeight(FrameLayout.LayoutParams.MATCH_PARENT)
                .setContentWidth(FrameLayout.LayoutParams.MATCH_PARENT)
                .create();
        addReviewDialog.show();
        final EditText editTextNick = (EditText) view.findViewById(R.id.editTextNick);
        final EditText editTextTitle = (EditText) view.findViewById(R.id.editTextTitle);
        final EditText editTextComment = (EditText) view.findViewById(R.id.editTextComment);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        Button btnClose = (Button)view.findViewById(R.id.btnClose);
        Button btnAddReview = (Button)view.findViewById(R.id.btnAddReview);
        TextView textViewHeading = (TextView)view.findViewById(R.id.textViewHeading);
        btnClose.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_close));
        btnAddReview.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_add_review));
        textViewHeading.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_write_a_review));
        editTextNick.setHint(AppUtils.getLocalizedString(appContext, R.string.app_text_nick));
        editTextTitle.setHint(AppUtils.getLocalizedString(appContext, R.string.app_text_review_title));
        editTextComment.setHint(AppUtils.getLocalizedString(appContext, R.string.app_text_review_comment));
        btnClose.setBackgroundColor(Color.parseColor("#" + AppPreferences.getThemeColor(appContext)));
        btnAddReview.setBackgroundColor(Color.parseColor("#" + AppPreferences.getThemeColor(appContext)));
        btnAddReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nickname, title and comment must all be non-blank, and the rating at least
                // one star, before anything is sent.
                if (!editTextNick.getText().toString().trim().isEmpty() &&
                        !editTextTitle.getText().toString().trim().isEmpty() &&
                        !editTextComment.getText().toString().trim().isEmpty()) {
                    if (ratingBar.getRating() < 1.0f){
                        Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(appContext, R.string.app_text_minimum_rating), Toast.LENGTH_LONG).show();
                    }
                    else {
                        submitProductReview(editTextNick.getText().toString().trim(), editTextTitle.getText().toString().trim(), editTextComment.getText().toString().trim(), ratingBar.getRating());
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(appContext, R.string.app_text_please_fill_all_details), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addReviewDialog.isShowing()) {
                    addReviewDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (reviewsDialog != null && reviewsDialog.isShowing()){
            reviewsDialog.dismiss();
        }
        else if (addReviewDialog != null && addReviewDialog.isShowing()) {
            addReviewDialog.dismiss();
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, after the superclass teardown.
        unregisterReceiver(wishlistReceiver);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by any view reach the swipe detector here as well.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_only_cart, menu);
        // Kept in a field so later cart and wishlist updates can refresh the menu counts.
        optionsMenu = menu;
        menu.findItem(R.id.action_wishlist).setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_wishlist));
        menu.findItem(R.id.action_cart).setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cart));
        AppUtils.refreshCartMenu(appContext, optionsMenu, this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (detailsLoaded) {
            // The home item is routed through onBackPressed so that open review dialogs are closed
            // first.
            if (id == android.R.id.home) {
                onBackPressed();
            }
            if (id == R.id.action_wishlist) {
                Intent gotoWishListActivity = new Intent(ProductActivity.this, WishlistActivity.class);
                startActivity(gotoWishListActivity);
            }
            if (id == R.id.action_cart) {
                Intent gotoShoppingBagActivity = new Intent(ProductActivity.this, ShoppingBagActivity.class);
                startActivity(gotoShoppingBagActivity);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setupBottomNavigation(this, (ViewGroup) findViewById(R.id.bottom_navigation_view_product_activity), "Others");
        AppUtils.hideViews(this, R.id.bottom_navigation_view_product_activity, new int[]{R.id.linearLayoutOverFlowButtons});
        // The locale is applied again on each resume, so a language changed on another screen
        // takes effect on return.
        AppUtils.setAppLocale(this, AppPreferences.getLanguageCode(getApplicationContext()));
        AppUtils.refreshCartMenu(appContext, optionsMenu, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the add-to-cart marker each time the screen becomes visible again, and rebuilds
        // an existing menu so its counts are current.
        cartRequested = false;
        if (optionsMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Inner class so it can read productId and press wishlistButton of this activity.
     */
    public class WishlistRemovedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a broadcast about this screen's product, the wishlist click is simulated, which
            // runs the same login check and add-or-remove toggle as a real tap.
            if (intent.getStringExtra("productID").equalsIgnoreCase(productId)) {
                wishlistButton.performClick();
            }
        }
    }
}
