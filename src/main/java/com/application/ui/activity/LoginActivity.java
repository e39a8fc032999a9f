/*
 * Drives a login screen where the user enters either a mobile number or an email address, checks
 * it against a server and, on success, hands off to VerificationActivity with the OTP read from
 * the response. onCreate sets up the window, binds views, starts an auto-sliding ViewPager and
 * wires listeners. Text watchers validate input into the shared isValid flag, which
 * updateButtonStates turns into button styles. Any next button calls attemptLogin, which runs
 * CheckUserTask: its background step posts through checkUser, and its completion either opens
 * verification or shows the server's error. The handler, autoSlideTask and slideDelay together
 * form a slideshow loop that stops after one pass, when login starts, or on destroy.
 */
package com.application.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.application.ui.adapter.DashboardPagerAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.service.GCMRegistrationService;
import com.application.ui.typeface.FontContextWrapper;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.Flags;
import com.application.utils.HttpUtils;
import com.application.utils.RemoteReporter;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Login Activity
 * 
 */

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private AppCompatEditText mobileEditText, emailEditText;
    /**
     * nextButton is the default button; nextButton1 replaces it while the mobile field has focus,
     * and emailNextButton replaces it while the email field has focus.
     */
    private AppCompatButton nextButton, nextButton1, emailNextButton;
    private AppCompatTextView countryCodeTv;
    private AppCompatTextView administrationTv;
    private AppCompatTextView loginWithTv;
    private AppCompatTextView titleTv;

    private ViewPager viewPager;
    private FrameLayout mCroutonContainer;
    private DashboardPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private ImageView validateIv;
    private LinearLayout mobileLayout, mEmailLayout;
    /**
     * Set by validateMobile and validateEmail, and reset to false on short input or a mode switch.
     * Both fields share it, so the field edited last decides whether attemptLogin proceeds.
     */
    private boolean isValid = false;
    /**
     * After toggleLoginMode runs, true means the mobile form is visible and false means the email
     * form is. checkUser, openVerification, updateButtonStates and the admin report all read it
     * that way.
     */
    private boolean isEmailMode = false;
    private ImageView emailValidateIv, emailIv;

    /**
     * Defaults to "IN" and is replaced by the picker's "country_code_" extra in onActivityResult.
     * The server request takes its code from countryCodeTv's text instead.
     */
    private String countryCode = "IN", phoneNumber;

    /**
     * Created on the main thread, so posted slide runnables run on the UI thread, where the
     * ViewPager may be changed.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks with it cancels whatever slide post is pending.
     */
    private AutoSlideRunnable autoSlideTask = new AutoSlideRunnable();
    /**
     * Delay between automatic slides: 7 × 1000 = 7000 ms.
     */
    private int slideDelay = 7 * 1000;

    /**
     * 
     * Code to get phone number
     * 
     * **
     */
    private String getPhoneNumber() {
        // Reads the line number only when READ_SMS or READ_PHONE_STATE is granted. Otherwise, or
        // on any exception, it returns null. A result that is read is also cached in phoneNumber.
        try {
            TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    || android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                phoneNumber = tMgr.getLine1Number();
                return phoneNumber;
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return null;
    }

    /**
     * 
     * Reset session
     * 
     * **
     */
    private void resetSession() {
        // Clears the stored session. onCreate calls this on every creation of the screen, after
        // the phone number is prefilled.
        ApplicationLoader.getSession().reset();
    }

    /**
     * 
     * Check session expired
     * 
     * **
     */
    private void checkSessionExpired() {
        try {
            // Starts the app-open reminder alarm only when the session reports it as not yet set,
            // so repeated visits do not schedule it again.
            if (!ApplicationLoader.getSession().isAppOpenRemindAlarmSet()) {
                ApplicationLoader.startAppOpenRemindAlarm();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * 
     * Check user
     * 
     * **
     */
    private String checkUser() {

        try {
            // A stored registration id is required for the server call. Without one, the
            // registration service is started and null is returned, which openVerification treats
            // as an empty response and ignores.
            if (!TextUtils.isEmpty(ApplicationLoader.getSession().getRegistrationId())) {
                // GCM id present ->user already registered -> call the api

                String cellNumber = "", emailId = "", countryCode = "", typeOfLogin = "";

                // Because true means the mobile form is showing, this branch sends the number with
                // an empty email, and the other branch sends the email with an empty number. Both
                // read the country code from countryCodeTv's text; this local shadows the
                // countryCode field.
                if (isEmailMode) {
                    // login with mobile number
                    cellNumber = mobileEditText.getText().toString();
                    countryCode = countryCodeTv.getText().toString();
                    typeOfLogin = "mobileNumber";
                } else {
                    // login with email address
                    emailId = emailEditText.getText().toString();
                    countryCode = countryCodeTv.getText().toString();
                    typeOfLogin = "emailAddress";
                }

                JSONObject mJsonObject = RequestBuilder.buildRegistrationRequest(cellNumber, emailId, countryCode, typeOfLogin);

                com.squareup.okhttp.OkHttpClient mClient = new com.squareup.okhttp.OkHttpClient();
                // Only called from CheckUserTask.doInBackground, so this blocking post runs off
                // the UI thread. The raw response body is returned for AppUtils to judge.
                return HttpUtils.postToServer(mClient, "http://web.example/portal/v2/api/checkUserV2",
                        mJsonObject.toString(), TAG);
            } else {
                // GCM id not present -> start registration service -> register
                // -> call api
                startRegistrationService(this);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        return null;
    }

    /**
     * Shows a progress dialog, runs checkUser off the main thread, then routes to verification or
     * to an error on the main thread. An AsyncTask instance can execute only once, so attemptLogin
     * creates a new one per click.
     */
    public class CheckUserTask extends AsyncTask<Void, Void, Void> {

        private String response;

        private ProgressWordDialog loadingDialog;

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the main thread.
         */
        private boolean isSuccess = true;
        private String errorMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // show loading dialog ...
            loadingDialog = new ProgressWordDialog(LoginActivity.this);
            loadingDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingLogin));
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // checkUser catches its own exceptions. It returns null on any failure and when
                // registration is still pending.
                response = checkUser();

                // The response is kept for onPostExecute, which needs it either to parse the OTP
                // or to extract the error text.
                isSuccess = AppUtils.isSuccess(response);

            } catch (Exception e) {
                Logger.log(TAG, e.toString());

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // On success, openVerification is a no-op for a null or empty response, so the
                // user stays on this screen with the dialog closed.
                if (isSuccess) {
                    // go to otp verification screen

                    openVerification(response);

                } else {
                    errorMessage = AppUtils.getErrorMessage(response);

                    // The same message is shown twice: as a crouton inside mCroutonContainer and
                    // as a dismissable dialog.
                    AppUtils.showCrouton(LoginActivity.this, mCroutonContainer, errorMessage, CroutonStyle.ALERT);
                    showErrorDialog(errorMessage);
                }

            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }

    }

    /**
     * 
     * Start registration service
     * 
     * **
     */
    private void startRegistrationService(Context context) {
        try {
            Intent intent = new Intent(context, GCMRegistrationService.class);

            intent.putExtra("applicationContext", true);

            // Any failure here is only logged, and checkUser still returns null afterwards.
            context.startService(intent);

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    /**
     * 
     * Get ripple effects...
     * 
     * **
     */
    // Apply white ripple effect
    private void applyLightRipple(View view) {
        // White ripple at 20% alpha, drawn over the view with a fully transparent background so
        // the button's own background stays visible.
        MaterialRippleLayout.on(view).rippleColor(Color.parseColor("#FFFFFF")).rippleAlpha(0.2f).rippleHover(true).rippleOverlay(true)
                .rippleBackground(Color.parseColor("#00000000")).create();
    }

    // Apply grey ripple
    private void applyGreyRipple(View view) {
        // Same settings as applyLightRipple, but the ripple colour is #aaaaaa; applyRipples uses
        // it for countryCodeTv.
        MaterialRippleLayout.on(view).rippleColor(Color.parseColor("#aaaaaa")).rippleAlpha(0.2f).rippleHover(true).rippleOverlay(true)
                .rippleBackground(Color.parseColor("#00000000")).create();
    }

    /**
     * 
     * Validate mobile number
     * 
     * **
     */
    private void validateMobile(CharSequence mobileNumber) {
        try {

            // Empty input leaves isValid untouched. The text watcher only passes text longer than
            // one character and handles shorter text itself.
            if (!TextUtils.isEmpty(mobileNumber.toString())) {
                // check for the mobile number pattern
                Pattern mPattern;
                Matcher mMatcher;

                // Accepts one or more digits only. matches() needs the whole string to fit, so
                // "9876543210" passes while "+919876543210" or "98 76" fail.
                String numberRegex = "[0-9]+";

                mPattern = Pattern.compile(numberRegex);

                mMatcher = mPattern.matcher(mobileNumber.toString());

                // number matched with the pattern...- valid mobile number
                if (mMatcher.matches()) {
                    isValid = true;
                } else {
                    isValid = false;
                }

            }
            
            // Runs on every path, so the buttons always reflect the current isValid.
            updateButtonStates();

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * 
     * Open OTP verification screen
     * 
     * **
     */
    private void openVerification(String response) {
        try {
            // A null or empty response (no registration id yet, or a failed post) makes this
            // method do nothing.
            if (!TextUtils.isEmpty(response)) {

                // save the email
                ApplicationLoader.getSession().setUserEmail(emailEditText.getText().toString());

                Intent mIntent = new Intent(this, VerificationActivity.class);
                mIntent.putExtra("userName", mobileEditText.getText().toString());
                // The final userName is the field of the visible form: the mobile number when
                // isEmailMode is true, otherwise the email.
                mIntent.putExtra("userName", isEmailMode ? mobileEditText.getText().toString() : emailEditText.getText()
                        .toString());

                // parse otp from the response..
                mIntent.putExtra("otp", parseOtp(response));
                // The country code is passed exactly as displayed in countryCodeTv.
                mIntent.putExtra("countryCode", countryCodeTv.getText().toString());
                // VerificationActivity's onCreate runs only after this method returns on the main
                // thread, so the session values written below are stored before it starts.
                startActivity(mIntent);

                
                //we have already send otp
                ApplicationLoader.getSession().setOtpSent(true);
                // save the email
                ApplicationLoader.getSession().setUserEmail(emailEditText.getText().toString());
                // set time for the otp request fired
                ApplicationLoader.getSession().setOtpRequestTime(System.currentTimeMillis());
                // set the preference for the login mode
                ApplicationLoader.getSession().setLoginType(isEmailMode ? "mobileNumber" : "emailAddress");

                // transition for opening the new activity..
                ActivityUtils.applyEnterTransition(this);

                // Removes the login screen from the back stack, so Back from verification does not
                // return here.
                finish();
            }
        } catch (Exception e) {

           Logger.log(TAG, e.toString());
        }

    }

    /**
     * 
     * Parse OTP
     * 
     * **
     */
    private String parseOtp(String response) {
        try {
            // Reads the top-level "otp" string. Malformed JSON or a missing key falls through to
            // the fixed fallback text, which then travels as the otp extra.
            JSONObject mObject = new JSONObject(response);

            return mObject.getString("otp");

        } catch (Exception e) {

        }

        return "Sorry!";
    }
    
    /**
     * *******VIEW INITIALITY********
     */

    private void bindViews() {
        // Must run after setContentView. Every later setup step dereferences these fields, so a
        // missing id would fail there.
        administrationTv = (AppCompatTextView)findViewById(R.id.activityLoginAdminstration);
        countryCodeTv = (AppCompatTextView)findViewById(R.id.activityLoginCountryCodeTv);
        emailIv = (ImageView)findViewById(R.id.activityLoginEmailTv);
        titleTv = (AppCompatTextView)findViewById(R.id.activityLoginTv);
        loginWithTv = (AppCompatTextView)findViewById(R.id.activityLoginWithTv);
        viewPager = (ViewPager)findViewById(R.id.activityLoginViewPager);

        pageIndicator = (CirclePageIndicator)findViewById(R.id.activityLoginCirclePageIndicator);
        mobileEditText = (AppCompatEditText)findViewById(R.id.activityLoginIdEv);
        emailEditText = (AppCompatEditText)findViewById(R.id.activityLoginIdEmailEv);

        nextButton = (AppCompatButton)findViewById(R.id.activityLoginNextBtn);
        nextButton1 = (AppCompatButton)findViewById(R.id.activityLoginNextBtn1);
        emailNextButton = (AppCompatButton)findViewById(R.id.activityLoginEmailNextBtn2);

        validateIv = (ImageView)findViewById(R.id.activityLoginValidateIv);
        emailValidateIv = (ImageView)findViewById(R.id.activityLoginEmailValidateIv);

        mobileLayout = (LinearLayout)findViewById(R.id.activityLoginLayout);
        mEmailLayout = (LinearLayout)findViewById(R.id.activityLoginEmailLayout);

        mCroutonContainer = (FrameLayout)findViewById(R.id.croutonViewGroup);

        // Converts the administration label's HTML markup into styled text.
        administrationTv.setText(Html.fromHtml(getString(R.string.textview_login_administration)));


    }

    /**
     * 
     * Validate email
     * 
     * **
     */
    private void validateEmail(CharSequence charSequence) {

        try {

            if (!TextUtils.isEmpty(charSequence.toString())) {
                // this is a correct email address
                if (!Patterns.EMAIL_ADDRESS.matcher(charSequence.toString()).matches()) {
                    isValid = false;
                } else {
                    isValid = true;
                }
            }

            updateButtonStates();

        } catch (Exception e) {
            // On an exception the input counts as invalid, but the buttons are not refreshed on
            // this path.
            isValid = false;
        }
    }

    /**
     * 
     * Show error dialog
     * 
     * **
     */
    private void showErrorDialog(String message) {
        try {

            // Single-button dialog titled with the app name. The positive button only dismisses
            // it, and it can also be cancelled with Back.
            new MaterialDialog.Builder(this).title(getResources().getString(R.string.app_name)).titleStyle(AppUtils.getDialogTypeface()).content(message).contentStyle(AppUtils.getDialogTypeface())
                    .positiveText(getResources().getString(R.string.sample_fragment_settings_dialog_language_positive)).positiveStyle(AppUtils.getDialogTypeface()).cancelable(true)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        @TargetApi(11)
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * 
     * Apply theme to the title, administration, country code and email views
     * 
     * **
     */
    private void applyRippleEffects() {

        try {
            // Themes the title, administration and country code views, then the email icon. A
            // failure is logged and leaves the default styling.
            FileIconHelper.getInstance(this).applyTheme(this, this, titleTv, administrationTv,
                    countryCodeTv);

            FileIconHelper.getInstance(this).applyTheme(this, this, emailIv);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    /**
     * 
     * Setup pager
     * 
     * *
     */
    private void setupPager() {
        pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The indicator follows the pager's pages and current position.
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * 
     * Setup scroller
     * 
     * *
     */
    private void setupScroller() {
        try {

            // Returns without changes below Honeycomb, keeping the default scroll speed.
            if (!ActivityUtils.isHoneycombOrLater()) {
                return;
            }

            // we are changing the viewpager's interpolator, so its scrolling is
            // slower
            Field mScroller;
            // Uses reflection on ViewPager's private mScroller field. If the field is missing or
            // inaccessible, the exception is logged and the stock scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // DecelerateInterpolator(2) eases out more strongly than the default factor of 1.
            SlowScroller scroller = new SlowScroller(viewPager.getContext(), new DecelerateInterpolator(2));
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * 
     * Start auto slide
     * 
     * *
     */
    private void startAutoSlide() {
        // The first page change comes 7000 ms after onCreate; after that, AutoSlideRunnable
        // re-posts itself.
        handler.postDelayed(autoSlideTask, slideDelay);
    }

    /**
     * 
     * Advance slide
     * 
     * *
     */
    private void advanceSlide() {

        // The page count is fixed at four here rather than read from the adapter. From page 3,
        // nextItem is 4, so the pager wraps to 0 and the loop stops.
        int nextItem = viewPager.getCurrentItem() + 1;

        if (nextItem < 4) {
            // When setupScroller succeeded, this smooth scroll goes through SlowScroller and takes
            // 5000 ms of each 7000 ms interval.
            viewPager.setCurrentItem(nextItem, true);
        } else {
            viewPager.setCurrentItem(0, true);
            // stop the auto slide now
            handler.removeCallbacks(autoSlideTask);
        }

    }
    
    /**
     * 
     * Setup listeners
     * 
     * *
     */
    private void setupListeners() {
        // mobile edittexts' listeners
        mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While focused, the mobile field swaps nextButton for nextButton1; on blur it
                // swaps them back.
                if (hasFocus) {
                    // apply focused background
                    mobileLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_selected));
                    nextButton.setVisibility(View.GONE);
                    nextButton1.setVisibility(View.VISIBLE);

                } else {
                    // un-selected
                    mobileLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_normal));
                    nextButton.setVisibility(View.VISIBLE);

                    nextButton1.setVisibility(View.GONE);
                }
            }
        });

        mobileEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence mobileNumber, int start, int before, int count) {
                // Input of zero or one character counts as invalid without running the regex, so a
                // single digit never enables the buttons.
                if (!TextUtils.isEmpty(mobileNumber.toString()) && mobileNumber.toString().length() > 1) {
                    // validate the number
                    validateMobile(mobileNumber);
                } else {
                    // refresh the button states
                    isValid = false;
                    updateButtonStates();
                }
            }

        });

        // email edittexts ; listeners
        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the email field shows emailNextButton and hides nextButton; blur
                // reverses this.
                if (hasFocus) {
                    // apply focused background
                    mEmailLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_selected));
                    emailNextButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                } else {
                    // un-selected
                    mEmailLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_editbox_normal));
                    emailNextButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);

                }
            }
        });

        emailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence mobileNumber, int start, int before, int count) {
             
                // Same length rule as the mobile watcher: one character or less is invalid before
                // any email matching runs.
                if (!TextUtils.isEmpty(mobileNumber.toString()) && mobileNumber.toString().length() > 1) {
                    // validate the email
                    validateEmail(mobileNumber);
                } else {
                    // refresh the button states
                    isValid = false;
                    updateButtonStates();
                }
            }

        });
        
        // set the ripple effects on buttons
        applyRipples();

        // Click handlers are attached last, after the watchers and ripples are in place.
        setupClickListeners();

    }
    
    @SuppressLint("NewApi")
    private void setupClickListeners() {
        // All three next buttons call attemptLogin, so the empty, network and validity checks live
        // in one place.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                attemptLogin();
            }
        });

        nextButton1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                attemptLogin();
            }
        });

        emailNextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                attemptLogin();
            }
        });

        countryCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the available countries

                Intent mIntent = new Intent(LoginActivity.this, CountrySelectActivity.class);
                // Request code 1001 is matched in onActivityResult to read the chosen country.
                startActivityForResult(mIntent, 1001);
                ActivityUtils.applyEnterTransition(LoginActivity.this);
            }
        });

        administrationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send report to administrator by email

                try {

                    // The report and the mail go ahead only when the email field has text.
                    // Otherwise a message asks the user for it.
                    if (!TextUtils.isEmpty(emailEditText.getText().toString())) {

                         // Reports the field of the visible form to RemoteReporter before the mail
                         // composer opens.
                         RemoteReporter.reportAppIssue("login",
                                isEmailMode ? mobileEditText.getText().toString() : emailEditText.getText().toString());

                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@portal.example", null));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                "Support : Unable to Login(Portal) | " + getResources().getString(R.string.app_name));
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Unable to Login \n Mobile Number - "
                                + emailEditText.getText().toString() + "\n Phone Mfg - " + AppUtils.getDeviceManufacturer() + "\n Phone Model - "
                                + AppUtils.getDeviceName() + "\n Phone OS - " + AppUtils.getDeviceOs());
                        // The chooser lets the user pick a mail app. The body carries the device
                        // maker, model and OS from AppUtils.
                        startActivity(Intent.createChooser(emailIntent, "Send email"));

                    } else {
                        // ask to enter the registered email
                        ActivityUtils.showMessage(LoginActivity.this, getResources().getString(R.string.textview_contact_administrator));
                    }

                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
            }
        });

        loginWithTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the target mode by comparing the label, ignoring case, with the two string
                // resources; any other text exits without toggling. Example: tapping the email
                // label sets isEmailMode true, then toggleLoginMode sees true, shows the email
                // form and flips the flag back to false.
                if (loginWithTv.getText().toString().equalsIgnoreCase(getResources().getString(R.string.textview_login_email))) {
                    isEmailMode = true;
                } else if (loginWithTv.getText().toString().equalsIgnoreCase(getResources().getString(R.string.textview_login_mobile))) {
                    isEmailMode = false;
                } else {
                    return;
                }
                toggleLoginMode();
            }
        });
    }
    
    /**
     * 
     * Attempt login
     * 
     * *
     */
    @TargetApi(11)
    private void attemptLogin() {

        // Returns only when both fields are empty. toggleLoginMode clears the hidden field, so in
        // practice this checks the visible one.
        if (TextUtils.isEmpty(mobileEditText.getText().toString()) && TextUtils.isEmpty(emailEditText.getText().toString())) {
            return;
        }

        // Only a missing network produces a message. An invalid entry with the network up is
        // ignored silently.
        if (AppUtils.isNetworkAvailable()) {
            // The auto slide is cancelled before the request, so the pager stops moving under the
            // loading dialog.
            if (isValid) {
                // close auto slide
                handler.removeCallbacks(autoSlideTask);

                if (ActivityUtils.isHoneycombOrLater()) {
                    // From Honeycomb on, the thread-pool executor lets the task run in parallel
                    // instead of queuing behind other AsyncTasks on the serial executor.
                    new CheckUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    new CheckUserTask().execute();

                }

            }
        } else {
            // network not available
            AppUtils.showCrouton(LoginActivity.this, mCroutonContainer, getResources().getString(R.string.internet_unavailable), CroutonStyle.ALERT);
        }

    }

    /**
     * 
     * Apply FLAG_SECURE to app screens
     * 
     * *
     */
    private void applySecureFlag() {
        // On SDK 14 and above, unless Flags.ALLOW_SCREENSHOTS is true, FLAG_SECURE makes
        // screenshots and recent-apps thumbnails of this window blank.
        if (android.os.Build.VERSION.SDK_INT >= 14) {
            if (!Flags.ALLOW_SCREENSHOTS) {

                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    /**
     * 
     * Update button states
     * 
     * *
     */
    private void updateButtonStates() {
        try {

            // When valid, nextButton is always themed, plus nextButton1 if isEmailMode is true
            // (mobile form) or emailNextButton otherwise. When invalid, all three get the plain
            // background.
            if (isValid) {
                FileIconHelper.getInstance(this).applyThemeToButton(this, this, isEmailMode ? nextButton1 : emailNextButton);

                FileIconHelper.getInstance(this).applyThemeToButton(this, this, nextButton);

            } else {

                nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
                nextButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
                emailNextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));

            }

        } catch (Exception e) {

            Logger.log(TAG, e.toString());
        }
    }

    /**
     * 
     * Toggle login mode
     * 
     * *
     */
    private void toggleLoginMode() {
        try {

            // Shows the mobile form when the flag is false and the email form when it is true,
            // then inverts it, so afterwards true marks the mobile form. Each branch clears the
            // field it hides.
            if (!isEmailMode) {
                titleTv.setText(getResources().getString(R.string.textview_login));
                loginWithTv.setText(Html.fromHtml(getResources().getString(R.string.textview_login_email)));

                mEmailLayout.setVisibility(View.GONE);
                mobileLayout.setVisibility(View.VISIBLE);

                isEmailMode = true;
                com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.Shake).duration(500L).playOn(mobileLayout);

                // - clean text
                emailEditText.setText("");
            } else {
                titleTv.setText(getResources().getString(R.string.textview_login_email_));
                loginWithTv.setText(Html.fromHtml(getResources().getString(R.string.textview_login_mobile)));

                mobileLayout.setVisibility(View.GONE);
                mEmailLayout.setVisibility(View.VISIBLE);

                isEmailMode = false;
                com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.Shake).duration(500L).playOn(mEmailLayout);


                // clean text
                mobileEditText.setText("");
            }

            // shake the title
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.Shake).duration(500L).playOn(titleTv);

            // Forces the buttons to the plain style until the user types into the newly shown
            // field.
            isValid = false;

            // update the button status
            updateButtonStates();

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    /**
     * Only nextButton, nextButton1 and countryCodeTv get ripples. Failures here go to Log.i rather
     * than Logger.
     */
    private void applyRipples() {

        try {
            applyLightRipple(nextButton);
            applyLightRipple(nextButton1);

            applyGreyRipple(countryCodeTv);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }

    }

    private void setupWindow() {
        // requestWindowFeature must be called before content is set, which is why onCreate calls
        // this before super.onCreate and setContentView.
        try {
            // hide title bar of the activity_login
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // make the activity_login full screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void prefillPhoneNumber() {
        try {
            phoneNumber = getPhoneNumber();

            if (TextUtils.isEmpty(phoneNumber)) {

            }

            // Keeps the last ten characters, so "+91" followed by ten digits becomes just the ten
            // digits. A number shorter than ten characters makes subSequence throw, which is
            // caught and logged.
            if (!TextUtils.isEmpty(phoneNumber)) {
                // we got the number as +XXXXXXXXXX
                mobileEditText.setText(phoneNumber.subSequence(phoneNumber.length() - 10, phoneNumber.length()));

            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            // Wraps the base context with FontContextWrapper only when custom fonts are enabled,
            // so this screen's views use that font.
            super.attachBaseContext(ActivityUtils.isCustomFontEnabled() ? FontContextWrapper.wrap(newBase) : newBase);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 1001 is used; a cancelled picker keeps the previous
        // code. The displayed code and the stored code come from two different extras.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                countryCodeTv.setText(data.getStringExtra("country_code"));
                countryCode = data.getStringExtra("country_code_");

                Logger.log(TAG, "onActivityResult : " + countryCode);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // Order matters: window features come before super.onCreate and setContentView, and views
        // are bound before any setup. Listeners are attached before the prefill, so a prefilled
        // number passes through the mobile text watcher and sets isValid.
        setupWindow();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // apply FLAG_SECURE
        applySecureFlag();

        bindViews();

        applyRippleEffects();

        setupPager();

        setupScroller();

        startAutoSlide();

        setupListeners();

        prefillPhoneNumber();

        // The session is reset on every creation of this screen, and then the reminder alarm is
        // checked.
        resetSession();

        checkSessionExpired();

    }

    /**
     * 
     * For Viewpager's automatic slide
     * 
     * *
     */
    private class AutoSlideRunnable implements Runnable {
        /**
         * Advances one page, then re-posts only while the pager is off page 0. The wrap to 0 ends
         * the loop after one pass: pages 1, 2 and 3 at 7, 14 and 21 s, then page 0 at 28 s.
         */
        @Override
        public void run() {

            advanceSlide();
            if (viewPager.getCurrentItem() != 0) {
                handler.postDelayed(autoSlideTask, slideDelay);
            } else {
                handler.removeCallbacks(autoSlideTask);
            }
        }
    }

    /**
     * 
     * Slow the slide of viewpager
     * 
     * *
     */
    @TargetApi(11)
    public class SlowScroller extends Scroller {

        /**
         * A fixed 5000 ms duration. Both overloads discard any requested duration, so programmatic
         * page changes and scrolls after a touch drag both take five seconds.
         */
        private int durationMs = 5 * 1000;

        public SlowScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        // this is for the virtual swipe
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, durationMs);
        }

        // this is for the actual touch
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, durationMs);
        }
    }

    /**
     * 
     * Analytics start
     * 
     * *
     */
    @Override
    public void onStart() {
        // Reports activity start to EasyTracker; onStop reports the matching stop.
        super.onStart();

        // analytics start
        EasyTracker.getInstance((Context)LoginActivity.this).activityStart(LoginActivity.this);
    }

    /**
     * 
     * Analytics stop
     * 
     * *
     */
    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance((Context)LoginActivity.this).activityStop(LoginActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Removes pending slide posts before destruction, so the runnable cannot advance a
        // destroyed pager.
        handler.removeCallbacks(autoSlideTask);
        super.onDestroy();
    }

}
