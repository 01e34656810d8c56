/*
 * Runs the launch screen: the user picks a store (the demo store, a typed URL, or one returned by
 * a separate capture screen), the server validates it, the store's language data is loaded, and
 * then MainActivity opens and this activity finishes. Control runs validateSiteUrl, then
 * handleValidationResponse, then setLanguageDetails, then handleLanguageResponse; that last step
 * either stores translations through TranslationLoadTask or compares language timestamps before
 * proceedToMain. Choices live in AppPreferences, and GlobalClass holds an in-memory copy of
 * session values that clearSessionState resets when the validated store URL differs from
 * sessionStoreUrl. saveUserData reports each store choice to a tracking endpoint and, after phone
 * verification, leads back into validation. The same screen also offers preset themes, two-step
 * custom colors, a language and a font.
 */
package com.jaldeza.genericapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.jrummyapps.android.colorpicker.ColorShape;
import com.mymtaa.androidapp.R;
import com.jaldeza.genericapp.classes.AppConstants;
import com.jaldeza.genericapp.classes.AppPreferences;
import com.jaldeza.genericapp.classes.AppUtils;
import com.jaldeza.genericapp.classes.GlobalClass;
import com.jaldeza.genericapp.customs.FontSpinnerAdapter;
import com.jaldeza.genericapp.customs.LanguageSpinnerAdapter;
import com.jaldeza.genericapp.models.FontFormat;
import com.jaldeza.genericapp.models.NetworkModel;
import com.jaldeza.genericapp.models.language.LanguageFlags;
import com.jaldeza.genericapp.models.language.Languages_Record;
import com.jaldeza.genericapp.models.language.Main_Language;
import com.jaldeza.genericapp.models.language.SocialLogin;
import com.jaldeza.genericapp.models.language.Translated_texts;
import com.jaldeza.genericapp.storage.TranslationStore;
import com.jaldeza.genericapp.utilities.FontOverride;
import com.jaldeza.genericapp.network.NetworkRequestManager;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ColorPickerDialogListener so that the two custom-color dialogs opened here report
 * back through onColorSelected, told apart by dialog ids 1001 and 1002.
 */
public class SplashScreenActivity extends Activity implements ColorPickerDialogListener {

    /**
     * Shown while the demo store or the default flow is validated; viewStoreProgressBar below is
     * the one passed for typed URLs and for the phone-verified flow, so each request hides the bar
     * it was given.
     */
    public ProgressBar progressBar;
    public ProgressBar viewStoreProgressBar;
    Button viewStoreByUrlButton;
    Button viewYourStoreButton;
    Button viewDemoButton;
    EditText storeUrlEditText;
    TextView storeHintText;
    TextView chooseThemeText;
    TextView selectLanguageText;
    TextView selectFontText;
    Spinner languageSpinner;
    Spinner fontSpinner;
    /**
     * Full-screen loading overlay that covers the store capture and phone-verification round trip;
     * saveUserData decides whether it stays visible.
     */
    FrameLayout captureUserDataLoading;
    ImageButton defaultThemeButton;
    ImageButton orangeThemeButton;
    ImageButton greenThemeButton;
    ImageButton blackThemeButton;
    ImageButton customThemeButton;
    private EditText nameInput;
    private EditText emailInput;
    private EditText storeUrlInput;
    /**
     * When true, the store button opens ViewYourStoreActivity and each successful validation
     * reports a status through saveUserData. onCreate sets it to false, so the store button then
     * reveals the inline URL field instead.
     */
    boolean viewYourStoreEnabled = true;
    /**
     * Gates both Firebase phone-auth setup in onCreate and the saving of the verified mobile
     * number in onPhoneVerified; with false, setupFirebaseAuth is never called from onCreate.
     */
    boolean phoneVerificationEnabled = false;
    public FirebaseAuth firebaseAuth;
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Filled only by onCodeSent in the phone-auth callbacks, so it stays null until a code has
     * been sent.
     */
    private String verificationId;
    TextView otpStatusText;
    ProgressBar otpProgressBar;
    ImageView otpSuccessIcon;
    TextView otpResendText;
    /**
     * Both are filled from the result of ViewYourStoreActivity in onActivityResult;
     * onPhoneVerified and proceedToMain read storeUrl, and saveUserData sends mobileNumber with
     * every report, empty when no capture has happened.
     */
    String storeUrl = "";
    String mobileNumber = "";
    /**
     * The spinner adapters are built from these lists, so a spinner position is also an index into
     * them; the selection listeners rely on this to map a position back to an ISO code or a font
     * path.
     */
    ArrayList<LanguageFlags> languageFlags = new ArrayList<LanguageFlags>();
    ArrayList<FontFormat> fontFormats = new ArrayList<FontFormat>();
    GlobalClass globalClass;
    private Context appContext;
    LinearLayout viewYourStoreLayout;
    /**
     * Set just before a programmatic setSelection so that the font listener can tell that first
     * callback from a real user choice and skip restarting the activity.
     */
    private boolean fontSelectionPreset = false;
    private boolean otpSent = false;
    // The store URL whose session is kept: stored at start, then each validated one. Callers store
    // a new URL before validating it, so the stored one can't tell that the store changed.
    private String sessionStoreUrl;

    /**
     * Static so that other screens can log the user out without an instance of this activity. It
     * resets login, cart, wishlist, address and customer values in AppPreferences and then the
     * same values in GlobalClass, so the stored and in-memory copies agree afterwards.
     */
    public static void clearSessionState(Context mContext, GlobalClass globalClass) {
        AppPreferences.setLoggedIn(mContext, false);
        AppPreferences.setSocialLoggedIn(mContext, false);
        AppPreferences.setCartUpdated(mContext, false);
        AppPreferences.setWishlistUpdated(mContext, false);
        AppPreferences.setAddressUpdated(mContext, false);
        AppPreferences.setCustomerEmail(mContext, "");
        AppPreferences.setCustomerName(mContext, "");
        AppPreferences.setCartCount(mContext, 0);
        AppPreferences.setCustomerId(null, mContext, "");
        AppPreferences.setCartId(mContext, "");
        AppPreferences.setWishlistItems(mContext, new ArrayList());
        AppPreferences.setWishlistCount(mContext, 0);
        // GlobalClass keeps its own copy of these values, so clearing only the preferences would
        // leave the running app still showing the old session; it also clears phone and order id,
        // which have no preference reset above.
        globalClass.setLoggedIn(false);
        globalClass.setSocialLoggedIn(false);
        globalClass.setCartUpdated(false);
        globalClass.setWishlistUpdated(false);
        globalClass.setAddressUpdated(false);
        globalClass.setCustomerEmail("");
        globalClass.setCustomerName("");
        globalClass.setCartCount(0);
        globalClass.setWishlistCount(0);
        globalClass.setWishlistItems(new ArrayList<String>());
        globalClass.setCustomerId("");
        globalClass.setCartId("");
        globalClass.setCustomerPhone("");
        globalClass.setOrderId("");
    }

