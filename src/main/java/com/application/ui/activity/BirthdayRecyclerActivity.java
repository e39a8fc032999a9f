/*
 * Shows the birthday rows the content provider holds for today's date, sorted by name, and
 * refreshes them from the server. onCreate wires the views, reads the store and starts a
 * FetchBirthdaysTask built from the highest id held; a swipe or the empty-screen button starts
 * another. The task posts the request off the main thread, and on success storeBirthdays upserts
 * each returned birthday before loadBirthdays rereads the store, so the list mirrors the provider
 * rather than the answer. The nested BirthdayAdapter holds the very list the activity refills, and
 * its rows call openBirthday, which marks the birthday read and opens ActionBirthdayActivity.
 */
package com.application.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.application.sqlite.ApplicationContract;
import com.application.ui.view.CircleImageView;
import com.application.utils.ActivityUtils;
import com.application.utils.AppUtils;
import com.application.utils.HttpUtils;
import com.application.utils.Logger;
import com.application.utils.RequestBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's birthdays: the birthday rows of the store dated today, after asking the server for
 * today's birthdays the store does not hold yet (buildBirthdayRequest). Tapping a colleague opens
 * who wished and messaged (ActionBirthdayActivity).
 */
public class BirthdayRecyclerActivity extends BaseActivity {

