/*
 * Robolectric tests for the order details screen. Each test points preferences at
 * AppConstants.DEMO_STORE_URL and starts OrderHistoryDetailsActivity with an order id extra. It
 * then reads the texts, visibilities and colours of the screen's layouts once the progress bar is
 * gone. build() returns the controller so a test can recreate the activity, start() returns the
 * activity at once, and open() adds the wait for the store's reply. The order ids 501, 502, 503
 * and 999 each lead to a different reply, and AppRunner.STORE is static and shared, so a test that
 * changes it restores it in a finally block.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.mymtaa.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryDetailsActivityTest {

    private static ActivityController<OrderHistoryDetailsActivity> build(String orderId) {
        // Reading the static field makes Java initialize AppRunner before the store URL is set;
        // the hash value itself is discarded.
        AppRunner.STORE.hashCode();
        Context ctx = RuntimeEnvironment.getApplication();
        AppPreferences.setStoreUrl(ctx, AppConstants.DEMO_STORE_URL);
        Intent intent = new Intent(ctx, OrderHistoryDetailsActivity.class).putExtra(AppConstants.EXTRA_ORDER_ID, orderId);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // store request is already under way and callers must wait for it.
        return Robolectric.buildActivity(OrderHistoryDetailsActivity.class, intent).setup();
    }

    private static OrderHistoryDetailsActivity start(String orderId) {
        return build(orderId).get();
    }

    /** Starts the screen for the order and waits until the store's reply is shown. */
    private static OrderHistoryDetailsActivity open(String orderId) {
        OrderHistoryDetailsActivity activity = start(orderId);
        // The assertion fails the test if waitFor reports that the bar never reached GONE within
        // the limit.
        assertTrue(AppRunner.waitFor(() -> activity.progressBar.getVisibility() == View.GONE, 10000));
        AppRunner.settle(0);
        return activity;
    }

    /** The texts under the view, one a line. */
    private static String texts(View view) {
        // TextView subclasses such as buttons count as single lines, and nothing inside them is
        // visited.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View adds nothing; a group
        // holding a TextView "A" and a group with "B" gives "A\nB\n".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static int statusColor(OrderHistoryDetailsActivity activity, int row) {
        // row indexes the children of statusHistoryLayout, and a row without R.id.textBoxStatus
        // makes findViewById return null and the call throw.
        return ((TextView) activity.statusHistoryLayout.getChildAt(row).findViewById(R.id.textBoxStatus)).getCurrentTextColor();
    }

    @Test
    public void aKnownOrderShowsEachOfItsParts() {
        OrderHistoryDetailsActivity activity = open("501");
        assertEquals(View.VISIBLE, activity.scrollView.getVisibility());
        // startsWith is used so that any lines after the total can vary.
        assertTrue(texts(activity.orderDetailsLayout).startsWith("Order #501\nPlaced on 2024-06-01\nStatus: Complete\nTotal: $109.00"));
        assertTrue(texts(activity.shippingAddressLayout).contains("8 Elm Road\nFlat 2\nSpringfield"));
        assertEquals(View.VISIBLE, activity.billingAddressTitle.getVisibility());
        assertTrue(texts(activity.billingAddressLayout).contains("40 Market Lane\nSpringfield"));
        assertEquals(2, activity.orderSummaryLayout.getChildCount());
        // (?s) lets .* cross line breaks, so this checks only that both items appear in this
        // order, each with quantity 2.
        assertTrue(texts(activity.orderSummaryLayout).matches("(?s)Oxford Shirt\nQuantity: 2.*Wool Scarf\nQuantity: 2.*"));
        assertEquals("Flat Shipping Rate", activity.shippingMethodText.getText().toString());
        assertEquals("Cash On Delivery", activity.paymentMethodText.getText().toString());
        // The figures add up as 100 + 5 + 4 = 109, and the voucher line follows Total instead of
        // being taken off it.
        assertEquals("Sub-Total\n$100.00\nFlat Shipping Rate\n$5.00\nGift Wrapping\n$4.00\nTotal\n$109.00\nVoucher (SPRING5)\n-$5.00\n",
                texts(activity.paymentSummaryLayout));
        assertEquals(View.VISIBLE, activity.giftWrappingCard.getVisibility());
        assertEquals(View.VISIBLE, activity.giftWrappingMessageLayout.getVisibility());
        // The store sends a quote in text as "&quot;".
        assertEquals("Happy birthday, \"Alex\"!", activity.giftWrappingMessage.getText().toString());
        // Each history row gives its date and then its status, oldest first.
        assertEquals("2024-06-01\nPending\n2024-06-02\nShipped\n2024-06-04\nComplete\n", texts(activity.statusHistoryLayout));
        // Row 0 (Pending) and row 2 (Complete) get different colours; row 1 is not checked.
        assertEquals(Color.parseColor("#FF9800"), statusColor(activity, 0));
        assertEquals(Color.parseColor("#4CAF50"), statusColor(activity, 2));
        assertEquals(View.VISIBLE, activity.orderCommentCard.getVisibility());
        assertEquals("Please leave the parcel with the neighbour.", activity.orderCommentText.getText().toString());
    }

    @Test
    public void turningTheScreenShowsEachPartOnce() {
        ActivityController<OrderHistoryDetailsActivity> controller = build("501");
        // The first load must fill the summary before recreating, so the new instance makes a
        // second load instead of racing the first.
        assertTrue(AppRunner.waitFor(() -> controller.get().orderSummaryLayout.getChildCount() == 2, 10000));
        OrderHistoryDetailsActivity turned = controller.recreate().get();
        assertTrue(AppRunner.waitFor(() -> turned.progressBar.getVisibility() == View.GONE, 10000));
        // The pause lets any late work from the first instance land before the rows are counted.
        AppRunner.settle(300);
        // Rows added twice would show here as 4 summary rows and 2 address rows.
        assertEquals(2, turned.orderSummaryLayout.getChildCount());
        assertEquals(1, turned.shippingAddressLayout.getChildCount());
    }

    @Test
    public void billingGiftWrappingAndCommentShowOnlyWhenTheOrderHasThem() {
        OrderHistoryDetailsActivity activity = open("502");
        // When the order lacks a section, both its title and its body are hidden, and the billing
        // layout gets no rows.
        assertEquals(View.GONE, activity.billingAddressTitle.getVisibility());
        assertEquals(0, activity.billingAddressLayout.getChildCount());
        assertEquals(View.GONE, activity.giftWrappingTitle.getVisibility());
        assertEquals(View.GONE, activity.giftWrappingCard.getVisibility());
        assertEquals(View.GONE, activity.orderCommentTitle.getVisibility());
        assertEquals(View.GONE, activity.orderCommentCard.getVisibility());
    }

    @Test
    public void aBlankGiftMessageHidesItsRowAndABadStatusColourFallsBack() {
        OrderHistoryDetailsActivity activity = open("503");
        assertEquals(View.VISIBLE, activity.giftWrappingCard.getVisibility());
        // The gift card stays visible, but the message row is hidden when the message is blank.
        assertEquals(View.GONE, activity.giftWrappingMessageLayout.getVisibility());
        assertEquals("Processing", ((TextView) activity.statusHistoryLayout.getChildAt(0).findViewById(R.id.textBoxStatus)).getText().toString());
        // The status colour that cannot be used gives way to #212121.
        assertEquals(Color.parseColor("#212121"), statusColor(activity, 0));
    }

    @Test
    public void anUnknownOrderToastsTheStoresMessageAndHomeFinishes() {
        OrderHistoryDetailsActivity activity = open("999");
        // The toast carries the text from the store's reply for the unknown id.
        assertEquals("Order not found.", ShadowToast.getTextOfLatestToast());
        // The home item is handled (true) and finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoreWithoutTheModuleShowsItsMessage() {
        // The static store now answers with this message until it is reset.
        AppRunner.STORE.setInstallModule("Install the app module on the store.");
        try {
            start("501");
            // The message arrives as a MaterialDialog whose content view holds the store's text.
            assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 10000));
            assertEquals("Install the app module on the store.",
                    ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        } finally {
            // The reset runs even when an assertion fails, so later tests on the shared store do
            // not see the message.
            AppRunner.STORE.setInstallModule("");
        }
    }
}
