/*
 * Builds the Intent that a tapped notification opens. The constructor only stores the notification
 * id, the category string and the numeric type. createIntent first picks the target activity from
 * the type through resolveActivityIntent, then adds extras chosen by category. Content-backed
 * categories look up their record by notification id through the content resolver and copy its
 * title, description and file details. Fixed categories take title and message from string
 * resources and fill the remaining keys with a single space. The extra keys are shared across
 * categories, so duration, pages, size and ThumbnailPath carry different fields for events and
 * awards.
 */
package com.application.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.application.competition.CompTrackerBDMActivity;
import com.application.competition.CompTrackerOtherActivity;
import com.application.sqlite.ApplicationContract;
import com.application.ui.activity.ActionMotherActivity;
import com.application.ui.activity.AudioDetailActivity;
import com.application.ui.activity.AwardDetailActivity;
import com.application.ui.activity.BirthdayRecyclerActivity;
import com.application.ui.activity.DocDetailActivity;
import com.application.ui.activity.EventDetailActivity;
import com.application.ui.activity.FeedbackActivity;
import com.application.ui.activity.FeedbackDescriptionActivity;
import com.application.ui.activity.ImageDetailActivity;
import com.application.ui.activity.InteractiveDetailActivity;
import com.application.ui.activity.LoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.PdfDetailActivity;
import com.application.ui.activity.PptDetailActivity;
import com.application.ui.activity.QuizDescriptionActivity;
import com.application.ui.activity.TextDetailActivity;
import com.application.ui.activity.VideoDetailActivity;
import com.application.ui.activity.XlsDetailActivity;
import com.application.ui.activity.YouTubeLiveStreamActivity;
import com.sanofi.in.mobcast.R;

public class NotificationIntentFactory {

    private static final String TAG = NotificationIntentFactory.class.getSimpleName();

    private Context context;

    /* notification variable */
    private int notificationId;
    /**
     * Some categories carry text around a "#". The part after the first "#" is used by type 25 and
     * by putUnreadRecommendExtras.
     */
    private String category;
    /**
     * Selects the target activity in resolveActivityIntent.
     */
    private int type;

    /**
     * Only stores the arguments. No lookups happen until createIntent runs.
     */
    public NotificationIntentFactory(Context context, int notificationId, String category, int type) {
        this.notificationId = notificationId;
        this.category = category;
        this.type = type;
        this.context = context;
    }