    private static final String TAG = BirthdayRecyclerActivity.class.getSimpleName();

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FrameLayout emptyLayout;
    private AppCompatTextView emptyTitleText, emptyMessageText;
    private AppCompatButton emptyRefreshButton;
    private BirthdayAdapter adapter;
    /**
     * Shared by reference with BirthdayAdapter, which keeps this same object; loadBirthdays
     * refills it in place and then notifies the adapter.
     */
    private ArrayList<Birthday> birthdays = new ArrayList<Birthday>();
    /**
     * Set from the "isFromNotification" extra; decides whether going back also opens the home
     * screen.
     */
    private boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_list);
        setupBaseActivity();
        fromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        setupToolbar();
        setupViews();
        initBaseListeners();
        // Read before the first fetch because lastBirthdayId scans the list this fills; with an
        // empty store the request carries "0".
        loadBirthdays();
        refreshFromServer();
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbarLayout);
        toolbar.setTitle(getResources().getString(R.string.birthday_title_message));
        toolbar.setNavigationIcon(R.drawable.ic_back_shadow);
        setSupportActionBar(toolbar);
    }

    private void setupViews() {
        recyclerView = (RecyclerView) findViewById(R.id.scroll);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyLayout = (FrameLayout) findViewById(R.id.activityRecyclerListEmptyLayout);
        emptyTitleText = (AppCompatTextView) findViewById(R.id.layoutEmptyTitleTv);
        emptyMessageText = (AppCompatTextView) findViewById(R.id.layoutEmptyMessageTv);
        emptyRefreshButton = (AppCompatButton) findViewById(R.id.layoutEmptyRefreshBtn);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given this list object itself and stores the reference, so refilling it
        // and calling notifyDataSetChanged is enough to redraw.
        adapter = new BirthdayAdapter(this, birthdays);
        recyclerView.setAdapter(adapter);
        // Pull-down and the empty-screen button both start the same fetch, built from the rows
        // held at that moment.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFromServer();
            }
        });
        emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshFromServer();
            }
        });
        emptyTitleText.setText(getResources().getString(R.string.i8_birthdays_empty_title));
        emptyMessageText.setText(getResources().getString(R.string.home_empty_message));
    }

    /** The birthday rows dated today, by name. */
    private void loadBirthdays() {
        // Cleared first so that the reread after every fetch replaces the rows instead of
        // appending them again.
        birthdays.clear();
        // Only rows whose _birthday_date equals AppUtils.getCurrentDate are selected, so stored
        // birthdays of other days stay in the provider but are not listed.
        Cursor cursor = getContentResolver().query(ApplicationContract.Birthday2.CONTENT_URI, null, "_birthday_date=?",
                new String[]{AppUtils.getCurrentDate()}, "_birthday_name ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Birthday birthday = new Birthday();
                // Only five columns are read; the other stored columns are not needed by this
                // list.
                birthday.id = cursor.getString(cursor.getColumnIndex("_birthday_id"));
                birthday.name = cursor.getString(cursor.getColumnIndex("_birthday_name"));
                birthday.department = cursor.getString(cursor.getColumnIndex("_birthday_department"));
                birthday.city = cursor.getString(cursor.getColumnIndex("_birthday_city"));
                birthday.image = cursor.getString(cursor.getColumnIndex("_birthday_file_link"));
                birthdays.add(birthday);
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
        // Exactly one of the empty layout and the list is visible: with no rows the empty layout,
        // with its refresh button, takes the list's place.
        emptyLayout.setVisibility(birthdays.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(birthdays.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The highest id among today's birthdays held, or "0" when none is. */
    private String lastBirthdayId() {
        // The list is sorted by name, not id, so the highest id is found by scanning every row;
        // for ids "12", "40" and "7" the result is "40", and an empty list leaves "0".
        long last = 0;
        for (Birthday birthday : birthdays) {
            // Ids are compared as numbers; as text "7" would rank above "40".
            last = Math.max(last, Long.parseLong(birthday.id));
        }
        return String.valueOf(last);
    }

    @SuppressLint("NewApi")
    private void refreshFromServer() {
        // Without a network no task starts, so the spinner a pull-down may have shown is stopped
        // here, since no onPostExecute would stop it.
        if (AppUtils.isNetworkAvailable()) {
            swipeRefreshLayout.setRefreshing(true);
            // The thread-pool executor lets this task run alongside other AsyncTasks instead of
            // waiting on the default serial executor; a second pull while one fetch runs starts a
            // second task.
            new FetchBirthdaysTask(lastBirthdayId()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            ActivityUtils.showMessage(this, getResources().getString(R.string.internet_unavailable));
        }
    }

    /**
     * Writes each birthday of the answer into the store: a new id is inserted, a known one (a
     * birthday of an earlier year) gets the new date.
     */
    private void storeBirthdays(String response) {
        // A single parse or read failure jumps to the catch, so the later birthdays of the array
        // are not stored, while those already written stay.
        try {
            JSONArray list = new JSONObject(response).getJSONArray("birthday");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                // The id is both the stored key and the match for the update below.
                String id = json.getString("birthdayId");
                ContentValues values = new ContentValues();
                values.put("_birthday_id", id);
                values.put("_birthday_name", json.getString("birthdayName"));
                values.put("_birthday_department", json.getString("birthdayDepartment"));
                // getString throws when its key is missing and so ends the whole loop; optString,
                // used for city, image, email and mobile, yields "" instead, so those keys may be
                // absent.
                values.put("_birthday_city", json.optString("birthdayCity"));
                values.put("_birthday_dob", json.getString("birthdayDob"));
                values.put("_birthday_date", json.getString("birthdayDate"));
                // The date is also stored as the value AppUtils.toMillis gives for it with the
                // time "00:00:00".
                values.put("_birthday_date_formatted", AppUtils.toMillis(json.getString("birthdayDate"), "00:00:00"));
                values.put("_birthday_file_link", json.optString("birthdayImage"));
                values.put("_birthday_receiver_email", json.optString("birthdayReceiverEmail"));
                values.put("_birthday_receiver_mobile", json.optString("birthdayReceiverMobile"));
                values.put("_birthday_receiver_is_male", json.getString("birthdayIsMale"));
                // Every stored birthday is marked unread, including one already stored and read
                // before.
                values.put("_birthday_is_read", "false");
                // Update first and insert only when no row matched: a new id adds a row, a known
                // id has its values overwritten, so repeated fetches never add a second row for an
                // id.
                int updated = getContentResolver().update(ApplicationContract.Birthday2.CONTENT_URI, values, "_birthday_id=?", new String[]{id});
                if (updated == 0) {
                    getContentResolver().insert(ApplicationContract.Birthday2.CONTENT_URI, values);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    private void openBirthday(Birthday birthday) {
        ContentValues values = new ContentValues();
        // Marked read before the detail screen opens; the list itself is not reread here.
        values.put("_birthday_is_read", "true");
        getContentResolver().update(ApplicationContract.Birthday2.CONTENT_URI, values, "_birthday_id=?", new String[]{birthday.id});
        Intent intent = new Intent(this, ActionBirthdayActivity.class);
        intent.putExtra("category", "birthday");
        intent.putExtra("id", birthday.id);
        // The colleague's name goes along as the "title" extra.
        intent.putExtra("title", birthday.name);
        startActivity(intent);
        ActivityUtils.applyEnterTransition(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opened from a notification there is no screen below this one, so the home screen opens. */
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; the home intent is then started only
        // when the screen was opened from a notification.
        super.onBackPressed();
        ActivityUtils.applyExitTransition(this);
        if (fromNotification) {
            startActivity(AppUtils.getBackIntent(this, null));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking is paired: activityStart here, activityStop in onStop.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    /** Asks for today's birthdays after lastBirthdayId, stores them and shows the list again. */
    public class FetchBirthdaysTask extends AsyncTask<Void, Void, String> {
        /**
         * Captured when the task is built, so later changes to the list do not alter a request
         * already under way.
         */
        private final String lastBirthdayId;

        public FetchBirthdaysTask(String lastBirthdayId) {
            this.lastBirthdayId = lastBirthdayId;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                JSONObject request = RequestBuilder.buildBirthdayRequest(lastBirthdayId);
                // Any failure building or sending the request is logged and becomes a null
                // response, which onPostExecute passes to isSuccess like any other answer.
                return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), "https://web.example/app/v2/api/fetchFeedBirthday", request.toString(), TAG);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Runs on the main thread; the spinner stops whatever the outcome.
            swipeRefreshLayout.setRefreshing(false);
            if (AppUtils.isSuccess(response)) {
                // Store then reread: the list is rebuilt from the provider, so only birthdays
                // dated today appear even if the answer held others.
                storeBirthdays(response);
                loadBirthdays();
            } else {
                // An unsuccessful or null response ends in the message from getErrorMessage, and
                // the list stays as it was.
                ActivityUtils.showMessage(BirthdayRecyclerActivity.this, AppUtils.getErrorMessage(response));
            }
        }
    }

    /** A colleague whose birthday is today. */
    private static class Birthday {
        /**
         * Filled by loadBirthdays; image holds the stored file link, which the adapter loads with
         * Picasso.
         */
        String id, name, department, city, image;
    }

    /**
     * Non-static so that its rows can call openBirthday on the enclosing activity.
     */
    private class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayViewHolder> {
        private final Context context;
        private final ArrayList<Birthday> items;

        BirthdayAdapter(Context context, ArrayList<Birthday> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BirthdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BirthdayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_birthday, parent, false));
        }

        @Override
        public void onBindViewHolder(BirthdayViewHolder holder, int position) {
            Birthday birthday = items.get(position);
            holder.nameText.setText(birthday.name);
            // With an empty city the department stands alone; department "Sales" and city "Pune"
            // give "Sales, Pune".
            holder.detailText.setText(TextUtils.isEmpty(birthday.city) ? birthday.department : birthday.department + ", " + birthday.city);
            if (!TextUtils.isEmpty(birthday.image)) {
                // The placeholder shows until the image has loaded.
                com.squareup.picasso.Picasso.with(context).load(birthday.image).placeholder(R.drawable.ic_sample_picture).into(holder.photo);
            } else {
                // Cancelling matters for recycled holders: a load started earlier for another
                // birthday could otherwise finish later and replace the placeholder.
                com.squareup.picasso.Picasso.with(context).cancelRequest(holder.photo);
                holder.photo.setImageResource(R.drawable.ic_sample_picture);
            }
        }

        class BirthdayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            FrameLayout rootLayout;
            CircleImageView photo;
            AppCompatTextView nameText, detailText;

            BirthdayViewHolder(View itemView) {
                super(itemView);
                rootLayout = (FrameLayout) itemView.findViewById(R.id.itemRecyclerBirthdayRootLayout);
                photo = (CircleImageView) itemView.findViewById(R.id.itemRecyclerBirthdayIv);
                nameText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerBirthdayNameTv);
                detailText = (AppCompatTextView) itemView.findViewById(R.id.itemRecyclerBirthdayDetailTv);
                // The whole row's root layout takes the click.
                rootLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position in items at the time of the tap,
                // taking into account data changes since the row was bound.
                openBirthday(items.get(getAdapterPosition()));
            }
        }
    }
}
