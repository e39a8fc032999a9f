/*
 * Confirms the OTP sent to a user and logs them in. readExtras takes the user name, expected OTP
 * and country code from the intent, or from the session's pending login when there are no extras,
 * so a verification can go on after a restart. Verifying checks the typed code and the network on
 * the device, then VerifyTask posts the code to the server. A success answer goes through
 * completeLogin, which stores the user in the session and opens MotherActivity. Resending is held
 * back by the request time kept in the session, and a successful ResendTask replaces the expected
 * OTP in memory and in the session.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppSession;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.sanofi.in.mobcast.R;
import com.squareup.okhttp.OkHttpClient;

import org.json.JSONObject;

/**
 * OTP verification: the code sent by checkUserV2 is typed here and confirmed with the server,
 * which answers with the user's id, access token and profile. The session then holds them and
 * MotherActivity opens.
 */
public class VerificationActivity extends BaseActivity {

    private static final String TAG = VerificationActivity.class.getSimpleName();
    private static final String VERIFY_URL = "http://web.example/portal/v2/api/verifyOTP";
    private static final String CHECK_USER_URL = "http://web.example/portal/v2/api/checkUserV2";
    /** A new OTP can be asked for once this long has passed since the last request. */
    private static final long RESEND_DELAY = 60 * 1000;

    private AppCompatTextView messageTv, resendTv;
    private AppCompatEditText otpEditText;
    private AppCompatButton verifyButton;
    private FrameLayout croutonContainer;

