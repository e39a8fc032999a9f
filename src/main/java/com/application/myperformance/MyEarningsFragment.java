/*
 * Shows quarterly sales earnings, either for the signed-in user or for a team member picked
 * through a chain of level spinners. Choosing a quarter requests the first level of the user's
 * team for that period. Picking a member in a level spinner requests the level below and resets
 * the rest. The Go and Self buttons start an EarningsFetchTask, whose response is parsed into
 * rows, merged per product by groupEarnings and shown through MyEarningsAdapter; Self results are
 * also cached in a content provider and read back offline. A broadcast opens a dialog that mails
 * the shown report, using the period and employee fields that the fetch left in the fragment.
 */
package com.application.myperformance;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.application.ui.actiondetail.BaseRippleFragment;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.ApplicationLoader;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.JsonPostTask;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.application.sqlite.ApplicationContract;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment showing the quarterly sales earnings of the user or of a selected team member.
 */
public class MyEarningsFragment extends BaseRippleFragment {
    private static final String TAG = MyEarningsFragment.class.getSimpleName();
    private ListView listView;
    private TextView userTv, totalEarningTv, territoryTv, callAvgTv, teamTv, territoryTitleTv, subTeamTitleTv, subTeamTv;
    private Spinner rbmSpinner, amSpinner, ffSpinner, yearSpinner, quarterSpinner;
    private LinearLayout territoryLayout, callAvgLayout, teamLayout, levelLayout,subTeamLayout;
    private ProgressWheel progressWheel;
    private AppCompatButton goButton, selfButton;
    /**
     * Members of each level as returned by the server, in spinner order. Spinner position p maps
     * to index p - 1, because position 0 holds the level prompt.
     */
    private ArrayList<SalesDesigLevel> rbmList = new ArrayList<>();
    private ArrayList<SalesDesigLevel> amList = new ArrayList<>();
    private ArrayList<SalesDesigLevel> ffList = new ArrayList<>();
    /**
     * Rows currently shown. The adapter is built on this same list object, so clearing it in place
     * empties the list view. Replacing it needs showList(false) to bind a new adapter.
     */
    private ArrayList<MyEarnings> earningsList = new ArrayList<>();
    private MyEarningsAdapter adapter;
    private Context context;
    private ArrayAdapter<CharSequence> rbmAdapter, amAdapter, ffAdapter, yearAdapter, quarterAdapter;
    /**
     * Taken from the last successful response. The email prefills the mail dialog, the id is sent
     * with the mail request, and the name feeds the header and the dialog title.
     */
    private String employeeEmail, employeeId, employeeName;
    /**
     * Header values and the optional extra figures from the last response. groupEarnings turns
     * each non-empty callAverage, gti, winBack and span into an extra row.
     */
    private String team, subTeam, territory, callAverage, totalEarning,gti,span,winBack;
    /**
     * Set only after a fetch shows rows, and reset to null by clearEarnings. sendMail uses them as
     * the report period.
     */
    private String selectedQuarter, selectedYear;
    /**
     * Theme value from the session, passed to FileIconHelper to color the progress wheel.
     */
    private int levelCode = 0;
    /**
     * Receives broadcasts whose action is this class's canonical name, between onResume and
     * onPause. On receipt it opens the mail dialog only when rows are shown; otherwise it asks the
     * user to pick someone.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (earningsList != null && earningsList.size() > 0)
                    showMailDialog();
                else
                    ActivityUtils.showMessage(getActivity(), "Please select user for data!");
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    };

    /**
     * Wires the spinner listeners, the button clicks and the button styling. bindViews must have
     * run first, since every step touches the bound views.
     */
    private void setupUi() {
        setupSpinnerListeners();
        setupButtonClicks();
        setupLevelButtons();
    }

