/*
 * Lets a user pick a quarter, a designation and sometimes a team, and then view, download or
 * e-mail the matching incentive scheme PDF, open the terms PDF, or send a query. onCreate binds
 * the views, shows the designation rows allowed by the session designation, fills the quarter
 * spinner, loads team names from the server and wires the taps. Each scheme action goes through
 * submitSelection, which turns the shared selection state (designation, spinner positions,
 * teamList) into request parameters and then opens the e-mail dialog or calls fetchIncentiveFile.
 * A successful lookup returns a file URL, which prepareDownload and downloadFile save locally
 * before the file is announced or opened by openPdf. Network work runs in JsonPostTask or
 * DownloadTask instances whose listeners carry results back, and most methods catch and log their
 * exceptions instead of rethrowing.
 */
package com.application.myperformance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.ui.activity.BaseActivity;
import com.application.ui.activity.PdfRendererActivity;
import com.application.ui.activity.PdfViewerActivity;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.application.utils.DownloadTask;
import com.application.utils.FileIconHelper;
import com.application.utils.JsonPostTask;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class SalesPerfIncenSchemeActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the tag handed to every JsonPostTask and DownloadTask this
     * screen starts.
     */
    private static final String TAG = "SalesPerfIncenSchemeActivity";
    /**
     * The four action rows (e-mail, download, view, terms) plus the designation container and its
     * three rows; configureDesignationLayout sets which rows are visible or enabled.
     */
    private LinearLayout emailLayout, downloadLayout, viewLayout, termLayout, designationLayout, ffLayout, rbmLayout, amLayout;
    private AppCompatCheckBox revisedCheckBox;
    /**
     * Position 0 of either spinner is treated as "nothing chosen"; the selected quarter position
     * itself is sent to the server as the quarter number.
     */
    private AppCompatSpinner quarterSpinner, teamSpinner;
    private ImageView ffImage, rbmImage, amImage;
    private ArrayAdapter<CharSequence> quarterAdapter, teamAdapter;
    /**
     * Index 0 holds the "Select Team :" placeholder, so indices line up with team spinner
     * positions and submitSelection can read the chosen team straight from the selected position.
     */
    private ArrayList<String> teamList;
    private Toolbar toolbar;
    /**
     * -1 until a designation row is picked; after that 0 means rbm, 1 means am and 2 means ff, the
     * same mapping submitSelection uses to build desCode.
     */
    private int designation = -1;

    /**
     * what is 1 to report a finished download or 2 to open the file once saved; the outcome
     * arrives only through the DownloadListener, after this method has returned.
     */
    private void downloadFile(final int what, String url, final String filePath) {
        try {
            if (AppUtils.isNetworkAvailable()) {

                final DownloadTask downloadTask = new DownloadTask(SalesPerfIncenSchemeActivity.this, false, false, url, filePath, 4, Long.parseLong("1000"), TAG);
                downloadTask.execute();
                downloadTask.setListener(new DownloadTask.DownloadListener() {

                    @Override
                    public void onDownloadResult(boolean success) {
                        // Success needs both the task's flag and the file on disk, so a task that
                        // reports success without writing the file still shows the download
                        // failure message.
                        if (success && fileExists(filePath)) {
                            // 1: download, 2: view
                            switch (what) {
                                case 1:
                                    ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "File has been downloaded");
                                    break;
                                case 2:
                                    openPdf(filePath);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, getResources().getString(R.string.file_download));
                        }
                    }
                });

            } else {
                // With no network nothing is started and only the file-not-available message is
                // shown.
                ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, getResources().getString(R.string.file_not_available));
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Posts the typed query as feedback, with the scheme title as subject, and shows the server's
     * success or error text in an alert. The dialog is dismissed after either outcome; when
     * offline nothing is sent and the dialog stays open.
     */
    private void sendReport(final MaterialDialog dialog, String subject, String response) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                final JSONObject jsonObject = RequestBuilder.buildSimpleFeedbackRequest(subject, response);
                final JsonPostTask jsonPostTask = new JsonPostTask(this, true, jsonObject, "http://api.example/v2/api/submitAppReport", TAG);
                // From Honeycomb on, the plain execute runs tasks one at a time, so the
                // thread-pool executor lets this post run alongside other pending tasks.
                if (ActivityUtils.isHoneycombOrLater()) {
                    jsonPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    jsonPostTask.execute();
                }
                jsonPostTask.setListener(new JsonPostTask.ResultListener() {


                    @Override
                    public void onResult(String result) {

                        try {
                            if (AppUtils.isSuccess(result)) {
                                ActivityUtils.showAlert(SalesPerfIncenSchemeActivity.this, getResources().getString(R.string.app_name), AppUtils.getSuccessMessage(result), "DISMISS");
                            } else {
                                ActivityUtils.showAlert(SalesPerfIncenSchemeActivity.this, getResources().getString(R.string.app_name), AppUtils.getErrorMessage(result), "DISMISS");
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Uses the same request builder as fetchIncentiveFile, but with the typed address list instead
     * of the session e-mail, so the server mails the PDF rather than returning a URL. The result
     * text is shown with showMessage and the dialog closes whether or not the send succeeded.
     */
    private void sendIncentivePdfEmail(final MaterialDialog dialog, String userId, String emailAddress, String desCode, String perFlagKey, String quarter, String year) {
        try {
            if (AppUtils.isNetworkAvailable()) {

                final JSONObject jsonObject = RequestBuilder.buildMonthlyReportRequest(userId, emailAddress, desCode, "N", perFlagKey, quarter, year);
                final JsonPostTask jsonPostTask = new JsonPostTask(this, true, jsonObject, "http://api.example/v2/api/sendIncentivePdfEmail", TAG);
                if (ActivityUtils.isHoneycombOrLater()) {
                    jsonPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    jsonPostTask.execute();
                }
                jsonPostTask.setListener(new JsonPostTask.ResultListener() {

                    /**
                     * Invoked while async process complete.
                     */
                    @Override
                    public void onResult(String result) {

                        try {
                            if (AppUtils.isSuccess(result)) {
                                ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, AppUtils.getSuccessMessage(result));
                            } else {
                                ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, AppUtils.getErrorMessage(result));
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Only what codes 1 and 2 go further, so the quiet what 0 lookups that the spinners trigger
     * end here without saving anything.
     */
    private void prepareDownload(String url, int what) {
        // 1: download, 2: view
        if (what == 1 || what == 2) {
            try {
                // The local path comes from AppUtils.getFileName of the URL, so two URLs that give
                // the same name share one local file.
                final String filePath = AppUtils.getFilePath(4, false, AppUtils.getFileName(url));
                try {
                    // Removing the old copy first means the fileExists check in downloadFile only
                    // passes if this download wrote the file; a failed delete is logged and the
                    // download still starts.
                    if (new File(filePath).exists())
                        new File(filePath).delete();
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }

                downloadFile(what, url, filePath);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }

    /**
     * Reuses the dialog_performance_mail layout: the first field is filled with the session e-mail
     * and the second takes extra comma-separated addresses. uid, desCode, perFlagKey, quarter and
     * year are passed unchanged to sendIncentivePdfEmail.
     */
    private void showEmailDialog(final String uid, final String desCode, final String perFlagKey, final String quarter, final String year) {
        try {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(getResources().getString(R.string.layout_myperformance_salesincenscheme) + " for " + AppUtils.getUserName())
                    .typeface(AppUtils.getDialogTypeface())
                    .customView(R.layout.dialog_performance_mail, true)
                    .cancelable(true)
                    .show();
            final View customView = dialog.getCustomView();
            final AppCompatEditText emailId = (AppCompatEditText) customView.findViewById(R.id.dialogBirthdayMessageEd);
            final AppCompatEditText queryEd = (AppCompatEditText) customView.findViewById(R.id.dialogBirthdayMessageMoreEd);
            final AppCompatButton sendButton = (AppCompatButton) customView.findViewById(R.id.dialogBirthdayMessageSendBtn);
            final AppCompatTextView header = (AppCompatTextView) customView.findViewById(R.id.dialogBirthdayMessageTv);
            header.setVisibility(View.GONE);
            emailId.setText(ApplicationLoader.getSession().getUserEmail());
            emailId.setVisibility(View.VISIBLE);
            emailId.setHint("Please enter email address");
            sendButton.setText("SUBMIT");
            queryEd.setHint("Please enter comma separated email address");
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        // The own-address field may be left empty, but if filled it must pass
                        // isValidEmailList before anything is sent.
                        if (!(TextUtils.isEmpty(emailId.getText().toString())) && !isValidEmailList(emailId.getText().toString())) {
                            Toast.makeText(SalesPerfIncenSchemeActivity.this, "Please enter valid email address!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (isValidEmailList(queryEd.getText().toString())) {
                            String emailAddress;
                            if (!TextUtils.isEmpty(queryEd.getText().toString())) {
                                if (!TextUtils.isEmpty(emailId.getText().toString()))
                                    emailAddress = queryEd.getText().toString() + "," + emailId.getText().toString();
                                else
                                    emailAddress = queryEd.getText().toString();
                            } else {
                                emailAddress = emailId.getText().toString();
                            }

                            // Reached with an empty string only when both fields are empty, which
                            // gives the prompt below instead of a request.
                            if (!TextUtils.isEmpty(emailAddress)) {
                                sendIncentivePdfEmail(dialog, uid, emailAddress, desCode, perFlagKey, quarter, year);
                            } else {
                                Toast.makeText(SalesPerfIncenSchemeActivity.this, "Please enter email address!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SalesPerfIncenSchemeActivity.this, "Please enter valid email address!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Asks the server for the incentive file URL for one user, designation, quarter and year, then
     * hands it to prepareDownload with what. With showError false, as in the spinner-triggered
     * calls, no messages appear for missing files or server errors.
     */
    private void fetchIncentiveFile(String uid, String desCode, String perFlagKey, String quarter, String year, final boolean showError, final int what) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                // The e-mail sent here is always the session user's, even when uid is a team
                // picked from the team spinner.
                final JSONObject jsonObject = RequestBuilder.buildMonthlyReportRequest(uid, ApplicationLoader.getSession().getUserEmail(), desCode, "N", perFlagKey, quarter, year);
                final JsonPostTask jsonPostTask = new JsonPostTask(this, showError, jsonObject, "http://api.example/v2/api/incentiveResponse", TAG);
                if (ActivityUtils.isHoneycombOrLater()) {
                    jsonPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    jsonPostTask.execute();
                }
                jsonPostTask.setListener(new JsonPostTask.ResultListener() {

                    /**
                     * Invoked while async process complete.
                     */
                    @Override
                    public void onResult(String result) {

                        try {
                            if (AppUtils.isSuccess(result)) {

                                try {
                                    // Expects an "incentive" object holding "file_url"; if either
                                    // key is missing the JSONException is caught just below and
                                    // only logged, even when showError is true.
                                    String url = new JSONObject(result).getJSONObject("incentive").getString("file_url");
                                    if (!TextUtils.isEmpty(url)) {
                                        prepareDownload(url, what);
                                    } else {
                                        if (showError)
                                            ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "No File Found");
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, e.toString());
                                }
                            } else {
                                if (showError)
                                    ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, AppUtils.getErrorMessage(result));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * what is 1 for download, 2 for view, 3 for e-mail and 0 for the quiet lookup the spinners
     * fire. Example: session "rbm", am row tapped (designation 1), quarter position 3, team
     * spinner hidden gives fetchIncentiveFile(userId, "am", "0", "3", current year, ...).
     */
    private void submitSelection(boolean showError, int what) {
        try {
            String desCode = null;
            if (quarterSpinner.getSelectedItemPosition() != 0) {
                // A session without a designation stops here, before any designation row or team
                // is checked.
                if (!TextUtils.isEmpty(ApplicationLoader.getSession().getDesignation())) {
                    if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("ff")) {
                        // ff users send the session value itself, so its casing is kept: a session
                        // "FF" sends "FF", not "ff".
                        desCode = ApplicationLoader.getSession().getDesignation();
                    } else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("nsm") || ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("rbm") || ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {
                        if (designation != -1) {
                            switch (designation) {
                                case 0:
                                    desCode = "rbm";
                                    break;
                                case 1:
                                    desCode = "am";
                                    break;
                                case 2:
                                    desCode = "ff";
                                    break;
                            }
                        } else {
                            ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "Please select designation!");
                            return;
                        }
                    } else if (designation != -1) {
                        switch (designation) {
                            case 0:
                                desCode = "rbm";
                                break;
                            case 1:
                                desCode = "am";
                                break;
                            case 2:
                                desCode = "ff";
                                break;
                        }
                    } else {
                        ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "Please select designation!");
                        return;
                    }
                } else {
                    ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "User designation is empty!");
                    return;
                }
                // 3: e-mail the scheme, otherwise fetch the file
                if (teamSpinner.getVisibility() == View.VISIBLE) {
                    if (teamSpinner.getSelectedItemPosition() != 0) {
                        if (what == 3) {
                            // perFlagKey is always "0", the quarter is the spinner position as
                            // text, and the year is the current calendar year at the moment of the
                            // tap.
                            showEmailDialog(teamList.get(teamSpinner.getSelectedItemPosition()), desCode, String.valueOf("0"), String.valueOf(quarterSpinner.getSelectedItemPosition()), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                        } else {
                            fetchIncentiveFile(teamList.get(teamSpinner.getSelectedItemPosition()), desCode, String.valueOf("0"), String.valueOf(quarterSpinner.getSelectedItemPosition()), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), showError, what);
                        }
                    } else {
                        ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "Please select team!");
                        return;
                    }
                } else {
                    if (what == 3) {
                        showEmailDialog(ApplicationLoader.getSession().getUserId(), desCode, String.valueOf("0"), String.valueOf(quarterSpinner.getSelectedItemPosition()), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                    } else {
                        fetchIncentiveFile(ApplicationLoader.getSession().getUserId(), desCode, String.valueOf("0"), String.valueOf(quarterSpinner.getSelectedItemPosition()), String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), showError, what);
                    }
                }
            } else {
                // With no quarter chosen, the prompt appears only for button taps (showError
                // true), so spinner-triggered calls stay silent.
                if (showError) {
                    if (quarterSpinner.getSelectedItemPosition() == 0) {
                        ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "Please select quarter!");
                    } else if (teamSpinner.getVisibility() == View.VISIBLE && teamSpinner.getSelectedItemPosition() == 0) {
                        ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "Please select team!");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * All three icons are reset to normal before one is highlighted, so only one row ever looks
     * selected. A position outside 0 to 2 leaves all three normal but is still stored in
     * designation.
     */
    private void selectDesignation(int position) {
        try {
            rbmImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_incentive_rbm_normal));
            amImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_incentive_am_normal));
            ffImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_incentive_ff_normal));

            switch (position) {
                case 0:
                    rbmImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_incentive_rbm_selected));
                    break;
                case 1:
                    amImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_incentive_am_selected));
                    break;
                case 2:
                    ffImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_incentive_ff_selected));
                    break;
                default:
                    break;
            }

            designation = position;
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fetches the terms URL and opens an existing local copy directly; only when no copy is
     * present does it go through prepareDownload, where what 2 opens the file once saved. Unlike
     * the incentive lookups, it shows the internet-unavailable message when offline.
     */
    private void fetchTermsAndConditions(final boolean showError, final int what) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                final JSONObject jsonObject = RequestBuilder.buildAppInfoRequest();
                final JsonPostTask jsonPostTask = new JsonPostTask(this, showError, jsonObject, "http://api.example/v2/api/termsandcondition", TAG);
                if (ActivityUtils.isHoneycombOrLater()) {
                    jsonPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    jsonPostTask.execute();
                }
                jsonPostTask.setListener(new JsonPostTask.ResultListener() {

                    /**
                     * Invoked while async process complete.
                     */
                    @Override
                    public void onResult(String result) {

                        try {
                            if (AppUtils.isSuccess(result)) {
                                try {
                                    // Expects a "tnc" object holding "file_url"; a missing key is
                                    // caught and logged without a message.
                                    String url = new JSONObject(result).getJSONObject("tnc").getString("file_url");
                                    if (!TextUtils.isEmpty(url)) {
                                        final String filePath = AppUtils.getFilePath(4, false, AppUtils.getFileName(url));
                                        // A terms file already saved under this name is reused
                                        // without asking the server for a fresh copy.
                                        if (fileExists(filePath)) {
                                            openPdf(filePath);
                                        } else {
                                            prepareDownload(url, what);
                                        }
                                    } else {
                                        if (showError)
                                            ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, "No File Found");
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, e.toString());
                                }
                            } else {
                                if (showError)
                                    ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, AppUtils.getErrorMessage(result));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            } else {
                ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, getResources().getString(R.string.internet_unavailable));
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * On Lollipop and above the file must exist before PdfRendererActivity is started; on older
     * versions PdfViewerActivity is started with the path under its own extra key and no existence
     * check.
     */
    private void openPdf(String filePath) {
        try {
            if (ActivityUtils.isLollipopOrAbove()) {
                if (fileExists(filePath)) {
                    final Intent intent = new Intent(SalesPerfIncenSchemeActivity.this, PdfRendererActivity.class);
                    intent.putExtra("id", "-1");
                    intent.putExtra("category", "mobcast");
                    intent.putExtra("path", filePath);
                    startActivity(intent);
                    ActivityUtils.applyEnterTransition(this);
                }
            } else {
                final Intent intent = new Intent(SalesPerfIncenSchemeActivity.this, PdfViewerActivity.class);
                intent.putExtra("net.sf.andpdf.extra.PDFFILENAME", filePath);
                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * True when the text is empty, is one valid address, or is a comma-separated list whose every
     * entry is a valid address; false if parsing throws.
     */
    private boolean isValidEmailList(CharSequence target) {
        try {
            if (!TextUtils.isEmpty(target) && target.toString().contains(",")) {

                String[] emailList = target.toString().split(",");
                boolean isValid = false;
                for (int i = 0; i < emailList.length; i++) {
                    if (Patterns.EMAIL_ADDRESS.matcher(emailList[i]).matches()) {
                        if (i == 0) {
                            isValid = true;
                        }
                    } else {
                        isValid = false;
                    }
                }
                return isValid;

            } else {
                // Without a comma, empty text is accepted and anything else must match
                // EMAIL_ADDRESS as a whole.
                return (TextUtils.isEmpty(target) || Patterns.EMAIL_ADDRESS.matcher(target.toString()).matches());
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        // Reached only when the checks above throw.
        return false;
    }

    /**
     * Must run after setContentView; later setup methods use these fields, and a missing view
     * turns into a logged exception there.
     */
    private void bindViews() {
        try {
            emailLayout = (LinearLayout) findViewById(R.id.activityIncenSchemeEmailLayout);
            downloadLayout = (LinearLayout) findViewById(R.id.activityIncenSchemeDownloadLayout);
            viewLayout = (LinearLayout) findViewById(R.id.activityIncenSchemeViewLayout);
            termLayout = (LinearLayout) findViewById(R.id.activityIncenSchemeTermLayout);
            designationLayout = (LinearLayout) findViewById(R.id.activityPerfIncenDesignationLayout);
            ffLayout = (LinearLayout) findViewById(R.id.activityPerfIncenFFLayout);
            rbmLayout = (LinearLayout) findViewById(R.id.activityPerfIncenRBMLayout);
            amLayout = (LinearLayout) findViewById(R.id.activityPerfIncenAMLayout);

            ffImage = (ImageView) findViewById(R.id.activityPerfIncenFFIv);
            rbmImage = (ImageView) findViewById(R.id.activityPerfIncenRBMIv);
            amImage = (ImageView) findViewById(R.id.activityPerfIncenAMIv);

            quarterSpinner = (AppCompatSpinner) findViewById(R.id.activityPerfIncenQuarterSpinner);
            teamSpinner = (AppCompatSpinner) findViewById(R.id.activityPerfIncenTeamSpinner);
            revisedCheckBox = (AppCompatCheckBox) findViewById(R.id.activityPerfIncenRevisedTv);

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Also assigns the toolbar field, which applyTheme reads, so it must run before applyTheme.
     */
    private void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbar.setTitle(getResources().getString(R.string.layout_myperformance_salesincenscheme) + " for " + AppUtils.getUserName());
            toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Shows the designation rows a session designation may choose from and sets the team spinner's
     * visibility, which submitSelection reads to decide whose id to send.
     */
    private void configureDesignationLayout() {
        try {
            // A null session designation throws here, so the rest of this layout setup is skipped
            // and only logged.
            if (!ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("ff")) {
                designationLayout.setVisibility(View.VISIBLE);
                if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("nsm")) {
                    rbmLayout.setVisibility(View.VISIBLE);
                    amLayout.setVisibility(View.VISIBLE);
                    ffLayout.setVisibility(View.VISIBLE);
                    teamSpinner.setVisibility(View.GONE);
                } else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("rbm")) {
                    amLayout.setVisibility(View.VISIBLE);
                    ffLayout.setVisibility(View.VISIBLE);
                    teamSpinner.setVisibility(View.GONE);
                    // Disabled rows do not perform clicks, so the listeners attached later in
                    // setupClickListeners never fire for them.
                    rbmLayout.setEnabled(false);
                    rbmLayout.setClickable(false);
                    rbmImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_rbm_disabled));
                } else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {
                    ffLayout.setVisibility(View.VISIBLE);
                    teamSpinner.setVisibility(View.GONE);
                    rbmLayout.setEnabled(false);
                    amLayout.setEnabled(false);
                    rbmLayout.setClickable(false);
                    amLayout.setClickable(false);
                    rbmImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_rbm_disabled));
                    amImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_rbm_disabled));
                } else {
                    // For designations other than ff, nsm, rbm and am, only the team spinner is
                    // switched on; row visibility stays as the layout defines it.
                    teamSpinner.setVisibility(View.VISIBLE);
                }
            } else {
                designationLayout.setVisibility(View.VISIBLE);
                teamSpinner.setVisibility(View.GONE);
                rbmLayout.setVisibility(View.GONE);
                amLayout.setVisibility(View.GONE);
                ffLayout.setVisibility(View.VISIBLE);
                // Highlights the ff row. The disabled icons are set after this call because
                // selectDesignation resets the rbm and am icons to their normal images.
                selectDesignation(2);
                rbmLayout.setEnabled(false);
                amLayout.setEnabled(false);
                rbmImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_rbm_disabled));
                amImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_perf_rbm_disabled));
            }

            // The session's team-selection flag overrides every earlier choice and shows the team
            // spinner for any designation.
            if (ApplicationLoader.getSession().isTeamSelectionEnabled())
                teamSpinner.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Maps each row to an action code: e-mail 3, download 1, view 2, terms opens through
     * fetchTermsAndConditions with code 2, and the three designation rows store 0, 1 or 2.
     */
    private void setupClickListeners() {
        try {
            emailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitSelection(true, 3);
                }
            });

            downloadLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        submitSelection(true, 1);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });

            viewLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitSelection(true, 2);
                }
            });

            termLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fetchTermsAndConditions(true, 2);
                }
            });

            rbmLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectDesignation(0);
                }
            });

            amLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectDesignation(1);
                }
            });

            ffLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectDesignation(2);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupSpinnerListeners() {
        try {

            // Choosing a real quarter runs a quiet lookup (showError false, what 0). Position 0 is
            // ignored, which also covers the selection event a Spinner fires when its adapter is
            // first laid out.
            quarterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> spinner, View view, int pos, long id) {

                    if (pos != 0) {
                        submitSelection(false, 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> spinner) {

                }
            });

            // Same quiet lookup for a team choice; when loadTeams later sets the adapter, the
            // initial position 0 event is ignored in the same way.
            teamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> spinner, View view, int pos, long id) {

                    if (pos != 0) {
                        submitSelection(false, 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> spinner) {

                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Depends on the toolbar field set by setupToolbar.
     */
    private void applyTheme() {
        try {
            FileIconHelper.getInstance(SalesPerfIncenSchemeActivity.this).applyThemeToToolbar(SalesPerfIncenSchemeActivity.this, this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fetches team names and builds teamList with the placeholder in front, then gives the spinner
     * its adapter. When offline nothing is requested and the team spinner gets no adapter; a
     * server error shows its message even though the task itself was created with showError false.
     */
    private void loadTeams() {
        try {
            if (AppUtils.isNetworkAvailable()) {
                final JSONObject jsonObject = RequestBuilder.buildAppInfoRequest();
                final JsonPostTask jsonPostTask = new JsonPostTask(this, false, jsonObject, "http://api.example/v2/api/getSmartInformaticsTeams", TAG);
                if (ActivityUtils.isHoneycombOrLater()) {
                    jsonPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    jsonPostTask.execute();
                }
                jsonPostTask.setListener(new JsonPostTask.ResultListener() {

                    /**
                     * Invoked while async process complete.
                     */
                    @Override
                    public void onResult(String result) {

                        try {
                            if (AppUtils.isSuccess(result)) {
                                try {
                                    // Turns the JSON array into text and strips brackets and
                                    // quotes before splitting on commas: ["North","South"] becomes
                                    // North and South. A team name that contains a comma would be
                                    // split in two.
                                    final String[] temp = new JSONObject(result).getJSONArray("teams").toString().replace("[", "").replace("]", "").replace("\"", "").split(",");
                                    if (temp != null && temp.length > 0) {

                                        teamList = new ArrayList<>();
                                        teamList.add("Select Team :");
                                        for (int j = 0; j < temp.length; j++) {
                                            teamList.add(temp[j]);
                                        }

                                        if (teamList != null && teamList.size() > 0) {
                                            teamAdapter = new StyledSpinnerAdapter<>(SalesPerfIncenSchemeActivity.this, AppUtils.toSpinnerItems(teamList));
                                            teamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            teamSpinner.setAdapter(teamAdapter);
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.error(TAG, e.toString());
                                }
                            } else {
                                ActivityUtils.showMessage(SalesPerfIncenSchemeActivity.this, AppUtils.getErrorMessage(result));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reuses the e-mail dialog layout but hides the address field and shows a cancel button, so
     * only the query text is collected.
     */
    private void showQueryDialog() {
        try {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("Submit your queries regarding " + getResources().getString(R.string.layout_myperformance_salesincenscheme))
                    .typeface(AppUtils.getDialogTypeface())
                    .customView(R.layout.dialog_performance_mail, true)
                    .cancelable(true)
                    .show();
            final View customView = dialog.getCustomView();
            final AppCompatEditText emailId = (AppCompatEditText) customView.findViewById(R.id.dialogBirthdayMessageEd);
            final AppCompatEditText queryEd = (AppCompatEditText) customView.findViewById(R.id.dialogBirthdayMessageMoreEd);
            final AppCompatButton sendButton = (AppCompatButton) customView.findViewById(R.id.dialogBirthdayMessageSendBtn);
            final AppCompatButton cancelButton = (AppCompatButton) customView.findViewById(R.id.dialogBirthdayMessageCancelBtn);
            final AppCompatTextView header = (AppCompatTextView) customView.findViewById(R.id.dialogBirthdayMessageTv);
            header.setVisibility(View.GONE);
            emailId.setVisibility(View.GONE);
            sendButton.setText("SEND");
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText("CANCEL");
            queryEd.setHint("Please enter query");
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty query is refused with a toast and the dialog stays open.
                    if (!TextUtils.isEmpty(queryEd.getText().toString())) {
                        sendReport(dialog, getResources().getString(R.string.layout_myperformance_salesincenscheme), queryEd.getText().toString());
                    } else {
                        Toast.makeText(SalesPerfIncenSchemeActivity.this, "Please enter query!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fills the quarter spinner from the sfkpi_quarter array; submitSelection sends the selected
     * position, not the item text, as the quarter.
     */
    private void setupQuarterSpinner() {
        try {
            quarterAdapter = new StyledSpinnerAdapter<>(SalesPerfIncenSchemeActivity.this, getResources().getStringArray(R.array.sfkpi_quarter));
            quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            quarterSpinner.setAdapter(quarterAdapter);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Hides the info and e-mail items of the shared my-performance menu on this screen.
     */
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        try {
            menu.findItem(R.id.action_perf_info).setVisible(false);
            menu.findItem(R.id.action_perf_email).setVisible(false);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before the view lookups. setupToolbar runs before applyTheme,
        // which reads the toolbar, and bindViews runs before the steps that use the bound fields.
        // Listeners are attached last.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_perf_incentive_scheme);
            setupToolbar();
            bindViews();
            configureDesignationLayout();
            setupQuarterSpinner();
            // The team request runs asynchronously, so the team adapter usually arrives after the
            // spinner listeners are already in place.
            loadTeams();
            applyTheme();
            setupClickListeners();
            setupSpinnerListeners();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * The my performance menu; onPrepareOptionsPanel leaves only its query item, whose action
     * view takes the taps.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_myperformance, menu);
        menu.findItem(R.id.action_perf_query).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQueryDialog();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow closes the screen with the exit transition; the query item opens the same
        // dialog as its action view.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ActivityUtils.applyExitTransition(SalesPerfIncenSchemeActivity.this);
                return true;
            case R.id.action_perf_query:
                showQueryDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts analytics tracking for this screen; it is paired with activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /**
     * ArrayAdapter built on simple_spinner_item that gives the closed spinner text and each
     * dropdown row the same padding, text size and colour.
     */
    public static class StyledSpinnerAdapter<T> extends ArrayAdapter<T> {

        public StyledSpinnerAdapter(Context context, T[] objects) {
            super(context, android.R.layout.simple_spinner_item, objects);
        }

        /**
         * Apply style to the text at top
         */
        public TextView getStyledView(int pos, View view, ViewGroup parent) {

            // The cast holds because simple_spinner_item's root view is itself a TextView.
            TextView mTVSource = (TextView) super.getView(pos, view, parent);
            mTVSource.setPadding(10, 7, 0, 7);
            mTVSource.setTextSize(12.5F);
            mTVSource.setTextColor(Color.parseColor("#515BA2"));
            return mTVSource;
        }

        @Override
        public View getDropDownView(int pos, View view, ViewGroup parent) {
            // Dropdown rows are made with super.getView and then styled through their text1 view,
            // the same view the closed spinner shows.
            view = super.getView(pos, view, parent);
            final TextView mTVDestination = (TextView) view.findViewById(android.R.id.text1);
            mTVDestination.setPadding(10, 7, 0, 7);
            mTVDestination.setTextSize(12.5F);
            mTVDestination.setTextColor(Color.parseColor("#515BA2"));
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getStyledView(position, convertView, parent);
        }
    }
}
