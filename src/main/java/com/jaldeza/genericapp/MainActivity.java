/*
 * Drives the store's home screen. onCreate wires up the toolbar, drawer, chat button and feedback
 * button, then queues a home-data request. When that request succeeds, handleHomeResponse,
 * parseHomeData and renderHomeElements turn each JSON element into a fragment, placed in the
 * numbered container that matches the element's index. parseHomeData also saves theme, tab bar,
 * wishlist and add-to-cart settings, builds the shared category tree and may open a spin-and-win
 * web popup. Cart quantity callbacks send update or remove requests around one shared loading
 * dialog. Each onResume reapplies the language and tab bar, refetches configurations and redraws
 * recent-products sections at the recorded positions.
 */
package com.jaldeza.genericapp;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.mymtaa.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.interfaces.MessageCallback;
import com.jaldeza.genericapp.interfaces.QuantityCallback;
import com.jaldeza.genericapp.network.NetworkRequestManager;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.MessageContext;
import com.jaldeza.genericapp.classes.ViewCommandListener;
import com.jaldeza.genericapp.classes.NavItem;
import com.jaldeza.genericapp.fragments.DrawerFragment;
import com.jaldeza.genericapp.fragments.CountdownBannerFragment;
import com.jaldeza.genericapp.fragments.GridBannerFragment;
import com.jaldeza.genericapp.fragments.GridProductsFragment;
import com.jaldeza.genericapp.fragments.HorizontalProductsFragment;
import com.jaldeza.genericapp.fragments.HorizontalSlidingBannerFragment;
import com.jaldeza.genericapp.fragments.SquareBannerFragment;
import com.jaldeza.genericapp.fragments.TopCategoryFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.home.CountdownBanner;
import com.jaldeza.genericapp.models.home.Fourth_children;
import com.jaldeza.genericapp.models.home.GridBanner;
import com.jaldeza.genericapp.models.home.Home;
import com.jaldeza.genericapp.models.home.HorizontalSlidingBanner;
import com.jaldeza.genericapp.models.home.Menu_Categories;
import com.jaldeza.genericapp.models.home.Products;
import com.jaldeza.genericapp.models.home.RecursiveCategoryItem;
import com.jaldeza.genericapp.models.home.Second_children;
import com.jaldeza.genericapp.models.home.SpinWinResponse;
import com.jaldeza.genericapp.models.home.SquareBanner;
import com.jaldeza.genericapp.models.home.Third_children;
import com.jaldeza.genericapp.models.home.TopCategory;
import com.jaldeza.genericapp.models.language.Languages_Record;
import com.jaldeza.genericapp.models.language.Main_Language;
import com.jaldeza.genericapp.models.language.Translated_texts;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This activity is used to display home screen which consists
of many reusable components

 */
