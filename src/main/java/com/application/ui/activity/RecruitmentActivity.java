package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.application.beans.Recruitment;
import com.application.ui.adapter.RecruitmentAdapter;
import com.application.ui.materialdialog.MaterialDialog;
import com.application.ui.view.ProgressWordDialog;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.FileIconHelper;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The open positions from the server, newest first. Opening the screen and pulling down load the
 * first page; scrolling to the last row (or the toolbar's action) loads the page older than it,
 * with a footer row while it loads. Tapping a position asks for a candidate's name, phone number
 * and e-mail address and refers the candidate for it.
 */
public class RecruitmentActivity extends BaseActivity {

    private static final String TAG = RecruitmentActivity.class.getSimpleName();
    private static final int PAGE_SIZE = 20;

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout emptyLayout;
    private RecruitmentAdapter adapter;
    private ArrayList<Recruitment> recruitments = new ArrayList<Recruitment>();
    /** Set while a page loads, so that a scroll or a pull does not stack requests. */
    private boolean isLoading = false;
    /** Set once a page comes back short: there is nothing older to ask for. */
    private boolean lastPageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_recruitment);
        setupBaseActivity();
        setupToolbar();
        setupViews();
        initBaseListeners();
        loadRecruitments(true);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.i18_recruitment_title));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
        try {
            FileIconHelper.getInstance(this).applyThemeToToolbar(this, this, toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.scroll_wo);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) findViewById(R.id.fragmentEmptyLayout);
        AppCompatButton emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);
        ((AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv)).setText(getResources().getString(R.string.i18_recruitment_empty_title));
        ((AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv)).setText(getResources().getString(R.string.home_empty_message));
        applyButtonStyle(emptyRefreshButton);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecruitmentAdapter(this, recruitments);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecruitmentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showReferDialog(recruitments.get(position));
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= recruitments.size() - 1) {
                    loadRecruitments(false);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecruitments(true);
            }
        });
        emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecruitments(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recruitment, menu);
        View actionView = MenuItemCompat.getActionView(menu.findItem(R.id.action_refresh_actionable));
        actionView.findViewById(R.id.toolBarActionItemRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecruitments(false);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            ActivityUtils.applyExitTransition(this);
            return true;
        }
        if (item.getItemId() == R.id.action_refresh_actionable) {
            loadRecruitments(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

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

    /** refresh asks for the first page in place of the list; otherwise for the page after the last row. */
    @SuppressLint("NewApi")
    private void loadRecruitments(boolean refresh) {
        if (isLoading || (!refresh && (lastPageLoaded || recruitments.isEmpty()))) {
            return;
        }
        if (AppUtils.isNetworkAvailable()) {
            isLoading = true;
            swipeRefreshLayout.setRefreshing(refresh);
            new FetchRecruitmentsTask(refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
        }
    }

    /** Adds the positions of the answer at the end of the list; answers how many there were. */
    private int addRecruitments(String response) {
        try {
            JSONArray list = new JSONObject(response).getJSONArray("recruitment");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Recruitment recruitment = new Recruitment();
                recruitment.setId(json.getString("recruitmentId"));
                recruitment.setCompany(json.getString("recruitmentCompany"));
                recruitment.setExperience(json.getString("recruitmentExperience"));
                recruitment.setHomepage(json.getString("recruitmentHomepage"));
                recruitment.setWorkHours(json.getString("recruitmentWorkHours"));
                recruitment.setBenefits(json.getString("recruitmentBenefits"));
                recruitment.setFullTime(Boolean.parseBoolean(json.getString("recruitmentIsFullTime")));
                recruitments.add(recruitment);
            }
            return list.length();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return 0;
        }
    }

    /** Asks for the candidate; an empty name is refused and the dialog stays open. */
    @SuppressLint("NewApi")
    private void showReferDialog(final Recruitment recruitment) {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(recruitment.getCompany())
                .typeface(AppUtils.getDialogTypeface())
                .customView(R.layout.dialog_recruitment, true)
                .cancelable(true)
                .show();
        View view = dialog.getCustomView();
        final AppCompatEditText nameText = (AppCompatEditText) view.findViewById(R.id.dialogRecruitmentNameEd);
        final AppCompatEditText phoneText = (AppCompatEditText) view.findViewById(R.id.dialogRecruitmentPhoneEd);
        final AppCompatEditText emailText = (AppCompatEditText) view.findViewById(R.id.dialogRecruitmentEmailEd);
        AppCompatButton sendButton = (AppCompatButton) view.findViewById(R.id.dialogRecruitmentSendBtn);
        applyButtonStyle(sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameText.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ActivityUtils.showMessage(RecruitmentActivity.this, getResources().getString(R.string.i18_refer_name_missing));
                } else if (!AppUtils.isNetworkAvailable()) {
                    ActivityUtils.showMessage(RecruitmentActivity.this, getResources().getString(R.string.internet_unavailable));
                } else {
                    dialog.dismiss();
                    new ReferTask(RequestBuilder.buildRecruitmentRequest(recruitment.getId(), name,
                            phoneText.getText().toString().trim(), emailText.getText().toString().trim()))
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /** Asks for the first page, or for the page older than the last row with a footer row meanwhile. */
    public class FetchRecruitmentsTask extends AsyncTask<Void, Void, String> {
        private final boolean refresh;
        private final String lastRecruitmentId;

        public FetchRecruitmentsTask(boolean refresh) {
            this.refresh = refresh;
            lastRecruitmentId = refresh ? "0" : recruitments.get(recruitments.size() - 1).getId();
        }

        @Override
        protected void onPreExecute() {
            if (!refresh) {
                Recruitment footer = new Recruitment();
                footer.setBenefits("footer");
                recruitments.add(footer);
                adapter.notifyItemInserted(recruitments.size() - 1);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject request = RequestBuilder.buildRecruitmentListRequest(refresh, PAGE_SIZE, lastRecruitmentId);
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/v2/api/fetchFeedRecruitment", request.toString(), TAG);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            isLoading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (!refresh) {
                recruitments.remove(recruitments.size() - 1);
            }
            if (AppUtils.isSuccess(response)) {
                if (refresh) {
                    recruitments.clear();
                }
                lastPageLoaded = addRecruitments(response) < PAGE_SIZE;
            } else {
                ActivityUtils.showMessage(RecruitmentActivity.this, AppUtils.getErrorMessage(response));
            }
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(recruitments.isEmpty() ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(recruitments.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /** Sends the referral and shows the server's message. */
    public class ReferTask extends AsyncTask<Void, Void, String> {
        private final JSONObject request;
        private ProgressWordDialog progressDialog;

        public ReferTask(JSONObject request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressWordDialog(RecruitmentActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loadingRequest));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/v2/api/submitRecruitment", request.toString(), TAG);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            progressDialog.dismiss();
            if (AppUtils.isSuccess(response)) {
                ActivityUtils.showMessage(RecruitmentActivity.this, AppUtils.getSuccessMessage(response));
            } else {
                ActivityUtils.showMessage(RecruitmentActivity.this, AppUtils.getErrorMessage(response));
            }
        }
    }
}