    /**
     * Asks the server whether store_url is a usable store. The request is queued with
     * NetworkRequestManager, and the answer arrives asynchronously on one of the two callbacks;
     * the progressBar passed in is the one made visible here and hidden on failure.
     */
    private void validateSiteUrl(final String store_url, final ProgressBar progressBar) {

        /*Showing loading dialog*/
        progressBar.setVisibility(View.VISIBLE);
        // The request carries no parameters of its own; the store is taken from what the callers
        // have already saved with AppPreferences.setStoreUrl.
        HashMap<String, String> params = new HashMap<>();

        // With setShowNetworkError(false) the request manager is told not to show its
        // network-error UI, so onError below supplies the feedback: it hides the bar and the
        // keyboard, shows the install-module dialog and reports status "no" for this URL.
        NetworkModel networkModel =
                new NetworkModel(getApplicationContext())
                        .setURL(AppConstants.URL_VALIDATE_SITE)
                        .setActivity(this)
                        .setHeaderParams(null)
                        .setShowNetworkError(false)
                        .setParams(params)
                        .setMessage("SplashScreenActivity.java - validateSiteURL - Validate the site url")
                        .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                handleValidationResponse(result, progressBar, store_url);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                progressBar.setVisibility(View.INVISIBLE);

                                hideKeyboard();
                                showLoginFailedDialog();
                                saveUserData(store_url, "no", false);

                            }
                        });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);
    }

    /**
     * Reads the validation JSON. A non-empty install_module text means the store can't be used
     * yet, so the message is shown and nothing else happens. Otherwise the store is accepted, the
     * session is cleared if the store changed, the language step is chosen, and the server's four
     * theme colors are stored.
     */
    private void handleValidationResponse(String response, ProgressBar progressBar, String store_url) {
        try {
            JSONObject responseObject = new JSONObject(response);
            // getString throws when the key is missing, which lands in the catch below instead of
            // treating the store as valid.
            String installModuleMessage = responseObject.getString("install_module");
            if (!installModuleMessage.trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(SplashScreenActivity.this, installModuleMessage.trim());
                if (viewYourStoreEnabled) {
                    saveUserData(store_url, installModuleMessage, false);
                }
            } else {
                // The session is cleared only when a store URL was in use before and it differs
                // from this one, ignoring case. A first visit keeps the current session state.
                if ((sessionStoreUrl != null) && (!store_url.equalsIgnoreCase(sessionStoreUrl))) {
                    clearSessionState(appContext, globalClass);
                }
                sessionStoreUrl = store_url;
                AppPreferences.setStoreUrl(appContext, store_url);
                // With no stored language the full language data is requested with an empty ISO
                // code; handleLanguageResponse then skips setting the locale and sends the user to
                // the home screen once translations are stored, or at once when no record matches
                // the empty code.
                if (AppPreferences.getLanguageIsoCode(appContext) == null || AppPreferences.getLanguageIsoCode(appContext).isEmpty()) {
                    setLanguageDetails(store_url, "", progressBar, false);
                } else {
                    // When the server's default language equals the stored one, ignoring case, no
                    // language download is needed and MainActivity opens straight away; otherwise
                    // the language data is fetched again for the stored code. Example: stored
                    // "en", server default "EN" opens MainActivity; stored "fr" fetches again.
                    String current_default_language = responseObject.getJSONObject("languages").getString("default_lang");
                    if (current_default_language != null) {
                        if (current_default_language.equalsIgnoreCase(AppPreferences.getLanguageIsoCode(appContext))) {
                            if (viewYourStoreEnabled) {
                                saveUserData(store_url, "yes", false);
                            }

                            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                            // FLAG_ACTIVITY_SINGLE_TOP reuses a MainActivity already at the top of
                            // the task instead of stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            setLanguageDetails(store_url, AppPreferences.getLanguageIsoCode(appContext), progressBar, false);
                        }
                    } else {
                        if (viewYourStoreEnabled) {
                            saveUserData(store_url, "yes", false);
                        }

                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                }

                // finish() doesn't stop this method, so these colors are saved on every accepted
                // validation, including the paths above that already started MainActivity. They
                // switch the app to THEME_CUSTOM, which replaces any preset theme picked on this
                // screen; the values are stored without a leading "#", which readers here add
                // before Color.parseColor.
                String splashBgColor = responseObject.getString("app_theme_color");
                String splashButtonBgColor = responseObject.getString("app_button_color");
                String splashViewBgColor = responseObject.getString("app_background_color");
                String splashButtonTxtColor = responseObject.getString("app_button_text_color");

                AppPreferences.setAppTheme(appContext, AppConstants.THEME_CUSTOM);
                AppPreferences.setHeaderColor(appContext, splashBgColor);
                AppPreferences.setButtonColor(appContext, splashButtonBgColor);
                AppPreferences.setAppBackgroundColor(appContext, splashViewBgColor);
                AppPreferences.setButtonTextColor(appContext, splashButtonTxtColor);
            }
        } catch (Exception e) {
            // This hides the progress bar passed in, as the request's error path does.
            progressBar.setVisibility(View.INVISIBLE);
            AppUtils.handleException(SplashScreenActivity.this, e);
            if (viewYourStoreEnabled) {
                try {
                    captureUserDataLoading.setVisibility(View.GONE);
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Handles the language-details reply for iso_code. Besides configuring social logins, it takes
     * one of two routes: when the reply carries translated texts they are saved off the main
     * thread and the app moves on; otherwise the per-language timestamp records decide whether to
     * download texts again or go straight to the home screen.
     */
    private void handleLanguageResponse(String response, String iso_code, ProgressBar progressBar) {
        try {
            JSONObject response_data = new JSONObject(response);
            String install_module_message = response_data.getString("install_module");

            if (!install_module_message.trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(SplashScreenActivity.this, install_module_message.trim());
            } else {

                // Gson maps the whole reply onto Main_Language, which supplies the
                // translated_texts array used below; the raw JSONObject is still needed for the
                // other keys.
                Main_Language main_language = new Gson().fromJson(response, Main_Language.class);
                //Configuring Social Log-Ins
                if (response_data.has("social_login")) {
                    SocialLogin socialLogin = new Gson().fromJson(response_data.getString("social_login"), SocialLogin.class);
                    if (socialLogin != null) {
                        configureSocialLogin(socialLogin);
                    }
                } else {
                    disableSocialLogins();
                }

                if (!iso_code.isEmpty()) {
                    // Only a null stored code is replaced here; an empty stored code stays empty
                    // even though the locale is switched to iso_code right after.
                    if (AppPreferences.getLanguageIsoCode(appContext) == null) {
                        AppPreferences.setLanguageIsoCode(appContext, iso_code);
                    }
                    AppUtils.setLocale(SplashScreenActivity.this, iso_code);
                }

                if (main_language.getTranslated_texts().length > 0) {
                    // The language code handed to the task is taken from the first translated
                    // entry, and the whole array is stored by TranslationLoadTask, which then
                    // calls proceedToMain on the main thread.
                    new TranslationLoadTask(main_language.getTranslated_texts()[0].getIso_code(), main_language.getTranslated_texts()).execute(new String[0]);
                } else {
                    // The records arrive as a JSON array, read here as a string and parsed again,
                    // then mapped one by one onto Languages_Record with Gson.
                    String record = response_data.getString("languages_record");
                    JSONArray jArray = new JSONArray(record);
                    List<Languages_Record> languagesRecords = new ArrayList<Languages_Record>();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);

                        languagesRecords.add(new Gson().fromJson(object.toString(), Languages_Record.class));
                    }
                    if (languagesRecords.size() > 0) {
                        boolean recordFound = false;
                        for (int i = 0; i < languagesRecords.size(); i++) {
                            String current_iso = languagesRecords.get(i).getIso_code();
                            String current_timestamp = languagesRecords.get(i).getTimestamp();
                            // Only the record whose ISO code equals iso_code, ignoring case, is
                            // acted on. When iso_code is empty or no record matches, the app goes
                            // on to the home screen after the loop.
                            if ((null != iso_code) && (!iso_code.isEmpty()) && iso_code.equalsIgnoreCase(current_iso)
                                    ) {
                                recordFound = true;
                                // An empty stored timestamp means this language was never
                                // downloaded: the server timestamp is saved first and the full
                                // texts are requested, so the next reply with the same timestamp
                                // leads to the home screen instead of another download.
                                if (AppPreferences.getLanguageTimestamp(getApplicationContext(), current_iso).isEmpty()) {
                                    AppPreferences.setLanguageTimestamp(getApplicationContext(), current_iso, current_timestamp);
                                    setLanguageDetails(AppPreferences.getStoreUrl(getApplicationContext()), AppPreferences.getLanguageIsoCode(getApplicationContext()), progressBar, false);
                                } else {
                                    String stored_timestamp = AppPreferences.getLanguageTimestamp(getApplicationContext(), current_iso);
                                    // Both timestamps must parse as int; a non-numeric or
                                    // out-of-range value throws NumberFormatException, caught
                                    // below, and the user stays on this screen. Example: stored
                                    // "5" and server "7" saves "7" and downloads again; stored "7"
                                    // and server "7" calls proceedToMain.
                                    int stored_value = Integer.parseInt(stored_timestamp);
                                    int available_timestamp_value = Integer.parseInt(current_timestamp);
                                    if (stored_value < available_timestamp_value) {
                                        AppPreferences.setLanguageTimestamp(getApplicationContext(), current_iso, current_timestamp);
                                        setLanguageDetails(AppPreferences.getStoreUrl(getApplicationContext()), AppPreferences.getLanguageIsoCode(getApplicationContext()), progressBar, false);
                                    } else {
                                        proceedToMain();
                                    }
                                }
                            }
                        }
                        if (!recordFound) {
                            proceedToMain();
                        }
                    } else {
                        proceedToMain();
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(SplashScreenActivity.this, e);
        }
    }

    /**
     * Requests the language data. With timestamp_record_only true the server is asked only for the
     * per-language timestamp records, which onCreate uses; with false it is asked for all app
     * texts. The reply goes to handleLanguageResponse with the same iso_code and progress bar.
     */
    private void setLanguageDetails(final String store_url, final String iso_code, final ProgressBar progressBar, boolean timestamp_record_only) {

        /*Showing loading dialog*/
        progressBar.setVisibility(View.VISIBLE);
        buildTranslationParams();
        HashMap<String, String> params = new HashMap<>();
        if (timestamp_record_only) {
            params.put("get_lang_timestamp_record", "true");
        } else {
            params.put("all_app_texts", "true");
        }
        String language_url = AppConstants.URL_LANGUAGE_DETAILS;

        NetworkModel networkModel =
                new NetworkModel(getApplicationContext())
                        .setURL(language_url)
                        .setActivity(this)
                        .setHeaderParams(null)
                        .setParams(params)
                        .setMessage("SplashScreenActivity.java - setLanaguageDetails - Fetching language Data")
                        .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                handleLanguageResponse(result, iso_code, progressBar);
                            }

                            @Override
                            public void onError(VolleyError error) {
                                SplashScreenActivity.this.progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
        NetworkRequestManager.getInstance(appContext).addToRequestQueue(networkModel);


    }

    /**
     * Reports a store choice to the tracking endpoint and manages the capture overlay. The overlay
     * stays visible only when phoneVerificationToBeDone is true and the status isn't "yes"; in
     * every other case it is hidden again right away. With phoneVerificationToBeDone true the
     * report is the first step of a chain that continues into site validation.
     */
    private void saveUserData(final String store_url, final String modulePopupStatus, final boolean phoneVerificationToBeDone) {

        /*Showing loading dialog*/
        captureUserDataLoading.setVisibility(View.VISIBLE);
        if (modulePopupStatus.equalsIgnoreCase("yes")) {
            captureUserDataLoading.setVisibility(View.GONE);
        } else {
            if (!phoneVerificationToBeDone) {
                if (!modulePopupStatus.equalsIgnoreCase("yes")) {
                    captureUserDataLoading.setVisibility(View.GONE);
                }
            }

        }

        String server_URL = "https://tracker.example/demo.php";

        HashMap<String, String> params = new HashMap<>();
        params.put("store_url", store_url);
        params.put("platform", "Opencart".toLowerCase());
        params.put("mobile_number", mobileNumber);
        params.put("request_type", "kb_mobile_app");
        params.put("os", "Android");
        // During phone verification no status is sent, as the validation outcome isn't known yet;
        // the validation started from the callback reports it later.
        if (!phoneVerificationToBeDone) {
            params.put("status", String.valueOf(modulePopupStatus));
        }

        NetworkModel networkModel =
                new NetworkModel(getApplicationContext())
                        .setURL(server_URL)
                        .setActivity(this)
                        .setHeaderParams(null)
                        .setParams(params)
                        .setCompleteURL(true)
                        .setMessage("SplashScreenActivity.java - SaveUserData - Saving details of demo user")
                        .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Success and error lead to the same next step, so a failed report
                                // never blocks the verified user from reaching site validation
                                // with the typed-URL progress bar.
                                if (phoneVerificationToBeDone) {
                                    validateSiteUrl(store_url, viewStoreProgressBar);
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (phoneVerificationToBeDone) {
                                    validateSiteUrl(store_url, viewStoreProgressBar);
                                }
                            }
                        });
        NetworkRequestManager.getInstance(getApplicationContext()).addToRequestQueue(networkModel);
    }

    /**
     * Reads the three fields of the demo form and checks them in a fixed order: name, email and
     * URL present, then email format, then URL pattern. Only the first failure gets an error and
     * focus. Example: empty name plus a malformed email shows only the name error; the email error
     * appears once the name is filled.
     */
    private boolean validateDemoUserForm(View view) {
        nameInput = (EditText) view.findViewById(R.id.edit_text_name_demo_app_user_form);
        emailInput = (EditText) view.findViewById(R.id.edit_text_email_demo_app_user_form);
        storeUrlInput = (EditText) view.findViewById(R.id.edit_text_store_url_demo_app_user_form);

        // Clearing old errors first keeps a message from a previous attempt from staying on a
        // field that is now valid.
        nameInput.setError(null);
        emailInput.setError(null);
        storeUrlInput.setError(null);

        String name = nameInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String storeUrl = storeUrlInput.getText().toString().trim();

        boolean successStatus;

        if (name.isEmpty()) {
            nameInput.setError(AppUtils.getTranslatedText(appContext, R.string.app_text_required));
            nameInput.requestFocus();
            successStatus = false;
        } else if (email.isEmpty()) {
            emailInput.setError(AppUtils.getTranslatedText(appContext, R.string.app_text_required));
            emailInput.requestFocus();
            successStatus = false;
        } else if (storeUrl.isEmpty()) {
            storeUrlInput.setError(AppUtils.getTranslatedText(appContext, R.string.app_text_required));
            storeUrlInput.requestFocus();
            successStatus = false;
        } else if (!AppUtils.isValidEmail(email)) {
            emailInput.setError(AppUtils.getTranslatedText(appContext, R.string.app_text_invalid_email));
            emailInput.requestFocus();
            successStatus = false;
        } else if (!android.util.Patterns.WEB_URL.matcher(storeUrl).matches()) {
            storeUrlInput.setError(AppUtils.getTranslatedText(appContext, R.string.app_text_invalid_url));
            storeUrlInput.requestFocus();
            successStatus = false;
        } else {
            successStatus = true;
        }
        return successStatus;
    }

    /**
     * Runs once the phone step is done, either from ViewYourStoreActivity's result or from
     * Firebase auto-verification. Language and currency are cleared so that the next validation
     * downloads them afresh for the new store, the formatted URL and number are saved, and
     * saveUserData with true then starts validation when its report completes.
     */
    private void onPhoneVerified() {
        if (phoneVerificationEnabled) {
            AppPreferences.setVerifiedMobileNumber(appContext, mobileNumber);
        }
        //Storing the store details
        String modStoreUrl = NetworkRequestManager.formatStoreUrl(storeUrl);
        AppPreferences.setLanguageIsoCode(appContext, "");
        AppPreferences.setCurrencyCode(appContext, "");
        AppPreferences.setCurrencySymbol(appContext, "");
        AppPreferences.setEnteredStoreUrl(appContext, modStoreUrl);
        AppPreferences.setStoreUrl(appContext, modStoreUrl);
        AppPreferences.setMobileNumber(appContext, mobileNumber);

        saveUserData(modStoreUrl, "no", true);
        // Shown after the report is queued so that the overlay covers the screen until validation
        // navigates away or fails.
        captureUserDataLoading.setVisibility(View.VISIBLE);
    }

    private void hideOtpViews() {
        otpProgressBar.setVisibility(View.GONE);
        otpSuccessIcon.setVisibility(View.GONE);
        otpStatusText.setVisibility(View.GONE);
    }

    /**
     * Called from onCodeSent: it replaces the spinner with the success icon, shows the sent
     * message and reveals the resend text; otpSent records that a code went out.
     */
    private void showOtpSent() {
        otpSent = true;
        otpProgressBar.setVisibility(View.GONE);
        otpSuccessIcon.setVisibility(View.VISIBLE);
        otpStatusText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_otp_sent_successfully));
        otpStatusText.setVisibility(View.VISIBLE);
        otpResendText.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the inline URL field. The text is trimmed and formatted by NetworkRequestManager; an
     * empty result only shows a toast. Otherwise currency symbol and language are cleared, so
     * handleValidationResponse takes its no-language route and downloads texts for the new store.
     */
    private void setupViewStoreByUrlButton() {
        viewStoreByUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validate the store url
                String store_url = NetworkRequestManager.formatStoreUrl(storeUrlEditText.getText().toString().trim());

                if (store_url.isEmpty()) {
                    hideKeyboard();
                    Toast.makeText(appContext, AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_please_enter_store_url), Toast.LENGTH_SHORT).show();
                } else {
                    AppPreferences.setCurrencySymbol(appContext, "");
                    AppPreferences.setLanguageIsoCode(appContext, "");
                    AppPreferences.setEnteredStoreUrl(appContext, store_url);
                    AppPreferences.setStoreUrl(appContext, store_url);
                    validateSiteUrl(store_url, viewStoreProgressBar);
                }
            }
        });
    }

    /**
     * Builds the demo-user form. Continue validates the fields; valid input submits the form,
     * saves the demo URL and validates it with the main progress bar. Any exception in that path
     * falls back to opening the demo store without the form, so the user is never stuck on the
     * dialog.
     */
    private void showDemoUserFormDialog() {
        MaterialDialog demoAppUserForm = new MaterialDialog.Builder(this)
                .title(AppUtils.getTranslatedText(appContext, R.string.app_text_demo_app_user_form))
                .customView(R.layout.demo_app_user_form, true)
                .positiveText(AppUtils.getTranslatedText(appContext, R.string.app_text_continue_demo_app_user_form))
                .negativeText(AppUtils.getTranslatedText(appContext, R.string.app_text_cancel))
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .cancelable(true)
                .autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            if (validateDemoUserForm(dialog.getCustomView())) {
                                dialog.dismiss();
                                submitDemoUserForm();
                                AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
                                validateSiteUrl(AppConstants.DEMO_STORE_URL, progressBar);
                            }
                        } catch (Exception e) {
                            AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
                            validateSiteUrl(AppConstants.DEMO_STORE_URL, progressBar);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // The fields are looked up here only to set translated hints; validateDemoUserForm looks
        // them up again from the same custom view before reading them.
        View view = demoAppUserForm.getCustomView();
        nameInput = (EditText) view.findViewById(R.id.edit_text_name_demo_app_user_form);
        emailInput = (EditText) view.findViewById(R.id.edit_text_email_demo_app_user_form);
        storeUrlInput = (EditText) view.findViewById(R.id.edit_text_store_url_demo_app_user_form);

        nameInput.setHint(AppUtils.getTranslatedText(appContext, R.string.app_text_full_name_demo_app_user));
        emailInput.setHint(AppUtils.getTranslatedText(appContext, R.string.app_text_email_demo_app_user));
        storeUrlInput.setHint(AppUtils.getTranslatedText(appContext, R.string.app_text_store_url_demo_app_user));

        demoAppUserForm.show();
    }

    /**
     * Sends the demo form values to the tracking API without waiting for an answer: both callbacks
     * are empty. The submitted flag is saved right after queueing, whatever the outcome, so
     * setupViewDemoButton won't show the form again.
     */
    private void submitDemoUserForm() {

        String nameOfUser = nameInput.getText().toString().trim();
        String emailOfUser = emailInput.getText().toString().trim();
        String storeUrl = storeUrlInput.getText().toString().trim();

        HashMap<String, String> params = new HashMap<>();
        params.put("name", nameOfUser);
        params.put("email", emailOfUser);
        params.put("url", storeUrl);
        params.put("country_code", AppUtils.getCountryCode(getApplicationContext()));
        params.put("os", "Android");
        params.put("platform", "Opencart");
        NetworkModel networkModel =
                new NetworkModel(getApplicationContext())
                        .setURL("http://psapp.example/api.php?key=YOUR_API_KEY")
                        .setActivity(this)
                        .setHeaderParams(null)
                        .setParams(params)
                        .setCompleteURL(true)
                        .setMessage("SplashScreenActivity.java - SaveUserData - Saving details of demo user")
                        .setVolleyCallback(new NetworkRequestManager.VolleyCallback() {
                            @Override
                            public void onSuccess(String result) {

                            }

                            @Override
                            public void onError(VolleyError error) {

                            }
                        });
        NetworkRequestManager.getInstance(getApplicationContext()).addToRequestQueue(networkModel);
        AppPreferences.setDemoUserFormSubmitted(getApplicationContext(), true);
    }

    /**
     * With viewYourStoreEnabled the capture happens in ViewYourStoreActivity, whose result comes
     * back under request code 1021 in onActivityResult; otherwise language and currency are
     * cleared and the inline URL field is shown.
     */
    private void setupViewYourStoreButton() {
        viewYourStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewYourStoreEnabled) {
                    Intent intent = new Intent(SplashScreenActivity.this, ViewYourStoreActivity.class);
                    startActivityForResult(intent, 1021);
                } else {
                    AppPreferences.setLanguageIsoCode(appContext, "");
                    AppPreferences.setCurrencyCode(appContext, "");
                    showStoreUrlInput();
                }
            }
        });
    }

    /**
     * Opens the demo store. The demo-user form is shown only when viewYourStoreEnabled is false,
     * the build is a demo app and the form hasn't been submitted; every other case, and any
     * exception, saves the demo URL and validates it.
     */
    private void setupViewDemoButton() {

        viewDemoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (viewYourStoreEnabled) {
                        AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
                        validateSiteUrl(AppConstants.DEMO_STORE_URL, progressBar);
                    } else {
                        if ((AppPreferences.isDemoUserFormSubmitted(getApplicationContext())) || (!AppUtils.isDemoApp())) {
                            AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
                            validateSiteUrl(AppConstants.DEMO_STORE_URL, progressBar);
                        } else {
                            showDemoUserFormDialog();
                        }
                    }
                } catch (Exception e) {
                    AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
                    validateSiteUrl(AppConstants.DEMO_STORE_URL, progressBar);
                }
            }
        });
    }

    /**
     * Each preset theme button follows the same pattern: the chosen one gets the check icon and a
     * smaller padding of 10 so the icon fills it, the others lose their icon and get padding 30,
     * and the custom button keeps its plus icon. The theme is then saved and the three action
     * buttons are repainted.
     */
    private void setupDefaultThemeButton() {
        defaultThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                defaultThemeButton.setPadding(10, 10, 10, 10);
                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);
                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);
                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);
                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);

                AppPreferences.setAppTheme(appContext, AppConstants.THEME_DEFAULT);
                updateThemeButtonColors();
            }
        });
    }

    private void setupOrangeThemeButton() {
        orangeThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orangeThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                orangeThemeButton.setPadding(10, 10, 10, 10);
                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);
                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);
                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);
                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);
                AppPreferences.setAppTheme(appContext, AppConstants.THEME_ORANGE);
                updateThemeButtonColors();
            }
        });
    }

    private void setupGreenThemeButton() {
        greenThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                greenThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                greenThemeButton.setPadding(10, 10, 10, 10);
                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);
                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);
                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);
                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);

                AppPreferences.setAppTheme(appContext, AppConstants.THEME_GREEN);
                updateThemeButtonColors();
            }
        });
    }

    private void setupBlackThemeButton() {
        blackThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blackThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                blackThemeButton.setPadding(10, 10, 10, 10);
                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);
                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);
                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);
                customThemeButton.setImageResource(R.drawable.ic_add_white_18dp);
                customThemeButton.setPadding(30, 30, 30, 30);
                AppPreferences.setAppTheme(appContext, AppConstants.THEME_BLACK);
                updateThemeButtonColors();
            }
        });
    }

    /**
     * The color picker is shown before the theme is saved, but the dialog doesn't block, so
     * THEME_CUSTOM is stored at once with the current colors; the picked colors arrive later
     * through onColorSelected.
     */
    private void setupCustomThemeButton() {
        customThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
                customThemeButton.setPadding(10, 10, 10, 10);
                blackThemeButton.setImageResource(0);
                blackThemeButton.setPadding(30, 30, 30, 30);
                greenThemeButton.setImageResource(0);
                greenThemeButton.setPadding(30, 30, 30, 30);
                orangeThemeButton.setImageResource(0);
                orangeThemeButton.setPadding(30, 30, 30, 30);
                defaultThemeButton.setImageResource(0);
                defaultThemeButton.setPadding(30, 30, 30, 30);
                showHeaderColorPicker();
                AppPreferences.setAppTheme(appContext, AppConstants.THEME_CUSTOM);

                updateThemeButtonColors();
            }
        });
    }

    /**
     * The current header color seeds the picker; it must be a hex string that Color.parseColor
     * accepts after "#", or this throws. Dialog id 1001 marks the header step for onColorSelected.
     */
    private void showHeaderColorPicker() {
        ColorPickerDialog.newBuilder()
                .setColor(Color.parseColor("#" + AppPreferences.getHeaderColor(appContext)))
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                .setDialogTitle(R.string.select_header_color)
                .setColorShape(ColorShape.CIRCLE)
                .setShowAlphaSlider(false)
                .setDialogId(1001)
                .create()
                .show(getFragmentManager(), "colorPrimary");
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Two-step custom theme: id 1001 saves the header color and opens the button-color picker with
     * id 1002, and any other id saves the button color. Both steps repaint the action buttons, so
     * the header color shows even if the second dialog is dismissed.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 1001) {
            customThemeButton.setBackgroundColor(color);
            // toHexString of an opaque color keeps the alpha byte, so 0xFFFF5722 is stored as
            // "ffff5722"; parsing "#ffff5722" later reads it as ARGB and gives back the same
            // color.
            AppPreferences.setHeaderColor(appContext, Integer.toHexString(color));
            ColorPickerDialog.newBuilder()
                    .setColor(Color.parseColor("#" + AppPreferences.getButtonColor(appContext)))
                    .setAllowPresets(true)
                    .setAllowCustom(true)
                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                    .setDialogTitle(R.string.select_button_color)
                    .setColorShape(ColorShape.CIRCLE)
                    .setShowAlphaSlider(false)
                    .setDialogId(1002)
                    .create()
                    .show(getFragmentManager(), "colorAccent");
            updateThemeButtonColors();
        } else {
            AppPreferences.setButtonColor(appContext, Integer.toHexString(color));
            updateThemeButtonColors();
        }
    }

    /**
     * Pre-fills the field with the last entered URL, when there is one, and swaps the store button
     * for the inline URL layout.
     */
    private void showStoreUrlInput() {

        if ((AppPreferences.getEnteredStoreUrl(appContext) != null) && (!AppPreferences.getEnteredStoreUrl(appContext).isEmpty())) {
            storeUrlEditText.setText(AppPreferences.getEnteredStoreUrl(appContext));
        }
        viewYourStoreLayout.setVisibility(View.VISIBLE);
        viewYourStoreButton.setVisibility(View.GONE);
    }

    /**
     * Only hides the keyboard when some view holds focus, as the window token comes from that
     * view.
     */
    private void hideKeyboard() {
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void updateThemeButtonColors() {
        AppUtils.applyButtonTheme(appContext, viewStoreByUrlButton);
        AppUtils.applyButtonTheme(appContext, viewYourStoreButton);
        AppUtils.applyButtonTheme(appContext, viewDemoButton);
    }

    /**
     * Shown when validation fails at the network level. The positive button opens the
     * install-module page in a browser; the negative one has no action of its own and the dialog
     * simply closes.
     */
    private void showLoginFailedDialog() {
        new MaterialDialog.Builder(this)
                .typeface(AppPreferences.getFontType(appContext).replace("fonts/", ""), AppPreferences.getFontType(appContext).replace("fonts/", ""))
                .title(AppUtils.getTranslatedText(appContext, R.string.app_text_login_failed))
                .titleColorRes(R.color.gplus_color_2)
                .content(AppUtils.getTranslatedText(appContext, R.string.app_text_wrong_url_install_mab))
                .contentColorRes(R.color.dark_black)
                .positiveText(AppUtils.getTranslatedText(appContext, R.string.app_text_install_module))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.URL_INSTALL_MODULE));
                        startActivity(intent);
                    }
                })
                .negativeText(AppUtils.getTranslatedText(appContext, R.string.app_text_text_okay))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Collects, by reflection on the generated string resources, every key starting with
     * "app_text_" and builds {"translations_text":[{"unique_key":key,"iso_code":stored code},
     * ...]}. On a JSON failure it shows a toast and returns an empty string.
     */
    private String buildTranslationParams() {
        JSONObject params = new JSONObject();

        Field[] fields = com.jaldeza.genericapp.R.string.class.getFields();

        JSONArray translationParams = new JSONArray();
        String paramsString = "";
        try {
            for (Field field : fields
                    ) {
                if (field.getName().startsWith("app_text_")) {
                    JSONObject translationText = new JSONObject();
                    translationText.put("unique_key", field.getName());
                    translationText.put("iso_code", AppPreferences.getLanguageIsoCode(getApplicationContext()));
                    translationParams.put(translationText);
                }
            }
            params.put("translations_text", translationParams);
            paramsString = params.toString();
        } catch (Exception e) {
            Toast.makeText(appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return paramsString;
    }

    /**
     * Prepares Firebase phone authentication. An automatic verification signs in with the
     * credential and calls onPhoneVerified on success; any failure hides the OTP views and shows a
     * toast; a sent code stores its verification id and shows the sent state.
     */
    public void setupFirebaseAuth() {
        /*Configure firebase authentication*/
        firebaseAuth = FirebaseAuth.getInstance();
        verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        firebaseAuth.signInWithCredential(phoneAuthCredential)
                                .addOnCompleteListener(new OnCompleteListener<Object>() {
                                    @Override
                                    public void onComplete(Task<Object> task) {
                                        if (task.isSuccessful()) {
                                            onPhoneVerified();
                                        } else {
                                            hideOtpViews();
                                            Toast.makeText(appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_error_number_verification), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Update UI
                        hideOtpViews();
                        Toast.makeText(appContext, AppUtils.getTranslatedText(appContext, R.string.app_text_error_number_verification), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(verificationId, forceResendingToken);
                        SplashScreenActivity.this.verificationId = verificationId;
                        /*Code sent on the mobile number*/
                        showOtpSent();
                    }
                };
    }

    /**
     * Applies the server's social-login settings. Each enabled flag is true only for the text
     * "true" in any case, so null or any other value turns that login off. Firebase is initialised
     * with the server's API key and app id only when both are present and Firebase isn't running
     * yet.
     */
    public void configureSocialLogin(SocialLogin socialLoginParams) {
        if (socialLoginParams.getFb_app_id() != null && !socialLoginParams.getFb_app_id().isEmpty()) {
            AppPreferences.setFacebookAppId(getApplicationContext(), socialLoginParams.getFb_app_id());
        }
        if (socialLoginParams.getIs_facebook_login_enabled() != null && socialLoginParams.getIs_facebook_login_enabled().equalsIgnoreCase("true")) {
            AppPreferences.setFacebookLoginEnabled(getApplicationContext(), true);
        } else {
            AppPreferences.setFacebookLoginEnabled(getApplicationContext(), false);
        }
        if (socialLoginParams.getIs_google_login_enabled() != null && socialLoginParams.getIs_google_login_enabled().equalsIgnoreCase("true")) {
            AppPreferences.setGoogleLoginEnabled(getApplicationContext(), true);
        } else {
            AppPreferences.setGoogleLoginEnabled(getApplicationContext(), false);
        }
        if (!socialLoginParams.getApi_key().isEmpty() && !socialLoginParams.getGoogle_app_id().isEmpty()) {
            FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                    .setApiKey(socialLoginParams.getApi_key())
                    .setApplicationId(socialLoginParams.getGoogle_app_id())
                    .build();
            if (!AppUtils.isFirebaseInitialized()) {
                FirebaseApp.initializeApp(getApplicationContext(), firebaseOptions, FirebaseApp.DEFAULT_APP_NAME);
            }
        }
    }

    /**
     * Final step of every successful language path: reports status "yes" when
     * viewYourStoreEnabled, hides the main progress bar, opens MainActivity and finishes this
     * activity so the back button doesn't return here.
     */
    public void proceedToMain() {
        if (viewYourStoreEnabled) {
            saveUserData(storeUrl, "yes", false);
        }

        progressBar.setVisibility(View.INVISIBLE);
        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Loads the language list from the country_language.json asset into the spinner and preselects
     * the stored language. A TypeToken is needed because Gson can't learn the element type of a
     * generic ArrayList from the class alone.
     */
    public void loadLanguageSpinner() {
        String json = AppUtils.loadJsonFromAsset(getApplicationContext(), "country_language.json");
        try {
            JSONObject jo = new JSONObject(json);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<LanguageFlags>>() {
            }.getType();
            languageFlags = gson.fromJson(jo.getJSONArray("languages").toString(), listType);
            LanguageSpinnerAdapter adapter = new LanguageSpinnerAdapter(appContext, R.layout.language_dropdown, languageFlags);
            adapter.setDropDownViewResource(R.layout.language_dropdown);
            languageSpinner.setAdapter(adapter);
            if (AppPreferences.getLanguageIsoCode(appContext) != null) {
                // The index starts at 0, so the first language is selected when no entry matches
                // the stored value. When several entries match, the last one wins. indexOf of an
                // element taken from the same list is never -1.
                int spinnerValue = 0;
                for (LanguageFlags languageFlag : languageFlags) {

                    if ((languageFlag.getLanguageIsoCode()).equalsIgnoreCase(AppPreferences.getLanguageIsoCode(appContext))) {
                        spinnerValue = languageFlags.indexOf(languageFlag);
                    }
                }
                if (spinnerValue != -1) {
                    languageSpinner.setSelection(spinnerValue);
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(SplashScreenActivity.this, e);
        }
    }

    /**
     * Same pattern for fonts.json. When a stored font exists, fontSelectionPreset is set before
     * setSelection so that the listener's first callback, caused by this preselection, doesn't
     * restart the activity; with no match index 0 is selected.
     */
    public void loadFontSpinner() {
        String json = AppUtils.loadJsonFromAsset(getApplicationContext(), "fonts.json");
        try {
            JSONObject jo = new JSONObject(json);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<FontFormat>>() {
            }.getType();
            fontFormats = gson.fromJson(jo.getJSONArray("fonts").toString(), listType);
            FontSpinnerAdapter adapter = new FontSpinnerAdapter(appContext, R.layout.language_dropdown, fontFormats);
            adapter.setDropDownViewResource(R.layout.language_dropdown);
            fontSpinner.setAdapter(adapter);
            if (AppPreferences.getFontType(appContext) != null) {
                int spinnerValue = 0;
                for (FontFormat fontFormat : fontFormats) {

                    if ((fontFormat.getFontType()).equalsIgnoreCase(AppPreferences.getFontType(appContext))) {
                        spinnerValue = fontFormats.indexOf(fontFormat);
                    }
                }
                if (spinnerValue != -1) {
                    fontSelectionPreset = true;
                    fontSpinner.setSelection(spinnerValue);
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(SplashScreenActivity.this, e);
        }
    }

    /**
     * Used when the server sends no social-login block and in demo builds: social logins are
     * switched off, the default Facebook id is restored, and Firebase starts from the app's
     * bundled configuration if not yet initialised.
     */
    public void disableSocialLogins() {
        AppPreferences.setFacebookAppId(getApplicationContext(), AppConstants.DEFAULT_FACEBOOK_APP_ID);
        AppPreferences.setFacebookLoginEnabled(getApplicationContext(), false);
        AppPreferences.setGoogleLoginEnabled(getApplicationContext(), false);
        if (!AppUtils.isFirebaseInitialized()) {
            FirebaseApp.initializeApp(getApplicationContext());
        }
    }

    /**
     * Request code 1021 is the one used by setupViewYourStoreButton; only a RESULT_OK result with
     * it carries the captured store URL and mobile number, which then enter the phone-verified
     * flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 1021:
                    storeUrl = data.getStringExtra("capture_user_data_store_url_key");
                    mobileNumber = data.getStringExtra("capture_user_data_mobile_number_key");
                    onPhoneVerified();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back sends the user to the device home screen instead of finishing this activity, so the
     * launch screen stays in place for the next return.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Sets up the screen in a fixed order: views and translated labels first, then the stored
     * theme, button colors and fonts, click handlers, the translation store, the language fetch,
     * and finally the spinners and their listeners. The start-up language request runs with the
     * timestamp-only flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        appContext = getApplicationContext();
        globalClass = (GlobalClass) appContext;
        // Read before the start-up code below overwrites the stored URL with the demo store, so
        // the session check in handleValidationResponse compares against the store from the
        // previous run.
        sessionStoreUrl = AppPreferences.getStoreUrl(appContext);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        /* Initialising Views*/
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        viewStoreProgressBar = (ProgressBar) findViewById(R.id.progressBarViewStoreByURL);
        captureUserDataLoading = (FrameLayout) findViewById(R.id.capture_user_data_loading_pb);
        viewYourStoreLayout = (LinearLayout) findViewById(R.id.linearLayoutViewYourStore);
        viewStoreByUrlButton = (Button) findViewById(R.id.buttonViewStoreByURL);
        viewYourStoreButton = (Button) findViewById(R.id.buttonViewYourStore);
        viewDemoButton = (Button) findViewById(R.id.buttonViewDemo);
        storeUrlEditText = (EditText) findViewById(R.id.editTextStoreURL);

        defaultThemeButton = (ImageButton) findViewById(R.id.imageButtonDefaultTheme);
        orangeThemeButton = (ImageButton) findViewById(R.id.imageButtonOrangeTheme);
        greenThemeButton = (ImageButton) findViewById(R.id.imageButtonGreenTheme);
        blackThemeButton = (ImageButton) findViewById(R.id.imageButtonBlackTheme);
        customThemeButton = (ImageButton) findViewById(R.id.imageButtonCustomTheme);
        languageSpinner = (Spinner) findViewById(R.id.languagesSpinner);
        fontSpinner = (Spinner) findViewById(R.id.fontSpinner);
        selectLanguageText = (TextView) findViewById(R.id.textViewSelectLanguage);
        selectFontText = (TextView) findViewById(R.id.textViewSelectFont);

        storeHintText = (TextView) findViewById(R.id.textViewStoreHint);
        chooseThemeText = (TextView) findViewById(R.id.textViewChooseYourTheme);
        //Set static strings
        chooseThemeText.setVisibility(View.INVISIBLE);
        storeHintText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_sample_store_url));


        viewStoreByUrlButton.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_view_your_store));
        viewYourStoreButton.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_view_your_store));
        viewDemoButton.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_view_demo));
        storeUrlEditText.setHint(AppUtils.getTranslatedText(appContext, R.string.app_text_enter_store_url));
        selectLanguageText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_select_language));
        selectFontText.setText(AppUtils.getTranslatedText(appContext, R.string.app_text_select_font));

        // Both literals are equal, so this block runs on every creation and hides the language and
        // font pickers with their labels.
        if ("client".equalsIgnoreCase("client")) {
            languageSpinner.setVisibility(View.GONE);
            fontSpinner.setVisibility(View.GONE);
            selectLanguageText.setVisibility(View.GONE);
            selectFontText.setVisibility(View.GONE);
        }

        // Same always-true comparison: the store button always reveals the inline URL field here
        // rather than opening ViewYourStoreActivity.
        if ("client".equalsIgnoreCase("client")) {
            viewYourStoreEnabled = false;
        }
        // With no stored theme, the default theme is saved and marked; when that default is the
        // custom theme, default header and button colors are stored too so that later
        // Color.parseColor calls have values. Otherwise the stored theme's button gets the check
        // mark, and the custom one also shows the header color.
        if (AppPreferences.getAppTheme(appContext) == null) {
            AppPreferences.setAppTheme(appContext, AppConstants.DEFAULT_THEME);
            if (AppConstants.DEFAULT_THEME == AppConstants.THEME_CUSTOM) {
                AppPreferences.setHeaderColor(appContext, AppConstants.DEFAULT_HEADER_COLOR);
                AppPreferences.setButtonColor(appContext, AppConstants.DEFAULT_BUTTON_COLOR);
            }
            defaultThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
        } else if (AppPreferences.getAppTheme(appContext).equalsIgnoreCase(AppConstants.THEME_DEFAULT)) {
            defaultThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
            defaultThemeButton.setPadding(10, 10, 10, 10);
        } else if (AppPreferences.getAppTheme(appContext).equalsIgnoreCase(AppConstants.THEME_ORANGE)) {
            orangeThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
            orangeThemeButton.setPadding(10, 10, 10, 10);
        } else if (AppPreferences.getAppTheme(appContext).equalsIgnoreCase(AppConstants.THEME_GREEN)) {
            greenThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
            greenThemeButton.setPadding(10, 10, 10, 10);
        } else if (AppPreferences.getAppTheme(appContext).equalsIgnoreCase(AppConstants.THEME_BLACK)) {
            blackThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
            blackThemeButton.setPadding(10, 10, 10, 10);
        } else if (AppPreferences.getAppTheme(appContext).equalsIgnoreCase(AppConstants.THEME_CUSTOM)) {
            customThemeButton.setImageResource(R.drawable.ic_done_white_24dp);
            customThemeButton.setBackgroundColor(Color.parseColor("#" + AppPreferences.getHeaderColor(appContext)));
            customThemeButton.setPadding(10, 10, 10, 10);
        }


        if (phoneVerificationEnabled) {


            setupFirebaseAuth();

        }

        updateThemeButtonColors();
        // Button text color is stored as hex without "#", so it is prefixed here before parsing.
        viewStoreByUrlButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));
        viewYourStoreButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));
        viewDemoButton.setTextColor(Color.parseColor("#" + AppPreferences.getButtonTextColor(appContext)));

        AppUtils.applyButtonFont(viewStoreByUrlButton);
        AppUtils.applyButtonFont(viewYourStoreButton);
        AppUtils.applyButtonFont(viewDemoButton);

        setupViewStoreByUrlButton();
        setupViewYourStoreButton();

        setupViewDemoButton();

        setupDefaultThemeButton();
        setupOrangeThemeButton();
        setupGreenThemeButton();
        setupBlackThemeButton();
        setupCustomThemeButton();
        // Initialised before any language request is sent, as TranslationLoadTask writes into this
        // store when texts arrive.
        TranslationStore.initialize(appContext);


        if ("client".equalsIgnoreCase("trial")) {

            if (AppPreferences.isFirstLaunch(getApplicationContext())) {

                AppPreferences.setFirstLaunch(getApplicationContext(), false);

                Calendar trialPeriodCalendar = Calendar.getInstance();
                trialPeriodCalendar.setTimeInMillis(System.currentTimeMillis());
                trialPeriodCalendar.add(Calendar.DATE, 30);
                String trialPeriod = String.valueOf(trialPeriodCalendar.getTime().getTime());
                AppPreferences.setTrialExpiryTime(getApplicationContext(), trialPeriod);
                AppPreferences.setFontType(getApplicationContext(), AppConstants.DEFAULT_FONT);
                FontOverride.setDefaultFont(getApplicationContext(), "SERIF", AppConstants.DEFAULT_FONT);
                AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
                setLanguageDetails(AppPreferences.getStoreUrl(getApplicationContext()), AppConstants.DEFAULT_LANGUAGE, progressBar, true);

            } else if (System.currentTimeMillis() > Long.valueOf(AppPreferences.getTrialExpiryTime(getApplicationContext()))) {
                MaterialDialog trialPeriodDialog = new MaterialDialog.Builder(this)
                        .typeface(AppPreferences.getFontType(getApplicationContext()).replace("fonts/", ""), AppPreferences.getFontType(getApplicationContext()).replace("fonts/", ""))
                        .cancelable(false)
                        .autoDismiss(false)

                        .title("Trial Application Expired")
                        .titleColorRes(R.color.bpDarker_red)
                        .content("Thank for using " + getString(R.string.app_name) + ". Time flies - Your trial period has expired. We hope you enjoyed using our app and would decide to move forward with our paid version. We’d love to continue serving you. \n \nIn order to continue using our app, please contact us at support@appvendor.example. We shall assist you through the process of using the app uninterrupted. ")
                        .positiveText(AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_contact))
                        .negativeText(AppUtils.getTranslatedText(getApplicationContext(), R.string.app_text_cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.URL_INSTALL_MODULE));
                                startActivity(intent);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                System.exit(0);
                            }
                        })
                        .build();

                if (!isFinishing() && !isDestroyed()) {
                    trialPeriodDialog.show();
                }
            } else {
                AppPreferences.setFontType(getApplicationContext(), AppConstants.DEFAULT_FONT);
                FontOverride.setDefaultFont(getApplicationContext(), "SERIF", AppConstants.DEFAULT_FONT);
                AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
                setLanguageDetails(AppPreferences.getStoreUrl(getApplicationContext()), AppConstants.DEFAULT_LANGUAGE, progressBar, true);
            }
        }

        // Always-true branch: it forces the default font and the demo store URL, fills in the
        // default language when none is stored, and requests only the timestamp records for the
        // stored language, which handleLanguageResponse compares to decide between downloading
        // texts and opening MainActivity.
        if ("client".equalsIgnoreCase("client")) {
            AppPreferences.setFontType(getApplicationContext(), AppConstants.DEFAULT_FONT);
            FontOverride.setDefaultFont(getApplicationContext(), "SERIF", AppConstants.DEFAULT_FONT);
            AppPreferences.setStoreUrl(appContext, AppConstants.DEMO_STORE_URL);
            if (AppPreferences.getLanguageIsoCode(appContext) == null
                    || AppPreferences.getLanguageIsoCode(appContext).isEmpty()) {
                AppPreferences.setLanguageIsoCode(appContext, AppConstants.DEFAULT_LANGUAGE);
                AppUtils.setLocale(SplashScreenActivity.this, AppConstants.DEFAULT_LANGUAGE);
            }
            setLanguageDetails(AppPreferences.getStoreUrl(getApplicationContext()), AppPreferences.getLanguageIsoCode(appContext), progressBar, true);
        } else {
            if (AppPreferences.getLanguageIsoCode(appContext) == null
                    || AppPreferences.getLanguageIsoCode(appContext).isEmpty()) {
                AppPreferences.setLanguageIsoCode(appContext, AppConstants.DEFAULT_LANGUAGE);
                AppUtils.setLocale(SplashScreenActivity.this, AppConstants.DEFAULT_LANGUAGE);
            }
        }


        // The spinners are filled before the listeners are attached; the spinner still delivers
        // its initial selection to the listener after layout, which the font listener absorbs
        // through fontSelectionPreset.
        loadLanguageSpinner();
        loadFontSpinner();
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Every selection, including the initial one, overwrites the stored ISO code with
                // the entry at that position in languageFlags.
                AppPreferences.setLanguageIsoCode(appContext, languageFlags.get(position).getLanguageIsoCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // The font is saved and applied at once; a user choice then restarts the activity
                // with its own intent so every view is rebuilt with the new typeface. The flag is
                // cleared after each callback, so only the first, preset-driven call is spared.
                AppPreferences.setFontType(getApplicationContext(), fontFormats.get(position).getFontType());
                FontOverride.setDefaultFont(getApplicationContext(), "SERIF", fontFormats.get(position).getFontType());
                if (!fontSelectionPreset) {
                    finish();
                    startActivity(getIntent());
                }
                fontSelectionPreset = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // On first launch of a demo build the intro screen opens over this one;
        // FLAG_ACTIVITY_NO_HISTORY keeps the intro out of the back stack once the user leaves it.
        if (AppPreferences.isFirstLaunch(appContext) && AppUtils.isDemoApp()) {
            Intent intent = new Intent(SplashScreenActivity.this, AppIntroActivity.class);
             /*Adding the intent flags to prevent the backstack*/
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
        if (AppUtils.isDemoApp()) {
            disableSocialLogins();
        }
    }

    /**
     * Reapplies the stored locale each time the screen returns, so a language changed elsewhere
     * takes effect here.
     */
    @Override
    public void onResume() {
        super.onResume();
        String iso_code = AppPreferences.getLanguageIsoCode(getApplicationContext());

        AppUtils.setLocale(SplashScreenActivity.this, iso_code);
    }

    /**
     * Stores downloaded translations on a background thread and then continues to the home screen
     * on the main thread; the constructor receives the language code and the array to store.
     */
    public class TranslationLoadTask extends AsyncTask {

        String lang_code;
        Translated_texts[] translation_data;

        public TranslationLoadTask(String lang_code, Translated_texts[] translation_data) {
            this.lang_code = lang_code;
            this.translation_data = translation_data;
        }

        /**
         * Runs inside doInBackground: the language code is saved before the texts, and the return
         * value is always null.
         */
        protected String storeTranslations(String... params) {
            //Storing the translation in the app
            TranslationStore.saveLanguageCode(appContext, this.lang_code);
            TranslationStore.saveTranslations(appContext, this.translation_data);
            return null;
        }

        /**
         * Called from onPostExecute on the main thread, which is where proceedToMain must run
         * because it starts an activity and touches views.
         */
        protected void onTranslationsStored(String result) {

            proceedToMain();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask signature hands over an Object array; execute is called with an
            // empty String array, so the cast holds and no parameters are used.
            return storeTranslations((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTranslationsStored((String) result);
        }
    }

}