    /**
     * Filled by readExtras before any view uses them. otp changes whenever a resend succeeds.
     */
    private String userName, otp, countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        setupBaseActivity();
        // Must run before the message text below, which formats userName into it.
        readExtras();
        messageTv = (AppCompatTextView) findViewById(R.id.activityVerificationMessageTv);
        otpEditText = (AppCompatEditText) findViewById(R.id.activityVerificationOtpEv);
        verifyButton = (AppCompatButton) findViewById(R.id.activityVerificationVerifyBtn);
        resendTv = (AppCompatTextView) findViewById(R.id.activityVerificationResendTv);
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
        messageTv.setText(getString(R.string.verification_message, userName));
        applyButtonStyle(verifyButton);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptVerification();
            }
        });
        resendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });
    }

    /**
     * From the login screen the extras carry the user name and OTP; the session keeps them so
     * that a restart (the splash sends a pending verification here) can go on.
     */
    private void readExtras() {
        AppSession session = ApplicationLoader.getSession();
        Intent intent = getIntent();
        if (intent.hasExtra("userName")) {
            userName = intent.getStringExtra("userName");
            otp = intent.getStringExtra("otp");
            countryCode = intent.getStringExtra("countryCode");
            // Saved so that a later launch without extras reads the same values back.
            session.setPendingLogin(userName, otp, countryCode);
        } else {
            userName = session.getPendingUserName();
            otp = session.getPendingOtp();
            countryCode = session.getPendingCountryCode();
        }
    }

    private void attemptVerification() {
        String typedOtp = otpEditText.getText().toString().trim();
        // Empty or mismatched input stops here without a request. The check is against the last
        // OTP received, so after a resend only the new code passes.
        if (TextUtils.isEmpty(typedOtp) || !typedOtp.equals(otp)) {
            AppUtils.showCrouton(this, croutonContainer, getString(R.string.verification_wrong_otp), CroutonStyle.ALERT);
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showCrouton(this, croutonContainer, getString(R.string.internet_unavailable), CroutonStyle.ALERT);
            return;
        }
        // The trimmed code is sent, so spaces typed around it do not matter.
        new VerifyTask(typedOtp).execute();
    }

    private void resendOtp() {
        // Milliseconds since the last OTP request recorded in the session.
        long elapsed = System.currentTimeMillis() - ApplicationLoader.getSession().getOtpRequestTime();
        if (elapsed < RESEND_DELAY) {
            // The seconds left are the truncated quotient plus one. For example, 45,500 ms elapsed
            // leaves 14,500 ms, shown as 14 + 1 = 15 seconds.
            ActivityUtils.showMessage(this, getString(R.string.verification_resend_wait,
                    (RESEND_DELAY - elapsed) / 1000 + 1));
            return;
        }
        new ResendTask().execute();
    }

    /** Stores what the server answered for the verified user and opens the home screen. */
    private void completeLogin(String response) throws Exception {
        // getString throws when userId or accessToken is missing, and VerifyTask's catch only logs
        // it, so the user stays on this screen. The other fields use optString and become empty
        // strings when absent.
        JSONObject user = new JSONObject(response);
        AppSession session = ApplicationLoader.getSession();
        session.setUserId(user.getString("userId"));
        session.setAccessToken(user.getString("accessToken"));
        session.setMobileNumber(user.optString("mobileNumber"));
        session.setUserEmail(user.optString("emailAddress"));
        session.setUserCode(user.optString("emailAddress"));
        session.setUserName(user.optString("name"));
        session.setEmployeeName(user.optString("name"));
        session.setDesignation(user.optString("designation"));
        session.setUserRole(user.optString("userType"));
        session.setEmployeeId(user.optString("employeeId"));
        session.setOtpSent(false);
        startActivity(new Intent(this, MotherActivity.class));
        ActivityUtils.applyEnterTransition(this);
        // Finishing after MotherActivity starts keeps this screen off the back stack.
        finish();
    }

    private class VerifyTask extends AsyncTask<Void, Void, String> {
        private final String typedOtp;
        private ProgressWordDialog loadingDialog;

        VerifyTask(String typedOtp) {
            this.typedOtp = typedOtp;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread for the whole request. It is dismissed first in
            // onPostExecute, before the answer is read, so it also closes on failure.
            loadingDialog = new ProgressWordDialog(VerificationActivity.this);
            loadingDialog.setMessage(getString(R.string.loadingLogin));
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            JSONObject request = RequestBuilder.buildDeviceOtpRequest(userName, typedOtp);
            return HttpUtils.postToServer(new OkHttpClient(), VERIFY_URL, request.toString(), TAG);
        }

        @Override
        protected void onPostExecute(String response) {
            loadingDialog.dismiss();
            try {
                // A failed answer shows the server's error message. An exception while reading the
                // answer is only logged.
                if (AppUtils.isSuccess(response)) {
                    completeLogin(response);
                } else {
                    AppUtils.showCrouton(VerificationActivity.this, croutonContainer,
                            AppUtils.getErrorMessage(response), CroutonStyle.ALERT);
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }
    }

    private class ResendTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String loginType = ApplicationLoader.getSession().getLoginType();
            // The login type decides where userName goes: the first argument for "mobileNumber"
            // logins and the second otherwise. The unused argument is left empty.
            boolean mobile = "mobileNumber".equals(loginType);
            JSONObject request = RequestBuilder.buildRegistrationRequest(mobile ? userName : "",
                    mobile ? "" : userName, countryCode, loginType);
            return HttpUtils.postToServer(new OkHttpClient(), CHECK_USER_URL, request.toString(), TAG);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                if (AppUtils.isSuccess(response)) {
                    // The new OTP replaces the expected code in memory and in the pending login.
                    // The new request time starts the resend delay again.
                    otp = new JSONObject(response).getString("otp");
                    ApplicationLoader.getSession().setPendingLogin(userName, otp, countryCode);
                    ApplicationLoader.getSession().setOtpRequestTime(System.currentTimeMillis());
                    ActivityUtils.showMessage(VerificationActivity.this, getString(R.string.verification_resent));
                } else {
                    AppUtils.showCrouton(VerificationActivity.this, croutonContainer,
                            AppUtils.getErrorMessage(response), CroutonStyle.ALERT);
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
        }
    }
}
