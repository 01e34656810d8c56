/*
 * Robolectric tests for the product screen, run against the store at AppConstants.DEMO_STORE_URL.
 * open() starts ProductActivity with a product id, an optional list of ids for swiping and an
 * optional caller name, then waits for the product info to show. The tests work the screen through
 * its public views and through fragments found by tag. They check the results through toasts,
 * started intents, dialogs and the cart count kept in AppPreferences. setUp() resets the store URL
 * and turns the wishlist on before each test; some tests edit AppRunner.STORE's served data and
 * put it back.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.fragments.OptionFragment;
import com.mymtaa.androidapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    /**
     * toast() matches whole texts, so these must equal the store-backed messages exactly.
     */
    private static final String ADDED = "Product added to cart.";
    private static final String THANKS = "Thank you for your review.";
    /**
     * The order used for swiping; swipe() also asserts that the next intent carries this same
     * list, so it only works on screens opened with it.
     */
    private static final ArrayList<String> IDS = new ArrayList<>(Arrays.asList("101", "102", "103"));

    private Context app;
    /**
     * Each open() overwrites this, so it always refers to the screen opened last, which is the one
     * pause, resume and recreate act on.
     */
    private ActivityController<ProductActivity> controller;

    @Before
    public void setUp() {
        // Reading the static field makes Java initialize AppRunner before preferences are set.
        AppRunner.STORE.hashCode();
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setStoreUrl(app, AppConstants.DEMO_STORE_URL);
        // The wishlist flag set to "1" comes before every test, and the tests that use the
        // wishlist button run with it set.
        AppPreferences.setWishlistActive(app, "1");
    }

    // The details of a discounted product with options, related products and a seller.
    @Test
    public void detailsShowTheStoreProduct() {
        // As on Android 14, the screen's receiver of the app's own broadcast must be marked.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            // create() alone runs onCreate, where any receiver registration is checked; this
            // throwaway instance exists only for that check.
            Robolectric.buildActivity(ProductActivity.class, new Intent(app, ProductActivity.class).putExtra(AppConstants.PRODUCT_ID_KEY, "101")).create();
        } finally {
            // The property is cleared in finally so no other test runs with the check on.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        ProductActivity a = open("101", null, null);
        assertEquals("Oxford Shirt", text(a, R.id.textViewProductName));
        // The discount price follows from the list price: 40.00 less 20% gives 32.00.
        assertEquals("$32.00", text(a, R.id.textViewDiscountPrice));
        assertEquals("20% off", text(a, R.id.textViewDiscountPercentage));
        TextView price = a.findViewById(R.id.textViewPrice);
        assertEquals("$40.00", price.getText().toString());
        // The list price stays visible but struck through when a discount applies.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(t(R.string.app_text_instock), text(a, R.id.textViewStockStatus));
        // Two indicator dots, one for each of the two images the slider holds.
        assertEquals(2, ((PagerIndicator) a.findViewById(R.id.custom_indicator)).getChildCount());
        // Options 11 and 12 and each other section must be added under these exact tags.
        for (String tag : new String[]{"optionFragment_11", "optionFragment_12", "descriptionFragment",
                "relatedProductsFragment", "sellerDetailFragment"}) {
            assertNotNull(tag, a.getSupportFragmentManager().findFragmentByTag(tag));
        }
        assertEquals("Harbor Goods", text(fragment(a, "sellerDetailFragment"), R.id.textViewSellerName));
        assertEquals(View.VISIBLE, a.wishlistButton.getVisibility());
        assertEquals(View.VISIBLE, a.viewReviewsButton.getVisibility());
        assertEquals(View.VISIBLE, a.writeReviewButton.getVisibility());
        // The text must be the localized prefix followed by a positive count with no leading zero.
        assertTrue(text(a, R.id.textViewNumberOfReviews).matches(t(R.string.app_text_number_of_reviews) + "[1-9]\\d*"));
        // Opening the product puts it first in the recently viewed list.
        assertEquals("101", AppUtils.getRecentProducts(app).get(0).getId());
        // A pause and resume must leave the bottom bar and the overflow buttons shown.
        controller.pause().resume();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_navigation_view_product_activity).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutOverFlowButtons).getVisibility());
        // Turned, the screen loads again and shows each section once.
        int sections = a.getSupportFragmentManager().getFragments().size();
        // The fragment count taken before recreating must match after, so sections are not added
        // twice.
        ProductActivity turned = controller.recreate().get();
        assertTrue(AppRunner.waitFor(() -> turned.productInfoScrollView.getVisibility() == View.VISIBLE, 10000));
        assertEquals(sections, turned.getSupportFragmentManager().getFragments().size());
    }

    // Opened from the wishlist, the chosen option and quantity go to the store's cart.
    @Test
    public void addToCartFromTheWishlistSetsTheCountAndLeavesTheWishlist() {
        login();
        // The caller name marks the screen as opened from the wishlist, which changes what a
        // successful add does.
        ProductActivity a = open("103", null, "com.jaldeza.genericapp.WishlistActivity");
        a.wishlistButton.performClick();
        assertTrue(toast(t(R.string.app_text_wishlist_item_added)));
        // Picks the second entry (index 1) in option 13's picker.
        choose(a, "optionFragment_13", 1);
        // Sold out since the screen opened: refused, and it stays in the wishlist.
        String served = AppRunner.STORE.setData("products", null);
        // The string setData returned is parsed as the products array, and that same string is put
        // back afterwards.
        JsonArray products = JsonParser.parseString(served).getAsJsonArray();
        // The third product gets quantity "0" while the open screen still holds the earlier stock,
        // so only the add itself sees the change.
        products.get(2).getAsJsonObject().addProperty("quantity", "0");
        AppRunner.STORE.setData("products", products.toString());
        a.addToCartButton.performClick();
        // The add is refused by the store, not by the screen.
        assertTrue(toast("Product is out of stock."));
        AppRunner.STORE.setData("products", served);
        AppRunner.settle(500);
        // A fresh screen for 103 still shows the filled heart, so the refused add left the
        // wishlist alone; this call also replaces controller.
        assertEquals(R.drawable.ic_favorite_pink_500_24dp, icon(open("103", null, null)));
        // Two taps raise the quantity by 2 above its starting value.
        a.quantityPlusButton.performClick();
        a.quantityPlusButton.performClick();
        a.addToCartButton.performClick();
        assertTrue(toast(ADDED));
        int count = AppPreferences.getCartCount(app);
        // The cart lives in the store, so only a lower bound of 3 is checked, while the badge must
        // show the exact stored count.
        assertTrue(count >= 3);
        assertEquals(String.valueOf(count), badge(a));
        AppRunner.settle(1000);
        // After a successful add from the wishlist, a fresh screen shows the empty heart: the
        // product has left the wishlist.
        assertEquals(R.drawable.ic_favorite_grey_400_24dp, icon(open("103", null, null)));
    }

    // A logged-in user's wishlist lives in the store; a guest goes to log in.
    @Test
    public void wishlistFollowsTheStoreAndGuestsLogIn() {
        ProductActivity a = open("102", null, null);
        a.wishlistButton.performClick();
        // A guest's tap starts LoginSignupActivity carrying the product id instead of changing the
        // wishlist.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginSignupActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("102", login.getStringExtra(AppConstants.PRODUCT_ID_KEY));
        login();
        a.wishlistButton.performClick();
        assertTrue(toast(t(R.string.app_text_wishlist_item_added)));
        assertEquals(R.drawable.ic_favorite_pink_500_24dp, icon(a));
        // Removal here arrives as the app's broadcast with the product id under "productID", and
        // the screen reacts with its toast and icon.
        a.sendBroadcast(new Intent(a.getString(R.string.action_remove_from_wishlist)).putExtra("productID", "102"));
        assertTrue(toast(t(R.string.app_text_wishlist_item_removed)));
        assertEquals(R.drawable.ic_favorite_grey_400_24dp, icon(a));
    }

    // A written review goes to the store, and the reviews dialog lists it.
    @Test
    public void writtenReviewIsListedInTheReviewsDialog() {
        ProductActivity a = open("103", null, null);
        // System.nanoTime() makes the title unique per run, so the top list item can only be this
        // review.
        String title = "Review " + System.nanoTime();
        View form = reviewForm(a, "Dee", title, "Battery lasts two days.", 4);
        form.findViewById(R.id.btnAddReview).performClick();
        assertTrue(toast(THANKS));
        // The form closes after a successful send.
        assertTrue(closes(a.addReviewDialog));
        a.viewReviewsButton.performClick();
        // The reviews dialog exists only once the reviews have loaded.
        assertTrue(AppRunner.waitFor(() -> a.reviewsDialog != null, 8000));
        RecyclerView list = a.reviewsDialog.getHolderView().findViewById(R.id.recyclerViewReviews);
        AppRunner.settle(200);
        // The list holds the new review plus at least one other, and the newest comes first.
        assertTrue(list.getAdapter().getItemCount() >= 2);
        assertEquals(title, text(list.getChildAt(0), R.id.textViewReviewTitle));
    }

    // The seller review panel, opened from the seller fragment.
    @Test
    public void sellerReviewPanelSubmitsAndCloses() {
        ProductActivity a = open("101", null, null);
        openSellerPanel(a);
        // Cancel hides the panel.
        a.cancelReviewButton.performClick();
        assertEquals(View.GONE, a.reviewPanelFrame.getVisibility());
        openSellerPanel(a);
        // A tap on writeReviewPanel also hides the panel.
        a.writeReviewPanel.performClick();
        assertEquals(View.GONE, a.reviewPanelFrame.getVisibility());
        openSellerPanel(a);
        a.reviewCommentEdit.setText("Kind seller " + System.nanoTime());
        a.reviewRatingBar.setRating(4);
        // Sending with a comment and a rating gives the thanks toast, hides the panel and clears
        // the comment.
        a.saveReviewButton.performClick();
        assertTrue(toast(THANKS));
        assertEquals(View.GONE, a.reviewPanelFrame.getVisibility());
        assertEquals("", a.reviewCommentEdit.getText().toString());
    }

    // Swipe, slider tap, share, menu and back.
    @Test
    public void swipeSliderShareMenuAndBack() {
        ProductActivity a = open("101", IDS, null);
        ((ViewGroup) a.findViewById(R.id.daimajia_slider_viewpager)).getChildAt(0).performClick();
        // A tap on the first slide opens the image viewer with both image URLs.
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getStringArrayListExtra(AppConstants.IMAGE_URLS_KEY).size());
        a.shareButton.performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the share intent; its text ends with
        // the product query.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("product_id=101"));
        // Each menu item opens its own screen.
        shadowOf(a).clickMenuItem(R.id.action_wishlist);
        assertEquals(WishlistActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_cart);
        assertEquals(ShoppingBagActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.writeReviewButton.performClick();
        // Back with the review dialog open closes the dialog and leaves the activity running.
        a.onBackPressed();
        assertTrue(closes(a.addReviewDialog));
        assertFalse(a.isFinishing());
        // 101 is first in IDS, so a left swipe opens 102.
        assertEquals("102", swipe(a, true));
    }

    // No discount shows the plain price only.
    @Test
    public void productWithoutDiscountShowsThePlainPrice() {
        ProductActivity a = open("102", null, null);
        assertEquals(View.GONE, a.findViewById(R.id.linearLayoutDiscountApplied).getVisibility());
        // Without a discount the discount text is empty.
        assertEquals("", text(a, R.id.textViewDiscountPrice));
        TextView price = a.findViewById(R.id.textViewPrice);
        assertEquals("$55.00", price.getText().toString());
        // The plain price carries no strike-through flag.
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    // A seller with no reviews yet sends a blank rating and shows no stars.
    @Test
    public void sellerWithoutReviewsShowsNoStars() {
        View seller = fragment(open("102", null, null), "sellerDetailFragment");
        assertEquals("Quiet Corner", text(seller, R.id.textViewSellerName));
        // A blank rating from the store shows as 0 stars, compared with no tolerance.
        assertEquals(0f, ((RatingBar) seller.findViewById(R.id.ratingBarSeller)).getRating(), 0f);
    }

    // Below the minimal quantity is out of stock; only a store that allows it takes the order.
    @Test
    public void outOfStockBlocksTheCartUnlessAllowed() {
        ProductActivity blocked = open("104", null, null);
        assertEquals(t(R.string.app_text_outstock), text(blocked, R.id.textViewStockStatus));
        // This out-of-stock product gets no seller section.
        assertNull(blocked.getSupportFragmentManager().findFragmentByTag("sellerDetailFragment"));
        blocked.addToCartButton.performClick();
        AppRunner.settle(500);
        // The refusal toast comes from a string resource, and the cart count of 0 shows that
        // nothing was counted.
        assertEquals(t(R.string.app_text_msg_product_no_stock), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppPreferences.getCartCount(app));
        // 105 is also shown as out of stock, but its store allows ordering, so the add goes
        // through.
        ProductActivity allowed = open("105", null, null);
        assertEquals(t(R.string.app_text_outstock), text(allowed, R.id.textViewStockStatus));
        choose(allowed, "optionFragment_14", 0);
        allowed.addToCartButton.performClick();
        assertTrue(toast(ADDED));
    }

    // The stepper starts at the minimal quantity, never goes below it, and sends what it shows.
    @Test
    public void quantityNeverBelowTheMinimum() {
        ProductActivity a = open("106", null, null);
        TextView quantity = a.findViewById(R.id.quantity_stepper_quantity_value_tv);
        // The stepper starts at the product's minimum of 2.
        assertEquals("2", quantity.getText().toString());
        a.quantityMinusButton.performClick();
        // Minus at the minimum leaves the value unchanged.
        assertEquals("2", quantity.getText().toString());
        a.quantityPlusButton.performClick();
        assertEquals("3", quantity.getText().toString());
        a.addToCartButton.performClick();
        assertTrue(toast(ADDED));
        int first = AppPreferences.getCartCount(app);
        a.quantityMinusButton.performClick();
        a.quantityMinusButton.performClick();
        assertEquals("2", quantity.getText().toString());
        a.addToCartButton.performClick();
        // The wait ends only when the count moves off its first value, so the second reply is seen
        // before comparing.
        assertTrue(AppRunner.waitFor(() -> AppPreferences.getCartCount(app) != first, 8000));
        // Worked numbers: 3 was sent first and 2 now, so the count grows by exactly 2.
        assertEquals(first + 2, AppPreferences.getCartCount(app));
    }

    // An option without a choice opens its picker and nothing goes to the store.
    @Test
    public void optionWithoutAChoiceOpensItsPickerAndSendsNothing() {
        ProductActivity a = open("101", null, null);
        a.addToCartButton.performClick();
        // Each option without a choice opens its picker in turn: size first, then colour.
        assertEquals("Select Size", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        choose(a, "optionFragment_11", 0);
        a.addToCartButton.performClick();
        assertEquals("Select Colour", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        AppRunner.settle(500);
        // No toast at all shows that nothing reached the store.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppPreferences.getCartCount(app));
    }

    // No reviews gives the toast; the review form needs all fields and a star.
    @Test
    public void reviewFormNeedsAllFieldsAndAStar() {
        ProductActivity a = open("102", null, null);
        a.viewReviewsButton.performClick();
        // With no reviews only the toast appears, and no dialog is made.
        assertEquals(t(R.string.app_text_no_reviews), ShadowToast.getTextOfLatestToast());
        assertNull(a.reviewsDialog);
        // An empty title is refused.
        View form = reviewForm(a, "Dee", "", "Fine.", 3);
        form.findViewById(R.id.btnAddReview).performClick();
        assertEquals(t(R.string.app_text_please_fill_all_details), ShadowToast.getTextOfLatestToast());
        // reviewForm reuses the still-open form; this time every field is filled but no star is
        // given.
        form = reviewForm(a, "Dee", "Fine", "Fine.", 0);
        form.findViewById(R.id.btnAddReview).performClick();
        assertEquals(t(R.string.app_text_minimum_rating), ShadowToast.getTextOfLatestToast());
        AppRunner.settle(500);
        assertFalse(ShadowToast.showedToast(THANKS));
        // A refused form stays open.
        assertTrue(a.addReviewDialog.isShowing());
    }

    // The seller review needs a comment and a rating.
    @Test
    public void sellerReviewNeedsACommentAndARating() throws Exception {
        ProductActivity a = open("101", null, null);
        openSellerPanel(a);
        a.reviewRatingBar.setRating(3);
        a.saveReviewButton.performClick();
        // A missing comment is flagged on the field itself.
        assertEquals(t(R.string.app_text_required), a.reviewCommentEdit.getError().toString());
        a.reviewCommentEdit.setText("Fine");
        a.reviewRatingBar.setRating(0);
        a.saveReviewButton.performClick();
        // A missing rating is reported by toast, and the panel stays open.
        assertEquals(t(R.string.app_text_msg_rating), ShadowToast.getTextOfLatestToast());
        AppRunner.settle(500);
        assertFalse(ShadowToast.showedToast(THANKS));
        assertEquals(View.VISIBLE, a.reviewPanelFrame.getVisibility());
        // A failed request says so and takes the wait dialog away.
        AppPreferences.setStoreUrl(app, AppRunner.unreachableStoreUrl());
        a.reviewRatingBar.setRating(3);
        a.saveReviewButton.performClick();
        assertTrue(toast(t(R.string.app_text_msg_went_wrong)));
        // After the failure the wait dialog must be gone.
        assertFalse(a.loadingDialog.isShowing());
    }

    // Swiping wraps from the last product to the first and back.
    @Test
    public void swipeWrapsAroundTheList() {
        // 103 is last in IDS, so swiping left wraps to 101, and swiping right from 101 wraps to
        // 103.
        assertEquals("101", swipe(open("103", IDS, null), true));
        assertEquals("103", swipe(open("101", IDS, null), false));
    }

    private ProductActivity open(String id, ArrayList<String> ids, String caller) {
        Intent intent = new Intent(app, ProductActivity.class).putExtra(AppConstants.PRODUCT_ID_KEY, id);
        if (ids != null) {
            // The list goes under "productIdsList", the same key swipe() reads back.
            intent.putStringArrayListExtra("productIdsList", ids);
        }
        if (caller != null) {
            intent.putExtra(AppConstants.ACTIVITY_NAME_KEY, caller);
        }
        // setup() runs the full lifecycle, and controller now points at this screen.
        controller = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        ProductActivity a = controller.get();
        // The wait ends when the product info is shown, which is the condition each test starts
        // from.
        assertTrue(AppRunner.waitFor(() -> a.productInfoScrollView.getVisibility() == View.VISIBLE, 10000));
        return a;
    }

    private void login() {
        // The logged-in flag is stored first, then GlobalClass.initialize runs with the app
        // context.
        AppPreferences.setLoggedIn(app, true);
        GlobalClass.initialize(app);
    }

    private String t(int resId) {
        // Expected texts go through AppUtils.getLocalizedString, so they match whatever that
        // helper returns.
        return AppUtils.getLocalizedString(app, resId);
    }

    private static String text(ProductActivity a, int id) {
        // Searching from the decor view also finds views inside fragments.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View fragment(ProductActivity a, String tag) {
        // A missing tag makes findFragmentByTag return null and this call throw.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static boolean toast(String text) {
        // showedToast looks at every toast shown so far, not only the latest, so a later toast
        // cannot hide a match.
        return AppRunner.waitFor(() -> ShadowToast.showedToast(text), 8000);
    }

    private static int icon(ProductActivity a) {
        // Index 0 is the start drawable; its shadow gives the resource it was made from, which
        // tells the filled heart from the empty one.
        return shadowOf(a.wishlistButton.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static String badge(ProductActivity a) {
        return text(a, R.id.app_utils_cart_count);
    }

    private static void choose(ProductActivity a, String tag, int which) {
        ((OptionFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).selectButton.performClick();
        // Clicks entry which (from 0) in the picker that the select button just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    private static View reviewForm(ProductActivity a, String nick, String title, String comment, int stars) {
        // The form is opened only when it is not already showing, so repeated calls refill the
        // same form.
        if (a.addReviewDialog == null || !a.addReviewDialog.isShowing()) {
            a.writeReviewButton.performClick();
        }
        View form = a.addReviewDialog.getHolderView();
        ((EditText) form.findViewById(R.id.editTextNick)).setText(nick);
        ((EditText) form.findViewById(R.id.editTextTitle)).setText(title);
        ((EditText) form.findViewById(R.id.editTextComment)).setText(comment);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(stars);
        return form;
    }

    /** A DialogPlus closes at the end of its slide-out animation. */
    private static boolean closes(com.orhanobut.dialogplus.DialogPlus dialog) {
        // Two seconds of the main looper's simulated time let the slide-out finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return !dialog.isShowing();
    }

    private static void openSellerPanel(ProductActivity a) {
        fragment(a, "sellerDetailFragment").findViewById(R.id.buttonWriteSellerReview).performClick();
        assertEquals(View.VISIBLE, a.reviewPanelFrame.getVisibility());
    }

    /** Flings across the product name (left for the next product) and gives the product id opened. */
    private static String swipe(ProductActivity a, boolean left) {
        int[] at = new int[2];
        a.productNameText.getLocationOnScreen(at);
        // y is the middle of the name; for a name at top 400 with height 60 it is 430.
        float y = at[1] + a.productNameText.getHeight() / 2f;
        // A left fling runs from x 300 to x 20, and a right fling runs the other way.
        float from = left ? 300 : 20;
        float to = left ? 20 : 300;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are 10 ms apart at the same height, which the screen reads as a fling.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(IDS, next.getStringArrayListExtra("productIdsList"));
        // The old screen finishes as the next product opens.
        assertTrue(a.isFinishing());
        return next.getStringExtra(AppConstants.PRODUCT_ID_KEY);
    }
}