    /**
     * Reads the newest mobcast row for the notification id, ordered by _mobcast_date_formatted
     * descending. If its _mobcast_category is "1", FeedbackActivity opens. Otherwise
     * FeedbackDescriptionActivity opens, and this also happens when no row exists or the query
     * throws. The passed intent is not used. The finally block closes the cursor, including on the
     * early return.
     */
    private Intent resolveFeedbackIntent(Intent intent) {
        Cursor mCursor = null;
        try {
            mCursor = context.getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_id=?", new String[]{String.valueOf(notificationId)}, "_mobcast_date_formatted DESC");
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                if (mCursor.getString(mCursor.getColumnIndex("_mobcast_category")).equalsIgnoreCase("1")) {
                    return new Intent(context, FeedbackActivity.class);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        } finally {
            if (mCursor != null)
                mCursor.close();
        }

        return new Intent(context, FeedbackDescriptionActivity.class);
    }

    /**
     * The MotherActivity intent passed in survives only for type 26 when the role is neither
     * "others" nor "bdm". For every other type, resolveActivityIntent returns a new intent, so
     * extras must be added after it returns.
     */
    public Intent createIntent() {
        Intent intent = resolveActivityIntent(new Intent(context, MotherActivity.class));

        // Categories are tested in this order. Most use case-insensitive equality, but the last
        // two use a case-sensitive contains, so "unreadRecommendBulk#event" reaches
        // putUnreadRecommendExtras. A category that matches none gets no extras from this chain.
        if (category.equalsIgnoreCase("mobcast"))
            putMobcastExtras(intent);
        else if (category.equalsIgnoreCase("training"))
            putTrainingExtras(intent);
        else if (category.equalsIgnoreCase("award"))
            putAwardExtras(intent);
        else if (category.equalsIgnoreCase("event"))
            putEventExtras(intent);
        else if (category.equalsIgnoreCase("relogin"))
            putReloginExtras(intent);
        else if (category.equalsIgnoreCase("chat"))
            putChatExtras(intent);
        else if (category.equalsIgnoreCase("updateApp"))
            putUpdateAppExtras(intent);
        else if (category.equalsIgnoreCase("birthday"))
            putBirthdayExtras(intent);
        else if (category.equalsIgnoreCase("appRemind") || category.equalsIgnoreCase("notifRemind"))
            putAppRemindExtras(intent);
        else if (category.equalsIgnoreCase("login"))
            putLoginExtras(intent);
        else if (category.contains("unreadRecommendBulk"))
            putUnreadRecommendExtras(intent);
        else if (category.contains("competitionTracker"))
            putCompetitionTrackerExtras(intent);

        return intent;
    }

    /**
     * Maps the type number to the activity class the notification opens. Types with no case fall
     * to the default, which is MotherActivity, and types 18, 22 and 23 name it explicitly. Cases
     * 19 and 25 add their own extras here. A later put method for the category replaces any extra
     * with the same key.
     */
    public Intent resolveActivityIntent(Intent intent) {
        switch (type) {
            /* type based on related activity */
            case 0:
                intent = new Intent(context, ImageDetailActivity.class);
                break;
            case 1:
                intent = new Intent(context, VideoDetailActivity.class);
                break;
            case 2:
                intent = new Intent(context, AudioDetailActivity.class);
                break;
            case 3:
                intent = new Intent(context, DocDetailActivity.class);
                break;
            case 4:
                intent = new Intent(context, PdfDetailActivity.class);
                break;
            case 5:
                intent = new Intent(context, PptDetailActivity.class);
                break;
            case 6:
                intent = new Intent(context, XlsDetailActivity.class);
                break;
            case 8:
                intent = new Intent(context, TextDetailActivity.class);
                break;
            case 9:
                intent = new Intent(context, YouTubeLiveStreamActivity.class);
                break;
            case 10:
                intent = resolveFeedbackIntent(intent);
                break;
            case 11:
                intent = new Intent(context, QuizDescriptionActivity.class);
                break;
            case 13:
                intent = new Intent(context, EventDetailActivity.class);
                break;
            case 14:
                intent = new Intent(context, AwardDetailActivity.class);
                break;
            case 15:
                intent = new Intent(context, LoginActivity.class);
                break;
            case 18:
                intent = new Intent(context, MotherActivity.class);
                break;
            case 19:
                // The id is stored here as an int. If the category is birthday, putBirthdayExtras
                // later replaces it with a String under the same key.
                intent = new Intent(context, BirthdayRecyclerActivity.class);
                intent.putExtra("category", "birthday");
                intent.putExtra("id", notificationId);
                intent.putExtra("isFromNotification", true);
                break;
            case 22:
                intent = new Intent(context, MotherActivity.class);
                break;
            case 23:
                intent = new Intent(context, MotherActivity.class);
                break;
            case 24:
                intent = new Intent(context, InteractiveDetailActivity.class);
                break;
            case 25:
                intent = new Intent(context, ActionMotherActivity.class);
                // Keeps the text after the first "#", so "unreadRecommendBulk#event" gives
                // "event". Without a "#", indexOf returns -1 and the whole category is kept.
                intent.putExtra("category", category.substring(category.indexOf("#") + 1, category.length()));
                intent.putExtra("id", notificationId);
                intent.putExtra("title", " ");
                intent.putExtra("isFromNotification", true);
                break;
            case 26:
                // The role from preferences is compared ignoring case. Any other role leaves the
                // intent that was passed in.
                if (ApplicationLoader.getPreferences().getUserRole().equalsIgnoreCase("others"))
                    intent = new Intent(context, CompTrackerOtherActivity.class);
                else if (ApplicationLoader.getPreferences().getUserRole().equalsIgnoreCase("bdm"))
                    intent = new Intent(context, CompTrackerBDMActivity.class);
                break;
            default:
                intent = new Intent(context, MotherActivity.class);
                break;
        }
        return intent;
    }

    /**
     * Makes two lookups by notification id. The mobcast row supplies category, id, title, message
     * and the notification flag. The file-info row supplies duration, pages, size and
     * ThumbnailPath. Each group is added only if its own row exists. The id is sent as a String.
     */
    public Intent putMobcastExtras(Intent intent) {
        Cursor mCursor = context.getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            intent.putExtra("category", "mobcast");
            intent.putExtra("id", String.valueOf(notificationId));
            intent.putExtra("title", mCursor.getString(mCursor.getColumnIndex("_mobcast_title")));
            intent.putExtra("message", mCursor.getString(mCursor.getColumnIndex("_mobcast_desc")));
            intent.putExtra("isFromNotification", true);
        }
        mCursor.close();

        // The second query reuses the variable, so the first cursor must be closed before it is
        // reassigned.
        mCursor = context.getContentResolver().query(ApplicationContract.MobcastFileInfo2.CONTENT_URI, null, "_mobcast_id=?", new String[]{String.valueOf(notificationId)}, "_mobcast_id DESC");
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            intent.putExtra("duration", mCursor.getString(mCursor.getColumnIndex("_mobcast_file_duration")));
            intent.putExtra("pages", mCursor.getString(mCursor.getColumnIndex("_mobcast_file_pages")));
            intent.putExtra("size", mCursor.getString(mCursor.getColumnIndex("_mobcast_file_size")));
            intent.putExtra("ThumbnailPath", mCursor.getString(mCursor.getColumnIndex("_mobcast_file_thumbnail_path")));
        }
        mCursor.close();