    /**
     * Applies the ripple and theme styling to both buttons and colors the progress wheel from the
     * session's theme value. A failure is only logged and leaves the default styling.
     */
    private void setupLevelButtons() {
        try {
            applyRippleEffect(goButton);
            applyRippleEffect(selfButton);

            FileIconHelper.getInstance(getActivity()).applyThemeToButton(getActivity(), getActivity(), goButton);
            FileIconHelper.getInstance(getActivity()).applyThemeToButton(getActivity(), getActivity(), selfButton);

            levelCode = ApplicationLoader.getSession().getAppTheme();
            FileIconHelper.getInstance(getActivity());
            FileIconHelper.setWheelBarColor(levelCode, progressWheel);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Preselects the current calendar quarter and year and shows any cached rows for them before
     * the user picks anything. Calendar.MONTH counts from 0, so months 0-2 give quarter 1, 3-5
     * quarter 2, 6-8 quarter 3 and 9-11 quarter 4. For August, month 7, quarter is 3.
     */
    private void setupDefaultQuarter() {
        try {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int quarter = 1;
            if (month >= 3 && month < 6)
                quarter = 2;
            else if (month >= 6 && month < 9)
                quarter = 3;
            else if (month >= 9 && month < 12)
                quarter = 4;

            // The session email becomes the header name for cached rows. The cache is keyed by
            // quarter and year only.
            String code = ApplicationLoader.getSession().getUserEmail();
            String team = ApplicationLoader.getSession().getTeamCode();
            loadCachedEarnings(code, String.valueOf(quarter), String.valueOf(currentYear));
            // With no team code the header name is set to a blank. The quarter number passed as
            // the level matches none of RBM, AM or FF, so the title labels stay as they are.
            if (TextUtils.isEmpty(team))
                updateHeader(" ", String.valueOf(quarter), false);
            // The year position is the inverse of the click handlers' position + 2016. For 2019,
            // delta is 2 and the position is 3, which maps back to 3 + 2016 = 2019.
            int delta = currentYear - 2017;
            setSpinnerSelections(quarter, delta + 1);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Go fetches the earnings of the member picked in the level spinners. Self fetches the session
     * user's own earnings and, when offline, falls back to the cache. Both need a non-prompt
     * quarter and year: quarter position p is sent as p, and year position p as p + 2016, so year
     * position 2 sends 2018.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void setupButtonClicks() {
        try {
            /* Go till child */
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The slots are email, name, level and employee id, and either an email or
                        // an id is enough to fetch. They go to EarningsFetchTask as userCode,
                        // employeeCode, userLevel and teamCode; teamCode is the id sent with the
                        // request.
                        String info[] = getSelectedUserInfo();
                        if (!TextUtils.isEmpty(info[0]) || !TextUtils.isEmpty(info[3])) {
                            String quarter = null, year = null;
                            // Position 0 is the prompt and leaves quarter null, which the check
                            // below turns into a message.
                            if (quarterSpinner.getSelectedItemPosition() != 0)
                                quarter = String.valueOf(quarterSpinner.getSelectedItemPosition());
                            if (yearSpinner.getSelectedItemPosition() != 0)
                                year = String.valueOf(yearSpinner.getSelectedItemPosition() + 2016);
                            if (!TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(year)) {
                                if (AppUtils.isNetworkAvailable()) {
                                    // From API 14 the task runs on the thread pool executor, so it
                                    // need not wait behind other AsyncTasks on the default serial
                                    // executor.
                                    if (Build.VERSION.SDK_INT >= 14) {
                                        // isSelf is false here, so the results are shown but not
                                        // written to the cache.
                                        new EarningsFetchTask(info[0], info[1], info[2], info[3], false, quarter, year).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                                    } else {
                                        new EarningsFetchTask(info[0], info[1], info[2], info[3], false, quarter, year).execute();
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(year))
                                        ActivityUtils.showMessage(getActivity(), context.getResources().getString(R.string.internet_unavailable));
                                    else
                                        ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
                                }
                            } else
                                ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
                        } else
                            ActivityUtils.showMessage(getActivity(), "Please select employee from dropdown!");
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });

            /* Get self reports */
            selfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The session email fills both the code slot and the name slot. The
                        // session designation becomes the level that updateHeader uses to pick the
                        // title labels.
                        String[] info = {ApplicationLoader.getSession().getUserEmail(), ApplicationLoader.getSession().getUserEmail(), ApplicationLoader.getSession().getDesignation(), ApplicationLoader.getSession().getUserId()};
                        // With no session email the click does nothing and shows no message.
                        if (!TextUtils.isEmpty(info[0])) {
                            String quarter = null, year = null;
                            if (quarterSpinner.getSelectedItemPosition() != 0)
                                quarter = String.valueOf(quarterSpinner.getSelectedItemPosition());
                            if (yearSpinner.getSelectedItemPosition() != 0)
                                year = String.valueOf(yearSpinner.getSelectedItemPosition() + 2016);
                            if (!TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(year)) {
                                if (AppUtils.isNetworkAvailable()) {
                                    if (Build.VERSION.SDK_INT >= 14) {
                                        // isSelf true makes onPostExecute replace the cached rows
                                        // for this quarter and year with the fetched ones.
                                        EarningsFetchTask fetchTask = (EarningsFetchTask) new EarningsFetchTask(info[0], info[1], info[2], info[3], true, quarter, year).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                                    } else {
                                        new EarningsFetchTask(info[0], info[1], info[2], info[3], true, quarter, year).execute();
                                    }
                                } else {
                                    // Offline, the cached rows for the chosen quarter and year are
                                    // shown instead. If there are none, the list view is left as
                                    // it was.
                                    if (!TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(year))
                                        loadCachedEarnings(info[1], quarter, year);
                                    else
                                        ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
                                }
                            } else
                                ActivityUtils.showMessage(getActivity(), "Please select proper quarter and year!");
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
     * Replaces the cache for the quarter and year of the first row. Those rows are deleted, then
     * each shown row is inserted, so refetching a period replaces its rows rather than adding to
     * them. An empty list deletes nothing. Every row carries the same period, because
     * parseEarningsJson and groupEarnings stamp them with the response's quarter and year.
     */
    private void saveEarningsToDb() {
        try {
            if (earningsList.size() > 0)
                getActivity().getContentResolver().delete(ApplicationContract.MyEarnings.CONTENT_URI, "_myearnings_quarter=? AND _myearnings_year=?", new String[]{earningsList.get(0).getQuarter(), earningsList.get(0).getYear()});
            for (int i = 0; i < earningsList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("_myearnings_productname", earningsList.get(i).getProductName());
                values.put("_myearnings_year", earningsList.get(i).getYear());
                values.put("_myearnings_quarter", earningsList.get(i).getQuarter());
                values.put("_myearnings_value1", earningsList.get(i).getValue());
                values.put("_myearnings_sales", earningsList.get(i).getSales());
                values.put("_myearnings_target", earningsList.get(i).getTarget());
                values.put("_myearnings_ach", earningsList.get(i).getAch());
                getActivity().getContentResolver().insert(ApplicationContract.MyEarnings.CONTENT_URI, values);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Resets the shown rows and every header and mail field, then blanks the header texts. The
     * list is cleared in place, so the adapter, which holds the same list object, shows nothing
     * after notifyDataSetChanged. It runs before each fetch and on each spinner change, so rows
     * from an earlier selection are not left on screen.
     */
    private void clearEarnings() {
        try {
            if (earningsList != null)
                earningsList.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
            territory = "";
            callAverage = "";
            totalEarning = "";
            team = "";
            subTeam = "";
            employeeId=null;
            selectedYear=null;
            selectedQuarter=null;
            callAverage=null;
            gti=null;
            winBack=null;
            span= null;
            // An empty level leaves the Region/Territory and Sub-Team labels untouched.
            updateHeader("", "", false);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Returns the member the report is for, as email, name, level and employee id. When the level
     * row is hidden, the session user is returned. Otherwise each visible spinner with a loaded
     * list and a non-prompt selection overwrites the slots, in RBM, AM, FF order, so the deepest
     * selected level wins. Picking RBM position 2 and AM position 1 returns amList.get(0). With
     * nothing picked, all four slots stay null.
     */
    private String[] getSelectedUserInfo() {
        String info[] = new String[4];
        try {
            if (levelLayout.getVisibility() == View.GONE) {
                info[0] = ApplicationLoader.getSession().getUserEmail();
                info[1] = ApplicationLoader.getSession().getUserEmail();
                info[2] = ApplicationLoader.getSession().getDesignation();
                info[3] = ApplicationLoader.getSession().getUserId();
            } else {
                if (rbmSpinner.getVisibility() != View.GONE) {
                    if (rbmList != null && rbmList.size() > 0) {
                        if (rbmSpinner.getSelectedItemPosition() != 0) {
                            info[0] = rbmList.get(rbmSpinner.getSelectedItemPosition() - 1).getEmailAddress();
                            info[1] = rbmList.get(rbmSpinner.getSelectedItemPosition() - 1).getName();
                            info[2] = "RBM";
                            info[3] = rbmList.get(rbmSpinner.getSelectedItemPosition() - 1).getEmployeeId();
                        }
                    }
                }
                if (amSpinner.getVisibility() != View.GONE) {
                    if (amList != null && amList.size() > 0) {
                        if (amSpinner.getSelectedItemPosition() != 0) {
                            info[0] = amList.get(amSpinner.getSelectedItemPosition() - 1).getEmailAddress();
                            info[1] = amList.get(amSpinner.getSelectedItemPosition() - 1).getName();
                            info[2] = "AM";
                            info[3] = amList.get(amSpinner.getSelectedItemPosition() - 1).getEmployeeId();
                        }
                    }
                }
                if (ffSpinner.getVisibility() != View.GONE) {
                    if (ffList != null && ffList.size() > 0) {
                        if (ffSpinner.getSelectedItemPosition() != 0) {
                            info[0] = ffList.get(ffSpinner.getSelectedItemPosition() - 1).getEmailAddress();
                            info[1] = ffList.get(ffSpinner.getSelectedItemPosition() - 1).getName();
                            info[2] = "FF";
                            info[3] = ffList.get(ffSpinner.getSelectedItemPosition() - 1).getEmployeeId();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return info;
    }

    /**
     * Fills the year and quarter spinners from their string arrays. Position 0 of each is treated
     * elsewhere as nothing chosen, and the handlers read year position p as p + 2016.
     */
    private void setupYearQuarterSpinners() {
        try {
            yearAdapter = new SpinnerAdapter<>(context, getResources().getStringArray(R.array.sfkpi_year));
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);

            quarterAdapter = new SpinnerAdapter<>(context, getResources().getStringArray(R.array.sfkpi_quarter));
            quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            quarterSpinner.setAdapter(quarterAdapter);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Runs on each quarter choice. It shows the level spinners the session designation may use and
     * requests the first level below the user for the chosen period. The flags tell
     * populateLevelSpinners which list the response fills: NSM fills RBM, RBM fills AM and AM
     * fills FF. FF users, and AM users when AppUtils.getDesigLevels() is empty, get the level row
     * and the Go button hidden, so getSelectedUserInfo falls back to the session user.
     */
    private void setupLevelVisibility() {
        try {
            if (!ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("ff")) {
                levelLayout.setVisibility(View.VISIBLE);
                boolean rbm = false, am = false, ff = false;
                if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("nsm")) {
                    rbm = true;
                    rbmSpinner.setVisibility(View.VISIBLE);
                    amSpinner.setVisibility(View.VISIBLE);
                    ffSpinner.setVisibility(View.VISIBLE);
                } else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("rbm")) {
                    am = true;
                    amSpinner.setVisibility(View.VISIBLE);
                    ffSpinner.setVisibility(View.VISIBLE);
                } else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {
                    ff = true;
                    ffSpinner.setVisibility(View.VISIBLE);
                }
                // The session user's email, id and designation are the request keys. loadEarnings
                // reads the quarter and year from the spinners.
                loadEarnings(ApplicationLoader.getSession().getUserEmail(), ApplicationLoader.getSession().getUserId(), ApplicationLoader.getSession().getDesignation(), rbm, am, ff);

                if (AppUtils.getDesigLevels() != null && AppUtils.getDesigLevels().size() == 0 && ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {
                    levelLayout.setVisibility(View.GONE);
                    goButton.setVisibility(View.GONE);
                    callAvgLayout.setVisibility(View.INVISIBLE);
                }
                // The call-average row stays invisible in every branch. INVISIBLE keeps its space
                // in the layout, unlike GONE.
                callAvgLayout.setVisibility(View.INVISIBLE);
            } else {
                levelLayout.setVisibility(View.GONE);
                goButton.setVisibility(View.GONE);
                callAvgLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Uses the same visibility rules as setupLevelVisibility but sends no request. The
     * designation's top spinner gets an adapter holding only its prompt, so it can be touched
     * before a quarter is chosen. It runs once at creation, before there is a quarter to query by.
     */
    private void setupLevelSpinners() {
        try {
            if (!ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("ff")) {
                levelLayout.setVisibility(View.VISIBLE);
                if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("nsm")) {
                    rbmSpinner.setVisibility(View.VISIBLE);
                    amSpinner.setVisibility(View.VISIBLE);
                    ffSpinner.setVisibility(View.VISIBLE);
                    String rbmList[] = {"RBM:"};
                    rbmAdapter = new SpinnerAdapter<>(context, rbmList);
                    rbmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    rbmSpinner.setAdapter(rbmAdapter);
                } else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("rbm")) {
                    amSpinner.setVisibility(View.VISIBLE);
                    ffSpinner.setVisibility(View.VISIBLE);
                    String amList[] = {"AM:"};
                    amAdapter = new SpinnerAdapter<>(context, amList);
                    amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    amSpinner.setAdapter(amAdapter);
                } else if (ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {
                    ffSpinner.setVisibility(View.VISIBLE);
                    String ffList[] = {"FF:"};
                    ffAdapter = new SpinnerAdapter<>(context, ffList);
                    ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ffSpinner.setAdapter(ffAdapter);
                }

                if (AppUtils.getDesigLevels() != null && AppUtils.getDesigLevels().size() == 0 && ApplicationLoader.getSession().getDesignation().equalsIgnoreCase("am")) {
                    levelLayout.setVisibility(View.GONE);
                    goButton.setVisibility(View.GONE);
                    callAvgLayout.setVisibility(View.INVISIBLE);
                }
                callAvgLayout.setVisibility(View.INVISIBLE);
            } else {
                levelLayout.setVisibility(View.GONE);
                goButton.setVisibility(View.GONE);
                callAvgLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * When a member is picked in a level spinner, the level below is loaded for that member and
     * the shown rows are cleared. Picking the prompt resets the levels below. Year and quarter
     * changes clear the rows, and a quarter change also reloads the top level for the new period.
     */
    private void setupSpinnerListeners() {
        try {
            rbmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (position != 0) {
                            rbmSpinner.setSelection(position);
                            // Loads the AM members under the chosen RBM, for the current quarter
                            // and year, into the AM spinner. Position 0 is the prompt, hence
                            // position - 1.
                            loadEarnings(rbmList.get(position - 1).getEmailAddress(), rbmList.get(position - 1).getEmployeeId(), "RBM", false, true, false);
                            clearEarnings();
                        } else {
                            // Back on the prompt, AM and FF revert to prompt-only adapters and
                            // their lists are cleared.
                            resetLevelSpinners(true, true);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            amSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (position != 0) {
                            amSpinner.setSelection(position);
                            // Loads the FF members under the chosen AM. FF is the last level, so
                            // its own selection only clears the rows and waits for Go.
                            loadEarnings(amList.get(position - 1).getEmailAddress(), amList.get(position - 1).getEmployeeId(), "AM", false, false, true);
                            clearEarnings();
                        } else {
                            resetLevelSpinners(false, true);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            ffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A chosen FF member is only read later by getSelectedUserInfo. Its prompt
                        // passes two false flags, which reset nothing.
                        if (position != 0) {
                            ffSpinner.setSelection(position);
                            clearEarnings();
                        } else
                            resetLevelSpinners(false, false);
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        // The first year entry uses the alternative list
                        // R.array.sfkpi_quarter_modified. Setting a new adapter moves the quarter
                        // spinner back to its first entry, so the previous quarter is selected
                        // again when the new list still has it.
                        int quarterPosition = quarterSpinner.getSelectedItemPosition();
                        if (position == 1)
                            updateQuarterAdapter(true);
                        else
                            updateQuarterAdapter(false);
                        // The bound check matters because the two quarter lists may differ in
                        // length. An out-of-range position leaves the new adapter on its prompt.
                        if (quarterPosition > 0 && quarterPosition < quarterAdapter.getCount())
                            quarterSpinner.setSelection(quarterPosition);
                        clearEarnings();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            quarterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0) {
                        // The level lists are requested per quarter and year, so the top level is
                        // requested again for the new period before the rows are cleared.
                        setupLevelVisibility();
                        clearEarnings();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The touch handlers only warn when the spinner holds just its prompt and no quarter
            // is chosen. Returning false lets the spinner still handle the touch and open.
            rbmSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        if (rbmAdapter.getCount() == 1 && quarterSpinner.getSelectedItemPosition() == 0)
                            ActivityUtils.showMessage(getActivity(), "Please select Quarter to proceed.");
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                    return false;
                }
            });
            amSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        if (amAdapter.getCount() == 1 && quarterSpinner.getSelectedItemPosition() == 0)
                            ActivityUtils.showMessage(getActivity(), "Please select Quarter to proceed.");
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                    return false;
                }
            });
            ffSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    try {
                        if (ffAdapter.getCount() == 1 && quarterSpinner.getSelectedItemPosition() == 0)
                            ActivityUtils.showMessage(getActivity(), "Please select Quarter to proceed.");
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Opens a dialog with two address fields. The first is prefilled with the shown employee's
     * email; the second takes a comma-separated list. Submitting checks both with isValidEmailList
     * and passes the combined list to sendMail, which adds the session user's address. The dialog
     * closes only from sendMail's result callback.
     */
    private void showMailDialog() {
        try {
            final MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).
                    title(buildMailSubject()).
                    typeface(AppUtils.getDialogTypeface()).
                    customView(R.layout.dialog_performance_mail, true).
                    cancelable(true).show();
            View dialogView = dialog.getCustomView();
            final AppCompatEditText dialogBirthMessageEd = (AppCompatEditText) dialogView.findViewById(R.id.dialogBirthdayMessageEd);
            final AppCompatEditText dialogBirthdayMessageMoreEd = (AppCompatEditText) dialogView.findViewById(R.id.dialogBirthdayMessageMoreEd);
            final AppCompatButton dialogSendBtn = (AppCompatButton) dialogView.findViewById(R.id.dialogBirthdayMessageSendBtn);
            AppCompatTextView dialogTv = (AppCompatTextView) dialogView.findViewById(R.id.dialogBirthdayMessageTv);
            dialogTv.setVisibility(View.GONE);
            dialogBirthMessageEd.setText(employeeEmail);
            dialogBirthMessageEd.setVisibility(View.VISIBLE);
            dialogBirthMessageEd.setHint("Please enter email address");
            dialogSendBtn.setText("SUBMIT");
            dialogBirthdayMessageMoreEd.setHint("Please enter comma separated email address");

            dialogSendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // An empty first field is allowed, so a report can go to the extra
                        // addresses alone. A non-empty first field must hold valid addresses.
                        if (!TextUtils.isEmpty(dialogBirthMessageEd.getText().toString()) && !isValidEmailList(dialogBirthMessageEd.getText().toString()))
                            Toast.makeText(getActivity(), "Please enter valid email address!", Toast.LENGTH_SHORT).show();
                        else if (isValidEmailList(dialogBirthdayMessageMoreEd.getText().toString())) {
                            // The extra list comes first: first field A and extra list B,C give
                            // B,C,A.
                            String emailAddress = dialogBirthMessageEd.getText().toString();
                            if (!TextUtils.isEmpty(dialogBirthdayMessageMoreEd.getText().toString())) {
                                if (!TextUtils.isEmpty(dialogBirthMessageEd.getText().toString()))
                                    emailAddress = dialogBirthdayMessageMoreEd.getText().toString() + "," + dialogBirthMessageEd.getText().toString();
                                else
                                    emailAddress = dialogBirthdayMessageMoreEd.getText().toString();
                            }
                            // emailAddress is empty only when both fields are empty, which is the
                            // only case that reaches this message.
                            if (!TextUtils.isEmpty(emailAddress))
                                sendMail(dialog, emailAddress);
                            else
                                Toast.makeText(getActivity(), "Please enter email address!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Please enter valid email address!", Toast.LENGTH_SHORT).show();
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
     * Builds the mail dialog's title, with the shown employee's name appended when known. A fixed
     * fallback title is returned on failure.
     */
    private String buildMailSubject() {
        try {
            StringBuilder builder = new StringBuilder("Sales Performance : ");
            if (!TextUtils.isEmpty(employeeName))
                builder.append(employeeName);
            return builder.toString();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return "Acme";
        }
    }

    /**
     * Creates the fragment with no arguments. All its state comes from the session and from the
     * user's choices.
     */
    public static MyEarningsFragment newInstance() {
        return new MyEarningsFragment();
    }

    /**
     * Runs on EarningsFetchTask's background thread and returns the raw response body. A request
     * is sent only when a user code or team, plus both quarter and year, are present. Otherwise it
     * returns an error JSON built by RequestBuilder, giving the caller a message to show instead
     * of a request. Any exception returns null.
     */
    private String fetchTargetResponse(String userCode, String team, String quarter, String year) {
        try {
            if ((!TextUtils.isEmpty(userCode) || !TextUtils.isEmpty(team)) && !TextUtils.isEmpty(quarter) && !TextUtils.isEmpty(year)) {
                JSONObject jsonObject = RequestBuilder.buildQuarterYearRequest(userCode, team, quarter, year);

                // A new OkHttpClient is created on each call. The body is the quarter-year JSON
                // built above.
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/acme/v2/api/myEarningResponse", jsonObject.toString(), TAG);
            }
            return RequestBuilder.buildErrorRequest("Please select valid fields!").toString();
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return null;
        }
    }

    /**
     * Builds a new list from the cached rows for the quarter and year and returns it. Returns null
     * when there are no rows or the query fails.
     */
    private ArrayList<MyEarnings> loadEarningsFromDb(String quarter, String year) {
        try {
            Cursor cursor = getActivity().getContentResolver().query(ApplicationContract.MyEarnings.CONTENT_URI, null, "_myearnings_quarter=? AND _myearnings_year=?", new String[]{quarter, year}, null);
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<MyEarnings> cachedList = new ArrayList<>();
                // The cursor starts before the first row, so this first moveToNext lands on row 0
                // and the do-while reads it before advancing.
                cursor.moveToNext();
                do {
                    MyEarnings earnings = new MyEarnings();
                    earnings.setProductName(cursor.getString(cursor.getColumnIndex("_myearnings_productname")));
                    earnings.setQuarter(cursor.getString(cursor.getColumnIndex("_myearnings_quarter")));
                    earnings.setValue(cursor.getString(cursor.getColumnIndex("_myearnings_value1")));
                    earnings.setYear(cursor.getString(cursor.getColumnIndex("_myearnings_year")));
                    earnings.setSales(cursor.getString(cursor.getColumnIndex("_myearnings_sales")));
                    earnings.setTarget(cursor.getString(cursor.getColumnIndex("_myearnings_target")));
                    earnings.setAch(cursor.getString(cursor.getColumnIndex("_myearnings_ach")));
                    cachedList.add(earnings);
                }
                while (cursor.moveToNext());
                cursor.close();
                return cachedList;
            }
            if (cursor != null)
                cursor.close();

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return null;
    }

    /**
     * Takes spinner positions, not values. Position 0 is the prompt, so quarter q selects position
     * q.
     */
    private void setSpinnerSelections(int quarter, int year) {
        try {
            quarterSpinner.setSelection(quarter);
            yearSpinner.setSelection(year);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Asks the server to mail the report for the last fetched quarter, year and employee id to the
     * given addresses plus the session user's own. When offline it sends nothing and the dialog
     * stays open.
     */
    private void sendMail(final MaterialDialog dialog, String email) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                JSONObject jsonObject = RequestBuilder.buildQuarterlyReportRequest("0", selectedQuarter, selectedYear, employeeId, "myEarnings", email + "," + ApplicationLoader.getSession().getUserEmail());
                JsonPostTask jsonPostTask = new JsonPostTask(getActivity(), true, jsonObject, "https://web.example/acme/v2/api/sendPerformanceMail", TAG);
                if (ActivityUtils.isHoneycombOrLater())
                    jsonPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                else
                    jsonPostTask.execute();
                // The callback shows the server's success or error message, then dismisses the
                // dialog in both cases.
                jsonPostTask.setListener(new JsonPostTask.ResultListener() {
                    @Override
                    public void onResult(String result) {
                        try {
                            if (AppUtils.isSuccess(result))
                                ActivityUtils.showMessage(getActivity(), AppUtils.getSuccessMessage(result));
                            else
                                ActivityUtils.showMessage(getActivity(), AppUtils.getErrorMessage(result));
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
     * Shows the cached rows for a quarter and year, with code as the header name. earningsList is
     * replaced by the query result even when that is null, but the list view changes only when
     * rows were found.
     */
    private void loadCachedEarnings(String code, String quarter, String year) {
        try {
            earningsList = loadEarningsFromDb(quarter, year);
            if (earningsList != null && earningsList.size() > 0) {
                showList(false);
                updateHeader(code, quarter, true);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Requests the members of one level for the given user and hands the result to
     * populateLevelSpinners. The three flags say which spinner receives them. Quarter and year
     * come from the spinners and are sent as empty strings while on their prompts. When offline
     * nothing is requested or changed.
     */
    @SuppressLint("NewApi")
    private void loadEarnings(String code, String team, String level, final boolean isRbm, final boolean isAm, final boolean isFf) {
        try {
            if (AppUtils.isNetworkAvailable()) {
                EarningsHierarchyTask task = new EarningsHierarchyTask(code, team, level, quarterSpinner.getSelectedItemPosition() != 0 ? String.valueOf(quarterSpinner.getSelectedItemPosition()) : "", yearSpinner.getSelectedItemPosition() != 0 ? String.valueOf(yearSpinner.getSelectedItemPosition() + 2016) : "");
                progressWheel.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= 14) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    task.execute();
                }
                // The callback fills the spinners and then hides the progress wheel shown before
                // the request.
                task.setListener(new EarningsHierarchyTask.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        populateLevelSpinners(result, isRbm, isAm, isFf);
                        progressWheel.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    /**
     * Writes the name and the header fields to their texts. level picks the labels: RBM shows
     * Region and hides the sub-team row, AM shows Region and Area, and FF shows Territory and
     * Sub-Team. Any other value, including empty, leaves the labels and the sub-team visibility as
     * they were.
     */
    private void updateHeader(String name, String level, boolean isTeamShow) {
        try {
            employeeName = name;
            userTv.setText(name);
            territoryTv.setText(territory);
            callAvgTv.setText(callAverage);
            teamTv.setText(team);

            if (!TextUtils.isEmpty(level)) {
                if (level.equalsIgnoreCase("RBM")) {
                    territoryTitleTv.setText("Region");
                    subTeamLayout.setVisibility(View.GONE);
                } else if (level.equalsIgnoreCase("AM")) {
                    territoryTitleTv.setText("Region");
                    subTeamTitleTv.setText("Area");
                    subTeamLayout.setVisibility(View.VISIBLE);
                } else if (level.equalsIgnoreCase("FF")) {
                    territoryTitleTv.setText("Territory");
                    subTeamTitleTv.setText("Sub-Team");
                    subTeamLayout.setVisibility(View.VISIBLE);
                }
            }
            totalEarningTv.setText(totalEarning);
            subTeamTv.setText(subTeam);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Parses the employees array of a level response into the list named by the flag. That spinner
     * is rebuilt with the prompt plus member entries, and the levels below revert to prompt only.
     * An empty list or a failed response clears that level and the ones below, drops their
     * adapters and disables their spinners. emailAddress and name are required in each entry; a
     * missing one aborts the parse and leaves the lists as they were.
     */
    private void populateLevelSpinners(String result, boolean isRbm, boolean isAm, boolean isFf) {
        try {
            if (AppUtils.isSuccess(result)) {
                ArrayList<SalesDesigLevel> levels = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray data = jsonObject.getJSONArray("employees");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    SalesDesigLevel level = new SalesDesigLevel();
                    level.setEmailAddress(obj.getString("emailAddress"));
                    level.setName(obj.getString("name"));
                    // employeeId is optional, and an entry without it is kept without an id.
                    try {
                        level.setEmployeeId(obj.getString("employeeId"));
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                    levels.add(level);
                }
                if (levels.size() > 0) {
                    if (isRbm) {
                        rbmList.clear();
                        rbmList = levels;
                        rbmSpinner.setEnabled(true);
                        // The listeners subtract 1 from the position, so they rely on the prompt
                        // being the first spinner item.
                        rbmAdapter = new SpinnerAdapter<>(context, AppUtils.toSpinnerItems(rbmList, "RBM:"));
                        rbmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        rbmSpinner.setAdapter(rbmAdapter);
                        if (amList != null) {
                            amList.clear();
                            String amList[] = {"AM:"};
                            amAdapter = new SpinnerAdapter<>(context, amList);
                            amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            amSpinner.setAdapter(amAdapter);
                        }
                        if (ffList != null) {
                            ffList.clear();
                            String ffList[] = {"FF:"};
                            ffAdapter = new SpinnerAdapter<>(context, ffList);
                            ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ffSpinner.setAdapter(ffAdapter);
                        }
                    } else if (isAm) {
                        amList.clear();
                        amList = levels;
                        amSpinner.setEnabled(true);
                        amAdapter = new SpinnerAdapter<>(context, AppUtils.toSpinnerItems(amList, "AM:"));
                        amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        amSpinner.setAdapter(amAdapter);
                        if (ffList != null) {
                            ffList.clear();
                            String ffList[] = {"FF:"};
                            ffAdapter = new SpinnerAdapter<>(context, ffList);
                            ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ffSpinner.setAdapter(ffAdapter);
                        }
                    } else if (isFf) {
                        ffList.clear();
                        ffList = levels;
                        ffSpinner.setEnabled(true);
                        ffAdapter = new SpinnerAdapter<>(context, AppUtils.toSpinnerItems(ffList, "FF:"));
                        ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        ffSpinner.setAdapter(ffAdapter);
                    }
                } else {
                    // Clearing the lists makes getSelectedUserInfo skip these spinners, even if
                    // they still display earlier entries.
                    if (isRbm) {
                        rbmList.clear();
                        amList.clear();
                        ffList.clear();
                        ffAdapter = null;
                        amAdapter = null;
                        rbmAdapter = null;
                        rbmSpinner.setEnabled(false);
                        amSpinner.setEnabled(false);
                        ffSpinner.setEnabled(false);
                    } else if (isAm) {
                        amList.clear();
                        ffList.clear();
                        ffAdapter = null;
                        amAdapter = null;
                        amSpinner.setEnabled(false);
                        ffSpinner.setEnabled(false);
                    } else if (isFf) {
                        ffList.clear();
                        ffAdapter = null;
                        ffSpinner.setEnabled(false);
                    }
                }
            } else {
                // A failed response is handled like an empty one, for the flagged level and the
                // levels below it.
                if (isRbm) {
                    rbmList.clear();
                    amList.clear();
                    ffList.clear();
                    ffAdapter = null;
                    amAdapter = null;
                    rbmAdapter = null;
                    rbmSpinner.setEnabled(false);
                    amSpinner.setEnabled(false);
                    ffSpinner.setEnabled(false);
                } else if (isAm) {
                    amList.clear();
                    ffList.clear();
                    ffAdapter = null;
                    amAdapter = null;
                    amSpinner.setEnabled(false);
                    ffSpinner.setEnabled(false);
                } else if (isFf) {
                    ffList.clear();
                    ffAdapter = null;
                    ffSpinner.setEnabled(false);
                }
            }

        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * With isRefresh false it binds a new adapter over the current earningsList, or asks the user
     * to retry when there are no rows. With true it only redraws the existing adapter.
     */
    private void showList(boolean isRefresh) {
        try {
            if (!isRefresh) {
                if (earningsList != null && earningsList.size() > 0) {
                    adapter = new MyEarningsAdapter(context, earningsList);
                    listView.setAdapter(adapter);
                } else
                    ActivityUtils.showMessage(getActivity(), "Please try again!");
            } else {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * isRbm resets both AM and FF; isAm resets only FF. With both false nothing changes, which is
     * what the FF spinner's prompt selection passes.
     */
    private void resetLevelSpinners(boolean isRbm, boolean isAm) {
        try {
            if (amList != null && isRbm) {
                amList.clear();
                String amList[] = {"AM:"};
                amAdapter = new SpinnerAdapter<>(context, amList);
                amAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                amSpinner.setAdapter(amAdapter);
            }
            if (ffList != null && (isRbm || isAm)) {
                ffList.clear();
                String ffList[] = {"FF:"};
                ffAdapter = new SpinnerAdapter<>(context, ffList);
                ffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ffSpinner.setAdapter(ffAdapter);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Accepts an empty string, a single address, or a comma-separated list in which every part
     * matches Patterns.EMAIL_ADDRESS. Parts are not trimmed, so a space after a comma makes the
     * next part fail. String.split drops trailing empty parts, so a trailing comma is accepted.
     */
    private boolean isValidEmailList(String emailAddress) {
        try {
            if (!TextUtils.isEmpty(emailAddress) && emailAddress.contains(",")) {
                String[] emails = emailAddress.split(",");
                boolean isValid = false;
                // isValid turns true only at the first part and turns false on any failing part,
                // never to become true again. The result is therefore true only when all parts
                // match.
                for (int i = 0; i < emails.length; i++) {
                    if (Patterns.EMAIL_ADDRESS.matcher(emails[i]).matches()) {
                        if (i == 0)
                            isValid = true;
                    } else
                        isValid = false;
                }
                return isValid;
            } else
                return TextUtils.isEmpty(emailAddress) || Patterns.EMAIL_ADDRESS.matcher(emailAddress.toString()).matches();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return false;
    }

    /**
     * Binds every view field from the inflated layout. It must run before any setup method, since
     * they all dereference these fields.
     */
    private void bindViews(View view) {
        try {
            userTv = (TextView) view.findViewById(R.id.fragmentMyEarningsUserTv);
            yearSpinner = (Spinner) view.findViewById(R.id.fragmentMyEarningsYearSpinner);
            quarterSpinner = (Spinner) view.findViewById(R.id.fragmentMyEarningsQuarterSpinner);
            rbmSpinner = (Spinner) view.findViewById(R.id.activityPerformanceUserRbmSpinner);
            amSpinner = (Spinner) view.findViewById(R.id.activityPerformanceUserAmSpinner);
            ffSpinner = (Spinner) view.findViewById(R.id.activityPerformanceUserFfSpinner);
            progressWheel = (ProgressWheel) view.findViewById(R.id.fragmentMyEarningsGoProgress);
            levelLayout = (LinearLayout) view.findViewById(R.id.activityPerformanceUserLevelLayout);
            goButton = (AppCompatButton) view.findViewById(R.id.fragmentMyEarningsGoBtn);
            selfButton = (AppCompatButton) view.findViewById(R.id.fragmentMyEarningsSelfBtn);
            listView = (ListView) view.findViewById(R.id.fragmentMyEarningsListView);
            territoryLayout = (LinearLayout) view.findViewById(R.id.fragmentMyEarningsTerritoryLayout);
            callAvgLayout = (LinearLayout) view.findViewById(R.id.fragmentMyEarningsCallAvgLayout);
            teamLayout = (LinearLayout) view.findViewById(R.id.fragmentMyEarningsTeamLayout);
            subTeamLayout = (LinearLayout) view.findViewById(R.id.fragmentMyEarningsSubTeamLayout);
            territoryTv = (TextView) view.findViewById(R.id.fragmentMyEarningsTerritoryTv);
            callAvgTv = (TextView) view.findViewById(R.id.fragmentMyEarningsCallAvgTv);
            teamTv = (TextView) view.findViewById(R.id.fragmentMyEarningsTeamTv);
            totalEarningTv = (TextView) view.findViewById(R.id.fragmentMyEarningsTotalEarningTv);
            subTeamTv = (TextView) view.findViewById(R.id.fragmentMyEarningsSubTeamTv);
            subTeamTitleTv = (TextView) view.findViewById(R.id.fragmentMyEarningsSubTeamTitleTv);
            territoryTitleTv = (TextView) view.findViewById(R.id.fragmentMyEarningsTerritoryTitleTv);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Merges the flat name/value rows into one row per product. A row whose last word is Sales,
     * TGT or % fills that column of the earlier row whose name is the same text without the
     * suffix. Rows that carry nothing are dropped, and the optional Win Back, GTI, Span and Call
     * Average figures are appended. The result replaces earningsList when it is non-empty.
     */
    private void groupEarnings(String quarter, String year) {
        try {
            ArrayList<MyEarnings> myEarnings = new ArrayList<>();
            ArrayList<MyEarnings> myEarningsGrouped = new ArrayList<>();
            MyEarnings grouped = null;
            if (earningsList != null && earningsList.size() > 0) {
                for (int i = 0; i < earningsList.size(); i++) {
                    // Names are split on single spaces and each token is stripped, so only the
                    // last word decides the row type.
                    String[] tokens = org.apache.commons.lang3.StringUtils.stripAll(earningsList.get(i).getProductName().split(" "));
                    String splitTv = tokens[tokens.length - 1];
                    // Entries ending in "Sales", "TGT" or "%" fill in the columns of the product they belong to
                    if (splitTv.equalsIgnoreCase("Sales") || tokens[tokens.length - 1].equalsIgnoreCase("TGT") || tokens[tokens.length - 1].equalsIgnoreCase("%")) {
                        if (splitTv.equalsIgnoreCase("Sales")) {
                            for (int k = 0; k < myEarnings.size(); k++) {
                                // Cuts the 6 characters of " Sales", so "Brand Sales" matches the
                                // product row "Brand". Only product rows already added are
                                // searched, so a Sales row listed before its product is dropped.
                                if (myEarnings.get(k).getProductName().equalsIgnoreCase(earningsList.get(i).getProductName().substring(0, earningsList.get(i).getProductName().length() - 6))) {
                                    myEarnings.get(k).setSales(earningsList.get(i).getValue());
                                }
                            }
                        } else if (splitTv.equalsIgnoreCase("TGT")) {
                            for (int k = 0; k < myEarnings.size(); k++) {
                                // Cuts the 4 characters of " TGT", so "Brand TGT" sets the target
                                // of "Brand".
                                if (myEarnings.get(k).getProductName().equalsIgnoreCase(earningsList.get(i).getProductName().substring(0, earningsList.get(i).getProductName().length() - 4))) {
                                    myEarnings.get(k).setTarget(earningsList.get(i).getValue());
                                }
                            }
                        } else if (splitTv.equalsIgnoreCase("%")) {
                            for (int k = 0; k < myEarnings.size(); k++) {
                                // Cuts the 2 characters of " %", so "Brand %" sets the achievement
                                // of "Brand".
                                if (myEarnings.get(k).getProductName().equalsIgnoreCase(earningsList.get(i).getProductName().substring(0, earningsList.get(i).getProductName().length() - 2))) {
                                    myEarnings.get(k).setAch(earningsList.get(i).getValue());
                                }
                            }
                        }
                    } else {
                        // Any other row starts a new product entry, stamped with the response's
                        // quarter and year, and its value becomes the product's main value.
                        grouped = new MyEarnings();
                        grouped.setYear(year);
                        grouped.setQuarter(quarter);
                        grouped.setProductName(earningsList.get(i).getProductName());
                        grouped.setValue(earningsList.get(i).getValue());
                        myEarnings.add(grouped);
                    }
                }
            }
            // The second pass filters the rows. A fully filled row is dropped when its product is
            // "-", or when every figure is "-", all zero (achievement 0 or 0%) or all a single
            // space. A row with value 0 and no sales, target or achievement is dropped. Everything
            // else, including partly filled rows, is kept.
            if (myEarnings != null && myEarnings.size() > 0) {
                for (int i = 0; i < myEarnings.size(); i++) {
                    try {
                        if (!TextUtils.isEmpty(myEarnings.get(i).getSales()) && !TextUtils.isEmpty(myEarnings.get(i).getProductName()) && !TextUtils.isEmpty(myEarnings.get(i).getTarget()) && !TextUtils.isEmpty(myEarnings.get(i).getValue()) && !TextUtils.isEmpty(myEarnings.get(i).getAch())) {
                            if ((myEarnings.get(i).getProductName().equalsIgnoreCase("-") ||
                                    (myEarnings.get(i).getAch().equalsIgnoreCase("-") && myEarnings.get(i).getSales().equalsIgnoreCase("-") && myEarnings.get(i).getTarget().equalsIgnoreCase("-") && myEarnings.get(i).getValue().equalsIgnoreCase("-"))) ||
                                    (((myEarnings.get(i).getAch().equalsIgnoreCase("0%") || myEarnings.get(i).getAch().equalsIgnoreCase("0"))) && (myEarnings.get(i).getSales().equalsIgnoreCase("0") && myEarnings.get(i).getTarget().equalsIgnoreCase("0") && myEarnings.get(i).getValue().equalsIgnoreCase("0"))) ||
                                    (((myEarnings.get(i).getAch().equalsIgnoreCase(" ") && myEarnings.get(i).getSales().equalsIgnoreCase(" ") && myEarnings.get(i).getTarget().equalsIgnoreCase(" ") && myEarnings.get(i).getValue().equalsIgnoreCase(" "))))
                                    )
                                continue;

                            myEarningsGrouped.add(myEarnings.get(i));
                        } else if (!TextUtils.isEmpty(myEarnings.get(i).getProductName()) && !TextUtils.isEmpty(myEarnings.get(i).getValue()) && myEarnings.get(i).getValue().equalsIgnoreCase("0") && TextUtils.isEmpty(myEarnings.get(i).getSales()) && TextUtils.isEmpty(myEarnings.get(i).getTarget()) && TextUtils.isEmpty(myEarnings.get(i).getAch())) {
                            continue;
                        } else
                            myEarningsGrouped.add(myEarnings.get(i));
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            }
            // The extra figures copy quarter and year from the first kept row. When no row was
            // kept, get(0) throws, the catch skips the rest, and no extra is added.
            try {
                if (!TextUtils.isEmpty(winBack))
                    myEarningsGrouped.add(new MyEarnings("Win Back", myEarningsGrouped.get(0).getQuarter(), myEarningsGrouped.get(0).getYear(), winBack, null, null, null));
                if (!TextUtils.isEmpty(gti))
                    myEarningsGrouped.add(new MyEarnings("GTI", myEarningsGrouped.get(0).getQuarter(), myEarningsGrouped.get(0).getYear(), gti, null, null, null));
                if (!TextUtils.isEmpty(span))
                    myEarningsGrouped.add(new MyEarnings("Span", myEarningsGrouped.get(0).getQuarter(), myEarningsGrouped.get(0).getYear(), span, null, null, null));
                if (!TextUtils.isEmpty(callAverage))
                    myEarningsGrouped.add(new MyEarnings("Call Average", myEarningsGrouped.get(0).getQuarter(), myEarningsGrouped.get(0).getYear(), callAverage, null, null, null));
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            // If filtering left nothing, earningsList keeps the raw, ungrouped rows from
            // parseEarningsJson.
            if (myEarningsGrouped != null && myEarningsGrouped.size() > 0)
                earningsList = myEarningsGrouped;
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Reads a successful earnings response into earningsList and into the header and mail fields,
     * then groups the rows. The months and brands entries become raw rows; the payable entry is
     * not a row but the total shown in the header. A missing required key such as employeeName,
     * months, brands, payable or team aborts the rest through the outer catch. Each optional key
     * is read in its own try.
     */
    private void parseEarningsJson(String result, String quarter, String year) {
        try {
            if (AppUtils.isSuccess(result)) {
                JSONObject jsonObject = new JSONObject(result);
                employeeName = jsonObject.getString("employeeName");
                JSONArray reports = jsonObject.getJSONArray("months");
                JSONArray brands = jsonObject.getJSONArray("brands");
                // The response's own year and quarter replace the arguments, so the rows are
                // stamped with the period the server answered for.
                year = jsonObject.getString("year");
                quarter = jsonObject.getString("quarter");
                if (earningsList != null && earningsList.size() > 0)
                    earningsList.clear();
                // employeeId is read first, so when it is absent the email is not read either and
                // stays null.
                employeeEmail = null;
                try {
                    employeeId = jsonObject.getString("employeeId");
                    employeeEmail = jsonObject.getString("employeeEmailAddress");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                if (earningsList == null)
                    earningsList = new ArrayList<>();
                // Each month entry becomes a raw row under its stripped name. The brand entries
                // follow, using brandName and brandValue.
                for (int i = 0; i < reports.length(); i++) {
                    JSONObject object = reports.getJSONObject(i);
                    MyEarnings earnings = new MyEarnings();
                    earnings.setProductName(org.apache.commons.lang3.StringUtils.strip(object.getString("name")));
                    earnings.setValue(object.getString("value"));
                    earnings.setQuarter(quarter);
                    earnings.setYear(year);
                    earningsList.add(earnings);
                }
                for (int i = 0; i < brands.length(); i++) {
                    JSONObject object = brands.getJSONObject(i);
                    MyEarnings earnings = new MyEarnings();
                    earnings.setProductName(org.apache.commons.lang3.StringUtils.strip(object.getString("brandName")));
                    earnings.setValue(object.getString("brandValue"));
                    earnings.setQuarter(quarter);
                    earnings.setYear(year);
                    earningsList.add(earnings);
                }
                // Only the payable value is kept, as totalEarning. The row object built here is
                // not added to the list.
                JSONObject payable = jsonObject.getJSONObject("payable");
                MyEarnings earnings = new MyEarnings();
                earnings.setProductName(org.apache.commons.lang3.StringUtils.strip(payable.getString("name")));
                earnings.setValue(payable.getString("value"));
                earnings.setQuarter(quarter);
                earnings.setYear(year);

                totalEarning = earnings.getValue();

                // The optional figures are reset, so a response without them does not carry the
                // previous report's values into groupEarnings.
                callAverage = null;
                gti=null;
                winBack=null;
                span=null;
                try {
                    callAverage = jsonObject.getString("callAverage");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                try {
                    gti = jsonObject.getString("gti");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                try {
                    winBack = jsonObject.getString("winBack");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                try {
                    span = jsonObject.getString("span");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }

                // Grouping must come after the optional figures are read, since it appends them as
                // rows.
                groupEarnings(quarter, year);

                // team is required. When it is absent, region, territory, area and sub_team are
                // not read.
                team = jsonObject.getString("team");
                // territory takes region first and is overwritten by territory when both exist;
                // subTeam likewise prefers sub_team over area. A key absent from the response
                // leaves the earlier value, which clearEarnings has set to an empty string.
                try {
                    territory = jsonObject.getString("region");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                try {
                    territory = jsonObject.getString("territory");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                try {
                    subTeam = jsonObject.getString("area");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                try {
                    subTeam = jsonObject.getString("sub_team");
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * The first year entry gets R.array.sfkpi_quarter_modified; any other entry gets the standard
     * quarter list.
     */
    private void updateQuarterAdapter(boolean is2016) {
        try {
            if (is2016) {
                quarterAdapter = new SpinnerAdapter<>(context, getResources().getStringArray(R.array.sfkpi_quarter_modified));
                quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                quarterSpinner.setAdapter(quarterAdapter);
            } else {
                quarterAdapter = new SpinnerAdapter<>(context, getResources().getStringArray(R.array.sfkpi_quarter));
                quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                quarterSpinner.setAdapter(quarterAdapter);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Builds the screen in a fixed order. Views are bound and context is set first. The spinner
     * adapters exist before the listeners are attached. setupDefaultQuarter runs last because it
     * selects positions in adapters that must already be set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myearnings, null);
        try {
            bindViews(view);
            context = getActivity();

            setupYearQuarterSpinners();
            setupLevelSpinners();
            setupUi();
            setupDefaultQuarter();

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            context = getActivity();
            // Registered here and unregistered in onPause, so broadcasts reach the receiver only
            // while the fragment is resumed.
            context.registerReceiver(refreshReceiver, new IntentFilter(MyEarningsFragment.class.getCanonicalName()));
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which the catch logs.
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Fetches one report in the background. onPreExecute shows a blocking progress dialog and
     * clears the screen, and doInBackground posts the request. onPostExecute parses the response,
     * caches self results, shows the rows and header and records the period for mailing. Only
     * doInBackground runs off the UI thread, and it touches no views.
     */
    public class EarningsFetchTask extends AsyncTask<Void, Void, Void> {
        /**
         * employeeCode receives the name slot, and teamCode the employee id slot, from
         * getSelectedUserInfo.
         */
        private String userCode, userLevel, employeeCode, teamCode, quarter, year;
        private String response;
        private ProgressWordDialog progressDialog;
        /**
         * Success flag set in doInBackground and read in onPostExecute. The onPostExecute
         * parameter of the same name shadows it, hence this.result there.
         */
        private boolean result = false;
        private String resultMessage = "";
        private boolean isSelf = false;

        public EarningsFetchTask(String userCode, String employeeCode, String userLevel, String teamCode, boolean isSelf, String quarter, String year) {
            this.userCode = userCode;
            this.isSelf = isSelf;
            this.quarter = quarter;
            this.year = year;
            this.employeeCode = employeeCode;
            this.userLevel = userLevel;
            this.teamCode = teamCode;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Only the network call and the success check run here. Parsing waits for
                // onPostExecute because it writes fragment fields that the UI thread reads.
                response = fetchTargetResponse(userCode, teamCode, quarter, year);
                result = AppUtils.isSuccess(response);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // On failure the server's error message is shown and the screen stays cleared. On
                // success, self results are cached before being shown, and the period is recorded
                // only when rows exist.
                if (this.result)
                    parseEarningsJson(response, quarter, year);
                if (!this.result) {
                    resultMessage = AppUtils.getErrorMessage(response);
                    ActivityUtils.showMessage(getActivity(), resultMessage);
                } else if (isSelf)
                    saveEarningsToDb();
                if (earningsList != null && earningsList.size() > 0 && this.result) {
                    MyEarningsFragment.this.showList(false);
                    updateHeader(employeeName, userLevel, true);
                    // These use the task's requested period, not the one parseEarningsJson read
                    // from the response, since that method's quarter and year are its own locals.
                    selectedQuarter = quarter;
                    selectedYear = year;
                }
                if (progressDialog != null)
                    progressDialog.dismiss();
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }

        /**
         * Runs on the UI thread before the request. The progress dialog cannot be cancelled and is
         * dismissed in onPostExecute.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressWordDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Clearing before the request means a failed fetch leaves an empty screen rather than
            // the previous person's rows.
            clearEarnings();
        }
    }

    /**
     * List adapter over the earnings rows. Each item shows the product, value, sales, target and
     * achievement columns.
     */
    public class MyEarningsAdapter extends BaseAdapter {
        /**
         * The same list object as the fragment's earningsList, so in-place changes show after
         * notifyDataSetChanged.
         */
        public ArrayList<MyEarnings> earnings;
        public Context context;

        public MyEarningsAdapter(Context context, ArrayList<MyEarnings> earnings) {
            this.context = context;
            this.earnings = earnings;
        }

        @Override
        public int getCount() {
            return earnings.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EarningsViewHolder holder = null;
            // On first use it inflates the row and caches its five text views in a holder.
            // Recycled views reuse the holder from their tag instead of looking the views up
            // again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_myearnings, null);

                holder = new EarningsViewHolder();
                holder.productTv = (TextView) convertView.findViewById(R.id.itemMyEarningsProductTv);
                holder.valueTv = (TextView) convertView.findViewById(R.id.itemMyEarningsValueTv);
                holder.salesTv = (TextView) convertView.findViewById(R.id.itemMyEarningsSalesTv);
                holder.targetTv = (TextView) convertView.findViewById(R.id.itemMyEarningsTargetTv);
                holder.achTv = (TextView) convertView.findViewById(R.id.itemMyEarningsAchTv);
                convertView.setTag(holder);
            } else
                holder = (EarningsViewHolder) convertView.getTag();

            MyEarnings earning = earnings.get(position);

            holder.productTv.setText(earning.getProductName());
            // Only the value is null-guarded. Extra rows such as GTI carry null sales, target and
            // achievement, which setText shows as empty.
            holder.valueTv.setText(earning.getValue() != null ? earning.getValue() : "");
            holder.salesTv.setText(earning.getSales());
            holder.targetTv.setText(earning.getTarget());
            holder.achTv.setText(earning.getAch());

            return convertView;
        }
    }

    /**
     * Holds a row's text views, so getView can rebind a recycled row without findViewById.
     */
    static class EarningsViewHolder {
        TextView productTv, valueTv, salesTv, targetTv, achTv;
    }

    /* SPINNER ADAPTER */
    public static class SpinnerAdapter<T> extends ArrayAdapter<T> {
        /**
         * Closed spinner rows use the platform simple_spinner_item layout.
         */
        public SpinnerAdapter(Context ctxt, T[] objects) {
            super(ctxt, android.R.layout.simple_spinner_item, objects);
        }

        /**
         * Styles the platform row with small padding, 12.5sp text and a fixed color. The cast
         * holds because the root of simple_spinner_item is a TextView.
         */
        public TextView styleView(int position, View cv, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, cv, parent);
            row.setPadding(10, 7, 0, 7);
            row.setTextSize(12.5f);
            row.setTextColor(Color.parseColor("#515BA2"));
            return row;
        }

        /**
         * Drop-down rows are built with the base adapter's getView and styled the same way,
         * reaching the text through android.R.id.text1.
         */
        @Override
        public View getDropDownView(int position, View cv, ViewGroup parent) {
            View view = super.getView(position, cv, parent);
            TextView row = (TextView) view.findViewById(android.R.id.text1);
            row.setPadding(10, 7, 0, 7);
            row.setTextSize(12.5f);
            row.setTextColor(Color.parseColor("#515BA2"));
            return view;
        }

        /**
         * The closed spinner shows the row styled by styleView.
         */
        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            TextView row = styleView(position, cv, parent);
            return row;
        }
    }
}
