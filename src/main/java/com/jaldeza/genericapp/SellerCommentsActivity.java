package com.jaldeza.genericapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mymtaa.androidapp.R;
import com.squareup.picasso.Picasso;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.customs.CommentsAdapter;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.seller.Comments;
import com.jaldeza.genericapp.models.seller.Main_Seller;
import com.jaldeza.genericapp.network.NetworkRequestManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SellerCommentsActivity extends AppCompatActivity {

    private RecyclerView commentsList;
    private StaggeredGridLayoutManager layoutManager;
    private CommentsAdapter commentsAdapter;
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Toolbar object of the screen.
     */
    private Toolbar toolbar;

    /**
     * CollapsingToolbarLayout object of the screen.
     */
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * AppBarLayout object of the screen.
     */
    private AppBarLayout appBar;

    private Main_Seller seller;
    private boolean loaded = false;

    private String sellerId = "";
    private int lastTotalItems = 0, currentPage = 0;
    private boolean canLoadMore = true;
    private int visibleThreshold = 5;


    /**
     * Context of the application.
     */
    Context appContext;

    ProgressBar progressBar;
    RatingBar ratingBar;
    MaterialDialog progressDialog;

    ImageButton writeReviewButton;


    //ScrollView
    ScrollView scrollView;
    TextView userNameView,addressView,emptyMessageView,ratingValueView;
    TextView writeReviewLabel, ratingLabel;
    ImageView profileImageView, bannerImageView;

    RelativeLayout writeReviewLayout;
    LinearLayout commentsLayout,emptyLayout,sellerDetailsLayout,writeReviewButtonLayout;
    Button cancelButton,saveButton;

    EditText titleEditText,commentEditText;
    TextInputLayout commentInputLayout,titleInputLayout;
    GlobalClass globalApp;
    String logTag= "com.jaldeza.genericapp.SellerCommentsActivity";

    /**
     * Object to hold all the comments.
     */
    ArrayList<Comments> comments = new ArrayList<>();

    /**
     * Collapsing toolbar initial title.
     */
    private String initialTitle = "", toolbarTitle = " ";



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Until the first comments request finishes one way or the other, Up is passed to
                // the default handling instead of finishing.
                if(loaded) {
                    finish();
                    return true;
                }
                else{
                    return super.onOptionsItemSelected(item);
                }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {

        // While the review form is open, Back closes and clears it instead of leaving the screen.
        if(writeReviewLayout.getVisibility() == View.VISIBLE) {
            hideWriteReviewForm();
            clearReviewFields();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Method to hide write review form and show write review button.
     */
    public void hideWriteReviewForm() {

        // The keyboard is hidden before the form goes, while the focused field is still visible.
        hideKeyboard();

        // Show the write review button layout
        writeReviewButtonLayout.setVisibility(View.VISIBLE);

        // Hide the write review form
        writeReviewLayout.setVisibility(View.GONE);

        // The animation is started on a view already set to GONE. The duration is set after
        // startAnimation.
        Animation slideDown = AnimationUtils.loadAnimation(appContext, R.anim.bottom_down);
        writeReviewLayout.startAnimation(slideDown);
        slideDown.setDuration(AppConstants.ANIMATION_DURATION);


    }

    /**
     * Method to hide keyboard.
     */
    private void hideKeyboard() {

        // Hide the Keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Method to show the progress dialog.
     */
    public void showProgressDialog() {


        // Any earlier dialog is dismissed before a new one is built, so repeated submits don't
        // stack dialogs.
        hideProgressDialog();

        progressDialog = new MaterialDialog.Builder(SellerCommentsActivity.this)
                .typeface(AppPreferences.getFontPath(appContext).replace("fonts/", ""), AppPreferences.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_wait)).content(AppUtils.getLocalizedString(appContext, R.string.app_text_loading))
                .progress(true, 0).build();
        progressDialog.show();

    }

    /**
     * Method to hide the progress dialog.
     */
    public void hideProgressDialog() {

        if(progressDialog !=null) {
            if (progressDialog.isShowing()) {
                // The dialog is dismissed, and a new dialog is built on the next show.
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Method to bind the write review button listener.
     */
    private void bindWriteReviewButtonListener() {

        writeReviewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showWriteReviewForm();
            }
        });

    }

    /**
     * Method to bind save button listener.
     */
    private void bindSaveListener() {

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Close the Keyboard
                hideKeyboard();

                //Check if Required Fields are not Empty
                if (validateRequired(commentEditText)) {
                    submitReview();
                }

            }
        });

    }

    /**
     * Method to submit the review.
     */
    private void submitReview() {

        // The dialog is hidden in both callbacks, so it is never left open after the request ends.
        showProgressDialog();

        HashMap<String, String> params = new HashMap<>();

        params.put("seller_id", sellerId);
        params.put("title", titleEditText.getText().toString().trim());
        params.put("text", commentEditText.getText().toString().trim());
        // The rating is sent as the float's string form, for example "3.5". An untouched bar sends
        // "0.0".
        params.put("rating", String.valueOf(ratingBar.getRating()));

        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(SellerCommentsActivity.this)
                .setContext(getApplicationContext()).setURL(AppConstants.SAVE_SELLER_REVIEW_URL)
                .setMessage("SellerCommentsActivity.java - saveUserDetails -Saving User comments for the seller")
                .setHeaderParams(null).setParams(params).setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {

                        //  Stop the Progress Dialog
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String result) {

                        handleReviewResponse(result);

                    }
                });

        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);
    }

    /**
     * Method to handle review submission response.
     *
     * @param result The response received.
     */
    private void handleReviewResponse(String result) {

        try {

            hideProgressDialog();

            JSONObject jsonObject = new JSONObject(result);
            String installModule = jsonObject.getString("install_module");


            // A blank install_module means a normal reply. Only then are status and message read,
            // and both keys must be present or getString throws.
            if (installModule.trim().isEmpty()) {

                String statusMessage = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // Success closes and clears the form. Failure shows the server message. Any other
                // status shows a generic error.
                if (statusMessage.equalsIgnoreCase("success")) {

                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                    // Hide the write review form
                    hideWriteReviewForm();
                    // Clear the Fields
                    clearReviewFields();

                } else if (statusMessage.equalsIgnoreCase("failure")) {
                    Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();

                }

            } else {

                AppUtils.handleInstallModule(SellerCommentsActivity.this, installModule.trim());

            }

        } catch (Exception e) {
            AppUtils.handleException(SellerCommentsActivity.this, e);
        }

    }

    /**
     * Method to clear review form.
     */
    private void clearReviewFields() {


        titleEditText.setText("");
        commentEditText.setText("");
        ratingBar.setRating(0);
    }


    /**
     * Method to bind cancel button listener.
     */
    private void bindCancelListener() {

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hide the write review form
                hideWriteReviewForm();

                // Clear the Fields
                clearReviewFields();

            }
        });

    }

    /**
     * Method to validate if the field has text.
     * @param editText The view to check.
     * @return True if provided, false otherwise.
     */
    private boolean validateRequired(EditText editText) {

        // Whitespace-only text counts as empty and shows the localized error on the field.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(AppUtils.getLocalizedString(appContext, R.string.app_text_required));
            return false;
        } else {
            editText.setError(null);
            return true;
        }

    }

    /**
     * Method to show the write review form.
     */
    public void showWriteReviewForm() {

        // Hide the write review button layout
        writeReviewButtonLayout.setVisibility(View.GONE);

        // Show the write review form
        writeReviewLayout.setVisibility(View.VISIBLE);

        // Slide the form in from the bottom
        Animation slideUp = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
        writeReviewLayout.startAnimation(slideUp);
        slideUp.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * Method to check if the list needs to be loaded more.
     *
     * @param firstVisibleItemPos First visible item position.
     * @param visibleItemCount    Total visible item count.
     * @param totalItemCount      Total item count.
     */
    public void checkLoadMore(int firstVisibleItemPos, int visibleItemCount, int totalItemCount) {

        // Paging latch: a first scroll that shows more items than last time records the new total,
        // advances currentPage and clears canLoadMore. A later scroll near the end then requests
        // currentPage + 1. So the first page's 10 items set currentPage to 1 and the next request
        // is page 2.
        if (canLoadMore) {
            if (totalItemCount > lastTotalItems) {
                canLoadMore = false;
                lastTotalItems = totalItemCount;
                currentPage++;
            }
        }

        // The fetch fires once no more than visibleThreshold items lie beyond the visible ones.
        // With 20 items, 6 of them visible and threshold 5, it needs the first visible item at
        // position 9 or later. canLoadMore is set back to true right away, so no request is fired
        // again until the total grows past lastTotalItems.
        if (!canLoadMore && (totalItemCount - visibleItemCount) <= (firstVisibleItemPos + visibleThreshold)) {

            // The page sent is currentPage + 1, so currentPage has to be advanced above before
            // this point or the same page would be requested twice.
            loadComments(currentPage + 1);
            progressBar.setVisibility(View.VISIBLE);
            canLoadMore = true;
        }

    }

    /**
     * Method to append list of comments to the comments.
     *
     * @param commentsArr The array of comments.
     * @param page        The page number; pages after the first update the existing adapter.
     */
    private void appendComments(Comments[] commentsArr, int page) {


        // Comments are appended and never replaced, so a page delivered twice shows its comments
        // twice.
        for (Comments comment : commentsArr) {
            comments.add(comment);
        }


        // Page 1 creates the adapter and attaches it, and later pages only notify it. A page above
        // 1 arriving before page 1 would call notifyDataSetChanged on a null commentsAdapter.
        if (page > 1) {
            commentsAdapter.notifyDataSetChanged();
        } else {
            commentsAdapter = new CommentsAdapter(getApplicationContext(), SellerCommentsActivity.this, comments);
            commentsList.setAdapter(commentsAdapter);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // Set the theme based on the selection
        AppUtils.applySelectedTheme(this, AppPreferences.getSelectedTheme(getApplicationContext()));

        setContentView(R.layout.activity_seller_comments);

        // Set the Context
        appContext = getApplicationContext();

        //Set globalApp
        globalApp = (GlobalClass) appContext;


        bannerImageView = (ImageView) findViewById(R.id.image_banner_seller_comments);

        // Get device information
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The stored color is expected without the leading "#". parseColor throws on any value
        // that is not a valid hex color.
        findViewById(R.id.seller_comments_activity_top_main_layout).setBackgroundColor(Color
                .parseColor("#" + AppPreferences.getBackgroundColor(appContext)));

        // Resize banner image view
        int height = (int) (metrics.widthPixels * .27);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height);

        bannerImageView.setLayoutParams(params);

        // Set the Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar_seller_comments);
        appBar = (AppBarLayout) findViewById(R.id.appbar_seller_comments);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout_seller_comments);
        setupToolbar(initialTitle);

        // Get the Bundle Data
        Bundle dataBundle = getIntent().getExtras();

        if (dataBundle != null) {
            if (dataBundle.containsKey(AppConstants.SELLER_ID)) {
                sellerId = dataBundle.getString(AppConstants.SELLER_ID);
            }
        }


        //Views for scroll
        scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);

        //Progress bar
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //Relative Layout
        writeReviewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);

        //Main Linear Layout
        commentsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSellerComment);

        //Empty Linear layout
        emptyLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyOrder);

        //Seller Linear layout
        sellerDetailsLayout = (LinearLayout) findViewById(R.id.linearLayoutSellerDetails);

        //Write review button layout
        writeReviewButtonLayout = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);


        //Image View
        profileImageView = (ImageView) findViewById(R.id.imageViewProfileImage);

        //Button
        cancelButton = (Button) findViewById(R.id.buttonCancelUserDetails);
        saveButton = (Button) findViewById(R.id.buttonSaveUserDetails);


        //EditText
        titleEditText = (EditText) findViewById(R.id.editTextTitle);
        // The title field and its input layout are hidden, so reviews are submitted with an empty
        // title.
        titleEditText.setVisibility(View.GONE);
        commentEditText = (EditText) findViewById(R.id.editTextComment);
        commentEditText.setMinLines(3);

        //InputLayout
        titleInputLayout = (TextInputLayout) findViewById(R.id.textInputTitle);
        titleInputLayout.setVisibility(View.GONE);
        commentInputLayout = (TextInputLayout) findViewById(R.id.textInputComment);


        //TextView
        userNameView = (TextView) findViewById(R.id.textViewUserName);
        addressView = (TextView) findViewById(R.id.textViewAddress);
        emptyMessageView = (TextView) findViewById(R.id.textViewEmptyProduct);
        ratingValueView = (TextView) findViewById(R.id.textViewCommenterRatingNumber);


        writeReviewLabel = (TextView) findViewById(R.id.textViewWriteReview);
        ratingLabel = (TextView) findViewById(R.id.textViewRating);


        // Set the label contents
        emptyMessageView.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_no_data_found));
        writeReviewLabel.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_write_review));
        ratingLabel.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_rating));


        titleInputLayout.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_title));
        commentInputLayout.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_comment));

        saveButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_save));
        cancelButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cancel));




        writeReviewButton = (ImageButton) findViewById(R.id.buttonAddNewAddress);

        // Recycler view and layout manager
        commentsList = (RecyclerView) findViewById(R.id.list);
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        commentsList.setLayoutManager(layoutManager);

        //Rating bar
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        AppUtils.applyTextStyle(appContext, emptyMessageView);
        AppUtils.applyHeaderStyle(appContext, ratingValueView);

        AppUtils.applyButtonStyle(cancelButton);
        AppUtils.applyButtonStyle(saveButton);
        AppUtils.applyButtonColor(appContext, saveButton);


        AppUtils.applyHeaderStyle(appContext, sellerDetailsLayout);


        //Change colors of buttons
        saveButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));


        // The write button and the list stay hidden until the first request returns, and the
        // progress bar shows meanwhile.
        writeReviewButtonLayout.setVisibility(View.GONE);
        commentsLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // This request is sent before the listeners and the scroll handler are attached. Its
        // callback arrives later on the main thread, so it cannot run before them.
        loadComments(1);

        bindWriteReviewListener();
        bindCancelListener();
        bindSaveListener();
        bindWriteReviewButtonListener();


        layoutManager.setSpanCount(1);


        commentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();

                // With a single span this array has one entry. Only the first column's position is
                // used.
                int[] items = layoutManager.findFirstVisibleItemPositions(null);

                if (items != null) {
                    if (items.length > 0) {
                        firstVisibleItem = items[0];
                    }
                }

                // This runs on every scroll event in either direction.
                checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);


            }


        });


        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isTitleShown = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first offset change, and cached for the
                // rest of the screen's life.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The title shows only when the bar is fully collapsed, that is when the offset
                // equals the negative scroll range. Leaving that state sets a blank " " once.
                if (scrollRange + verticalOffset == 0) {
                    if (!isTitleShown) toolbar.setTitle(toolbarTitle);
                    isTitleShown = true;
                } else if (isTitleShown) {
                    toolbar.setTitle(" ");
                    isTitleShown = false;
                }
            }
        });



    }

    @Override
    protected void onResume() {


        super.onResume();

        //Bottom navigation view
        AppUtils.setupBottomNavigation(SellerCommentsActivity.this, (ViewGroup) findViewById(R.id.bottom_navigation_view_seller_comments_activity), "Others");
        // The write button layout is adjusted along with the main container so the bottom
        // navigation bar does not cover it.
        AppUtils.adjustForBottomNavigation(SellerCommentsActivity.this, R.id.bottom_navigation_view_seller_comments_activity, new int[]{R.id.frameLayoutAboveBottomNavigationViewContainer, R.id.linearLayoutAddNewAddressButton});

        // Set the theme based on the selection
        AppUtils.applySelectedTheme(this, AppPreferences.getSelectedTheme(getApplicationContext()));

    }

    /**
     * Method to show the comments return by the server.
     *
     * @param result The result got from the server.
     * @param page The page requested
     */
    private void handleCommentsResponse(String result, int page) {


        try {

            // loaded is set before parsing, so the Up button starts to finish the screen even if
            // parsing throws.
            loaded = true;

            JSONObject jsonObject = new JSONObject(result);
            String installModule = jsonObject.getString("install_module");


            // A non-blank install_module value hands control to AppUtils.handleInstallModule, and
            // status is not read at all. If the install_module key is missing, getString throws
            // and the exception handler runs instead.
            if (installModule.trim().isEmpty()) {

                String statusMessage = jsonObject.getString("status");


                if (statusMessage.equalsIgnoreCase("success")) {

                    handleSellerResponse(result, page);

                } else if (statusMessage.equalsIgnoreCase("failure")) {

                    String message = jsonObject.getString("message");
                    AppUtils.showFailureMessage(SellerCommentsActivity.this, appContext, message);
                } else {
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();

                }

            } else {

                AppUtils.handleInstallModule(SellerCommentsActivity.this, installModule.trim());

            }

            // Show the write review button and the comments
            writeReviewButtonLayout.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.VISIBLE);
            // Hide the Progress Bar
            progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            AppUtils.handleException(SellerCommentsActivity.this, e);
        }

    }

    /**
     * Method to load comments for a particular page.
     *
     * @param page Page to load for.
     */
    private void loadComments(final int page) {

        HashMap<String, String> params = new HashMap<>();

        params.put("seller_id", sellerId);
        // Page 1 sends an empty only_comments value and later pages send "1". handleSellerResponse
        // reads seller details only for page 1 and the comments for every page.
        if (page == 1) {
            params.put("only_comments", "");
        } else {
            params.put("only_comments", "1");
        }
        params.put("page_number", String.valueOf(page));
        // The page size is fixed at 10 items. checkLoadMore relies on the total count growing to
        // detect that a page was added.
        params.put("item_count", "10");

        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(SellerCommentsActivity.this)
                .setContext(getApplicationContext()).setURL(AppConstants.SELLER_COMMENTS_URL)
                .setMessage("SellerCommentsActivity.java - showSellerComments - Show the comments for the seller")
                .setHeaderParams(null).setParams(params).setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // loaded is set on failure as well, so the Up button finishes the screen
                        // even when nothing was fetched.
                        loaded = true;
                        // Show the write review button; a failed later page keeps the comments
                        // already shown.
                        writeReviewButtonLayout.setVisibility(View.VISIBLE);
                        if (page == 1) {
                            commentsLayout.setVisibility(View.GONE);
                        }

                        // Hide the Progress Bar
                        progressBar.setVisibility(View.GONE);



                        // Close the screen in case there is no network connectivity and no comments were loaded
                        if (!AppUtils.isNetworkAvailable(appContext)) {

                            // The screen closes only when there is no network and no comment was
                            // ever loaded.
                            if (comments == null || comments.size() == 0) {

                                finish();

                            }
                        }
                    }

                    @Override
                    public void onSuccess(String result) {

                        handleCommentsResponse(result, page);
                    }
                });

        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);

    }

    /**
     * Method to setup toolbar.
     *
     * @param title The title to set for the toolbar.
     */
    private void setupToolbar(String title) {

        // Set the Toolbar
        setSupportActionBar(toolbar);

        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        AppUtils.applyCollapsingToolbarBackground(getApplicationContext(), collapsingToolbar);

        AppUtils.applyCollapsingToolbarGradient(getApplicationContext(), collapsingToolbar);

        AppUtils.applyStatusBarStyle(toolbar, getWindow(), getResources());

        AppUtils.applyToolbarStyle(toolbar, getApplicationContext());

    }

    /**
     * Method to check if the string is blank or not.
     *
     * @param text The text to check for.
     * @return True if not blank, false otherwise.
     */
    private boolean isNotBlank(String text) {
        if (text != null) {
            // Null, empty and whitespace-only strings all count as blank.
            if (!text.trim().isEmpty()) {
                return true;
            }
        }

        return false;
    }


    /**
     * Method to show the seller information.
     *
     * @param result The result got from the server.
     * @param page The page requested
     */
    public void handleSellerResponse(String result, int page) {

        try {


            //Replace &quot; with an escaped JSON quote
            result = result.replaceAll("&quot;", "\\\\\"");
            //Replace &amp; with &
            result = result.replaceAll("&amp;", "&");

            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            // The seller and its comments are parsed from the whole response object by Gson, so
            // the fields of Main_Seller have to match the response keys.
            Main_Seller seller = gson.fromJson(jsonObject.toString(), Main_Seller.class);

            // Seller header fields, the banner and the logo are filled in only from page 1. Later
            // pages carry comments only.
            if (page == 1) {

                // this.seller, the toolbar title and the write-review button state are set only
                // when the name is not blank. Without a name, the button keeps the visibility it
                // has in the layout.
                if (isNotBlank(seller.getSeller_info().getName())) {
                    userNameView.setText(seller.getSeller_info().getName());
                    AppUtils.applyHeaderStyle(appContext, userNameView);
                    toolbarTitle = seller.getSeller_info().getName();
                    this.seller = seller;

                    //Allow to write review
                    if (globalApp.isUserLoggedIn() && seller.getSeller_info().isWriteReviewEnabled().equalsIgnoreCase("1")) {
                        writeReviewButton.setVisibility(View.VISIBLE);
                    } else {
                        writeReviewButton.setVisibility(View.GONE);
                    }
                }

                if (isNotBlank(seller.getSeller_info().getAddress())) {
                    addressView.setText(seller.getSeller_info().getAddress());
                }

                if (isNotBlank(seller.getSeller_info().getRating())) {
                    //Set rating

                    //Limit the value of ratingValue to only 3 digits
                    if (seller.getSeller_info().getRating().trim().length() > 3) {
                        ratingValueView.setText(seller.getSeller_info().getRating().trim().substring(0, 3));
                    } else {
                        ratingValueView.setText(seller.getSeller_info().getRating().trim());
                    }

                }

                //Set Profile Image
                Picasso.with(appContext).load(seller.getSeller_info().getLogo()).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(appContext).into(profileImageView);
                Picasso.with(appContext).load(seller.getSeller_info().getBanner()).placeholder(R.drawable.placeholder).error(R.drawable.error).tag(appContext).into(bannerImageView);
            }


            //Check if comments are available
            if (seller.getSeller_info().getComments().length > 0) {
                writeReviewButtonLayout.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                emptyMessageView.setText("");

                //append comments
                appendComments(seller.getSeller_info().getComments(), page);
            } else {
                // Only an empty first page switches to the empty-state layout.
                if (page == 1) {
                    writeReviewButtonLayout.setVisibility(View.GONE);
                    commentsLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyMessageView.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_msg_no_comment_available));
                }
            }


        } catch (Exception e) {
            AppUtils.handleException(SellerCommentsActivity.this, e);
        }

    }


    /**
     * Method to bind the click listener that hides the write review form.
     */
    private void bindWriteReviewListener() {

        // A tap anywhere on the form's background closes it but keeps the text typed so far.
        writeReviewLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideWriteReviewForm();

            }
        });
    }

}