        return intent;
    }

    /**
     * Same two-step lookup as putMobcastExtras, against the training table and the training
     * file-info table.
     */
    public Intent putTrainingExtras(Intent intent) {
        Cursor mCursor = context.getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, "_training_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            intent.putExtra("category", "training");
            intent.putExtra("id", String.valueOf(notificationId));
            intent.putExtra("title", mCursor.getString(mCursor.getColumnIndex("_training_title")));
            intent.putExtra("message", mCursor.getString(mCursor.getColumnIndex("_training_desc")));
            intent.putExtra("isFromNotification", true);
        }

        mCursor.close();
        mCursor = context.getContentResolver().query(ApplicationContract.TrainingFileInfo2.CONTENT_URI, null, "_training_id=?", new String[]{String.valueOf(notificationId)}, "_training_id DESC");
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            intent.putExtra("duration", mCursor.getString(mCursor.getColumnIndex("_training_file_duration")));
            intent.putExtra("pages", mCursor.getString(mCursor.getColumnIndex("_training_file_pages")));
            intent.putExtra("size", mCursor.getString(mCursor.getColumnIndex("_training_file_size")));
            intent.putExtra("ThumbnailPath", mCursor.getString(mCursor.getColumnIndex("_training_file_thumbnail_path")));
        }
        mCursor.close();

        return intent;
    }

    /**
     * Makes no file-info lookup. The shared keys carry event fields instead: duration holds the
     * start date, pages the venue, size the _event_by value and ThumbnailPath the _event_file_path
     * value.
     */
    public Intent putEventExtras(Intent intent) {
        Cursor mCursor = context.getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, "_event_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            intent.putExtra("category", "event");
            intent.putExtra("id", String.valueOf(notificationId));
            intent.putExtra("title", mCursor.getString(mCursor.getColumnIndex("_event_title")));
            intent.putExtra("message", mCursor.getString(mCursor.getColumnIndex("_event_desc")));
            intent.putExtra("duration", mCursor.getString(mCursor.getColumnIndex("_event_start_date")));
            intent.putExtra("pages", mCursor.getString(mCursor.getColumnIndex("_event_venue")));
            intent.putExtra("size", mCursor.getString(mCursor.getColumnIndex("_event_by")));
            intent.putExtra("ThumbnailPath", mCursor.getString(mCursor.getColumnIndex("_event_file_path")));
            intent.putExtra("isFromNotification", true);
        }
        mCursor.close();

        return intent;
    }

    /**
     * The shared keys carry award fields: duration holds the date, pages the time, size the
     * thumbnail link and ThumbnailPath the thumbnail path. Title and message come from the award
     * name and recognition text.
     */
    public Intent putAwardExtras(Intent intent) {
        Cursor mCursor = context.getContentResolver().query(ApplicationContract.Award2.CONTENT_URI, null, "_award_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            intent.putExtra("category", "award");
            intent.putExtra("id", String.valueOf(notificationId));
            intent.putExtra("title", mCursor.getString(mCursor.getColumnIndex("_award_name")));
            intent.putExtra("message", mCursor.getString(mCursor.getColumnIndex("_award_recognition")));
            intent.putExtra("duration", mCursor.getString(mCursor.getColumnIndex("_award_date")));
            intent.putExtra("pages", mCursor.getString(mCursor.getColumnIndex("_award_time")));
            intent.putExtra("size", mCursor.getString(mCursor.getColumnIndex("_award_thumbnail_link")));
            intent.putExtra("ThumbnailPath", mCursor.getString(mCursor.getColumnIndex("_award_thumbnail_path")));
            intent.putExtra("isFromNotification", true);
        }
        mCursor.close();

        return intent;
    }

    /**
     * Needs no lookup. Title and message come from the relogin string resources, and the file keys
     * are a single space.
     */
    public Intent putReloginExtras(Intent intent) {
        intent.putExtra("category", "relogin");
        intent.putExtra("id", String.valueOf(notificationId));
        intent.putExtra("title", context.getResources().getString(R.string.relogin_title));
        intent.putExtra("message", context.getResources().getString(R.string.relogin_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * Same layout as putReloginExtras, using the login string resources.
     */
    public Intent putLoginExtras(Intent intent) {
        intent.putExtra("category", "login");
        intent.putExtra("id", String.valueOf(notificationId));
        intent.putExtra("title", context.getResources().getString(R.string.login_title));
        intent.putExtra("message", context.getResources().getString(R.string.login_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * Uses the category embedded after the first "#" both as the category extra and to choose
     * which table to query. Only one cursor is opened at most, and it is closed once after the
     * branches.
     */
    public Intent putUnreadRecommendExtras(Intent intent) {
        Cursor cursor = null;
        // Both defaults stay when the embedded category is none of the four known ones or when its
        // row is missing.
        String title = "mobcast", message = "mobcast";

        String actualCategory = category.substring(category.indexOf("#") + 1, category.length());
        intent.putExtra("category", actualCategory);

        if (actualCategory.equalsIgnoreCase("mobcast")) {
            cursor = context.getContentResolver().query(ApplicationContract.Mobcast2.CONTENT_URI, null, "_mobcast_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                title = cursor.getString(cursor.getColumnIndex("_mobcast_title"));
                message = cursor.getString(cursor.getColumnIndex("_mobcast_desc"));
            }
        } else if (actualCategory.equalsIgnoreCase("training")) {
            cursor = context.getContentResolver().query(ApplicationContract.Training2.CONTENT_URI, null, "_training_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                title = cursor.getString(cursor.getColumnIndex("_training_title"));
                message = cursor.getString(cursor.getColumnIndex("_training_desc"));
            }
        } else if (actualCategory.equalsIgnoreCase("event")) {
            cursor = context.getContentResolver().query(ApplicationContract.Event2.CONTENT_URI, null, "_event_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                title = cursor.getString(cursor.getColumnIndex("_event_title"));
                message = cursor.getString(cursor.getColumnIndex("_event_desc"));
            }
        } else if (actualCategory.equalsIgnoreCase("award")) {
            cursor = context.getContentResolver().query(ApplicationContract.Award2.CONTENT_URI, null, "_award_id=?", new String[]{String.valueOf(notificationId)}, "_id DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                title = cursor.getString(cursor.getColumnIndex("_award_name"));
                message = cursor.getString(cursor.getColumnIndex("_award_recognition"));
            }
        }

        if (cursor != null)
            cursor.close();

        intent.putExtra("id", String.valueOf(notificationId));
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * The category extra is always "appRemind", even when createIntent matched "notifRemind".
     */
    public Intent putAppRemindExtras(Intent intent) {
        intent.putExtra("category", "appRemind");
        intent.putExtra("id", String.valueOf(notificationId));
        intent.putExtra("title", context.getResources().getString(R.string.appremind_title));
        intent.putExtra("message", context.getResources().getString(R.string.appremind_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * Takes the newest chat row by _id rather than one matched to the notification id. The title
     * is the user name from preferences and the message is the row's _message. With no chat rows,
     * no extras are added.
     */
    public Intent putChatExtras(Intent intent) {
        Cursor mCursor = context.getContentResolver().query(ApplicationContract.Chat.CONTENT_URI, null, null, null, "_id DESC");
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            intent.putExtra("category", "chat");
            intent.putExtra("id", String.valueOf(notificationId));
            intent.putExtra("title", ApplicationLoader.getPreferences().getUserName());
            intent.putExtra("message", mCursor.getString(mCursor.getColumnIndex("_message")));
            intent.putExtra("duration", " ");
            intent.putExtra("pages", " ");
            intent.putExtra("size", " ");
            intent.putExtra("ThumbnailPath", " ");
            intent.putExtra("isFromNotification", true);
        }
        mCursor.close();

        return intent;
    }

    /**
     * isFromNotification is set to false here, while every other put method in this class sets it
     * to true.
     */
    public Intent putUpdateAppExtras(Intent intent) {
        intent.putExtra("category", "updateApp");
        intent.putExtra("id", String.valueOf(notificationId));
        intent.putExtra("title", context.getResources().getString(R.string.update_title_message));
        intent.putExtra("message", context.getResources().getString(R.string.update_delete_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", false);
        return intent;
    }

    /**
     * The title and message are fixed birthday string resources, not a lookup of who has a
     * birthday.
     */
    public Intent putBirthdayExtras(Intent intent) {
        intent.putExtra("category", "birthday");
        intent.putExtra("id", String.valueOf(notificationId));
        intent.putExtra("title", context.getResources().getString(R.string.birthday_title_message));
        intent.putExtra("message", context.getResources().getString(R.string.birthday_desc_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }

    /**
     * The category extra is the fixed text "competitionTracker", even though createIntent matched
     * it with contains and the incoming category may hold more text.
     */
    public Intent putCompetitionTrackerExtras(Intent intent) {
        intent.putExtra("category", "competitionTracker");
        intent.putExtra("id", String.valueOf(notificationId));
        intent.putExtra("title", context.getResources().getString(R.string.compremind_title));
        intent.putExtra("message", context.getResources().getString(R.string.compremind_message));
        intent.putExtra("duration", " ");
        intent.putExtra("pages", " ");
        intent.putExtra("size", " ");
        intent.putExtra("ThumbnailPath", " ");
        intent.putExtra("isFromNotification", true);
        return intent;
    }
}
