/*
 * Robolectric tests that open the seller comments screen for a seller id against the store reached
 * through AppRunner and check what it shows and does. The helper open writes the store URL and
 * login flag to the application's preferences, initialises GlobalClass, starts the activity with
 * the seller id extra and waits until its progress bar is gone. The tests then read the activity's
 * fields and views directly, scroll its list to pull later pages, and drive the review form's
 * buttons. One test points the stored URL at an unreachable store after the first page, so only
 * later requests fail.
 */
package com.jaldeza.genericapp;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.models.seller.Comments;
import com.mymtaa.androidapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SellerCommentsActivityTest {

    /** Starts the screen for the seller, as a logged-in user or not, and waits for page 1. */
    private static SellerCommentsActivity open(String sellerId, boolean loggedIn) {
        // Reading AppRunner.STORE makes Java initialise the AppRunner class before anything else
        // runs; the hash itself is thrown away.
        AppRunner.STORE.hashCode();
        Context ctx = RuntimeEnvironment.getApplication();
        // The URL and login flag go into the preferences before GlobalClass.initialize and the
        // activity's setup, so both of them see these values.
        AppPreferences.setStoreUrl(ctx, AppConstants.DEMO_STORE_URL);
        AppPreferences.setLoggedIn(ctx, loggedIn);
        GlobalClass.initialize(ctx);
        Intent intent = new Intent(ctx, SellerCommentsActivity.class).putExtra(AppConstants.SELLER_ID, sellerId);
        // Robolectric's setup() takes the activity through create, start and resume, so the first
        // page request has been started by the time it returns.
        SellerCommentsActivity activity = Robolectric.buildActivity(SellerCommentsActivity.class, intent).setup().get();
        // waitFor returns false if the condition is still unmet after 10000 ms, which fails the
        // assertion instead of hanging the test.
        assertTrue(AppRunner.waitFor(() -> activity.progressBar.getVisibility() == View.GONE, 10000));
        return activity;
    }

    private static int shown(SellerCommentsActivity activity) {
        // Counts the adapter's items rather than the rows on screen, so comments scrolled out of
        // view still count.
        return ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    private static boolean loaded(android.widget.ImageView view) {
        // A loaded image is recognised by its drawable's simple class name; a placeholder is a
        // drawable of some other class.
        return view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void pageOneShowsTheSellerAndTheFirstTenComments() {
        SellerCommentsActivity activity = open("7", true);
        assertEquals("Harbor Goods", text(activity.userNameView));
        assertEquals("12 Quay Street, Portside", text(activity.addressView));
        // The store's average has two decimals ("4.31"); the screen cuts it to three characters.
        assertTrue(text(activity.ratingValueView).matches("\\d\\.\\d"));
        assertEquals(10, shown(activity));
        assertEquals(View.VISIBLE, activity.writeReviewButton.getVisibility());
        // Logo and banner: the store's images, drawn by Picasso in place of the placeholders.
        // Picasso hands its results over in timed batches, so the clock is moved on while waiting.
        assertTrue(AppRunner.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            return loaded(activity.profileImageView) && loaded(activity.bannerImageView);
        }, 10000));
        // The name is the toolbar's title only once the bar is collapsed.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_seller_comments);
        // Before the collapse the title is blank; trimming also accepts a title made of spaces.
        assertEquals("", String.valueOf(toolbar.getTitle()).trim());
        ((AppBarLayout) activity.findViewById(R.id.appbar_seller_comments)).setExpanded(false, false);
        // Gives the collapse and the listeners it triggers time to run before the title is read.
        AppRunner.settle(300);
        assertEquals("Harbor Goods", String.valueOf(toolbar.getTitle()));
    }

    @Test
    public void writeReviewButtonNeedsALoggedInUserAndASellerThatAllowsReviews() {
        // Seller 7 allows reviews, so only the missing login hides the button here.
        assertEquals(View.GONE, open("7", false).writeReviewButton.getVisibility());
        SellerCommentsActivity noReviews = open("8", true);
        assertEquals(View.GONE, noReviews.writeReviewButton.getVisibility());
        // Seller 8 has no comments: the empty message shows instead of a list.
        assertEquals(View.VISIBLE, noReviews.emptyLayout.getVisibility());
        assertEquals("No comments yet.", text(noReviews.emptyMessageView));
    }

    @Test
    public void aFailureStatusShowsTheStoresMessage() {
        // For this seller id the store replies with a failure status, and its message becomes the
        // dialog's content.
        open("999", false);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Seller not found.", dialog.getContentView().getText().toString());
    }

    @Test
    public void scrollingNearTheEndAppendsTheNextPage() {
        // A tall screen shows more than five comments at once; the first visible one never gets
        // within five of the end.
        RuntimeEnvironment.setQualifiers("+h1600dp");
        SellerCommentsActivity activity = open("7", false);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertTrue(AppRunner.waitFor(() -> {
            // Each poll scrolls a further 400 px until the adapter holds more than the first
            // page's 10 items.
            list.scrollBy(0, 400);
            return shown(activity) > 10;
        }, 10000));
        // The keys are customer name plus text, so a page appended twice would fail: for example
        // 20 shown but only 10 distinct keys.
        Set<String> distinct = new HashSet<>();
        for (Comments comment : activity.comments) {
            distinct.add(comment.getCustomer_name() + comment.getText());
        }
        assertEquals(shown(activity), distinct.size());
    }

    @Test
    public void aFailedLaterPageKeepsTheCommentsShown() throws Exception {
        SellerCommentsActivity activity = open("7", false);
        // Changing the URL after page 1 has loaded makes only the next page's request fail.
        AppPreferences.setStoreUrl(activity, AppRunner.unreachableStoreUrl());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertTrue(AppRunner.waitFor(() -> {
            list.scrollBy(0, 400);
            // A toast together with a hidden progress bar marks the failed request as handled.
            return ShadowToast.getLatestToast() != null && activity.progressBar.getVisibility() == View.GONE;
        }, 10000));
        assertEquals(View.VISIBLE, activity.commentsLayout.getVisibility());
        // The first page's 10 comments are still there after the failure.
        assertEquals(10, shown(activity));
    }

    @Test
    public void aReviewNeedsACommentAndIsThenSavedToTheStore() {
        SellerCommentsActivity activity = open("7", true);
        activity.writeReviewButton.performClick();
        assertEquals(View.VISIBLE, activity.writeReviewLayout.getVisibility());
        // Saving with an empty comment only sets the field's error and leaves the form open.
        activity.saveButton.performClick();
        assertEquals("Required", String.valueOf(activity.commentEditText.getError()));
        // nanoTime makes the text unique, so the comment read back later can only come from this
        // run.
        String comment = "Fast and friendly " + System.nanoTime();
        activity.commentEditText.setText(comment);
        activity.ratingBar.setRating(4);
        activity.saveButton.performClick();
        assertTrue(AppRunner.waitFor(() -> activity.writeReviewLayout.getVisibility() == View.GONE, 10000));
        assertEquals("Thank you for your review.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity.commentEditText));
        // A fresh screen reloads the seller's comments from the store; the assertions expect the
        // new review to be first.
        Comments first = open("7", true).comments.get(0);
        assertEquals(comment, first.getText());
        // The rating set as 4 comes back from the store as the string "4.0".
        assertEquals("4.0", first.getRating());
    }

    @Test
    public void cancelBackgroundAndBackCloseTheForm() {
        SellerCommentsActivity activity = open("7", true);
        activity.writeReviewButton.performClick();
        activity.commentEditText.setText("kept");
        // Tapping the form's background hides it but keeps the typed text; cancel below hides it
        // and also clears the text.
        activity.writeReviewLayout.performClick();
        assertEquals(View.GONE, activity.writeReviewLayout.getVisibility());
        assertEquals("kept", text(activity.commentEditText));
        activity.writeReviewButton.performClick();
        activity.cancelButton.performClick();
        assertEquals(View.GONE, activity.writeReviewLayout.getVisibility());
        assertEquals("", text(activity.commentEditText));
        activity.writeReviewButton.performClick();
        // Back closes the open form instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.writeReviewLayout.getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
