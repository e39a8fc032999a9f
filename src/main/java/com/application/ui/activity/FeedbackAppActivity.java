/*
 * Shows a form where the user picks a feedback category, types text and sends both to a server
 * endpoint. The category comes back from a picker activity through onActivityResult with request
 * code 1002. Each text change updates hasFeedbackText, which decides whether a submit click does
 * anything and how the submit button looks. Submission runs in SubmitFeedbackTask: onPreExecute
 * shows a progress dialog, doInBackground builds the JSON request and posts it, and onPostExecute
 * dismisses the dialog and shows a success or error crouton. onCreate must bind views before
 * wiring listeners or loading the profile image, because those steps use the bound fields.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.application.ui.view.CircleImageView;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import org.json.JSONObject;

public class FeedbackAppActivity extends BaseActivity {

    private static final String TAG = FeedbackAppActivity.class.getSimpleName();

    private Toolbar toolbar;
    private FrameLayout containerLayout;
    private AppCompatTextView selectedCategoryView;
    private AppCompatTextView categoryLabel;
    private LinearLayout categoryLayout;
    private CircleImageView profileImage;
    private AppCompatEditText feedbackEditText;
    private AppCompatCheckBox includeLogsCheckBox;
    private AppCompatButton submitButton;

    /**
     * True when the feedback text is non-empty. It is updated on every text change, and a submit
     * click while it is false does nothing.
     */
    private boolean hasFeedbackText = false;

    private ImageLoader imageLoader;

    /**
     * Holds the most recent task so onDestroy can cancel it and dismiss its dialog. Each submit
     * click replaces it with a new task.
     */
    private SubmitFeedbackTask submitFeedbackTask;

    /**
     * Called from SubmitFeedbackTask.doInBackground. It reads the selected category label and the
     * typed text, posts them as JSON, and returns the raw response body. It returns null when
     * building or posting throws; the exception is only logged.
     */
    private String submitFeedback() {
        String response = null;
        try {
            JSONObject feedBackParams = RequestBuilder.buildCompanyFeedbackRequest(
                    selectedCategoryView.getText().toString(), feedbackEditText.getText().toString());
            // A new OkHttpClient is created on every call, and TAG is passed along to HttpUtils.
            response = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
                    "http://api.example/client/v2/api/submitAppFeedback", feedBackParams.toString(), TAG);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return response;
    }

    /**
     * Example: deleting the last character gives "", so the flag becomes false and the button
     * falls back to the plain shape.
     */
    private void onInputChanged(CharSequence charSequence) {
        hasFeedbackText = !TextUtils.isEmpty(charSequence.toString());
        updateSubmitButton();
    }

    /**
     * A crouton is shown only for a non-empty response that AppUtils.isSuccess accepts. Clearing
     * the text then fires the text watcher, which sets hasFeedbackText to false and resets the
     * button.
     */
    private void showSubmitResult(String response) {
        try {
            if (!TextUtils.isEmpty(response) && AppUtils.isSuccess(response)) {
                AppUtils.showCrouton(FeedbackAppActivity.this, containerLayout,
                        AppUtils.getSuccessMessage(response), CroutonStyle.INFO);
                feedbackEditText.setText("");
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Must run after setContentView, since every lookup uses ids from activity_app_feedback.
     */
    private void bindViews() {
        containerLayout = (FrameLayout) findViewById(R.id.croutonViewGroup);
        categoryLabel = (AppCompatTextView) findViewById(R.id.fragmentAppFeedbackCategoryTv);
        selectedCategoryView = (AppCompatTextView) findViewById(R.id.fragmentAppFeedbackCategorySelectedTv);
        categoryLayout = (LinearLayout) findViewById(R.id.fragmentAppFeedbackCategoryLayout);
        profileImage = (CircleImageView) findViewById(R.id.fragmentAppFeedbackTextProfileIv);
        feedbackEditText = (AppCompatEditText) findViewById(R.id.fragmentAppFeedbackTextEt);
        includeLogsCheckBox = (AppCompatCheckBox) findViewById(R.id.fragmentAppFeedbackIncludeLogsCheckBox);
        submitButton = (AppCompatButton) findViewById(R.id.fragmentAppFeedbackSubmitBtn);
    }

    /**
     * Setting the toolbar as the support action bar makes its navigation icon arrive as
     * android.R.id.home in onOptionsItemSelected.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.FeedbackAppActivityTitle));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    /**
     * Plays a 500 ms zoom-in on the profile image. Any failure is only logged.
     */
    private void animateProfileImage() {
        try {
            com.daimajia.androidanimations.library.YoYo.with(com.daimajia.androidanimations.library.Techniques.ZoomIn).duration(500L).playOn(profileImage);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Needs bindViews to have run first, because the listeners and the watcher attach to the bound
     * views.
     */
    private void initViews() {
        setupClickListeners();
        setupTextWatcher();
        animateSubmitButton();
    }

    /**
     * Uses the toolbar from setupToolbar, so it must come after that call.
     */
    private void applyTheme() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbar(this, this,
                    toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @SuppressLint("NewApi")
    private void setupClickListeners() {
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        FeedbackAppActivity.this,
                        SimpleRecyclerItemActivity.class);
                // The picker gets the category list as a string array, and 1002 is the request
                // code that onActivityResult matches.
                intent.putExtra("categoryArray", getResources().getStringArray(
                        R.array.feedback_app_array));
                startActivityForResult(intent, 1002);
                ActivityUtils.applyEnterTransition(FeedbackAppActivity.this);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline, an alert crouton is shown. Online with empty text, the click does
                // nothing.
                if(AppUtils.isNetworkAvailable()) {
                    if (hasFeedbackText) {

                        // From Honeycomb on, the task runs on the thread pool executor rather than
                        // the default serial one, so other AsyncTasks do not delay it. The Void
                        // array is ignored by doInBackground.
                        if(ActivityUtils.isHoneycombOrLater()){
                            submitFeedbackTask = new SubmitFeedbackTask();
                            submitFeedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new Void[]{null, null, null});
                        }
                        else{
                            submitFeedbackTask = new SubmitFeedbackTask();
                            submitFeedbackTask.execute();
                        }

                    }
                }else{
                    AppUtils.showCrouton(FeedbackAppActivity.this, containerLayout,
                            getResources().getString(R.string.internet_unavailable),
                            CroutonStyle.ALERT);
                }


            }
        });
    }

    /**
     * Derives a local file path from the file name in the session's profile image link and stores
     * that path in the session when the link is non-empty. A local copy is shown directly;
     * otherwise ImageLoader downloads the image. Any exception is only logged.
     */
    private void loadProfileImage() {
        try {
            String profileImg = AppUtils.getFilePath(12, false,
                    AppUtils.getFileName(ApplicationLoader.getSession().getUserProfileImageLink()));
            if (!TextUtils.isEmpty(ApplicationLoader.getSession().getUserProfileImageLink())) {
                ApplicationLoader.getSession().setUserProfileImagePath(profileImg);

                // use the local copy when it exists, otherwise download it
                if (AppUtils.fileExists(profileImg)) {
                    profileImage.setImageURI(Uri.parse(profileImg));
                } else {

                    imageLoader = ApplicationLoader.getImageLoader();
                    imageLoader.displayImage(ApplicationLoader.getSession().getUserProfileImageLink(), profileImage,
                            new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        // The image is hidden while loading and shown again on completion, failure
                        // or cancellation, so it never stays hidden after a load ends.
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            profileImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            profileImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
                            profileImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            profileImage.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupTextWatcher() {
        feedbackEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onInputChanged(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * With text present the button gets the themed background; otherwise it gets the plain
     * shape_button_normal drawable.
     */
    private void updateSubmitButton() {
        if (hasFeedbackText) {
            FileIconHelper.getInstance(this).applyThemeToButton(this, this,
                    submitButton);
        } else {
            submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_normal));
        }
    }

    /**
     * Applies the base activity's button style to the submit button. Exceptions are only logged.
     */
    private void animateSubmitButton() {
        try {
            applyButtonStyle(submitButton);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the picker (request 1002) replaces the category label with
        // its "category" extra. A cancelled pick keeps the previous label.
        if (requestCode == 1002) {
            if (resultCode == FeedbackAppActivity.this.RESULT_OK) {
                selectedCategoryView.setText(data
                        .getStringExtra("category"));
            }
        }
    }

    /**
     * Order matters: the content view, then the toolbar, then the bound views, then the listeners
     * that use them, then the image and the theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback);
        setupBaseActivity();
        setupToolbar();
        bindViews();
        initViews();
        loadProfileImage();
        animateProfileImage();
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt a post already in progress, but AsyncTask then skips
        // onPostExecute. The dialog is therefore dismissed here so it does not outlive the
        // activity.
        if (submitFeedbackTask != null) {
            submitFeedbackTask.cancel(false);
            if (submitFeedbackTask.loadingDialog != null) {
                submitFeedbackTask.loadingDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Its fields carry state between the UI-thread callbacks and the background step.
     */
    public class SubmitFeedbackTask extends AsyncTask<Void, Void, Void> {

        private ProgressWordDialog loadingDialog;
        private String message = "", reponse;
        /**
         * success starts as true. If doInBackground throws before assigning it, onPostExecute
         * calls showSubmitResult with a null response, which shows nothing.
         */
        private boolean success = true;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                reponse = submitFeedback();
                success = AppUtils.isSuccess(reponse);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // On failure, the error text is taken from the response and shown as an alert crouton.
            if (success) {
                showSubmitResult(reponse);
            } else {
                message = AppUtils.getErrorMessage(reponse);
                AppUtils.showCrouton(FeedbackAppActivity.this, containerLayout,
                        message, CroutonStyle.ALERT);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown on the UI thread before doInBackground starts.
            loadingDialog = new ProgressWordDialog(FeedbackAppActivity.this);
            loadingDialog.setMessage(ApplicationLoader.getAppContext()
                    .getResources().getString(R.string.loadingSubmit));
            loadingDialog.show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The analytics tracker is started here and stopped in onStop, so tracking covers the
        // visible lifetime of the activity.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
