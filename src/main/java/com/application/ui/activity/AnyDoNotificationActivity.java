package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.application.beans.NotifRemind;
import com.application.sqlite.ApplicationContract;
import com.application.ui.adapter.NotifRemindAdapter;
import com.application.utils.Logger;
import com.application.utils.NotificationIntentFactory;
import com.sanofi.in.mobcast.R;

import java.util.ArrayList;

/**
 * The reminder pop-up started by AnyDoNotificationService (extras id int, category, type int):
 * shows the reminder's title and message, lists the unread feed and training items, and opens
 * either the reminder's screen or a tapped item.
 */
public class AnyDoNotificationActivity extends BaseActivity {

    private static final String TAG = AnyDoNotificationActivity.class.getSimpleName();

    private AppCompatTextView titleText, messageText;
    private RecyclerView recyclerView;
    private AppCompatButton openButton, laterButton;

    private ArrayList<NotifRemind> reminders = new ArrayList<NotifRemind>();
    private NotifRemindAdapter adapter;

    /** The screen the reminder itself points at. */
    private Intent reminderIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anydo_notification);
        setupBaseActivity();
        bindViews();
        if (!readIntent()) {
            finish();
            return;
        }
        loadUnreadItems();
        setupRecyclerView();
        setupListeners();
    }

    private void bindViews() {
        titleText = (AppCompatTextView) findViewById(R.id.anyDoNotificationTitleTv);
        messageText = (AppCompatTextView) findViewById(R.id.anyDoNotificationMessageTv);
        recyclerView = (RecyclerView) findViewById(R.id.anyDoNotificationRecyclerView);
        openButton = (AppCompatButton) findViewById(R.id.anyDoNotificationOpenBtn);
        laterButton = (AppCompatButton) findViewById(R.id.anyDoNotificationLaterBtn);
    }

    /**
     * Builds the reminder's intent the way its notification would; its title and message are the
     * pop-up's text. Without a category there is nothing to show.
     */
    private boolean readIntent() {
        int id = getIntent().getIntExtra("id", -1);
        String category = getIntent().getStringExtra("category");
        int type = getIntent().getIntExtra("type", -1);
        if (TextUtils.isEmpty(category))
            return false;

        reminderIntent = new NotificationIntentFactory(this, id, category, type).createIntent();
        titleText.setText(reminderIntent.getStringExtra("title"));
        messageText.setText(reminderIntent.getStringExtra("message"));
        return true;
    }

    /**
     * Unread items (read flag not "true"), feed first, newest first in each.
     */
    private void loadUnreadItems() {
        addUnread(ApplicationContract.Mobcast2.CONTENT_URI, "mobcast");
        addUnread(ApplicationContract.Training2.CONTENT_URI, "training");
    }

    private void addUnread(Uri uri, String category) {
        String prefix = "_" + category + "_";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, prefix + "is_read IS NULL OR " + prefix + "is_read<>?",
                    new String[]{"true"}, prefix + "id DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    reminders.add(new NotifRemind(cursor.getString(cursor.getColumnIndex(prefix + "id")), category,
                            cursor.getString(cursor.getColumnIndex(prefix + "title")),
                            cursor.getString(cursor.getColumnIndex(prefix + "type"))));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void setupRecyclerView() {
        adapter = new NotifRemindAdapter(this, reminders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(reminders.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(new NotifRemindAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NotifRemind item = reminders.get(position);
                Intent intent = new NotificationIntentFactory(AnyDoNotificationActivity.this,
                        Integer.parseInt(item.getId()), item.getCategory(), getNotificationType(item.getType())).createIntent();
                // a news item opens the news screen, as its row in the home feed does
                if ("news".equalsIgnoreCase(item.getType()))
                    intent.setClass(AnyDoNotificationActivity.this, NewsDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(reminderIntent);
                finish();
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The NotificationIntentFactory type of the detail screen of an item type; unknown types open
     * the home screen.
     */
    private int getNotificationType(String itemType) {
        if (itemType == null)
            return 18;
        switch (itemType.toLowerCase()) {
            case "image":
                return 0;
            case "video":
                return 1;
            case "audio":
                return 2;
            case "doc":
                return 3;
            case "pdf":
                return 4;
            case "ppt":
                return 5;
            case "xls":
                return 6;
            case "text":
            case "news":
                return 8;
            case "livestreamyoutube":
                return 9;
            case "feedback":
                return 10;
            case "quiz":
                return 11;
            case "interactive":
                return 24;
            default:
                return 18;
        }
    }
}
