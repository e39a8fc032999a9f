/*
 * Hosts the incentive calculator screen for one quarter. It reads the quarter number from the
 * launching intent, stores it in preferences, and builds a four-tab pager whose adapter receives
 * that quarter. A first-run tour of four coach-mark images advances one image per tap, driven by a
 * shared step counter and a fade animation. The toolbar menu either opens the summary screen,
 * passing the quarter on, or shows the scheme PDF. The PDF is opened from storage when a cached
 * copy exists; otherwise two chained background tasks fetch its address from the server and then
 * download and open it.
 */
package com.application.incentive;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.application.beans.MotherHeader;
import com.application.ui.activity.BaseActivity;
import com.application.ui.view.ProgressWordDialog;
import com.application.ui.view.SlidingTabLayout;
import com.application.ui.view.SwipeableViewPager;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppConstants;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IncenCalActivity extends BaseActivity {

    private static final String TAG = IncenCalActivity.class.getSimpleName();

    private Toolbar toolbar;
    private View toolbarLayout;
    private SwipeableViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private QuarterPagerAdapter pagerAdapter;
    private FrameLayout croutonContainer;
    private ArrayList<MotherHeader> headers;

    private ImageView coachMarkView;
    private Animation fadeAnimation;
    private int coachMarkCount = 0;
    /**
     * Counts coach-mark taps. The click handler increments it right after starting the fade, so
     * the fade's end callback already sees the next step and shows that step's image.
     */
    private int coachMarkStep = 0;

    /**
     * Quarter number parsed from the intent; it stays 0 when the extra is missing or not numeric.
     */
    private int quarter;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incentive_calc);
        setupBaseActivity();
        // Order matters: the quarter must be read before setupPager hands it to the adapter, the
        // views must be bound before the coach-mark code uses coachMarkView, and the pager must be
        // built before initTabs themes the tab strip.
        readQuarterExtra();
        setupToolbar();
        bindViews();
        setupPager();
        initTabs();
        setupCoachMarks();
        setupCoachMarkClick();
    }

    private void readQuarterExtra() {
        try {
            intent = getIntent();
            // getStringExtra yields null when the extra is absent, and parseInt then throws
            // NumberFormatException. The catch logs it, leaving quarter at 0 and the stored
            // preference unchanged.
            quarter = Integer.parseInt(intent.getStringExtra("whichQuarter"));
            ApplicationLoader.getPreferences().setQuarter(quarter);
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
    }

    private void bindViews() {
        coachMarkView = (ImageView) findViewById(R.id.coachMarks);
        toolbarLayout = findViewById(R.id.toolbarLayout);
        viewPager = (SwipeableViewPager) findViewById(R.id.pager);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        croutonContainer = (FrameLayout) findViewById(R.id.croutonViewGroup);
    }

    private void setupCoachMarks() {
        // The tour image and its animation are set up only until the preference records the tour
        // as completed; once it has been shown, fadeAnimation stays null.
        try {
            ///////////////// Tour Guide ///////////////////////
            if (!ApplicationLoader.getPreferences().isCoachMarkShown()) {
                coachMarkView.setVisibility(View.VISIBLE);
                fadeAnimation = AnimationUtils.loadAnimation(this,
                        com.sanofi.in.mobcast.R.anim.alpha);

                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The image is hidden while the fade plays, so the old coach mark
                        // disappears before the next one is swapped in.
                        coachMarkView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The step was already advanced by the click, so the first tap (step 0 to
                        // 1) ends here showing image 2, the second tap image 3 and the third tap
                        // image 4.
                        if (coachMarkStep == 1)
                            coachMarkView.setImageResource(R.drawable.incentive_coach_marks2);
                        else if (coachMarkStep == 2)
                            coachMarkView.setImageResource(R.drawable.incentive_coach_marks3);
                        else if (coachMarkStep == 3)
                            coachMarkView.setImageResource(R.drawable.incentive_coach_marks4);

                        coachMarkView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
    }

    private void setupPager() {
        // The list order fixes the tab order: monthly, quarterly, product, KPI.
        headers = buildHeaders();
        pagerAdapter = new QuarterPagerAdapter(getSupportFragmentManager(), headers, quarter);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

    private ArrayList<MotherHeader> buildHeaders() {
        ArrayList<MotherHeader> headers = new ArrayList<MotherHeader>();

        MotherHeader mh1 = new MotherHeader();
        mh1.setTitle(getResources().getString(R.string.layout_incen_monthly));
        mh1.setSubtitle(String.valueOf("0"));
        mh1.setVisible(false);
        headers.add(mh1);

        MotherHeader mh2 = new MotherHeader();
        mh2.setTitle(getResources().getString(R.string.layout_incen_quarterly));
        mh2.setSubtitle(String.valueOf("0"));
        mh2.setVisible(false);
        headers.add(mh2);

        MotherHeader mh3 = new MotherHeader();
        mh3.setTitle(getResources().getString(R.string.layout_incen_product));
        mh3.setSubtitle(String.valueOf("0"));
        mh3.setVisible(false);
        headers.add(mh3);

        MotherHeader mh4 = new MotherHeader();
        mh4.setTitle(getResources().getString(R.string.layout_incen_kpi));
        mh4.setSubtitle(String.valueOf("0"));
        mh4.setVisible(false);
        headers.add(mh4);

        return headers;
    }

    private void setupToolbar() {

        // The toolbar is found by the same id that bindViews stores as toolbarLayout. Making it
        // the support action bar routes its navigation icon and menu through onCreateOptionsMenu
        // and onOptionsItemSelected.
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        toolbar.setTitle(getResources().getString(R.string.IncenDashBoardActivityTitle));
        setSupportActionBar(toolbar);

    }

    private void initTabs() {
        try {
            // Runs after setupPager so that both the toolbar and the tab strip exist when the
            // theme is applied; a failure is only logged.
            FileIconHelper fileHelper = FileIconHelper.getInstance(IncenCalActivity.this);
            fileHelper.applyThemeToToolbarAndTabs(IncenCalActivity.this,
                    IncenCalActivity.this, toolbar, tabLayout);
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
    }

    private void setupCoachMarkClick() {
        try {
            coachMarkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Taps at step 0, 1 or 2 play the fade to the next image. The fourth tap
                        // (step 3) records the tour as shown, hides it and resets it to image 1.
                        // The step keeps increasing afterwards, so any later tap takes this branch
                        // again.
                        if (coachMarkStep >= 3) {
                            ApplicationLoader.getPreferences().setCoachMarkShown(true);
                            coachMarkView.setVisibility(View.GONE);
                            coachMarkView.setImageResource(R.drawable.incentive_coach_marks1);
                        } else {
                            coachMarkView.startAnimation(fadeAnimation);
                        }
                        coachMarkStep++;
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_incen_calc, menu);
        return true;
    }

    private void openSummary() {
        Intent intent = new Intent(this, IncenSummaryActivity.class);
        // The quarter is sent as a string under the same key that readQuarterExtra parses, so it
        // travels on in the form it arrived in.
        intent.putExtra("whichQuarter", String.valueOf(quarter));
        startActivity(intent);
        ActivityUtils.applyEnterTransition(this);
    }

    public void openPdf(String pdfFileName2Open) {

        try {
            // Nothing happens when the file is missing. Any exception from starting the viewer,
            // such as no app handling application/pdf, shows the not-found message instead.
            if (fileExists(pdfFileName2Open)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + pdfFileName2Open), "application/pdf");
                startActivity(intent);

                ActivityUtils.applyEnterTransition(this);
            }
        } catch (Exception e) {
            ActivityUtils.showMessage(this, getResources().getString(R.string.file_app_not_found));
        }

    }

    /**
     * Accepts only a bare name, so the file stays inside the document directory. "scheme.pdf"
     * passes, while null, empty, "../a.pdf", "a\b.pdf", "." and ".." fail.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name)
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && !name.equals(".")
                && !name.equals("..");
    }

    /**
     * Downloads the PDF at the URL given to the constructor, stores it under its file name in the
     * document directory, then opens it on the UI thread. Success is signalled through pdfPath,
     * not through the returned string: pdfPath keeps the file name only when the download
     * completes.
     */
    public class PdfDownloadTask extends AsyncTask<String, String, String> {

        private boolean showProgress = false;
        private String pdfUrl;
        private String pdfPath;

        ProgressWordDialog progressDialog;

        public PdfDownloadTask(boolean showProgress, String schemePdf) {
            this.showProgress = showProgress;
            this.pdfUrl = schemePdf;
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadPdf(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onPdfDownloaded(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.showProgress) {
                progressDialog = new ProgressWordDialog(IncenCalActivity.this);
                progressDialog.setMessage("Downloading...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        protected String downloadPdf(String... f_url) {

            InputStream is = null;
            FileOutputStream fos = null;
            File outputFile = null;
            try {
                // Spaces are escaped before parsing, so ".../Scheme Q1.pdf" becomes
                // ".../Scheme%20Q1.pdf"; other characters pass through unchanged.
                URL url = new URL(pdfUrl.replace(" ", "%20"));
                File documentDir = new File(AppConstants.StoragePaths.documentDir);
                pdfPath = AppUtils.getFileName(pdfUrl);
                // Rejecting a name with separators or dot segments keeps the write inside
                // documentDir. Returning with pdfPath null makes onPdfDownloaded report the PDF as
                // unavailable.
                if (!isPlainFileName(pdfPath)) {
                    pdfPath = null;
                    return "false";
                }

                // The name is recorded before the transfer starts, so it is set even if the
                // download then fails.
                ApplicationLoader.getPreferences().setLastPdfName(pdfPath);

                documentDir.mkdirs();
                outputFile = new File(documentDir, pdfPath);

                // Any earlier copy under this name is removed before the new one is written.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                // download the file * Open a connection to that URL
                URLConnection ucon = url.openConnection();

                // Define InputStreams to read from the URLConnection.
                is = ucon.getInputStream();
                // The whole body is read into memory one byte at a time, in a buffer that grows
                // from 50 bytes, and is then written to the file in a single call.
                BufferedInputStream bis = new BufferedInputStream(is);

                // Read bytes to the Buffer until there is nothing more to read(-1).
                org.apache.http.util.ByteArrayBuffer baf = new org.apache.http.util.ByteArrayBuffer(50);
                fos = new FileOutputStream(outputFile);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
                fos.write(baf.toByteArray());
                fos.flush();
                fos.close();
                is.close();
                return "false";
            } catch (Exception e) {
                // On any failure the name is cleared and the partial file is deleted. fos is
                // nulled after closing so the finally block does not close it a second time.
                pdfPath = null;
                AppUtils.close(fos);
                fos = null;
                if (outputFile != null) {
                    outputFile.delete();
                }
            } finally {
                AppUtils.close(fos);
                AppUtils.close(is);
            }
            return "false";
        }

        protected void onPdfDownloaded(String result) {
            // dismiss the progress dialog
            super.onPostExecute(result);

            if (this.showProgress) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            // pdfPath survives only a successful download. The full path is built by plain
            // concatenation of documentDir and the bare name.
            if (!TextUtils.isEmpty(pdfPath)) {
                try {
                    openPdf(AppConstants.StoragePaths.documentDir + pdfPath);
                } catch (Exception ex) {
                    ActivityUtils.showMessage(IncenCalActivity.this, "No PdfReader Application Found!");
                }
            } else {
                ActivityUtils.showMessage(IncenCalActivity.this, "Incentive Scheme Pdf not available!");
            }
        }
    }

    /**
     * Asks the server for the scheme PDF's address and hands a non-empty address to a new
     * PdfDownloadTask with its progress dialog shown. success, hasPdf, pdfPath and errorMessage
     * are written on the background thread and read in onSchemeFetched after the task finishes.
     */
    public class SchemePdfTask extends AsyncTask<Void, String, Void> {

        private boolean showProgress = false;
        private boolean hasPdf = false;
        private String pdfPath;

        private boolean success = false;
        private String errorMessage = "";

        ProgressWordDialog progressDialog;

        public SchemePdfTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return fetchPdfPath(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onSchemeFetched(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (this.showProgress) {
                progressDialog = new ProgressWordDialog(IncenCalActivity.this);
                progressDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.loadingRequest));
                progressDialog.show();

            }
        }

        protected Void fetchPdfPath(Void... params) {
            try {
                JSONObject postData = RequestBuilder.buildIncentiveRequest();
                String responseString = HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
                        "https://web.example/app/v2/api/getIncenSchemePdf",
                        postData.toString(), TAG);

                // Only a successful response is parsed. The "pdfPath" value is the download URL
                // later given to PdfDownloadTask, and an empty value leaves hasPdf false.
                success = AppUtils.isSuccess(responseString);
                if (success) {
                    JSONObject pdfJSONObject = new JSONObject(responseString);
                    pdfPath = pdfJSONObject.getString("pdfPath");

                    if (!TextUtils.isEmpty(pdfPath)) {
                        hasPdf = true;
                    }
                } else {
                    errorMessage = AppUtils.getErrorMessage(responseString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onSchemeFetched(Void result) {
            // dismiss the progress dialog
            super.onPostExecute(result);

            if (this.showProgress) {

                if (progressDialog != null)
                    progressDialog.dismiss();

                // The server's error text is shown only when a progress dialog was used. The
                // not-available message below then follows it, because hasPdf stays false on
                // failure.
                if (!success) {
                    ActivityUtils.showMessage(IncenCalActivity.this, errorMessage);
                }
            }

            if (hasPdf) {
                new PdfDownloadTask(true, pdfPath).execute(pdfPath);
            } else {
                ActivityUtils.showMessage(IncenCalActivity.this, "Incentive Scheme Pdf not available!");
            }
        }
    }

    public void openSchemePdf() {

        // A cached scheme file is opened without network access when its name is recorded and the
        // file exists. In every other case the server is asked again, provided a network is
        // available.
        try {
            //if has pdf
            if (!TextUtils.isEmpty(ApplicationLoader.getPreferences().getSchemePdfName())) {
                // The stored name goes through the same getFileName call the download uses to name
                // its file, so both resolve to the same place in documentDir.
                final String filePath = AppConstants.StoragePaths.documentDir +
                        AppUtils.getFileName(ApplicationLoader.getPreferences().getSchemePdfName());

                if (fileExists(filePath)) {
                    openPdf(filePath);
                } else {
                    if (AppUtils.isNetworkAvailable()) {
                        SchemePdfTask task = new SchemePdfTask(true);
                        task.execute();
                    } else {
                        ActivityUtils.showMessage(IncenCalActivity.this, getResources().getString(R.string.internet_unavailable));
                    }
                }
            } else {
                if (AppUtils.isNetworkAvailable()) {
                    SchemePdfTask task = new SchemePdfTask(true);
                    task.execute();
                } else {
                    ActivityUtils.showMessage(IncenCalActivity.this, getResources().getString(R.string.internet_unavailable));
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Home is the toolbar's navigation icon; it closes the screen with the exit
            // transition.
            case android.R.id.home: {
                finish();
                ActivityUtils.applyExitTransition(this);
                return true;
            }

            case R.id.action_incen_summary: {
                openSummary();
                return true;
            }

            case R.id.action_incen_scheme: {
                openSchemePdf();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics tracking is paired across onStart and onStop, so it covers the time the screen
        // is visible.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