public class MainActivity extends AppCompatActivity implements com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener, GoogleApiClient.OnConnectionFailedListener,
        QuantityCallback, MessageCallback, ViewCommandListener {

    /**
     * Created in onCreate. On a registrationComplete broadcast it stores the token extra as the
     * FCM token preference.
     */
    private BroadcastReceiver registrationReceiver;
    ProgressBar progressBar;
    TextView userNameText;
    TextView homeTitleText;
    TextView noDataText;
    TextView contactAdminText;
    ImageView profileImage;
    ImageView toolbarLogo;
    LinearLayout emptyHomeLayout;
    LinearLayout specialProductsLayout;
    LinearLayout newProductsLayout;
    NestedScrollView scrollView;
    View toolbarSecondChild;
    View searchActionView;
    View cartActionView;
    EditText titleInput;
    EditText messageInput;

    public DrawerFragment drawerFragment;
    /**
     * Both WhatsApp values are set by fetchConfigurations on each resume. The chat button's click
     * handler reads them at click time.
     */
    boolean whatsappEnabled;
    String whatsappNumber;
    private FloatingActionButton chatFab;
    private FloatingActionButton feedbackFab;
    ArrayList<NavItem> navItems = new ArrayList<>();
    NavItem defaultNavItem;
    /**
     * The one wait dialog tracked by showLoadingDialog and dismissLoadingDialog. Before a new one
     * is built, any instance still on screen is dismissed.
     */
    com.afollestad.materialdialogs.MaterialDialog loadingDialog;
    /**
     * Static so the response handlers, onResume and AppUtils can redraw the cart entry. It stays
     * null until onCreateOptionsMenu has run, which happens after the first onResume.
     */
    public static Menu optionsMenu;
    private Context appContext;

    private String homeLabel = "";
    private String shareLogLabel;
    private int screenHeight;
    /**
     * Measured in onCreate before the home request is queued. Every section fragment then receives
     * it under the deviceWidth key.
     */
    private int screenWidth;

    private String homeUrl = AppConstants.HOME_SCREEN_URL;
    /**
     * renderHomeElements raises this once per processed element, whatever the element type.
     * parseHomeData shows the empty-home layout while it is still 0. Nothing here resets it.
     */
    private int sectionCount = 0;

    GlobalClass appGlobals;
    /**
     * Only touched in onPause, and only behind a null check.
     */
    private GoogleApiClient apiClient;
    /**
     * Set true once a home response without an install_module value is handled, and false on a
     * network error. While it is false, the search, wishlist and cart toolbar actions open
     * nothing.
     */
    private boolean homeLoaded = false;
    /**
     * Filled from the orderPlaced intent extra. When it equals success, the order dialog is shown
     * once after the home data arrives, and the value is then cleared so it does not show again.
     */
    private String orderPlacedStatus = "";
    private String pendingText = "";
    private String pendingTitle = "";

    /**
     * Becomes true only when configurations enable WhatsApp or give a usable Zopim key. The scroll
     * listener moves the chat button only while it is true.
     */
    private Boolean chatEnabled = false;
    /**
     * Scroll offset seen in the previous scroll callback. The scroll delta is measured against it.
     */
    private int lastScrollY = 0;
    /**
     * The first back press sets this, and a task delayed by 3000 ms clears it. Only a second press
     * inside that window runs the default back behaviour.
     */
    private boolean backPressedOnce = false;
    public Boolean tabBarEnabled = false; // To keep the track what is the status of tab bar

    private ArrayList<Integer> recentProductsPositions = new ArrayList<>(); // This object contains the positions where recent products are to be placed

    /**
     * Heading of the last products_recent element rendered. onResume uses it for every recorded
     * recent-products position.
     */
    private String recentProductsHeading = "";

    /**
     * Maps a section index to its layout container. Indexes 0 to 19 each have their own container.
     * Every other value, including negatives and anything above 20, falls to container 20. With 23
     * elements, indexes 20, 21 and 22 all resolve to that same container, so each later replace
     * there takes the place of the earlier fragment.
     */
    private LinearLayout findSectionLayout(int sectionIndex) {
        switch (sectionIndex) {
            case 0: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_0);
            case 1: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_1);
            case 2: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_2);
            case 3: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_3);
            case 4: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_4);
            case 5: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_5);
            case 6: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_6);
            case 7: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_7);
            case 8: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_8);
            case 9: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_9);
            case 10: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_10);
            case 11: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_11);
            case 12: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_12);
            case 13: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_13);
            case 14: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_14);
            case 15: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_15);
            case 16: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_16);
            case 17: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_17);
            case 18: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_18);
            case 19: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_19);
            default: return (LinearLayout) findViewById(R.id.design_fragment_linear_layout_20);
        }
    }


    /*---------------------------------------------------------------------------------------------
    Method to create fragment of horizontal product section
    -----------------------------------------------------------------------------------------------*/
    private void showHorizontalProducts(int position, String heading,
                                        ArrayList<Products> prodList)
    {
        // Every section builder follows the same steps. It packs the data and the screen width
        // into a Bundle, under keys the target fragment reads. It then replaces whatever occupies
        // the section's container, tagged with a type prefix plus the index. Using replace rather
        // than add is what lets onResume re-run this for recent products without stacking
        // duplicates.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment productsHorizontalFragment = new HorizontalProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", heading);

        // Horizontal products use the key sproductDetails, while the grid variant uses
        // fproductDetails. Each key must match what its own fragment reads.
        bundle.putSerializable("sproductDetails", prodList);
        // The product activity's class name is passed as a string, for the fragment to use when a
        // product is tapped.
        bundle.putString("activityNameForClickEvent",
                "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("deviceWidth", screenWidth);

        productsHorizontalFragment.setArguments(bundle);

        fragmentTransaction.replace(findSectionLayout(position).getId(),
                productsHorizontalFragment, "horizontal_products" + position);
        // commit is asynchronous, so the fragment is attached on a later main-thread pass, after
        // this method has returned.
        fragmentTransaction.commit();
    }

    /*---------------------------------------------------------------------------------------------
    Method to create fragment of grid product section
    -----------------------------------------------------------------------------------------------*/
    private void showGridProducts(int position, String heading, ArrayList<Products> prodList,
                                  int spanCount) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment productsGridFragment = new GridProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", heading);
        bundle.putSerializable("fproductDetails", prodList);
        bundle.putString("activityNameForClickEvent",
                "com.jaldeza.genericapp.ProductActivity");
        // renderHomeElements passes 1 for products_square elements and 2 for products_grid
        // elements.
        bundle.putInt("spanCount", spanCount);
        bundle.putInt("deviceWidth", screenWidth);
        productsGridFragment.setArguments(bundle);

        // The square_products tag prefix is used whatever the span count, so both kinds of grid
        // share it.
        fragmentTransaction.replace(findSectionLayout(position).getId(),
                productsGridFragment, "square_products" + position);
        fragmentTransaction.commit();
    }


    /*---------------------------------------------------------------------------------------------
    Method to create fragment of top category section
    -----------------------------------------------------------------------------------------------*/
    private void showTopCategories(int position,
                                   ArrayList<TopCategory> topCategoryArrayList) {
        // Same replace pattern as the other sections, but no heading is passed: categories_top
        // elements are rendered without reading one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment productsTopCategoryFragment = new TopCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topCategoryList", topCategoryArrayList);
        bundle.putString("activityNameForClickEvent",
                "com.jaldeza.genericapp.ProductActivity");
        bundle.putInt("deviceWidth", screenWidth);
        productsTopCategoryFragment.setArguments(bundle);

        fragmentTransaction.replace(findSectionLayout(position).getId(),
                productsTopCategoryFragment, "top_category" + position);
        fragmentTransaction.commit();
    }


    /*---------------------------------------------------------------------------------------------
    This method keeps references to the toolbar's second child and its search & cart action views
    once they have been laid out
    -----------------------------------------------------------------------------------------------*/
    private void watchToolbarLayout(final Toolbar toolbar) {
        // Menu action views exist only after the toolbar has laid out its menu, so they are looked
        // up on each layout change. The listener removes itself only once the second child, the
        // search view and the cart view are all non-null. Until then it keeps firing on every
        // layout pass.
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Index 1 is taken as is. With fewer than two children, getChildAt returns null
                // and the lookup waits for a later layout.
                toolbarSecondChild = toolbar.getChildAt(1);
                searchActionView = v.findViewById(R.id.action_search);
                cartActionView = v.findViewById(R.id.action_cart);
                if (searchActionView != null && cartActionView != null && toolbarSecondChild != null) {
                    toolbar.removeOnLayoutChangeListener(this);
                }
            }
        });
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to remove a product from cart
    -----------------------------------------------------------------------------------------------*/
    private void removeProductFromCart(final String quantity,
                                                            final String hrefID,
                                                            final String productAttributeId,
                                                            final String customizationId) {
        // The wait dialog comes up first. The error callback dismisses it, and on success
        // handleRemoveFromCartResponse dismisses it before anything else.
        showLoadingDialog(); // Show the dialog with wait message

        JSONObject cartJsonObject = new JSONObject();
        JSONArray cartJsonArray = new JSONArray();
        JSONObject productJsonObject = new JSONObject();
        try {
            // CART_KEY_MODE decides whether hrefID is sent as product_id or as cart_id. If the
            // mode matches neither constant, the entry goes out with no identifier.
            if (AppConstants.CART_KEY_MODE.equalsIgnoreCase(AppConstants.CART_KEY_PRODUCT_ID)) {
                // Identify the entry by product id
                productJsonObject.put("product_id", hrefID);
            } else if (AppConstants.CART_KEY_MODE.equalsIgnoreCase(AppConstants.CART_KEY_CART_ID)) {
                productJsonObject.put("cart_id", hrefID);
            }

            productJsonObject.put("quantity", quantity);
            productJsonObject.put("id_product_attribute", productAttributeId);
            productJsonObject.put("id_customization_field", customizationId);

            // The body is an object holding a cart_products array with this one entry. It is
            // serialized to text and sent as a single form field of the same name.
            cartJsonArray.put(productJsonObject);
            cartJsonObject.put("cart_products", cartJsonArray);
            final String cart_products = cartJsonObject.toString();

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("cart_products", cart_products);
            hashMap.put("session_data", appGlobals.getSessionData());
            hashMap.put("voucher", "");
            hashMap.put("user_type", "");
            // request_type remove_product marks this as a removal. voucher and user_type are sent
            // empty, and session_data ties the request to the current session.
            hashMap.put("request_type", "remove_product");

            NetworkModel networkModel = new NetworkModel(appContext).setURL(AppConstants.REMOVE_FROM_CART_URL).setActivity(this).setHeaderParams(null).setParams(hashMap).
                    setMessage("FragmentCartItem.java - removeProductFromCart - Remove products from Cart").setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                @Override
                public void onError(VolleyError volleyError) {
                    dismissLoadingDialog();
                }

                @Override
                public void onSuccess(String result) {
                    handleRemoveFromCartResponse(result);
                }
            });
            NetworkRequestManager.getInstance(appContext.getApplicationContext()).addToRequestQueue(networkModel);
        } catch (final Exception exception) {
            // A failure while building the JSON or queuing the request ends in a toast carrying
            // the exception message.
            Toast.makeText(appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_text_exception) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to create the category tree for the application
    -----------------------------------------------------------------------------------------------*/
    private void buildCategoryTree(Menu_Categories[] frstLvlCategories) {
        // Converts the menu categories, up to four levels deep, into nested RecursiveCategoryItem
        // lists and stores the tree in GlobalClass. A level that has children gets an extra first
        // entry, named with the translated All text, that carries the parent's own id and no
        // image. For example, a top category with id 5 and two subcategories yields a child list
        // of three: All with id 5, then the two subcategories.
        ArrayList<RecursiveCategoryItem> categoryTree
                = new ArrayList<RecursiveCategoryItem>();
        for (Menu_Categories frstLvlCategory : frstLvlCategories) {
            // First level categories
            RecursiveCategoryItem frstLvlRecursiveCategoryItem = new RecursiveCategoryItem();
            frstLvlRecursiveCategoryItem.setId(frstLvlCategory.getId());
            frstLvlRecursiveCategoryItem.setName(frstLvlCategory.getName());
            frstLvlRecursiveCategoryItem.setImageUrl(frstLvlCategory.getImageUrl());

            // The All entry for a first-level category is added only when it has at least one
            // second-level child. An empty array gives a leaf with an empty list.
            if (frstLvlCategory.getSecond_children().length > 0) {
                RecursiveCategoryItem allFrstLvlCategory = new RecursiveCategoryItem();
                allFrstLvlCategory.setId(frstLvlCategory.getId());
                allFrstLvlCategory.setName(AppUtils.getTranslatedText(appContext, R.string.app_text_all));
                allFrstLvlCategory.setImageUrl(null);
                frstLvlRecursiveCategoryItem.getCategoryItemList().add(allFrstLvlCategory);
            }

            for (Second_children scndLvlCategory : frstLvlCategory.getSecond_children()) {
                // Second level categories
                RecursiveCategoryItem scndLvlRecursiveCategoryItem = new RecursiveCategoryItem();
                scndLvlRecursiveCategoryItem.setId(scndLvlCategory.getId());
                scndLvlRecursiveCategoryItem.setName(scndLvlCategory.getName());
                scndLvlRecursiveCategoryItem.setImageUrl(scndLvlCategory.getImageUrl());

                // Third-level children may be null or empty, and either case makes this
                // second-level item a leaf.
                if (scndLvlCategory.getThird_children() != null && scndLvlCategory.getThird_children().length > 0) {
                    RecursiveCategoryItem allSecondLvlCategory = new RecursiveCategoryItem();
                    allSecondLvlCategory.setId(scndLvlCategory.getId());
                    allSecondLvlCategory.setName(AppUtils.getTranslatedText(appContext, R.string.app_text_all));
                    allSecondLvlCategory.setImageUrl(null);
                    scndLvlRecursiveCategoryItem.getCategoryItemList().add(allSecondLvlCategory);

                    for (Third_children thirdLevelCategory : scndLvlCategory.getThird_children()) {
                        // Third level categories
                        RecursiveCategoryItem thirdLevelRecursiveCategoryItem = new RecursiveCategoryItem();
                        thirdLevelRecursiveCategoryItem.setId(thirdLevelCategory.getId());
                        thirdLevelRecursiveCategoryItem.setName(thirdLevelCategory.getName());
                        thirdLevelRecursiveCategoryItem.setImageUrl(thirdLevelCategory.getImageUrl());
                        // Same rule one level down: a third-level item gets All and its children
                        // only when it has fourth-level children.
                        if (thirdLevelCategory.getFourth_children() != null && thirdLevelCategory.getFourth_children().length > 0) {
                            RecursiveCategoryItem all3rdLevelCategory = new RecursiveCategoryItem();
                            all3rdLevelCategory.setId(thirdLevelCategory.getId());
                            all3rdLevelCategory.setName(AppUtils.getTranslatedText(appContext, R.string.app_text_all));
                            all3rdLevelCategory.setImageUrl(null);
                            thirdLevelRecursiveCategoryItem.getCategoryItemList().add(all3rdLevelCategory);
                            for (Fourth_children fourthLevelCategory : thirdLevelCategory.getFourth_children()) {
                                // Fourth level categories
                                RecursiveCategoryItem fourthLevelRecursiveCategoryItem = new RecursiveCategoryItem();
                                fourthLevelRecursiveCategoryItem.setId(fourthLevelCategory.getId());
                                fourthLevelRecursiveCategoryItem.setName(fourthLevelCategory.getName());
                                fourthLevelRecursiveCategoryItem.setImageUrl(fourthLevelCategory.getImageUrl());
                                // Fourth-level items are leaves added straight to the third-level
                                // item's list, and nothing deeper is read.
                                thirdLevelRecursiveCategoryItem.getCategoryItemList().add(fourthLevelRecursiveCategoryItem);
                            }
                        }
                        scndLvlRecursiveCategoryItem.getCategoryItemList().add(thirdLevelRecursiveCategoryItem);
                    }
                }
                frstLvlRecursiveCategoryItem.getCategoryItemList().add(scndLvlRecursiveCategoryItem);
            }
            categoryTree.add(frstLvlRecursiveCategoryItem);
        }
        // The new tree replaces whatever GlobalClass held before. It is built once per home load.
        this.appGlobals.setCategoryTree(categoryTree);
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to check if it is time to display the spin and win widget or not
    -----------------------------------------------------------------------------------------------*/
    private boolean shouldShowSpinWin(SpinWinResponse spinWinResponse)
    {
        // Both preference values are epoch milliseconds stored as strings. Elapsed time is turned
        // into fractional days by dividing by 86,400,000.
        final long lastCurrentTime = Long.parseLong(AppPreferences.getSpinWinTime(appContext));
        final long lastCurrentFrequencyTime = Long.parseLong(AppPreferences.getSpinWinFrequencyTime(appContext));
        long timeDiffForCurrentTime = System.currentTimeMillis() - lastCurrentTime;
        float daysDiffForCurrTime = timeDiffForCurrentTime / (1000F * 60 * 60 * 24);
        long timeDiffForCurrentFrequency = System.currentTimeMillis() - lastCurrentFrequencyTime;
        float daysDiffForCurrentFrequency = timeDiffForCurrentFrequency / (1000F * 60 * 60 * 24);
        // Returns false while either wait is still running. The first test compares the frequency
        // gap with the wheel display interval, and is skipped when that gap is exactly 0. The
        // second compares the gap since the spin time with the maximum display frequency. Example:
        // a frequency time 172,800,000 ms ago gives 2.0 days, so with an interval of 3 the first
        // test holds and the wheel stays hidden. With an interval of 1, and a 5-day spin gap
        // against a frequency of 2, both tests fail and it returns true.
        if((daysDiffForCurrentFrequency !=  0 && (daysDiffForCurrentFrequency < Float.parseFloat(spinWinResponse.getWheelDisplayInterval()))) || (daysDiffForCurrTime < Float.parseFloat(spinWinResponse.getMaximumDisplayFrequency())))
        {
            return false;
        } else {
            return true;
        }
    }

    /*---------------------------------------------------------------------------------------------
    Method to create fragment of countdown banner section
    -----------------------------------------------------------------------------------------------*/
    private void showCountdownBanners(int position,
                                      String heading, ArrayList<CountdownBanner> countdownBannersList) {
        // Unlike the other sections, this one also receives fragmentPosition, its own section
        // index. That is the same kind of index that onCommand's hide action takes.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment countdownBannerFragment = new CountdownBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentPosition", position);
        bundle.putString("heading", heading);
        bundle.putSerializable("countdownBannersList", countdownBannersList);
        bundle.putInt("deviceWidth", screenWidth);
        countdownBannerFragment.setArguments(bundle);

        fragmentTransaction.replace(findSectionLayout(position).getId(),
                countdownBannerFragment, "countdown_banner" + position);
        fragmentTransaction.commit();
    }


    private void openWhatsappChat(String contactNumber
    ) {
        if (contactNumber.startsWith("+")) {
            contactNumber = contactNumber.substring(1);
        }

        // When WhatsApp is installed, a MAIN intent targets its conversation component directly
        // and carries the jid extra. Otherwise a market details URI for the app is opened with
        // ACTION_VIEW.
        if (isPackageInstalled("com.whatsapp")) {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setComponent(new ComponentName("com.whatsapp",
                    "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(contactNumber) + "@s.whatsapp.net");//phone number without "+" prefix
            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    /*---------------------------------------------------------------------------------------------
    Method to create fragment of grid banner section
    -----------------------------------------------------------------------------------------------*/
    private void showGridBanners(int position,
                                 String heading, ArrayList<GridBanner> gridBannersList) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment gridBannerFragment = new GridBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable("gridBannersList", gridBannersList);
        bundle.putInt("deviceWidth", screenWidth);
        gridBannerFragment.setArguments(bundle);

        fragmentTransaction.replace(findSectionLayout(position).getId(),
                gridBannerFragment, "grid_banner" + position);
        fragmentTransaction.commit();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present. Catching that
     * exception is the only way this method returns false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /*---------------------------------------------------------------------------------------------
    Method to create fragment of horizontal sliding banner section
    -----------------------------------------------------------------------------------------------*/
    private void showHorizontalSlidingBanners(int position,
                                              String heading,
                                              ArrayList<HorizontalSlidingBanner> horizontalSlidingBannersList) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment horizontalSlidingBannerFragment = new HorizontalSlidingBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable("horizontalSlidingBannersList", horizontalSlidingBannersList);
        bundle.putInt("deviceWidth", screenWidth);
        horizontalSlidingBannerFragment.setArguments(bundle);

        fragmentTransaction.replace(findSectionLayout(position).getId(),
                horizontalSlidingBannerFragment, "horizontal_sliding_banner" + position);
        fragmentTransaction.commit();
    }


    /**
     * Main consumer of the home response. It records store-wide settings, may restart the activity
     * when theme colours changed, renders the sections, then picks between the section list and
     * the empty layout. Any exception inside, including a missing required key or a model field
     * that cannot be read, hides the scroll view and progress bar and goes to
     * AppUtils.handleException.
     */
    private void parseHomeData(String response) {
        try {
            Map<String,Object> data = new HashMap<>();
            ArrayList<NavItem> navItems = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);

            try {
                // The Home model obtained here through Gson supplies the tab bar, category,
                // spin-and-win, logo and wishlist values read below. The raw JSON object is still
                // used for the colour keys.
                Home home = (new Gson()).fromJson(jsonObject.toString(), Home.class);
                // A missing tab bar flag counts as enabled, with the value 1.
                String isTabBarEnabled="1";

                if(home.getIsTabBarEnabled()!=null) {
                    isTabBarEnabled = home.getIsTabBarEnabled();
                }
                appGlobals.setTabBarStatus(isTabBarEnabled);

                // Updating the tab bar status in the local variable
                if(isTabBarEnabled.equalsIgnoreCase("1")){
                    tabBarEnabled =true;
                }

                // Set up the bottom tab bar and the padding of the views above it
                AppUtils.setupBottomNavigation(MainActivity.this,(ViewGroup) findViewById(R.id.bottom_navigation_view_main_activity), "Home");
                // Padding goes on the content container and on both FAB containers, so they sit
                // above the bottom bar. This runs whatever the flag, while onResume repeats it
                // only when tabBarEnabled is true.
                AppUtils.applyBottomNavigationPadding(MainActivity.this,R.id.bottom_navigation_view_main_activity,new int[]{
                        R.id.linearLayoutAboveBottomNavigationViewContainer,
                        R.id.relativeLayoutChatFab,
                        R.id.relativeLayoutFeedbackFab
                });

                // All four colour keys are required. A missing one throws JSONException and takes
                // the error path before any section is rendered.
                String app_theme_color = jsonObject.getString("app_theme_color");
                String app_button_color = jsonObject.getString("app_button_color");
                String app_background_color = jsonObject.getString("app_background_color");
                String app_button_text_color = jsonObject.getString("app_button_text_color");

                String currentVersionId = AppConstants.VERSION_ID;
                AppPreferences.checkAppVersion(appContext, currentVersionId);
                // If any of the four colours differs from the stored one, ignoring case, all four
                // are saved. A fresh MainActivity is started and this one finishes, so views
                // themed in onCreate pick up the new colours. finish does not stop this method:
                // the rest of the parse still runs on the finishing instance.
                if(!AppPreferences.getThemeColor(appContext).equalsIgnoreCase(app_theme_color) ||
                        !AppPreferences.getButtonColor(appContext).equalsIgnoreCase(app_button_color) ||
                        !AppPreferences.getBackgroundColor(appContext).equalsIgnoreCase(app_background_color) ||
                        !AppPreferences.getButtonTextColor(appContext).equalsIgnoreCase(app_button_text_color)) {
                    AppPreferences.setThemeColor(appContext, app_theme_color);
                    AppPreferences.setButtonColor(appContext, app_button_color);
                    AppPreferences.setBackgroundColor(appContext, app_background_color);
                    AppPreferences.setButtonTextColor(appContext, app_button_text_color);
                    // Finish & restart the activity
                    Intent i = new Intent(appContext,MainActivity.class);
                    startActivity(i);
                    finish();
                }

                // Building the Map of category tree
                // This tree will be used contained
                // In the GlobalClass
                buildCategoryTree(home.getMenu_Categories());
                // The drawer fragment receives the same Home model whenever it is present.
                if(drawerFragment != null) {
                    drawerFragment.setHomeData(home);
                }
                SpinWinResponse spinWinResponse = home.getSpinWinResponse();
                if(spinWinResponse != null && spinWinResponse.isSpinWinEnabled())
                {
                    // The popup opens when the feature is enabled and either no spin time is
                    // stored yet or shouldShowSpinWin reports the waits are over. Because of
                    // short-circuiting, shouldShowSpinWin runs only when a stored spin time exists
                    // to parse.
                    boolean spinShown = !AppPreferences.getSpinWinTime(appContext).equalsIgnoreCase("");
                    if(spinShown == false || shouldShowSpinWin(spinWinResponse)) {
                        // Show Spin & Win Popup
                        showSpinWinPopup();
                    }
                }
                // Only the string 1 enables the add-to-cart redirect. null or any other value
                // turns it off.
                if(home.getAddToCartRedirectEnabled() != null && home.getAddToCartRedirectEnabled().equalsIgnoreCase("1")) {
                    appGlobals.setAddToCartRedirectEnabled(true);
                } else {
                    appGlobals.setAddToCartRedirectEnabled(false);
                }
                // Show logo on the title bar
                // If no logo specified in the admin then the
                // title on the toolbar is displayed
                if(home.getDisplayLogoOnTitleBar() != null && home.getDisplayLogoOnTitleBar().equalsIgnoreCase("1"))
                {
                    // A non-blank logo URL shows the trimmed image in the toolbar and clears the
                    // logo's click listener. A blank URL, or the display flag being off, shows the
                    // translated Home title instead.
                    String titleLogoUrl = home.getTitleBarLogoUrl();
                    if(titleLogoUrl != null && !titleLogoUrl.trim().isEmpty())
                    {
                        toolbarLogo.setVisibility(View.VISIBLE);
                        Picasso.with(appContext)
                                .load(titleLogoUrl.trim())
                                .into(toolbarLogo);
                        toolbarLogo.setOnClickListener(null);
                    } else {
                        homeTitleText.setVisibility(View.VISIBLE);
                        homeTitleText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_home));
                    }
                } else {
                    homeTitleText.setVisibility(View.VISIBLE);
                    homeTitleText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_home));
                }

                // Render home page elements
                renderHomeElements(response);

                // Specify wishlist is active or not
                if(home.getWishlist_active() != null && home.getWishlist_active().equalsIgnoreCase("1")) {
                    // Stores 1 when the wishlist is active and 0 for null or any other value, so
                    // readers only ever see those two values.
                    AppPreferences.setWishlistActive(appContext, home.getWishlist_active().trim());
                } else {
                    AppPreferences.setWishlistActive(appContext, "0");
                }

                // Check if there are no sections to be rendered on Home Page
                // then show the empty home page layout
                if(sectionCount == 0)
                {
                    // sectionCount was raised by renderHomeElements just above. 0 means no element
                    // was processed, either because the array was empty or because rendering
                    // stopped at the first element.
                    emptyHomeLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
                else{
                    // If there are sections on home page then show them
                    emptyHomeLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
                // The spinner stops only once everything above has succeeded. Both catch blocks
                // stop it as well.
                progressBar.setVisibility(View.GONE);
            } catch (final Exception exception) {
                AppUtils.handleException(MainActivity.this,exception);
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (final JSONException exception) {
            // Reached only when the response text is not a JSON object at all.
            AppUtils.handleException(MainActivity.this,exception);
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both kinds of answer from the language endpoint. When translated_texts is non-empty,
     * it holds the full text set, which a TranslationLoadTask stores under the iso code of the
     * first entry. Otherwise languages_record is scanned for the selected languageCode. If no
     * timestamp is stored, or the stored one is lower than the server's, the new timestamp is
     * saved and all texts are requested, and that response comes back into this method. An equal
     * or newer stored timestamp only refreshes the app language.
     */
    private void loadLanguages(final String response, final String languageCode)
    {
        try {
            JSONObject jsonObject = new JSONObject(response);

            String responseModuleName = jsonObject.getString("install_module");
            // A non-empty install_module value means a required server module is missing. The
            // module-not-installed screen is shown and no language data is touched.
            if(!responseModuleName.trim().isEmpty()) {
                AppUtils.showModuleNotInstalled(MainActivity.this, responseModuleName.trim());
            } else {
                Main_Language languageResponse = (new Gson()).fromJson(response, Main_Language.class);

                if(languageResponse.getTranslated_texts().length > 0) {
                    /*
                     * In the main json response, when translated texts are specified. It
                     * means language details are fetched successfully.
                     * All the default language strings are translated. One by one they have to be
                     * stored into a preference. A seperate thread is started for this job.
                     */
                    new TranslationLoadTask(languageResponse.getTranslated_texts()[0].getIso_code(), languageResponse.getTranslated_texts()).execute(new String[0]);
                } else {
                    // The JSON object shall be fetched
                    String languagesRecordJson = jsonObject.getString("languages_record");
                    JSONArray jsonArray = new JSONArray(languagesRecordJson);
                    List<Languages_Record> languagesRecords = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject responseObj = jsonArray.getJSONObject(i);
                        languagesRecords.add((new Gson()).fromJson(responseObj.toString(), Languages_Record.class));
                    }
                    // Check if there are languages
                    if(languagesRecords.size() > 0) {
                        // Get the iso code of each language & compare it wth the iso code of the selected language
                        Languages_Record languageRecord;
                        for(int i = 0; i < languagesRecords.size(); i++) {
                            // Get the current object details
                            languageRecord = languagesRecords.get(i);
                            String isoCode = languageRecord.getIso_code();
                            String timestamp = languageRecord.getTimestamp();
                            // A null or empty languageCode matches no record, so in that case the
                            // loop does nothing.
                            if (languageCode != null && !languageCode.isEmpty()) {
                                // Check if matches with the selected iso code
                                if (languageCode.equalsIgnoreCase(isoCode)) {
                                    // Check if a preference has been created for the iso code
                                    String storedTimestamp = AppPreferences.getLanguageTimestamp(getApplicationContext(), isoCode);
                                    // Timestamps are compared as integers. Stored 100 against
                                    // server 105 triggers a refetch, while stored 105 against 105
                                    // only refreshes. The new timestamp is saved before the full
                                    // texts arrive. A non-numeric timestamp throws and lands in
                                    // the catch below.
                                    if (storedTimestamp.isEmpty()) {
                                        // If not store the timestamp in that preference
                                        AppPreferences.setLanguageTimestamp(getApplicationContext(), isoCode, timestamp);
                                        // Initiate the call to fetch all the language details using the languageCode
                                        fetchLanguageDetails(AppPreferences.getBaseUrl(getApplicationContext()), languageCode, false);
                                    } else {
                                        // If yes, check if stored value in the preference is smaller
                                        // If yes, update the preference & launch request for all language list details
                                        // for that iso code
                                        if (Integer.parseInt(storedTimestamp) < Integer.parseInt(timestamp)) {
                                            AppPreferences.setLanguageTimestamp(getApplicationContext(), isoCode, timestamp);
                                            fetchLanguageDetails(AppPreferences.getBaseUrl(getApplicationContext()), languageCode, false);
                                        } else {
                                            AppUtils.refreshAppLanguage(MainActivity.this);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch(Exception e)
        {
            // Any failure ends here, such as a missing install_module or languages_record key or a
            // bad number.
            AppUtils.handleException(MainActivity.this, e);
        }
    }

    /**
     * This task stores the fetched translations in the background. Raw AsyncTask. doInBackground
     * runs storeTranslations off the main thread, and onPostExecute runs onTranslationsStored on
     * the main thread. The language refresh therefore reaches the UI only after both saves have
     * finished.
     */
    public class TranslationLoadTask extends AsyncTask {

        String isoCode = "";
        Translated_texts[] languages;

        public TranslationLoadTask(String isoCode, Translated_texts[] languages) {
            this.isoCode = isoCode;
            this.languages = languages;
        }

        /**
         * The language code is saved before the translations. params are not read, and the return
         * value is always null.
         */
        protected String storeTranslations(String... params) {
            com.jaldeza.genericapp.storage.TranslationStore.saveLanguageCode(appContext, isoCode);
            com.jaldeza.genericapp.storage.TranslationStore.saveTranslations(appContext, languages);
            return null;
        }

        /**
         * result is always null; this call only marks completion, after which the app language is
         * refreshed from the stored texts.
         */
        protected void onTranslationsStored(String result) {
            AppUtils.refreshAppLanguage(MainActivity.this);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Bridges the untyped AsyncTask signature to the typed helper. execute is called with
            // an empty String array, so the cast holds.
            return storeTranslations((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTranslationsStored((String) result);
        }
    }

    /**
     * Shows the spin-and-win page in a full-screen dialog that cannot be cancelled, so back
     * presses leave it open and only the close button shuts it. The page loads from the stored
     * base URL with JavaScript and DOM storage enabled. Two timestamps go to preferences: one when
     * a request carrying is_wheel_used=1 is seen, and one when the close button is tapped.
     */
    private void showSpinWinPopup()
    {
        // Any wait dialog still showing is dismissed first, so it does not sit over the popup.
        dismissLoadingDialog();
        View spinWinPopupWebViewLayout = LayoutInflater.from(appContext).inflate(R.layout.spin_win_webview_popup, null);
        final Dialog spinWinDialog = new Dialog(this);
        spinWinDialog.setContentView(spinWinPopupWebViewLayout);
        spinWinDialog.setCancelable(false);
        spinWinDialog.show();

        WebView mywebview = (WebView) spinWinPopupWebViewLayout.findViewById(R.id.spin_win_webview);
        mywebview.getSettings().setLoadsImagesAutomatically(true);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.requestFocusFromTouch();
        mywebview.getSettings().setDomStorageEnabled(true);
        mywebview.getSettings().setLoadWithOverviewMode(true);
        mywebview.getSettings().setUseWideViewPort(true);
        mywebview.getSettings().setBuiltInZoomControls(true);
        mywebview.getSettings().setDisplayZoomControls(false);
        mywebview.getSettings().setSupportZoom(true);
        mywebview.getSettings().setDefaultTextEncodingName("utf-8");
        mywebview.setWebChromeClient(new WebChromeClient());
        mywebview.loadUrl(AppPreferences.getBaseUrl(appContext) + "index.php?route=webservices/api&method=appSpinWin&version=1.6");
        mywebview.setWebViewClient( new WebViewClient() {
               @Override
               public void onPageFinished(WebView view, String url) {
                   super.onPageFinished(view, url);
               }

               @Override
               public void onPageStarted(WebView view, String url, Bitmap favicon) {
                   super.onPageStarted(view, url, favicon);
               }

               @Override
               public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request ) {
                   // shouldInterceptRequest runs on a WebView worker thread for every resource the
                   // page loads. It only inspects the URL and then falls back to default loading,
                   // so no response is ever replaced.
                   if(request.getUrl().toString().contains("is_wheel_used=1"))
                   {
                       // Store the time at which the wheel was used
                       AppPreferences.setSpinWinUsedTime(appContext, String.valueOf(System.currentTimeMillis()));
                   }
                   return super.shouldInterceptRequest( view,request );
               }
           });
        // It is applied after show, once the dialog window exists.
        spinWinDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView closeButton = (ImageView) spinWinPopupWebViewLayout.findViewById(R.id.spin_win_webview_popup_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinWinDialog.dismiss();
                // The close time is stored as epoch milliseconds in string form, the same format
                // as the wheel-used time.
                AppPreferences.setSpinWinClosedTime(appContext, String.valueOf(System.currentTimeMillis()));
            }
        });
    }

    /*---------------------------------------------------------------------------------------------
    Method to create fragment of square banner section
    -----------------------------------------------------------------------------------------------*/
    private void showSquareBanners(int position,
                                   String heading, ArrayList<SquareBanner> squareBannersList) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment squareBannerFragment = new SquareBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putSerializable("squareBannersList", squareBannersList);
        bundle.putInt("deviceWidth", screenWidth);
        squareBannerFragment.setArguments(bundle);

        fragmentTransaction.replace(findSectionLayout(position).getId(),
                squareBannerFragment, "square_banner" + position);
        fragmentTransaction.commit();
    }


    /**
     * Walks the elements array in order, and each element's index is its section position: element
     * n goes into container n through findSectionLayout. Each recognised type reads its data array
     * into a model list through Gson and passes it to the matching show method. An unrecognised
     * type places nothing but still counts toward sectionCount, leaving its container empty. A
     * JSONException, such as a missing heading, stops the loop; sections already committed and
     * counted stay.
     */
    private void renderHomeElements(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("elements");
            for (int i = 0; i < jsonArray.length(); i++) {
                String heading = "";
                JSONObject responseObj = jsonArray.getJSONObject(i);
                String element_type = responseObj.getString("element_type");

                // categories_top is the only type rendered without reading a heading.
                if (element_type.equalsIgnoreCase("categories_top")) {
                    ArrayList<TopCategory> topCategoryArrayList = new ArrayList<TopCategory>();
                    JSONArray topCategoryArray = responseObj.getJSONArray("data");
                    for (int j = 0; j < topCategoryArray.length(); j++) {
                        TopCategory topCategoryObject = (new Gson()).fromJson(topCategoryArray.getJSONObject(j).toString(), TopCategory.class);
                        topCategoryArrayList.add(topCategoryObject);
                    }
                    showTopCategories(i, topCategoryArrayList);
                } else if (element_type.equalsIgnoreCase("banners_square")) {
                    heading = responseObj.getString("heading");
                    ArrayList<SquareBanner> squareBannerArrayList = new ArrayList<SquareBanner>();
                    JSONArray squareBannerArray = responseObj.getJSONArray("data");
                    for (int j = 0; j < squareBannerArray.length(); j++) {
                        SquareBanner squareBannerObject = (new Gson()).fromJson(squareBannerArray.getJSONObject(j).toString(), SquareBanner.class);
                        squareBannerArrayList.add(squareBannerObject);
                    }
                    showSquareBanners(i, heading, squareBannerArrayList);
                } else if (element_type.equalsIgnoreCase("banners_horizontal_sliding")) {
                    heading = responseObj.getString("heading");
                    ArrayList<HorizontalSlidingBanner> horizontalSlidingBannerArrayList = new ArrayList<HorizontalSlidingBanner>();
                    JSONArray horizontalSlidingBannerArray = responseObj.getJSONArray("data");
                    for (int j = 0; j < horizontalSlidingBannerArray.length(); j++) {
                        HorizontalSlidingBanner horizontalSlidingBannerObject = (new Gson()).fromJson(horizontalSlidingBannerArray.getJSONObject(j).toString(), HorizontalSlidingBanner.class);
                        horizontalSlidingBannerArrayList.add(horizontalSlidingBannerObject);
                    }
                    showHorizontalSlidingBanners(i, heading,
                            horizontalSlidingBannerArrayList);
                } else if (element_type.equalsIgnoreCase("banners_grid")) {
                    heading = responseObj.getString("heading");
                    ArrayList<GridBanner> gridBannerArrayList = new ArrayList<GridBanner>();
                    JSONArray gridBannerArray = responseObj.getJSONArray("data");
                    for (int j = 0; j < gridBannerArray.length(); j++) {
                        GridBanner gridBannerObject = (new Gson()).fromJson(gridBannerArray.getJSONObject(j).toString(), GridBanner.class);
                        gridBannerArrayList.add(gridBannerObject);
                    }
                    showGridBanners(i, heading,
                            gridBannerArrayList);
                } else if (element_type.equalsIgnoreCase("banners_countdown")) {
                    heading = responseObj.getString("heading");
                    ArrayList<CountdownBanner> countdownBannersList = new ArrayList<CountdownBanner>();
                    JSONArray countdownBannersArray = responseObj.getJSONArray("data");
                    for (int j = 0; j < countdownBannersArray.length(); j++) {
                        CountdownBanner countdownBannersObject = (new Gson()).fromJson(countdownBannersArray.getJSONObject(j).toString(), CountdownBanner.class);
                        countdownBannersList.add(countdownBannersObject);
                    }
                    showCountdownBanners(i, heading, countdownBannersList);
                } else if (element_type.equalsIgnoreCase("products_square")) {
                    // Square Products
                    heading = responseObj.getString("heading");
                    ArrayList<Products> productsList = new ArrayList<Products>();
                    JSONArray squareProductsArray = responseObj.getJSONArray("data");

                    for (int j = 0; j < squareProductsArray.length(); j++) {
                        Products productObject = (new Gson()).fromJson(squareProductsArray.getJSONObject(j).toString(),
                                Products.class);

                        productsList.add(productObject);
                    }
                    // products_square and products_grid both use GridProductsFragment, with span
                    // counts 1 and 2 respectively. products_horizontal uses
                    // HorizontalProductsFragment.
                    showGridProducts(i, heading, productsList, 1);
                }else if (element_type.equalsIgnoreCase("products_horizontal")) {
                    // Special Products
                    heading = responseObj.getString("heading");
                    ArrayList<Products> productsList = new ArrayList<Products>();
                    JSONArray specialProductsArray = responseObj.getJSONArray("data");

                    for (int j = 0; j < specialProductsArray.length(); j++) {
                        Products productObject = (new Gson()).fromJson(specialProductsArray.getJSONObject(j).toString(),
                                Products.class);

                        productsList.add(productObject);
                    }
                    showHorizontalProducts(i, heading, productsList);
                } else if (element_type.equalsIgnoreCase("products_grid")) {
                    // Specific category related products
                    heading = responseObj.getString("heading");
                    ArrayList<Products> productsList = new ArrayList<Products>();
                    JSONArray categoryProductsArray = responseObj.getJSONArray("data");

                    for (int j = 0; j < categoryProductsArray.length(); j++) {
                        Products productObject = (new Gson()).fromJson(categoryProductsArray.getJSONObject(j).toString(),
                                Products.class);

                        productsList.add(productObject);
                    }
                    showGridProducts(i, heading, productsList, 2);
                } else if (element_type.equalsIgnoreCase("products_recent")) {
                    heading = responseObj.getString("heading");
                    ArrayList<Products> productsList = new ArrayList<>();
                    // Recent products come from local storage through AppUtils, not from the
                    // response's data array. An empty list leaves the container empty for now.
                    productsList = AppUtils.getRecentProducts(MainActivity.this);
                    if(productsList.size() > 0) {
                        showHorizontalProducts(i, heading, productsList);
                    }
                    // The position is recorded even when nothing was shown, so onResume can fill
                    // it once recent products exist. With recent sections at indexes 2 and 6, both
                    // are recorded and both later use the last heading seen.
                    recentProductsHeading = heading;
                    recentProductsPositions.add(i); // Add the position as it needs to be updated when there is a change in recent products
                }
                // Counted for every element, unknown types included.
                sectionCount++;
            }
        } catch (final JSONException exception) {
            exception.printStackTrace();
        }
    }




    /*---------------------------------------------------------------------------------------------
    This method is used to update the quantity of the product in cart
    -----------------------------------------------------------------------------------------------*/
    private void updateCartQuantity(final String hrefId,
                                                         final String newQuantity)
    {
        // Shared by the quantity-increased, quantity-changed and non-zero quantity-decreased
        // callbacks.
        showLoadingDialog(); // Show the dialog with wait message
        // If building the JSON fails, an empty string comes back after a toast, and the request
        // below is still sent with an empty cart_products value.
        final String cartProductDetails = buildCartProductJson(hrefId, newQuantity);

        // Send URL For Parsing
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("cart_products", cartProductDetails);
        hashMap.put("session_data", appGlobals.getSessionData());
        hashMap.put("voucher", "");
        hashMap.put("user_type", "");
        hashMap.put("request_type", "update_product");
        // update_product marks this as a quantity change. pp_shippings goes out as an empty JSON
        // array.
        hashMap.put("pp_shippings", "[]");

        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(MainActivity.this).setContext(getApplicationContext()).setURL(AppConstants.UPDATE_CART_URL)
                .setMessage("ShoppingBagActivity.java - onUpdateQuantity_Click - Update quantity of the product").setHeaderParams(null).setParams(hashMap).setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        dismissLoadingDialog();
                    }
                    @Override
                    public void onSuccess(String result) {
                        // The dialog is dismissed inside handleAddToCartResponse, before the
                        // response is read.
                        handleAddToCartResponse(result);
                    }
        });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to build the cart products JSON for a quantity update
    -----------------------------------------------------------------------------------------------*/
    private String buildCartProductJson(final String hrefID,
                                            final String quantity) {
        // Produces the same one-entry cart_products shape as removeProductFromCart, but always
        // with attribute 0 and an empty customization field. For hrefID 42 and quantity 3 in
        // product-id mode the result is
        // {"cart_products":[{"product_id":"42","quantity":"3","id_product_attribute":"0","id_customization_field":""}]}.
        String cart_products = "";
        JSONObject cartJsonObject = new JSONObject();
        JSONArray cartJsonArray = new JSONArray();
        JSONObject productJsonObject = new JSONObject();
        try {
            if (AppConstants.CART_KEY_MODE.equalsIgnoreCase(AppConstants.CART_KEY_PRODUCT_ID)) {
                // Identify the entry by product id
                productJsonObject.put("product_id", hrefID);
            }

            if(AppConstants.CART_KEY_MODE.equalsIgnoreCase(AppConstants.CART_KEY_CART_ID)) {
                // Identify the entry by cart id
                productJsonObject.put("cart_id", hrefID);
            }

            productJsonObject.put("quantity", quantity);
            productJsonObject.put("id_product_attribute","0");
            productJsonObject.put("id_customization_field","");
            cartJsonArray.put(productJsonObject);
            cartJsonObject.put("cart_products", cartJsonArray);
            cart_products = cartJsonObject.toString();
        } catch (final Exception exception) {
            Toast.makeText(appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_text_exception) + " " + exception.getMessage(), Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }
        return cart_products;
    }


    /**
     * Only a logged-out user gets a reaction, being sent to LoginSignupActivity; for a logged-in
     * user the tap does nothing. The listener is attached only after a home response is handled.
     */
    private void setupProfileClick()
    {
        profileImage.setOnClickListener(new View.OnClickListener() {
            /*---------------------------------------------------------------------------------------------
            This method is used to handle even on profile image
            -----------------------------------------------------------------------------------------------*/
            @Override
            public void onClick(View view) {
                if (!appGlobals.isLoggedIn()) {
                    final Intent intent = new Intent(appContext, LoginSignupActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to handle response for updating the quantity of a product in cart
    -----------------------------------------------------------------------------------------------*/
    private void handleAddToCartResponse(String response) {
        try {
            // The wait dialog is dismissed first, so it closes on every outcome, including a
            // response that cannot be parsed.
            dismissLoadingDialog();
            JSONObject jsonObject = new JSONObject(response);
            // A non-empty install_module value shows the module-not-installed screen and leaves
            // the cart count untouched.
            String responseModuleName = jsonObject.getString("install_module");
            if(!responseModuleName.trim().isEmpty()) {
                AppUtils.showModuleNotInstalled(MainActivity.this, responseModuleName.trim());
            } else {
                // status and message are required keys. A missing one throws and is passed to
                // AppUtils.handleException.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    JSONObject cartData = jsonObject.getJSONObject("cart");
                    // The server's total_cart_items replaces the local count, and the toolbar cart
                    // entry is redrawn from it. For example, a response with total 3 shows 3
                    // whatever the local count was.
                    int total_cart_items = cartData.getInt("total_cart_items");
                    AppUtils.updateCartCount(appContext, total_cart_items);
                    AppUtils.updateCartMenu(appContext, optionsMenu, MainActivity.this);
                    if (total_cart_items > 0) {
                        if (!message.trim().isEmpty()) {
                            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With zero items the count is written as 0 once more, and the message is
                        // shown only if non-blank.
                        AppUtils.updateCartCount(appContext, 0);
                        if(!message.trim().isEmpty()) {
                            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    if(!message.trim().isEmpty()) {
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any status other than success or failure shows the translated
                    // something-went-wrong text.
                    Toast.makeText( appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e)
        {
            AppUtils.handleException(MainActivity.this, e);
        }
    }



    /**
     * Same behaviour as the profile image click: a logged-out user goes to LoginSignupActivity,
     * and a logged-in user's tap does nothing.
     */
    private void setupUserNameClick()
    {
        userNameText.setOnClickListener(new View.OnClickListener() {
            /*---------------------------------------------------------------------------------------------
            This method is used to handle even on user name
            -----------------------------------------------------------------------------------------------*/
            @Override
            public void onClick(View view) {
                if (!appGlobals.isLoggedIn()) {
                    final Intent intent = new Intent(appContext, LoginSignupActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to handle response for remove products from cart
    -----------------------------------------------------------------------------------------------*/
    private void handleRemoveFromCartResponse(String response) {
        // Mirrors handleAddToCartResponse. The dialog is dismissed first and install_module is
        // checked. A success status then updates the cart count and cart entry from
        // total_cart_items and toasts any non-blank message, whether or not items remain.
        try {
            dismissLoadingDialog();
            JSONObject responseJson = new JSONObject(response);
            String responseModuleName = responseJson.getString("install_module");
            if(!responseModuleName.trim().isEmpty()) {
                AppUtils.showModuleNotInstalled(MainActivity.this, responseModuleName.trim());
            } else {
                String status = responseJson.getString("status");
                String message = responseJson.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    JSONObject cartData = responseJson.getJSONObject("cart");
                    int total_cart_items = cartData.getInt("total_cart_items");

                    AppUtils.updateCartCount(appContext.getApplicationContext(), total_cart_items);
                    AppUtils.updateCartMenu(appContext, optionsMenu, MainActivity.this);

                    if (total_cart_items > 0) {
                        if (!message.trim().isEmpty()) {
                            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!message.trim().isEmpty()) {
                            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    if(!message.trim().isEmpty()) {
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText( appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception e)
        {
            AppUtils.handleException(MainActivity.this, e);
        }
    }

    /*---------------------------------------------------------------
    This method is used to show dialog for the placed order
     -----------------------------------------------------------------*/
    private void showOrderPlacedDialog() {
        // The font path is passed twice with its fonts/ prefix removed, followed by the translated
        // congratulations title, the order-placed message, colour resources and the okay text.
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontPath(appContext).replace("fonts/",""), AppPreferences.getFontPath(appContext).replace("fonts/",""))
                .title(AppUtils.getTranslatedText(appContext, R.string.app_text_congratulations))
                .titleColorRes(R.color.intro_social_color)
                .content(AppUtils.getTranslatedText(appContext, R.string.app_text_msg_order_placed_email))
                .contentColorRes(R.color.dark_black)
                .positiveText(AppUtils.getTranslatedText(appContext, R.string.app_text_text_okay))
                .show();
    }

    /**
     * Runs on every onResume and applies the store configurations. It saves the log, fingerprint
     * and phone-registration flags to preferences, as booleans or 1/0 strings, and chooses the
     * chat button state. WhatsApp takes precedence. Zopim is used only when its status is 1 and
     * its API key is non-empty, and then ZopimChat is initialised with that key. Every nested
     * configuration object is required, so a missing one throws and nothing after it is applied.
     */
    private void fetchConfigurations() {
        showLoadingDialog();
        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext()).setURL(AppConstants.CONFIGURATIONS_URL).setMessage("MainActivity.java - getConfigurations")
                .setHeaderParams(null).setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            String zopimStatus;
                            String zopimApiKey;
                            String logStatus;
                            final JSONObject jsonObject = new JSONObject(result);
                            String responseModuleName = jsonObject.getString("install_module");
                            if(!responseModuleName.trim().isEmpty()) {
                                AppUtils.showModuleNotInstalled(MainActivity.this, responseModuleName.trim());
                            } else {
                                JSONObject jsonObjectWhatsapp = jsonObject.getJSONObject("whatsapp_configurations");
                                // whatsappEnabled and whatsappNumber are kept in fields so the
                                // chat button's click handler can choose between WhatsApp and
                                // Zopim.
                                whatsappEnabled = jsonObjectWhatsapp.getBoolean("is_enabled");
                                whatsappNumber = jsonObjectWhatsapp.getString("chat_number");

                                JSONObject jsonObjectLog = jsonObject.getJSONObject("log_configurations");
                                logStatus = jsonObjectLog.getString("status");

                                JSONObject jsonObjectZopimChat = jsonObject.getJSONObject("zopim_chat_configurations");
                                zopimStatus = jsonObjectZopimChat.getString("status");
                                zopimApiKey = jsonObjectZopimChat.getString("chat_api_key");

                                JSONObject jsonObjectFingerprint = jsonObject.getJSONObject("fingerprint_configurations");
                                String fingerprintEnabled = jsonObjectFingerprint.getString("is_enabled");

                                // The key is read exactly as spelled here and has to match the
                                // response key letter for letter.
                                JSONObject jsonObjectPhoneNumberRegistration = jsonObject.getJSONObject("phone_number_registartion_configurations");
                                String phoneNumberRegistrationEnabled = jsonObjectPhoneNumberRegistration.getString("is_enabled");
                                String phoneNumberRegistrationMandatory = jsonObjectPhoneNumberRegistration.getString("is_mandatory");

                                // Only the string 1 turns fingerprint login on. Any other value
                                // stores false.
                                if(fingerprintEnabled.equalsIgnoreCase("1")) {
                                    AppPreferences.setFingerprintEnabled(appContext, true);
                                } else {
                                    AppPreferences.setFingerprintEnabled(appContext, false);
                                }

                                // Both phone-registration flags are normalised to the strings 1 or
                                // 0 before saving.
                                if(phoneNumberRegistrationMandatory.equalsIgnoreCase("1")) {
                                    AppPreferences.setPhoneRegistrationMandatory(appContext, "1");
                                } else {
                                    AppPreferences.setPhoneRegistrationMandatory(appContext, "0");
                                }
                                if(phoneNumberRegistrationEnabled.equalsIgnoreCase("1")) {
                                    AppPreferences.setPhoneRegistrationEnabled(appContext, "1");
                                } else {
                                    AppPreferences.setPhoneRegistrationEnabled(appContext, "0");
                                }

                                // The log flag is stored as a boolean under the application
                                // context.
                                if(logStatus.equalsIgnoreCase("1")) {
                                    AppPreferences.setLogEnabled(getApplicationContext(), true);
                                } else {
                                    AppPreferences.setLogEnabled(getApplicationContext(), false);
                                }

                                // Each chat branch sets chatEnabled together with its FAB call, so
                                // the scroll listener moves the chat button only while some chat
                                // is available.
                                if (whatsappEnabled) {
                                    chatEnabled = true;
                                    chatFab.show();
                                } else {
                                    if (!zopimStatus.equalsIgnoreCase("1") ||
                                            zopimApiKey.isEmpty()) {
                                        chatEnabled = false;
                                        chatFab.hide();
                                    } else {
                                        ZopimChat.init(zopimApiKey);
                                        chatEnabled = true;
                                        chatFab.show();
                                    }
                                }
                            }
                        } catch (final JSONException exception) {
                            AppUtils.handleException(MainActivity.this, exception);
                        }
                    }
        });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);
        dismissLoadingDialog();
    }

    /*---------------------------------------------------------------------------------------------
    Method to display loading dialog
    -----------------------------------------------------------------------------------------------*/
    public void showLoadingDialog() {
        // Dismisses any dialog still on screen first, so repeated calls leave a single tracked
        // dialog. The builder receives the font name without its fonts/ prefix and the translated
        // wait and loading texts.
        dismissLoadingDialog();
        loadingDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontPath(appContext).replace("fonts/",""), AppPreferences.getFontPath(appContext).replace("fonts/",""))
                .title(AppUtils.getTranslatedText(appContext, R.string.app_text_wait))
                .content(AppUtils.getTranslatedText(appContext, R.string.app_text_loading))
                .autoDismiss(false)
                .progress(true, 0)
                .build();
        loadingDialog.show();
    }

    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView baseSliderView) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /*---------------------------------------------------------------------------------------------
    This method is used to handle response for the home screen data request
    -----------------------------------------------------------------------------------------------*/
    public void handleHomeResponse(String results) {
        // Handles the home screen response queued in onCreate. With no install_module value it
        // marks the home as loaded, shows the pending order dialog once, and resets cart and
        // session state. It then hands the same JSON to parseHomeData, and only afterwards
        // attaches the profile and user-name click handlers.
        try {
            JSONObject responseJson = new JSONObject(results);
            String responseModuleName = responseJson.getString("install_module");
            if(!responseModuleName.trim().isEmpty()) {
                AppUtils.showModuleNotInstalled(MainActivity.this, responseModuleName.trim());
            } else {
                homeLoaded = true;

                if (orderPlacedStatus.equalsIgnoreCase("success")) {
                    showOrderPlacedDialog();
                    orderPlacedStatus = "";
                }

                // A cart_id in the response starts a new cart. The id is saved, and the item list
                // and count are reset to empty and 0, both in GlobalClass and in preferences, and
                // the toolbar cart entry is redrawn.
                if (responseJson.has("cart_id")) {
                    String cartId = responseJson.getString("cart_id");
                    appGlobals.setCartId(cartId);
                    AppPreferences.saveCartId(MainActivity.this, appContext, cartId);
                    appGlobals.setCartCount(0);
                    appGlobals.setCartItems(new ArrayList<String>());
                    AppPreferences.saveCartItems(appContext, new ArrayList<String>());
                    AppPreferences.saveCartCount(appContext, 0);
                    AppUtils.updateCartMenu(appContext, optionsMenu, MainActivity.this);
                }
                // Session text and state are cleared on every home load, in memory and in
                // preferences. Customer info is cleared only for logged-out users.
                appGlobals.setSessionText("");
                appGlobals.setSessionState(false);
                AppPreferences.saveSessionState(appContext, false);

                if (!appGlobals.isLoggedIn()) {
                    appGlobals.setCustomerInfo("");
                }
                // parseHomeData and renderHomeElements each re-parse this string, so the same JSON
                // is read three times in total.
                parseHomeData(responseJson.toString());
                setupProfileClick();
                setupUserNameClick();
            }
        } catch (final Exception exception) {
            AppUtils.handleException(MainActivity.this, exception);
        }
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to show an error dialog
     -----------------------------------------------------------------------------------------------*/
    @Override
    public void displayMessage(String dialogText, MessageContext context) {
        // Delegates to AppUtils with the application context, this activity, the toolbar menu and
        // the message context. showErrorDialog does exactly the same.
        AppUtils.showMessageDialog(getApplicationContext(), MainActivity.this, dialogText, optionsMenu,context);
    }


    /*---------------------------------------------------------------------------------------------
    This method is used to fetch language details
    -----------------------------------------------------------------------------------------------*/
    public void fetchLanguageDetails(String url, final String languageCode, boolean requestForTimestamp)
    {
        // requestForTimestamp picks which form field is sent: get_lang_timestamp_record=true when
        // set, otherwise all_app_texts=true. loadLanguages receives whichever response arrives,
        // together with languageCode, and decides from translated_texts or languages_record what
        // to do.
        HashMap<String, String> hashMap = new HashMap<>();

        if (requestForTimestamp) {
            hashMap.put("get_lang_timestamp_record", "true");
        } else {
            hashMap.put("all_app_texts", "true");
        }
        showLoadingDialog();
        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(MainActivity.this).setContext(getApplicationContext()).setURL(AppConstants.LANGUAGE_URL)
                .setMessage("MainActivity.java - setLanaguageDetails - Fetch language details/Check Timestamp").setHeaderParams(null)
                .setParams(hashMap).setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // The wait dialog is dismissed on error and before the result goes to
                        // loadLanguages.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        loadLanguages(result, languageCode);
                    }
                });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);
    }


    /**
     * Receives commands through ViewCommandListener. The only action handled is hide, which
     * requires params[0] to be a String and params[1] an Integer section index. For example, hide
     * with index 3 sets container 3 to GONE, and index 25 hides container 20. A non-String first
     * value throws ClassCastException.
     */
    @Override
    public void onCommand(Object... params)
    {
        // If it is required to hide any section dynamically
        if(params.length > 0)
        {
            String action = (String) params[0];
            if(action.equalsIgnoreCase("hide"))
            {
                findSectionLayout((Integer) params[1]).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Re-reads both fields from the given dialog view and clears any earlier errors. Each field
     * whose trimmed text is empty gets the translated required text. Both checks always run, so
     * two blank fields get two errors, and focus ends on the message field because it is requested
     * last. Returns true only when neither field is empty.
     */
    public boolean validateFeedbackForm(View dialogView) {
        titleInput = (EditText) dialogView.findViewById(R.id.editTextTitle);
        messageInput = (EditText) dialogView.findViewById(R.id.editTextMessage);
        titleInput.setError(null);
        messageInput.setError(null);

        final String title = titleInput.getText().toString().trim();
        final String message = messageInput.getText().toString().trim();

        boolean isValidated = true;

        if(title.isEmpty())
        {
            titleInput.setError(AppUtils.getTranslatedText(appContext, R.string.app_text_required));
            titleInput.requestFocus();
            isValidated = false;
        }
        if(message.isEmpty()) {
            messageInput.setError(AppUtils.getTranslatedText(appContext, R.string.app_text_required));
            messageInput.requestFocus();
            isValidated = false;
        }
        return isValidated;
    }

    /**
     * Sends the new quantity as an update request. It returns false whatever the outcome, because
     * the server's answer arrives later in handleAddToCartResponse.
     */
    @Override
    public boolean onQuantityIncreased(String hrefID,  String newQuantity) {
        updateCartQuantity(hrefID, newQuantity);
        return false;
    }

    /**
     * Does nothing when no dialog exists or it is no longer showing; otherwise it hides and then
     * dismisses it. The field keeps the old reference, which the isShowing check covers on later
     * calls.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
    }

    /*---------------------------------------------------------------------------------------------
    This method is used to show an error dialog
     -----------------------------------------------------------------------------------------------*/
    public void showErrorDialog(String dialogText, MessageContext context) {
        AppUtils.showMessageDialog(getApplicationContext(), MainActivity.this, dialogText, optionsMenu,context);
    }

    /**
     * A new quantity of 0 becomes a removal request, sent with quantity 1, attribute 0 and no
     * customization. Any other value is a plain update, so going from 2 to 1 updates while going
     * from 1 to 0 removes.
     */
    @Override
    public boolean onQuantityDecreased(String hrefID, String newQuantity) {
        if(newQuantity.equalsIgnoreCase("0"))
        {
            removeProductFromCart("1", hrefID, "0", "");
        } else {
            updateCartQuantity(hrefID, newQuantity);
        }
        return false;
    }


    /**
     * Builds the feedback dialog from the layout_feedback_form layout, with translated title and
     * button texts and the font name. The first listener validates the form and, only when it is
     * valid, dismisses the dialog and calls shareFeedbackByEmail. An invalid form stays open
     * showing field errors. The second listener only dismisses.
     */
    public void showFeedbackDialog() {
        com.afollestad.materialdialogs.MaterialDialog dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(AppUtils.getTranslatedText(appContext, R.string.app_text_share_feedback))
                .customView(R.layout.layout_feedback_form, true)
                .positiveText(AppUtils.getTranslatedText(appContext, R.string.app_text_share_intent_title))
                .negativeText(AppUtils.getTranslatedText(appContext, R.string.app_text_cancel))
                .typeface(AppPreferences.getFontPath(appContext).replace("fonts/",""), AppPreferences.getFontPath(appContext).replace("fonts/",""))
                .cancelable(true)
                .autoDismiss(false)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        try {
                            if (validateFeedbackForm(dialog.getCustomView())) {
                                dialog.dismiss();
                                shareFeedbackByEmail();
                            }
                        } catch (Exception e) {
                            AppUtils.handleException(MainActivity.this, e);
                        }
                    }
                })
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                dialog.dismiss();
            }
        }).build();

        // The field references and translated hints are set before show, so shareFeedbackByEmail
        // can read the same EditText instances later.
        View dialogView = dialog.getCustomView();
        titleInput = (EditText) dialogView.findViewById(R.id.editTextTitle);
        messageInput = (EditText) dialogView.findViewById(R.id.editTextMessage);
        titleInput.setHint(AppUtils.getTranslatedText(appContext, R.string.app_text_review_title));
        messageInput.setHint(AppUtils.getTranslatedText(appContext, R.string.app_text_review_comment));
        dialog.show();
    }

    @Override
    public boolean onQuantityChanged(String hrefID, String newQuantity) {
        // Same path as an increase: the new quantity goes out as an update, with the result
        // handled asynchronously.
        updateCartQuantity(hrefID, newQuantity);
        return false;
    }

    /**
     * Reads titleInput and messageInput, so it must run after showFeedbackDialog or
     * validateFeedbackForm has set them. The trimmed message becomes the body, and a chooser lets
     * the user pick an app for the plain-text ACTION_SEND.
     */
    public void shareFeedbackByEmail() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_text_exception));
        sendIntent.putExtra(Intent.EXTRA_TEXT, messageInput.getText().toString().trim());
        // Extras are keyed, so this second EXTRA_SUBJECT put replaces the earlier one, and the
        // subject sent ends with the trimmed title.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Demo Store Opencart Feedback -" + titleInput.getText().toString().trim());
        startActivity(Intent.createChooser(sendIntent, AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_send_email)));
    }

    /*---------------------------------------------------------------------------------------------
    Method for custom implementation of back pressed
    -----------------------------------------------------------------------------------------------*/
    @Override
    public void onBackPressed() {
        // The first press sets backPressedOnce, shows the press-again toast and schedules a reset
        // after 3000 ms. A second press before then runs the default back behaviour. Pressing at 0
        // ms and again at 2500 ms exits; a second press at 3500 ms only shows the toast again.
        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);
            backPressedOnce = true;
            Toast.makeText(appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_press_back_again_to_exit),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Order matters here. appContext and appGlobals are set before anything reads preferences or
     * globals, then the views are bound and themed. screenWidth is measured before the home
     * request is queued, because that request's callback builds fragments that receive the width.
     * The screen starts with the progress bar showing and the scroll view hidden until the
     * response or an error arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        // The application object is cast to GlobalClass, so the app's application class has to be
        // GlobalClass for this cast to succeed.
        appGlobals = (GlobalClass) appContext;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_menu);
        setSupportActionBar(toolbar);
        AppUtils.applyToolbarTheme(appContext, toolbar);
        AppUtils.applyStatusBarTheme(toolbar, getWindow(), getResources());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The receiver reacts only to the registrationComplete action. The token extra is saved as
        // the FCM token, and the ANDROID_USERS topic subscription is repeated when push
        // notifications are enabled.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    final String token = intent.getExtras().getString("token");
                    AppPreferences.setFcmToken(getApplicationContext(), token);
                    if (AppUtils.isPushNotificationEnabled()) {
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("ANDROID_USERS");
                    }
                }
            }
        };

        // When push notifications are enabled, the subscription to the ANDROID_USERS topic is
        // also made here on every creation, not only after a token registration.
        if (AppUtils.isPushNotificationEnabled()) {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("ANDROID_USERS");
        }

        homeLabel = AppUtils.getTranslatedText(appContext, R.string.app_text_home);
        shareLogLabel = AppUtils.getTranslatedText(appContext, R.string.app_text_share_log);

        userNameText = (TextView) findViewById(R.id.textViewUserName);
        homeTitleText = (TextView) findViewById(R.id.textViewHomeTitle);
        noDataText = (TextView) findViewById(R.id.textViewNoData);
        contactAdminText = (TextView) findViewById(R.id.textViewContactAdmin);


        AppUtils.applyTextFont(appContext, userNameText);

        profileImage = (ImageView) findViewById(R.id.imageViewProfileImage);

        toolbarLogo = (ImageView) findViewById(R.id.toolbarLogoImageView);

        emptyHomeLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyHomePage);

        specialProductsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSpecialProducts);
        newProductsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentNewProducts);

        // The drawer fragment is declared in the layout, so it can be found once setContentView
        // has run. setUp ties it to the DrawerLayout and the toolbar.
        drawerFragment
                = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.main_navigation_drawer_fragment);

        drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawerLayout), toolbar);

        // The stored background colour is kept without a leading #, which is added here before
        // Color.parseColor reads it.
        emptyHomeLayout.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

        chatFab = (FloatingActionButton) findViewById(R.id.chat_support_fab);
        feedbackFab = (FloatingActionButton) findViewById(R.id.fabFeedbackButton);

        // The feedback button's visibility is fixed here from AppUtils. The scroll listener
        // applies the same check before moving the button.
        if(AppUtils.isFeedbackEnabled()) {
            feedbackFab.setVisibility(View.VISIBLE);
        } else {
            feedbackFab.setVisibility(View.GONE);
        }

        Drawable drawable = getResources().getDrawable(android.R.drawable.ic_input_add);
        Drawable mDrawable = drawable.getConstantState().newDrawable();
        mDrawable.mutate().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        AppUtils.applyFabTheme(appContext, chatFab);
        AppUtils.applyFabTheme(appContext, feedbackFab);

        // The chat target is chosen at click time from whatsappEnabled, which fetchConfigurations
        // sets. When it is false the Zopim chat screen is opened.
        chatFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whatsappEnabled) {
                    openWhatsappChat(whatsappNumber);
                } else {
                    startActivity(new Intent(MainActivity.this, ZopimChatActivity.class));
                }
            }
        });

        feedbackFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });

        noDataText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_no_data_found));
        contactAdminText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_module_not_installed));

        if (!appGlobals.isLoggedIn()) {
            userNameText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_login_signup));
        }

        // An orderPlaced extra is stored for handleHomeResponse, which shows the order dialog
        // after the home data arrives.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("orderPlaced")) {
                orderPlacedStatus = extras.getString("orderPlaced");
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        scrollView = (NestedScrollView) findViewById(R.id.linearLayoutScrollView);
        scrollView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(appContext)));
        // A downward scroll of more than 20 px between two callbacks hides a FAB, and an upward
        // one of 20 px or more shows it; smaller moves change nothing. Going from y 100 to
        // 130 gives dy 30, and from 130 to 105 gives -25. The chat FAB reacts only while
        // chatEnabled is true and the feedback FAB only while feedback is enabled. lastScrollY is
        // updated on every callback.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int y = scrollView.getScrollY();

                int dy = y - lastScrollY;
                if(chatEnabled) {
                    if (dy > 20) {
                        chatFab.hide();
                    } else if (dy <= -20) {
                        chatFab.show();
                    }

                    lastScrollY = y;
                }

                // For feedback FAB
                if (AppUtils.isFeedbackEnabled()) {
                    if (dy > 20) {
                        feedbackFab.hide();
                    } else if (dy <= -20) {
                        feedbackFab.show();
                    }
                }
                lastScrollY = y;
            }
        });
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        GlobalClass.initialize(appContext);

        defaultNavItem = new NavItem("", "", "show",
                R.drawable.ic_launcher);

        // The pixel width is kept locally for the section fragments and also stored in
        // GlobalClass.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        appGlobals.setDeviceWidth(screenWidth);

        HashMap<String, String> arguments = new HashMap<String, String>();
        // The home request carries only the session data, so the home content comes back for the
        // current session.
        arguments.put("session_data", appGlobals.getSessionData());

        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setURL(AppConstants.HOME_SCREEN_URL).setActivity(MainActivity.this).setHeaderParams(null)
                .setParams(arguments).setMessage("MainActivity - OnCreate - Fetching Home Screen Data").setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError volleyError) {
                        // On failure the scroll view stays hidden and the spinner stops.
                        // homeLoaded is false, so the toolbar actions stay inert.
                        homeLoaded = false;
                        scrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        handleHomeResponse(result);
                    }
                });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);

        // Starts waiting for the toolbar's search and cart action views, which only exist after
        // the menu has been laid out.
        watchToolbarLayout(toolbar);
    }


    /**
     * Keeps the menu in the static optionsMenu so cart updates elsewhere can redraw the cart
     * entry. It sets translated titles on search, wishlist and cart, then updates the cart entry
     * right away. Returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        optionsMenu = menu;
        MenuItem item;

        item = menu.findItem(R.id.action_search);

        item.setTitle(AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_search));
        item = menu.findItem(R.id.action_wishlist);
        item.setTitle(AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_wishlist));
        item = menu.findItem(R.id.action_cart);
        item.setTitle(AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_cart));
        AppUtils.updateCartMenu(appContext, optionsMenu, MainActivity.this);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each action opens its screen only once homeLoaded is true. Before then the tap falls
        // through to the default handling and opens nothing.
        if (homeLoaded && id == R.id.action_search) {
            final Intent intent = new Intent(MainActivity.this, SearchActivity.class);
            startActivity(intent);
        }
        if (homeLoaded && id == R.id.action_wishlist) {
            final Intent intent = new Intent(MainActivity.this, WishlistActivity.class);
            startActivity(intent);
        }
        if (homeLoaded && id == R.id.action_cart) {
            // Start the cart activity
            final Intent intent = new Intent(MainActivity.this, ShoppingBagActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(registrationReceiver);
        if (apiClient != null) {
            apiClient.stopAutoManage(MainActivity.this);
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }
    }

    /**
     * Runs on first start and again each time this screen returns. It reapplies the tab bar when
     * enabled, the selected language, the configurations and the cart entry, then redraws each
     * recorded recent-products position from the current local list. On the very first resume the
     * home response has not arrived yet, so tabBarEnabled is false and no positions are recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(registrationReceiver, new android.content.IntentFilter("registrationComplete"), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(registrationReceiver, new android.content.IntentFilter("registrationComplete"));
        }
        // If Tab bar is enabled from the store
        // The tab bar will be enabled
        // The items will be shown based on the store configuration
        // The padding will also be set here
        if(tabBarEnabled) {
            AppUtils.setupBottomNavigation(MainActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_main_activity), "Home");
            AppUtils.applyBottomNavigationPadding(MainActivity.this, R.id.bottom_navigation_view_main_activity, new int[]{
                    R.id.linearLayoutAboveBottomNavigationViewContainer,
                    R.id.relativeLayoutChatFab,
                    R.id.relativeLayoutFeedbackFab
            });
        }
        AppUtils.applyLanguage(MainActivity.this, AppPreferences.getSelectedLanguage(getApplicationContext()));

        fetchConfigurations();

        AppUtils.updateCartMenu(appContext, optionsMenu, MainActivity.this);

        for(int i = 0; i < recentProductsPositions.size(); i++)
        {
            ArrayList<Products> updatedProductList = new ArrayList<>();
            // The recent list is re-read for each position. An empty list leaves whatever fragment
            // already sits in that container.
            updatedProductList = AppUtils.getRecentProducts(MainActivity.this);
            if(updatedProductList.size() > 0) {
                showHorizontalProducts(recentProductsPositions.get(i), recentProductsHeading, updatedProductList);
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(AppUtils.isNetworkAvailable(appContext)) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
    }
}
