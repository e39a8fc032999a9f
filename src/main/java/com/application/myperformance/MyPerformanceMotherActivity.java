/*
 * Shows one performance screen (sales performance, earnings or target, chosen by the "type" intent
 * extra and held in tabType) as a single-page view pager, with toolbar menu actions for
 * adjustments, email and queries. On create, tabType is read first, because the toolbar title, the
 * info item's visibility, the pager header and whether the hierarchy is fetched all depend on it.
 * For tabTypes other than 1, HierarchyLoadTask posts the user, team and period codes.
 * parseHierarchy then stores the mapped designation, employee name and employee list through the
 * session and AppUtils before building the pager. The adjustments overlay and the query dialog
 * each post JSON with JsonPostTask and handle the answer in a listener. Nearly every method
 * catches its own exceptions and only logs them, so a failure ends that step quietly.
 */
package com.application.myperformance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.application.beans.MotherHeader;
import com.application.ui.activity.BaseActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.SlidingTabLayout;
import com.application.utils.ActivityUtils;
import com.application.utils.Logger;
import com.application.utils.AppUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.CroutonStyle;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.JsonPostTask;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPerformanceMotherActivity extends BaseActivity {
    private static final String TAG = "MyPerformanceMotherActivity";

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout croutonLayout;

    /**
     * When true, both the back key and the toolbar home arrow also start MotherActivity on
     * category 0 after this screen closes.
     */
    private boolean openMotherOnBack = false;
    /**
     * Pager page headers, rebuilt by buildHeaders: one entry for tabType 0, 1 or 2 and none for
     * any other value.
     */
    private ArrayList<MotherHeader> headers;
    private MotherPagerAdapter pagerAdapter;

    private Toolbar toolbar;

    /**
     * Screen kind from the "type" extra: 0 is sales performance, 1 earnings, 2 target. Other
     * values such as 3 fall to the defaults: app name as title, no header, no broadcast and a
     * hidden info item.
     */
    private int tabType = 0;

    private FrameLayout adjustmentMenuLayout;
    private FrameLayout queryLayout;
    private FrameLayout emailLayout;
    private LinearLayout adjustmentCloseLayout;

    /**
     * The four strip buttons map to indexes 0 to 3 in this order, both in setupClickListeners and
     * in selectTab.
     */
    private Button salesPerfBtn;
    private Button consistencyBtn;
    private Button sfkpiBtn;
    private Button earningBtn;

    //Adjustment views
    private ListView adjustmentListView;
    private ProgressWheel adjustmentProgress;
    private TextView adjustmentTv;
    private FrameLayout adjustmentRootLayout;

    private AdjustmentAdapter adapter;
    /**
     * Rows for the adjustments list. The list is created once, then cleared and refilled by
     * parseAdjustments, and AdjustmentAdapter reads it directly.
     */
    private ArrayList<Adjustment> adjustments;

    /**
     * Fetches the user hierarchy in the background and applies it on the main thread; showProgress
     * decides whether a non-cancelable progress dialog covers the screen meanwhile.
     */
    public class HierarchyLoadTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * Starts true, so if doInBackground throws before reassigning it, onPostExecute still
         * takes the parse path with whatever response holds; parseHierarchy ignores a null or
         * empty response.
         */
        private boolean success = true;
        private String response;

        private String message = "";
        private boolean showProgress = false;

        public HierarchyLoadTask(boolean showProgress) {
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog exists only when showProgress is set, which is why onPostExecute
            // null-checks it before dismissing.
            if (showProgress) {
                progressDialog = new ProgressDialog(MyPerformanceMotherActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // fetchHierarchyJson catches its own errors and returns null, for example when the
                // session has no user code.
                response = fetchHierarchyJson();
                success = AppUtils.isSuccess(response);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (success) {
                // onPostExecute runs on the main thread, so parseHierarchy may touch views and
                // build the pager.
                parseHierarchy(response, showProgress);
            } else {
                message = AppUtils.getErrorMessage(response);
                // On failure, a body whose "employees" array is empty marks the session
                // designation as lower-case "ff". A body without that array is only logged, and
                // the designation is left as it was.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject ob = new JSONObject(response);
                        JSONArray array = ob.getJSONArray("employees");
                        if (array.length() == 0) {
                            ApplicationLoader.getSession().setDesignation("ff");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Dismissed on both the success and the failure path; when showProgress was false
            // there is nothing to dismiss.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The blocking dialog and, when offline, the retry dialog are used only when the session has
     * no period yet. With a stored period the refresh runs quietly, and an offline start does
     * nothing.
     */
    @SuppressLint("NewApi")
    private void loadData() {
        try {
            String period = ApplicationLoader.getSession().getPeriod();
            boolean showProgress = TextUtils.isEmpty(period);

            if (AppUtils.isNetworkAvailable()) {
                // From Ice Cream Sandwich on, plain execute() runs tasks one at a time on a shared
                // serial executor, so the thread pool lets this fetch run alongside other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    new HierarchyLoadTask(showProgress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    new HierarchyLoadTask(showProgress).execute();
                }
            } else {
                if (showProgress) showRetryDialog();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Runs on the background thread and returns the raw server body. It returns null when the user
     * code is empty (after finishing the activity) or when building or posting the request throws.
     */
    private String fetchHierarchyJson() {
        try {
            getSharedPreferences("MobCastPref", Context.MODE_PRIVATE);

            String userCode = ApplicationLoader.getSession().getUserCode();
            String teamCode = ApplicationLoader.getSession().getTeamCode();
            // Period may be empty before the first successful load; it is passed unchanged to
            // buildDesignationRequest.
            String period = ApplicationLoader.getSession().getPeriod();

            if (!TextUtils.isEmpty(userCode)) {
                JSONObject jsonObject = RequestBuilder.buildDesignationRequest(userCode, teamCode, period);
                com.squareup.okhttp.OkHttpClient httpClient = new com.squareup.okhttp.OkHttpClient();
                String url = "https://web.example/app/v2/api/myPerformanceUserHierarchy";

                // Blocking post of the JSON body; HierarchyLoadTask judges the returned text with
                // AppUtils.isSuccess.
                String response = HttpUtils.postToServer(httpClient, url, jsonObject.toString(), TAG);

                return response;
            } else {
                // Without a user code there is nothing to request, so the screen closes and the
                // caller receives null.
                finish();
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
        return null;
    }

    /**
     * Opens the adjustments overlay and fills it from the server; the listener passes a success
     * body to parseAdjustments, which calls showAdjustments.
     */
    private void loadAdjustments() {
        try {
            // The overlay is made visible before the network check; when offline no request is
            // sent and the overlay stays open without its spinner.
            adjustmentRootLayout.setVisibility(View.VISIBLE);
            if (AppUtils.isNetworkAvailable()) {
                adjustmentProgress.setVisibility(View.VISIBLE);
                JSONObject object = RequestBuilder.buildYearlyRequest();

                String url = "https://web.example/app/v2/api/myAdjustment";
                JsonPostTask task = new JsonPostTask(this, false, object, url, TAG);
                // Same executor choice as loadData, so the request does not wait behind other
                // tasks.
                if (ActivityUtils.isHoneycombOrLater()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    task.execute();
                }

                // On an error response the overlay is hidden and the server's error text appears
                // as an alert crouton. If parsing throws, the overlay stays open and only the
                // spinner is hidden.
                task.setListener(new JsonPostTask.ResultListener() {
                    @Override
                    public void onResult(String response) {
                        try {
                            if (AppUtils.isSuccess(response)) {
                                parseAdjustments(response);
                            } else {
                                adjustmentRootLayout.setVisibility(View.GONE);
                                String message = AppUtils.getErrorMessage(response);
                                AppUtils.showCrouton(MyPerformanceMotherActivity.this, croutonLayout, message, CroutonStyle.ALERT);
                            }
                        } catch (Exception e) {
                            Logger.log(TAG, e.toString());
                            adjustmentProgress.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Called from parseAdjustments after the list is refilled. A fresh adapter is set each time so
     * the list view shows the current rows; with no rows, a message asks the user to retry and the
     * spinner is left as it was.
     */
    private void showAdjustments() {
        try {
            if (adjustments != null && adjustments.size() > 0) {
                adapter = new AdjustmentAdapter(this);
                adjustmentListView.setAdapter(adapter);
                adjustmentProgress.setVisibility(View.GONE);
            } else {
                String message = "Please try again!";
                ActivityUtils.showMessage(this, message);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Holds the three row TextViews in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    static class AdjustmentViewHolder {
        TextView paidInTv;
        TextView amountTv;
        TextView descTv;
    }

    /**
     * Reads the activity's adjustments field directly, so its count follows that list as it is
     * cleared and refilled; it must only be attached once the list exists, as showAdjustments
     * ensures.
     */
    public class AdjustmentAdapter extends BaseAdapter {
        private Context context;

        public AdjustmentAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return adjustments.size();
        }

        /**
         * Returns no item and an id of 0 for every position; getView reads rows from adjustments
         * by position instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AdjustmentViewHolder holder;
            // A null view means there is no row to recycle, so a new one is inflated and its views
            // are cached; otherwise the holder stored in the tag is reused.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root's layout parameters are not resolved
                // against the list view.
                view = inflater.inflate(R.layout.item_performance_adjustment, null);

                holder = new AdjustmentViewHolder();
                holder.amountTv = (TextView) view.findViewById(R.id.itemPerformanceAdjustmentAmountTv);
                holder.descTv = (TextView) view.findViewById(R.id.itemPerformanceAdjustmentDescTv);
                holder.paidInTv = (TextView) view.findViewById(R.id.itemPerformanceAdjustmentPaidInTv);

                view.setTag(holder);
            } else {
                holder = (AdjustmentViewHolder) view.getTag();
            }

            // Position i indexes adjustments directly; paidIn already holds the month, a space and
            // the year, as built in parseAdjustments.
            Adjustment adjustment = adjustments.get(i);
            holder.descTv.setText(adjustment.getRemark());
            holder.paidInTv.setText(adjustment.getPaidIn());
            holder.amountTv.setText(adjustment.getAmount());

            return view;
        }
    }

    /**
     * Builds the dialog on the performance mail layout, keeps one text field, and sends the typed
     * query with the current tab title as the subject. The dialog stays open until submitQuery
     * gets the server's answer.
     */
    private void showQueryDialog() {
        try {
            final MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(getQueryTitle())
                    .typeface(AppUtils.getDialogTypeface())
                    .customView(R.layout.dialog_performance_mail, true)
                    .cancelable(true)
                    .show();
            View view = dialog.getCustomView();
            final AppCompatEditText queryEt = (AppCompatEditText) view.findViewById(R.id.dialogBirthdayMessageMoreEd);
            AppCompatButton sendBtn = (AppCompatButton) view.findViewById(R.id.dialogBirthdayMessageSendBtn);
            AppCompatButton cancelBtn = (AppCompatButton) view.findViewById(R.id.dialogBirthdayMessageCancelBtn);

            AppCompatTextView tv = (AppCompatTextView) view.findViewById(R.id.dialogBirthdayMessageTv);
            // The layout carries a label and a second field this dialog does not use, so both are
            // hidden and only queryEt remains visible.
            tv.setVisibility(View.GONE);
            AppCompatEditText ed = (AppCompatEditText) view.findViewById(R.id.dialogBirthdayMessageEd);
            ed.setVisibility(View.GONE);

            sendBtn.setText("SEND");
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText("CANCEL");

            queryEt.setHint("Please enter query");
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field shows a toast and keeps the dialog open; the text is not
                    // trimmed, so a query of only spaces is still sent.
                    if (!TextUtils.isEmpty(queryEt.getText().toString())) {
                        submitQuery(dialog, getTabTitle(), queryEt.getText().toString());
                    } else {
                        Toast.makeText(MyPerformanceMotherActivity.this, "Please enter query!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Heading for the query dialog; for tabType 1, for example, it returns "Submit your queries
     * regarding " followed by the earnings string. Any other type, or a resource failure, falls
     * through to the app name and the prefix is dropped.
     */
    private String getQueryTitle() {
        String result;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("Submit your queries regarding ");

            switch (tabType) {
                case 0:
                    builder.append(getResources().getString(R.string.layout_myperformance_salesperformance));
                    return builder.toString();

                case 1:
                    builder.append(getResources().getString(R.string.layout_myperformance_myearnings));
                    return builder.toString();

                case 2:
                    builder.append(getResources().getString(R.string.layout_myperformance_target));
                    return builder.toString();

                default:
                    break;
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        result = getResources().getString(R.string.app_name);
        return result;
    }

    /**
     * Same mapping without the prefix. Its result is the subject sent by submitQuery, so tabType 3
     * sends the app name.
     */
    private String getTabTitle() {
        String result;
        try {
            switch (tabType) {
                case 0:
                    result = getResources().getString(R.string.layout_myperformance_salesperformance);
                    return result;

                case 1:
                    result = getResources().getString(R.string.layout_myperformance_myearnings);
                    return result;

                case 2:
                    result = getResources().getString(R.string.layout_myperformance_target);
                    return result;

                default:
                    break;
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        result = getResources().getString(R.string.app_name);
        return result;
    }

    /**
     * Each strip button highlights itself and moves the pager to its index. tabType is not
     * changed, so titles, the menu and broadcasts keep following the intent's type.
     */
    private void bindTabButton(Button button, final int index) {
        try {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(index);
                    // ViewPager keeps the index within its page count, and buildHeaders gives at
                    // most one page, so indexes above 0 stay on that page.
                    viewPager.setCurrentItem(index);
                }
            });

        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Posts the subject and message as feedback. The server's success or error text is shown in an
     * alert, and the query dialog is dismissed either way; when offline nothing is sent and the
     * dialog stays open.
     */
    private void submitQuery(final MaterialDialog dialog, String subject, String message) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                JSONObject object = RequestBuilder.buildSimpleFeedbackRequest(subject, message);
                String url = "https://web.example/app/v2/api/submitAppReport";
                JsonPostTask task = new JsonPostTask(this, true, object, url, TAG);
                if (ActivityUtils.isHoneycombOrLater()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    task.execute();
                }

                task.setListener(new JsonPostTask.ResultListener() {
                    @Override
                    public void onResult(String response) {
                        try {
                            if (AppUtils.isSuccess(response)) {
                                ActivityUtils.showAlert(MyPerformanceMotherActivity.this, getResources().getString(R.string.app_name), AppUtils.getSuccessMessage(response), "DISMISS");
                            } else {
                                ActivityUtils.showAlert(MyPerformanceMotherActivity.this, getResources().getString(R.string.app_name), AppUtils.getErrorMessage(response), "DISMISS");
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.log(TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Stores designation, employee name and employee list from the hierarchy JSON, then builds the
     * pager when the rule below allows. A missing "name" throws right after the designation is set
     * to "FF". A malformed employee throws after the mapped designation is stored but before the
     * list is, so the stored list is unchanged.
     */
    private void parseHierarchy(String response, boolean showProgress) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                // Default stored first, so it holds if a later step throws.
                ApplicationLoader.getSession().setDesignation("FF");
                ApplicationLoader.getSession().setEmployeeName(object.getString("name"));

                String designation = "FF";
                boolean exception = false;

                try {
                    // A missing designation key keeps "FF" and skips the mapping below.
                    designation = object.getString("designation");
                } catch (Exception e) {
                    exception = true;
                    Logger.log(TAG, e.toString());
                }

                // The stored designation is one level above the one the server reports
                if (!exception) {
                    // Matching ignores case, so "Am" also becomes "RBM". Any other value, such as
                    // "NSM", is stored exactly as the server sent it.
                    if (designation.equalsIgnoreCase("rbm")) {
                        designation = "NSM";
                    } else if (designation.equalsIgnoreCase("am")) {
                        designation = "RBM";
                    } else if (designation.equalsIgnoreCase("ff")) {
                        designation = "AM";
                    }
                }

                ApplicationLoader.getSession().setDesignation(designation);

                // Each employee needs emailAddress and name or the loop throws; employeeId is
                // optional and stays unset when missing.
                JSONArray array = object.getJSONArray("employees");
                ArrayList<SalesDesigLevel> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    SalesDesigLevel level = new SalesDesigLevel();
                    level.setEmailAddress(item.getString("emailAddress"));
                    level.setName(item.getString("name"));
                    try {
                        level.setEmployeeId(item.getString("employeeId"));
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                    list.add(level);
                }

                // listNull is read before the new list is stored, so it tells whether an earlier
                // list existed; listEmpty is read after. The pager is built when there was no
                // earlier list or the new one is empty; a first load with three employees builds
                // it. An earlier non-empty list means onCreate already built it.
                boolean listNull = (AppUtils.getDesigLevels() == null);
                AppUtils.setDesigLevels(list);
                boolean listEmpty = (AppUtils.getDesigLevels() != null && (AppUtils.getDesigLevels().size() == 0));
                if (AppUtils.getDesigLevels() != null && (listEmpty || listNull)) {
                    setupViewPager();
                }
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Resets all four buttons to the unselected colours, then gives the one at the index the
     * highlight background and white text; an index outside 0 to 3 leaves all of them unselected.
     * The parameter hides the tabType field, which stays unchanged.
     */
    private void selectTab(int tabType) {
        try {
            salesPerfBtn.setBackgroundColor(Color.parseColor("#EFEFF1"));
            consistencyBtn.setBackgroundColor(Color.parseColor("#EFEFF1"));
            sfkpiBtn.setBackgroundColor(Color.parseColor("#EFEFF1"));
            earningBtn.setBackgroundColor(Color.parseColor("#EFEFF1"));

            salesPerfBtn.setTextColor(Color.parseColor("#515BA2"));
            consistencyBtn.setTextColor(Color.parseColor("#515BA2"));
            sfkpiBtn.setTextColor(Color.parseColor("#515BA2"));
            earningBtn.setTextColor(Color.parseColor("#515BA2"));

            switch (tabType) {
                case 0:
                    salesPerfBtn.setBackgroundColor(Color.parseColor("#515BA2"));
                    salesPerfBtn.setTextColor(Color.WHITE);
                    break;

                case 1:
                    consistencyBtn.setBackgroundColor(Color.parseColor("#515BA2"));
                    consistencyBtn.setTextColor(Color.WHITE);
                    break;

                case 2:
                    sfkpiBtn.setBackgroundColor(Color.parseColor("#515BA2"));
                    sfkpiBtn.setTextColor(Color.WHITE);
                    break;

                case 3:
                    earningBtn.setBackgroundColor(Color.parseColor("#515BA2"));
                    earningBtn.setTextColor(Color.WHITE);
                    break;
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Refills the shared adjustments list from the "performance" array, then hands it to
     * showAdjustments.
     */
    private void parseAdjustments(String response) {
        try {
            if (adjustments == null) {
                adjustments = new ArrayList<>();
            }

            // Clearing instead of replacing keeps the same list object that an attached
            // AdjustmentAdapter reads.
            if (adjustments != null && adjustments.size() > 0) {
                adjustments.clear();
            }

            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("performance");

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Adjustment adjustment = new Adjustment();
                // Each item needs rupee, remark, month and year or parsing stops. The title is
                // "Adjustment " plus the zero-based position, so the third item gets "Adjustment
                // 2".
                adjustment.setAmount(item.getString("rupee"));
                adjustment.setRemark(item.getString("remark"));
                adjustment.setPaidIn(item.getString("month") + " " + item.getString("year"));
                adjustment.setTitle("Adjustment " + i);
                adjustments.add(adjustment);
            }

            showAdjustments();
        } catch (Exception e) {
            // Any failure, such as a key missing part way through, hides the overlay and shows the
            // error text as an alert crouton. Rows added before the failure stay in the list.
            Logger.log(TAG, e.toString());
            adjustmentRootLayout.setVisibility(View.GONE);
            String message = AppUtils.getErrorMessage(response);
            AppUtils.showCrouton(this, croutonLayout, message, CroutonStyle.ALERT);
        }
    }

    /**
     * Sends an implicit broadcast whose action names the fragment for the current tabType: 0 sales
     * performance, 1 earnings, 2 target. Any other type sends nothing. This is the only effect of
     * the email action on this screen.
     */
    private void sendFragmentBroadcast() {
        try {
            Intent intent = null;
            if (tabType == 1) {
                intent = new Intent("com.application.myperformance.MyEarningsFragment");
            } else if (tabType == 0) {
                intent = new Intent("com.application.myperformance.SalesPerformanceFragment");
            } else if (tabType == 2) {
                intent = new Intent("com.application.myperformance.SalesTargetFragment");
            }

            if (intent != null) {
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Must run after setContentView. A failed lookup or cast is logged, and the fields after it
     * stay null.
     */
    private void bindViews() {
        try {
            salesPerfBtn = (Button) findViewById(R.id.activityMyPerfSalesPerfBtn);
            consistencyBtn = (Button) findViewById(R.id.activityMyPerfConsistencyBtn);
            sfkpiBtn = (Button) findViewById(R.id.activityMyPerfSfkpiBtn);
            earningBtn = (Button) findViewById(R.id.activityMyPerfEarningBtn);

            viewPager = (ViewPager) findViewById(R.id.myperformanceviewpager);
            tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            croutonLayout = (FrameLayout) findViewById(R.id.croutonViewGroup);
            adjustmentCloseLayout = (LinearLayout) findViewById(R.id.activityMyPerformanceAdjustmentCloseLayout);
            adjustmentListView = (ListView) findViewById(R.id.activityMyPerformanceListView);
            adjustmentProgress = (ProgressWheel) findViewById(R.id.activityMyPerformanceAdjustmentProgress);
            adjustmentTv = (TextView) findViewById(R.id.activityMyPerformanceAdjustmentTv);
            adjustmentRootLayout = (FrameLayout) findViewById(R.id.activityMyPerformanceAdjustmentRootLayout);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    private void setupListeners() {
        setupClickListeners();
    }

    /**
     * Runs after bindViews. The close row hides the overlay and drops the adapter reference, and
     * the strip buttons are bound to pager indexes 0 to 3 in the order salesPerf, consistency,
     * sfkpi, earning.
     */
    private void setupClickListeners() {
        try {
            adjustmentCloseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        adjustmentRootLayout.setVisibility(View.GONE);
                        adapter = null;
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                }
            });

            bindTabButton(salesPerfBtn, 0);
            bindTabButton(consistencyBtn, 1);
            bindTabButton(sfkpiBtn, 2);
            bindTabButton(earningBtn, 3);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * The title follows tabType, and other values keep the toolbar's default title. Setting it as
     * the support action bar makes its navigation icon reach onOptionsItemSelected as
     * android.R.id.home.
     */
    private void setupToolbar() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
            toolbar.setNavigationIcon(R.drawable.ic_back_shadow);

            switch (tabType) {
                case 0:
                    toolbar.setTitle(getResources().getString(R.string.layout_myperformance_salesperformance));
                    break;

                case 1:
                    toolbar.setTitle(getResources().getString(R.string.layout_myperformance_myearnings));
                    break;

                case 2:
                    toolbar.setTitle(getResources().getString(R.string.layout_myperformance_target));
                    break;
            }
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Needs both toolbar and tabLayout, so it runs after bindViews and setupToolbar.
     */
    private void setupDrawer() {
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbarAndTabs(this, this, toolbar, tabLayout);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Rebuilds the headers and adapter from scratch on each call, so it is safe to call more than
     * once; onCreate and parseHierarchy may both call it.
     */
    private void setupViewPager() {
        try {
            if (headers != null && headers.size() > 0) {
                headers.clear();
            }

            headers = buildHeaders();

            if (pagerAdapter != null) {
                pagerAdapter = null;
            }
            pagerAdapter = new MotherPagerAdapter(getSupportFragmentManager(), headers);

            // The adapter is set before setViewPager because tabLayout builds its tabs from the
            // pager's pages.
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setDistributeEvenly(true);
            tabLayout.setViewPager(viewPager);
            // Invalidating the menu on each page change makes onPrepareOptionsPanel run again.
            tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        supportInvalidateOptionsMenu();
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * A missing "type" extra gives 0, sales performance. Invalidating the menu makes
     * onPrepareOptionsPanel re-check the info item against the new value.
     */
    private void readTabType() {
        try {
            tabType = getIntent().getIntExtra("type", 0);
            supportInvalidateOptionsMenu();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Also assigns the headers field itself. For tabType 0, 1 or 2 it returns one hidden header
     * titled for that type with subtitle "0"; for any other value it returns an empty list, which
     * gives a pager with no pages.
     */
    private ArrayList<MotherHeader> buildHeaders() {
        headers = new ArrayList<>();

        switch (tabType) {
            case 0:
                MotherHeader header = new MotherHeader();
                header.setVisible(false);
                header.setTitle(getResources().getString(R.string.layout_myperformance_salesperformance));
                header.setSubtitle("0");
                headers.add(header);
                break;

            case 1:
                MotherHeader header1 = new MotherHeader();
                header1.setVisible(false);
                header1.setTitle(getResources().getString(R.string.layout_myperformance_myearnings));
                header1.setSubtitle("0");
                headers.add(header1);
                break;

            case 2:
                MotherHeader header2 = new MotherHeader();
                header2.setVisible(false);
                header2.setTitle(getResources().getString(R.string.layout_myperformance_target));
                header2.setSubtitle("0");
                headers.add(header2);
                break;
        }

        return headers;
    }

    /**
     * Can only be closed through its single button. When offline, each press shows a message and
     * opens a new copy, so it repeats until the network returns. When online, it starts
     * HierarchyLoadTask with a progress dialog through plain execute(), on the serial executor.
     */
    private void showRetryDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Field Force App");
            builder.setMessage("Will try again to get your my performance data")
                    .setCancelable(false)
                    .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (AppUtils.isNetworkAvailable()) {
                                new HierarchyLoadTask(true).execute();
                            } else {
                                ActivityUtils.showMessage(MyPerformanceMotherActivity.this, getResources().getString(R.string.internet_unavailable));
                                showRetryDialog();
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        try {
            MenuItem infoItem;

            if (tabType == 1) {
                infoItem = menu.findItem(R.id.action_perf_info);
            } else {
                if (tabType == 0) {
                    infoItem = menu.findItem(R.id.action_perf_info);
                } else {
                    infoItem = menu.findItem(R.id.action_perf_info);
                }
            }

            boolean visible = tabType == 1;
            infoItem.setVisible(visible);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * super finishes the activity first; when openMotherOnBack is set, MotherActivity is then
     * started on category 0 with the enter transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (openMotherOnBack) {
            Intent intent = new Intent(this, MotherActivity.class);
            intent.putExtra("category", 0);
            startActivity(intent);
            ActivityUtils.applyEnterTransition(this);
        }
    }

    /**
     * Views are bound before tabType is read, and tabType is read before the toolbar title and the
     * load choice. Type 1 builds the pager at once without fetching the hierarchy; other types
     * fetch it and build the pager in parseHierarchy. A cached non-empty employee list also builds
     * the pager here, so for type 1 it is built twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myperformance);

        try {
            setupBaseActivity();
            bindViews();
            readTabType();
            setupToolbar();
            setupDrawer();

            if (tabType != 1) loadData();
            else setupViewPager();

            setupListeners();

            if (AppUtils.getDesigLevels() != null && AppUtils.getDesigLevels().size() > 0) {
                setupViewPager();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * From Honeycomb on, the three items use custom action views, whose clicks do not reach
     * onOptionsItemSelected. Each view's inner layout therefore gets a listener that calls the
     * same method onOptionsItemSelected would.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_myperformance, menu);

            if (ActivityUtils.isHoneycombOrLater()) {
                MenuItem infoItem = menu.findItem(R.id.action_perf_info);
                if (infoItem != null) {
                    View actionView = MenuItemCompat.getActionView(infoItem);
                    adjustmentMenuLayout = (FrameLayout) actionView.findViewById(R.id.toolBarActionItemAdjustmentLayout);
                    adjustmentMenuLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadAdjustments();
                        }
                    });
                }

                MenuItem emailItem = menu.findItem(R.id.action_perf_email);
                if (emailItem != null) {
                    View actionView = MenuItemCompat.getActionView(emailItem);
                    emailLayout = (FrameLayout) actionView.findViewById(R.id.toolBarActionItemEmailLayout);
                    emailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendFragmentBroadcast();
                        }
                    });
                }

                MenuItem queryItem = menu.findItem(R.id.action_perf_query);
                if (queryItem != null) {
                    View actionView = MenuItemCompat.getActionView(queryItem);
                    queryLayout = (FrameLayout) actionView.findViewById(R.id.toolBarActionItemQueryLayout);
                    queryLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showQueryDialog();
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        return true;
    }

    /**
     * The home arrow finishes with the exit transition and, like onBackPressed, may open
     * MotherActivity. The three item ids repeat the action-view listeners for cases where the
     * click arrives as a menu selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            ActivityUtils.applyExitTransition(this);
            if (openMotherOnBack) {
                Intent intent = new Intent(this, MotherActivity.class);
                intent.putExtra("category", 0);
                startActivity(intent);
                ActivityUtils.applyEnterTransition(this);
            }
            return true;
        } else {
            switch (item.getItemId()) {
                case R.id.action_perf_info:
                    loadAdjustments();
                    return true;

                case R.id.action_perf_email:
                    sendFragmentBroadcast();
                    return true;

                case R.id.action_perf_query:
                    showQueryDialog();
                    return true;

            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Analytics start and stop are paired with onStart and onStop, so each tracked session spans
     * the time the screen is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }
}
