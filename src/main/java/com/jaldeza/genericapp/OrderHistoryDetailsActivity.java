/*
 * Shows a single past order. onCreate binds, styles and titles the views, reads the order id from
 * the launching intent and sends one request through NetworkRequestManager while the scroll view
 * stays hidden. The reply reaches handleOrderResponse, which checks the install_module and status
 * fields and, on success, passes the raw text to renderOrderDetails. That method parses it with
 * Gson into Main_Order_Details and fills each section. Some sections get a fragment added into a
 * container layout (heading, addresses, products, payment summary); the rest have their text and
 * visibility set directly. Every view field is bound in onCreate, before any response callback can
 * touch it.
 */
package com.jaldeza.genericapp;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mymtaa.androidapp.R;
import com.jaldeza.genericapp.network.NetworkRequestManager;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.OrderHeadingFragment;
import com.jaldeza.genericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.genericapp.fragments.ReviewCheckoutFragment;
import com.jaldeza.genericapp.fragments.ShippingAddressFragment;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.cart.Products;
import com.jaldeza.genericapp.models.cart.Total;
import com.jaldeza.genericapp.models.cart.Vouchers;
import com.jaldeza.genericapp.models.order_history.Order_history;
import com.jaldeza.genericapp.models.order_history_details.Main_Order_Details;
import com.jaldeza.genericapp.models.order_history_details.Status_history;
import com.jaldeza.genericapp.models.shipping_address.Shipping_address;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryDetailsActivity extends FragmentActivity {
    /**
     * Set to the application context in onCreate and used for toasts, inflation, styling and the
     * request queue, so it must be set before loadOrderDetails runs.
     */
    private Context context;
    /**
     * Cast from the application context in onCreate; the cast throws ClassCastException if the
     * application object is not a GlobalClass.
     */
    GlobalClass globalClass;
    /**
     * Sent as the order_id request parameter. It stays empty when the intent carries no
     * EXTRA_ORDER_ID, and the request is still sent in that case.
     */
    String orderId = "";
    TextView shippingMethodText;
    TextView paymentMethodText;
    TextView giftWrappingMessage;
    TextView orderCommentText;
    TextView requestedGiftOrderText;
    TextView orderDetailsTitle;
    TextView shippingAddressTitle;
    TextView billingAddressTitle;
    TextView orderSummaryTitle;
    TextView paymentSummaryTitle;
    TextView statusHistoryTitle;
    TextView shippingMethodTitle;
    TextView paymentMethodTitle;
    TextView giftWrappingTitle;
    TextView orderCommentTitle;
    /**
     * Receives one inflated row per status history entry. The list view field below is hidden in
     * onCreate and never filled.
     */
    LinearLayout statusHistoryLayout;
    FrameLayout statusHistoryCard;
    FrameLayout giftWrappingCard;
    FrameLayout orderCommentCard;
    LinearLayout shippingAddressLayout;
    LinearLayout billingAddressLayout;
    LinearLayout orderSummaryLayout;
    LinearLayout paymentSummaryLayout;
    LinearLayout orderDetailsLayout;
    LinearLayout giftWrappingMessageLayout;
    ScrollView scrollView;
    ProgressBar progressBar;
    ListView statusHistoryListView;

    /**
     * Loads the order details for the current order
     */
    private void loadOrderDetails() {
        // The request carries two form parameters, a fixed user_type of registered and the order
        // id; no header parameters are set.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_type", "registered");
        params.put("order_id", orderId);
        NetworkModel request = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext())
                .setURL(AppConstants.ORDER_DETAILS_URL).setMessage("OrderHistoryDetailsActivity.java - showOrderDetails - Fetch the history of the order").setHeaderParams(null)
                .setParams(params).setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // On a network error both the content and the spinner are hidden, so the
                        // screen shows neither, and no retry is made here.
                        scrollView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Parsing, rendering and the switch from spinner to content all happen in
                        // handleOrderResponse.
                        handleOrderResponse(result);
                    }
                });
        // The request is queued on the shared manager; the callback fires later, after onCreate
        // has finished binding the views it uses.
        NetworkRequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Displays the list of products on the UI in order summary section
     */
    private void showProductSummary(Products products) {
        // Called once per product from renderOrderDetails. Each call adds a new
        // ReviewCheckoutFragment to the same order summary container under the same tag, so
        // products stack in array order.
        FragmentManager fmr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fmr.beginTransaction();
        Fragment fragment = new ReviewCheckoutFragment();
        Bundle bundle = new Bundle();

        /** Name of the calling activity, passed to the fragment */
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.OrderHistoryDetailsActivity");
        bundle.putString("fragmentActivity", "Review Checkout");
        // Each fragment instance holds exactly one product under productInfo.
        bundle.putSerializable("productInfo", products);
        fragment.setArguments(bundle);
        fragmentTransaction.add(orderSummaryLayout.getId(), fragment, "OrderSummary");
        fragmentTransaction.commit();
    }

    /**
     * Displays the details of order on the UI
     */
    private void showOrderHeading(Order_history details) {
        // Adds rather than replaces, and runs once per successful response, so a second response
        // would stack a second heading.
        FragmentManager fmr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fmr.beginTransaction();
        Fragment fragment = new OrderHeadingFragment();
        Bundle bundle = new Bundle();
        /** Tells the fragment that it is shown for order history */
        bundle.putString("fragmentActivity", "order history");
        bundle.putSerializable("orderDetails", details);
        fragment.setArguments(bundle);
        fragmentTransaction.add(orderDetailsLayout.getId(), fragment, "orderHeadingfragment");
        fragmentTransaction.commit();
    }

    /**
     * Displays the shipping address of the user on the UI
     */
    private void showShippingAddress(Shipping_address shippingAddress) {
        FragmentManager fmr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fmr.beginTransaction();
        // Shipping and billing both use ShippingAddressFragment with the same argument keys; only
        // the container and tag differ.
        ShippingAddressFragment fragment = new ShippingAddressFragment();
        Bundle bundle = new Bundle();
        /** Tells the fragment that it is shown for order history */
        bundle.putString("fragmentActivity", "Order History");
        bundle.putSerializable("shippingAddress", shippingAddress);
        fragment.setArguments(bundle);
        fragmentTransaction.add(shippingAddressLayout.getId(), fragment, "ShippingAddress");
        fragmentTransaction.commit();
    }

    /**
     * Displays the order details on the UI using the details obtained from the server
     */
    private void renderOrderDetails(String response) {
        try {
            // Both entity replacements run once each, "&quot;" first (as an escaped JSON quote),
            // and the cleaned text is what gets parsed. A nested entity survives a single pass:
            // "&amp;quot;" has no "&quot;" inside it, so the first step leaves it alone and the
            // second turns it into "&quot;".
            String jsonString = response.replaceAll("&quot;", "\\\\\"").replaceAll("&amp;", "&");
            // A parse failure here throws JSONException and goes to the outer catch. The inner
            // catch covers Gson errors and null fields reached while filling the views.
            JSONObject orderJson = new JSONObject(jsonString);
            try {
                Gson gson = new Gson();
                // Gson reads the JSONObject's own serialized form of the cleaned response, not the
                // raw reply text.
                final Main_Order_Details orderDetails = gson.fromJson(orderJson.toString(), Main_Order_Details.class);

                /** to show the order heading details */
                showOrderHeading(orderDetails.getOrder_details().getOrder_history());

                /** to show the shipping address */
                showShippingAddress(orderDetails.getOrder_details().getShipping_address());

                // The billing address is optional. When it is absent only its title is hidden; the
                // empty container stays in the layout.
                if (orderDetails.getOrder_details().getBilling_address() != null) {
                    billingAddressTitle.setVisibility(View.VISIBLE);
                    showBillingAddress(orderDetails.getOrder_details().getBilling_address());
                } else {
                    billingAddressTitle.setVisibility(View.GONE);
                }
                /** to show the product detail */
                Products[] products = orderDetails.getOrder_details().getProducts();
                // An empty products array adds no fragment. A null array throws and skips the rest
                // of rendering.
                for (Products product : products) {
                    showProductSummary(product);
                }
                // Shipping and payment method names are written straight into their text views and
                // styled afterwards.
                shippingMethodText.setText(orderDetails.getOrder_details().getShipping_method().getName());
                AppUtils.applyTextStyle(context, shippingMethodText);
                paymentMethodText.setText(orderDetails.getOrder_details().getPayment_method().getName());
                AppUtils.applyTextStyle(context, paymentMethodText);

                /** to show the payment summary details */
                showPaymentSummary(orderDetails.getOrder_details().getTotal(), orderDetails.getOrder_details().getVouchers());

                /** To display the Gift Order Message on the UI if it is available and applied */
                if ((orderDetails.getOrder_details().getGift_wrapping().getAvailable().equalsIgnoreCase("1")) && (orderDetails.getOrder_details()
                        .getGift_wrapping().getApplied().equalsIgnoreCase("1"))) {

                    // Reached only when both available and applied equal "1", ignoring case.
                    // Example: available "1" with applied "0" hides the gift title and card. Both
                    // "1" with a message of only spaces hides just the message row, keeping the
                    // card and its requested-gift text.
                    if (!(orderDetails.getOrder_details().getGift_wrapping().getMessage().trim().isEmpty())) {
                        giftWrappingMessage.setText(orderDetails.getOrder_details().getGift_wrapping().getMessage().trim());
                        AppUtils.applyTextStyle(context, giftWrappingMessage);
                    } else {
                        giftWrappingMessageLayout.setVisibility(View.GONE);
                    }
                } else {
                    /** If gift order is not applied */
                    giftWrappingTitle.setVisibility(View.GONE);
                    giftWrappingCard.setVisibility(View.GONE);
                }

                /** To display the status history of the order */
                if (orderDetails.getOrder_details().getStatus_history().length > 0) {
                    // Each entry inflates its own row with no parent, so the XML root's layout
                    // parameters are not resolved against the container; rows are appended in
                    // array order.
                    LinearLayout layout = null;
                    for (Status_history details : orderDetails.getOrder_details().getStatus_history()) {
                        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_status_history_row, null);

                        TextView dateTextView = (TextView) layout.findViewById(R.id.textBoxDate);
                        TextView statusTextView = (TextView) layout.findViewById(R.id.textBoxStatus);

                        dateTextView.setText(details.getHistory_date());
                        statusTextView.setText(details.getOrder_status());

                        if (details.getStatus_color() != null) {
                            /** Falls back to the default color if the status color cannot be parsed */
                            try {
                                // The color is trimmed first, so surrounding spaces do no harm.
                                // Color.parseColor throws IllegalArgumentException for text it
                                // does not recognise, and the catch then uses the dark grey
                                // #212121.
                                String color = details.getStatus_color().trim();
                                statusTextView.setTextColor(Color.parseColor(color));
                            } catch (Exception ex) {
                                statusTextView.setTextColor(Color.parseColor("#212121"));
                            }
                        } else {
                            // Entries without a color get the same default as unparsable ones.
                            statusTextView.setTextColor(Color.parseColor("#212121"));
                        }
                        statusHistoryLayout.addView(layout);
                    }

                } else {
                    // An empty status array hides both the section title and its card.
                    statusHistoryTitle.setVisibility(View.GONE);
                    statusHistoryCard.setVisibility(View.GONE);
                }
                /** To display the comment for the order , if it is entered */
                if (!orderDetails.getOrder_details().getOrder_comment().trim().isEmpty()) {
                    orderCommentText.setText(orderDetails.getOrder_details().getOrder_comment().trim());
                    orderCommentTitle.setVisibility(View.VISIBLE);
                    orderCommentCard.setVisibility(View.VISIBLE);
                } else {
                    orderCommentTitle.setVisibility(View.GONE);
                    orderCommentCard.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Errors from either stage go to AppUtils.handleException with this activity;
                // views filled before the failure keep their values.
                AppUtils.handleException(this, e);
            }
        } catch (JSONException e) {
            AppUtils.handleException(this, e);
        }
    }

    /**
     * To display the payment summary details on the UI
     */
    private void showPaymentSummary(Total[] attributes, Vouchers[] discounts) {
        // Uses replace rather than add, so a repeated call swaps the fragment in the payment
        // summary container instead of stacking a second one.
        FragmentManager fmr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fmr.beginTransaction();

        ArrayList<Total> attributeArrayList = new ArrayList<Total>();

        // The totals are copied into an ArrayList in the same order and passed under
        // attributesHashMap. The vouchers array is passed as it is under discountsHashMap.
        for (Total attribute : attributes) {
            attributeArrayList.add(attribute);
        }

        Fragment fragment = new PaymentSummaryFragment();
        Bundle bundle = new Bundle();

        /** Name of the calling activity, passed to the fragment */
        bundle.putString("activityNameForClickEvent", "com.jaldeza.genericapp.OrderHistoryDetailsActivity");
        bundle.putSerializable("attributesHashMap", attributeArrayList);
        bundle.putSerializable("discountsHashMap", discounts);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(paymentSummaryLayout.getId(), fragment, "PaymentSummary");
        fragmentTransaction.commit();
    }

    /**
     * To display the billing address details on the UI
     */
    private void showBillingAddress(Shipping_address billingAddress) {
        FragmentManager fmr = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fmr.beginTransaction();
        ShippingAddressFragment fragment = new ShippingAddressFragment();
        Bundle bundle = new Bundle();

        /** Tells the fragment that it is shown for order history */
        bundle.putString("fragmentActivity", "Order History");
        bundle.putSerializable("shippingAddress", billingAddress);
        fragment.setArguments(bundle);
        fragmentTransaction.add(billingAddressLayout.getId(), fragment, "BillingAddress");
        fragmentTransaction.commit();
    }

    /**
     * To handle the results obtained from the server to show the order details on the UI
     */
    private void handleOrderResponse(String result) {
        try {
            JSONObject responseJson = new JSONObject(result);
            // getString throws when install_module is absent, so every reply must carry the key. A
            // missing key lands in the catch with the content still hidden and the spinner still
            // visible.
            String moduleInstalledMsg = responseJson.getString("install_module");
            if (!(moduleInstalledMsg.trim().isEmpty())) {
                // A non-empty install_module message takes priority over status. The message is
                // shown and visibility is left unchanged, so the spinner keeps showing.
                AppUtils.showInstallModuleMessage(this, moduleInstalledMsg.trim());
            } else {
                String status = responseJson.getString("status");
                String message = responseJson.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // renderOrderDetails gets the raw reply and parses it again after its entity
                    // cleanup.
                    renderOrderDetails(result);
                } else if (status.equalsIgnoreCase("failure")) {
                    // A failure status shows the server's own message; any other unknown status
                    // shows the generic error string.
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, AppUtils.getStringResource(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // Content is revealed for every status, including failure, so a failed lookup ends
                // on the mostly empty screen rather than the spinner.
                scrollView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.handleException(this, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved fragments are restored: the details are loaded again, so each section is
        // added once.
        super.onCreate(null);
        // Language is applied before setContentView so the inflated layout and string lookups use
        // the stored language code; onResume applies it again.
        AppUtils.applyLanguage(this, AppPreferences.getLanguageCode(getApplicationContext()));
        setContentView(R.layout.activity_order_history_details);
        context = getApplicationContext();
        globalClass = (GlobalClass) context;
        /** Sets up the action bar title and style */
        ActionBar actionBar = getActionBar();
        AppUtils.setupActionBar(actionBar, this, AppUtils.getStringResource(context, R.string.app_text_order_details));
        AppUtils.applyActionBarStyle(context, actionBar);

        /** To extract the orderId from the intent object */
        Bundle extras = getIntent().getExtras();
        // Missing extras or a missing key leave orderId at its empty default.
        if (extras != null) {
            if (extras.containsKey(AppConstants.EXTRA_ORDER_ID)) {
                orderId = extras.getString(AppConstants.EXTRA_ORDER_ID);
            }
        }

        /** Initialize all the UI variables */
        giftWrappingCard = (FrameLayout) findViewById(R.id.cardViewGiftWrapping);
        statusHistoryCard = (FrameLayout) findViewById(R.id.cardViewStatusHistory);
        orderCommentCard = (FrameLayout) findViewById(R.id.cardViewOrderComment);
        scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);

        // The stored background color has no leading hash; one is prepended here before parsing.
        scrollView.setBackgroundColor(Color.parseColor("#" + AppPreferences.getBackgroundColor(context)));
        shippingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutShippingAddressFragment);
        billingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutBillingAddressFragment);
        orderSummaryLayout = (LinearLayout) findViewById(R.id.linearLayoutOrderSummaryFragment);
        paymentSummaryLayout = (LinearLayout) findViewById(R.id.linearLayoutPaymentSummaryFragment);
        orderDetailsLayout = (LinearLayout) findViewById(R.id.linearLayoutOrderDetailsFragment);
        giftWrappingMessageLayout = (LinearLayout) findViewById(R.id.linearLayoutGiftWrappingMessage);

        shippingMethodText = (TextView) findViewById(R.id.textViewShippingMethod);
        paymentMethodText = (TextView) findViewById(R.id.textViewPaymentMethod);

        orderDetailsTitle = (TextView) findViewById(R.id.textViewOrderDetails);
        shippingAddressTitle = (TextView) findViewById(R.id.textViewShippingDetails);
        billingAddressTitle = (TextView) findViewById(R.id.textViewBillingDetails);
        orderSummaryTitle = (TextView) findViewById(R.id.textViewOrderSummary);
        paymentSummaryTitle = (TextView) findViewById(R.id.textViewPaymentSummary);
        shippingMethodTitle = (TextView) findViewById(R.id.textViewShippingMethodTitle);
        paymentMethodTitle = (TextView) findViewById(R.id.textViewPaymentMethodTitle);
        giftWrappingMessage = (TextView) findViewById(R.id.textViewGiftWrappingMessage);
        giftWrappingTitle = (TextView) findViewById(R.id.textViewGiftWrappingTitle);
        statusHistoryTitle = (TextView) findViewById(R.id.textViewStatusHistoryTitle);
        orderCommentTitle = (TextView) findViewById(R.id.textViewOrderCommentTitle);
        orderCommentText = (TextView) findViewById(R.id.textViewOrderComment);
        requestedGiftOrderText = (TextView) findViewById(R.id.textViewGiftWrappingText);

        statusHistoryListView = (ListView) findViewById(R.id.listViewStatusHistory);
        // Hidden for good: status rows go into statusHistoryLayout instead.
        statusHistoryListView.setVisibility(View.GONE);
        statusHistoryLayout = (LinearLayout) findViewById(R.id.linearLayoutStatusHistory);

        AppUtils.applyTextStyle(context, orderDetailsTitle);
        AppUtils.applyTextStyle(context, shippingAddressTitle);
        AppUtils.applyTextStyle(context, billingAddressTitle);
        AppUtils.applyTextStyle(context, orderSummaryTitle);
        AppUtils.applyTextStyle(context, paymentSummaryTitle);
        AppUtils.applyTextStyle(context, shippingMethodTitle);
        AppUtils.applyTextStyle(context, paymentMethodTitle);
        AppUtils.applyTextStyle(context, giftWrappingTitle);
        AppUtils.applyTextStyle(context, orderCommentTitle);
        orderDetailsTitle.setText(AppUtils.getStringResource(context, R.string.app_text_order_details));
        shippingAddressTitle.setText(AppUtils.getStringResource(context, R.string.app_text_shipping_address));
        orderSummaryTitle.setText(AppUtils.getStringResource(context, R.string.app_text_order_summary));
        paymentSummaryTitle.setText(AppUtils.getStringResource(context, R.string.app_text_payment_summary));
        shippingMethodTitle.setText(AppUtils.getStringResource(context, R.string.app_text_shipping_method));
        paymentMethodTitle.setText(AppUtils.getStringResource(context, R.string.app_text_payment_method));
        giftWrappingTitle.setText(AppUtils.getStringResource(context, R.string.app_text_gift_wrapping));
        orderCommentTitle.setText(AppUtils.getStringResource(context, R.string.app_text_comment));
        statusHistoryTitle.setText(AppUtils.getStringResource(context, R.string.app_text_status_history));
        // The billing title gets its text even though renderOrderDetails may hide it once the
        // reply shows no billing address.
        billingAddressTitle.setText(AppUtils.getStringResource(context, R.string.app_text_billing_address));
        requestedGiftOrderText.setText(AppUtils.getStringResource(context, R.string.app_text_requested_gift_order));

        // Content stays hidden until a reply arrives, so the spinner is what the user sees while
        // loading.
        scrollView.setVisibility(View.GONE);
        // Bound before loadOrderDetails runs, so every callback that changes its visibility finds
        // it set.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        /** This is to show the order details of the current order */
        loadOrderDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            // The action bar home button closes the activity and reports the event as handled;
            // every other item goes to the superclass.
            case android.R.id.home:
                finish();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** to set the bottom navigation menu view for this activity */
        AppUtils.setupBottomNavigation(this, (ViewGroup) findViewById(R.id.bottom_navigation_view_order_history_details_activity), "Others");
        // The bottom navigation is rebuilt on each resume with the Others label. The scroll view's
        // id is then passed to adjustViewsForBottomNavigation for the same bar.
        AppUtils.adjustViewsForBottomNavigation(this, R.id.bottom_navigation_view_order_history_details_activity, new int[]{R.id.scrollViewProductInfo});

        // Language is reapplied on every resume, after the navigation setup.
        AppUtils.applyLanguage(this, AppPreferences.getLanguageCode(getApplicationContext()));
    }
}
