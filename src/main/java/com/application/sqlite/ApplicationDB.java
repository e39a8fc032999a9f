/*
 * Exposes one on-device SQLite database through Android's ContentProvider interface, with nineteen
 * flat tables, each reachable through a single content URI path. A static UriMatcher turns the URI
 * path into an integer code. The query, getType, insert, delete and update methods each switch on
 * that code to pick the table name, and query also picks the projection map built in the static
 * block. DatabaseHelper owns the schema: it creates all tables and their unique indexes on first
 * open, and on an upgrade it drops and rebuilds them. Every write that completes calls
 * notifyChange, so cursors registered by query through setNotificationUri are told to reload.
 */
package com.application.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

/**
 * Each public method resolves the URI separately. Adding a table therefore means touching the
 * matcher registration, a projection map, the table switch in query, getType, the guard and switch
 * in insert, delete and update, the CREATE TABLE in DatabaseHelper.onCreate and the DROP in
 * onUpgrade. Any method that is missed throws IllegalArgumentException for the new URI, or the
 * table never exists.
 */
public class ApplicationDB extends ContentProvider {

    private static final String TAG = ApplicationDB.class.getSimpleName();
    /**
     * Built once in the static block below and shared by every provider instance. match returns
     * the integer registered for the path, or NO_MATCH (-1) when the authority or path differs,
     * and every switch in this class sends that -1 to its default branch.
     */
    private static final UriMatcher uriMatcher;
    /**
     * One map per table, keyed by a column name a caller may request and holding the SQL
     * expression that query emits for it. Every entry maps a column to itself, so the maps act
     * only as allow-lists of column names.
     */
    private static HashMap<String, String> mobcastProjectionMap,
            trainingProjectionMap, chatProjectionMap, eventProjectionMap, awardProjectionMap, birthdayProjectionMap;
    private static HashMap<String, String> mobcastFileInfoProjectionMap, trainingFileInfoProjectionMap, mobcastFeedbackProjectionMap
            , trainingQuizProjectionMap, parichayReferralProjectionMap, sfkpiProjectionMap, consistencyProjectionMap, salesPerformanceProjectionMap, myEarningsProjectionMap, salesTargetProjectionMap;
    private static HashMap<String, String> postCommentInfoProjectionMap;
    private static HashMap<String, String> postProjectionMap;
    private static HashMap<String, String> postFileInfoProjectionMap;

    static {
        // NO_MATCH is the code returned for the provider root and for any unregistered path, which
        // is what routes unknown URIs to the exceptions in each method.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the bare table path is registered, with no '#' segment for a row id. A URI ending
        // in /mobcast matches code 1, but one ending in /mobcast/7 matches nothing and is rejected
        // by query, getType, update and delete. That includes the URI insert builds for
        // salestarget.
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "mobcast", 1);
        // Codes are not assigned in registration order: training is 3 and chat is 2. The switches
        // pair each code with its table by number, so a new path needs a code no other path uses;
        // a reused code would route to the wrong table.
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "training", 3);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "chat", 2);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "event", 4);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "award", 5);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "birthday", 6);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "mobcastFileInfo", 7);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "trainingFileInfo", 8);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "mobcastFeedback", 9);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "trainingQuiz", 10);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "parichayReferral", 11);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "sfkpi", 12);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "consistency", 13);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "salesperformance", 14);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "myearnings", 15);
        // Codes 16 to 18 cover the post table and its file and comment tables. Code 19, registered
        // last, is salestarget.
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "post", 16);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "postFileInfo", 17);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "postCommentInfo", 18);
        uriMatcher.addURI("com.application.sqlite.sanofi.ApplicationDB", "salestarget", 19);

        // Lists every mobcast column that query can return. A plain column name that is not a key
        // here makes SQLiteQueryBuilder reject the query with IllegalArgumentException, and a null
        // projection returns exactly these entries. For example, asking for {"_mobcast_title",
        // "_mobcast_id"} emits SELECT _mobcast_title, _mobcast_id FROM mobcast.
        mobcastProjectionMap = new HashMap<String, String>();
        mobcastProjectionMap.put("_id", "_id");
        mobcastProjectionMap.put("_mobcast_id", "_mobcast_id");
        mobcastProjectionMap.put("_mobcast_title", "_mobcast_title");
        mobcastProjectionMap.put("_mobcast_by", "_mobcast_by");
        mobcastProjectionMap.put("_mobcast_desc", "_mobcast_desc");
        mobcastProjectionMap.put("_mobcast_date", "_mobcast_date");
        // The *_formatted date and time columns are declared INTEGER in the table, while
        // _mobcast_date and _mobcast_time are TEXT. Values written to the formatted columns as
        // numbers therefore sort numerically, whereas the plain columns compare as strings.
        mobcastProjectionMap.put("_mobcast_date_formatted", "_mobcast_date_formatted");
        mobcastProjectionMap.put("_mobcast_time", "_mobcast_time");
        mobcastProjectionMap.put("_mobcast_time_formatted", "_mobcast_time_formatted");
        mobcastProjectionMap.put("_mobcast_type", "_mobcast_type");
        mobcastProjectionMap.put("_mobcast_is_like", "_mobcast_is_like");
        mobcastProjectionMap.put("_mobcast_is_read", "_mobcast_is_read");
        mobcastProjectionMap.put("_mobcast_is_share", "_mobcast_is_share");
        mobcastProjectionMap.put("_mobcast_is_sharing", "_mobcast_is_sharing");
        mobcastProjectionMap.put("_mobcast_is_downloadable", "_mobcast_is_downloadable");
        mobcastProjectionMap.put("_mobcast_read_no", "_mobcast_read_no");
        mobcastProjectionMap.put("_mobcast_share_no", "_mobcast_share_no");
        mobcastProjectionMap.put("_mobcast_seen_no", "_mobcast_seen_no");
        mobcastProjectionMap.put("_mobcast_link", "_mobcast_link");
        mobcastProjectionMap.put("_mobcast_category", "_mobcast_category");
        mobcastProjectionMap.put("_mobcast_expiry_date", "_mobcast_expiry_date");
        mobcastProjectionMap.put("_mobcast_expiry_time", "_mobcast_expiry_time");
        mobcastProjectionMap.put("_mobcast_file_id", "_mobcast_file_id");
        // _mobcast_view_count is a TEXT column, so ordering by it compares strings: "10" sorts
        // before "9".
        mobcastProjectionMap.put("_mobcast_view_count", "_mobcast_view_count");

        // Mirrors the mobcast map column for column with the _training_ prefix, except that there
        // is no category entry, which matches the training table having no such column.
        trainingProjectionMap = new HashMap<String, String>();
        trainingProjectionMap.put("_id", "_id");
        trainingProjectionMap.put("_training_id", "_training_id");
        trainingProjectionMap.put("_training_title", "_training_title");
        trainingProjectionMap.put("_training_by", "_training_by");
        trainingProjectionMap.put("_training_desc", "_training_desc");
        trainingProjectionMap.put("_training_date", "_training_date");
        trainingProjectionMap.put("_training_date_formatted", "_training_date_formatted");
        trainingProjectionMap.put("_training_time", "_training_time");
        trainingProjectionMap.put("_training_time_formatted", "_training_time_formatted");
        trainingProjectionMap.put("_training_type", "_training_type");
        trainingProjectionMap.put("_training_is_like", "_training_is_like");
        trainingProjectionMap.put("_training_is_read", "_training_is_read");
        trainingProjectionMap.put("_training_is_share", "_training_is_share");
        trainingProjectionMap.put("_training_is_sharing", "_training_is_sharing");
        trainingProjectionMap.put("_training_is_downloadable", "_training_is_downloadable");
        trainingProjectionMap.put("_training_read_no", "_training_read_no");
        trainingProjectionMap.put("_training_share_no", "_training_share_no");
        trainingProjectionMap.put("_training_seen_no", "_training_seen_no");
        trainingProjectionMap.put("_training_link", "_training_link");
        trainingProjectionMap.put("_training_expiry_date", "_training_expiry_date");
        trainingProjectionMap.put("_training_expiry_time", "_training_expiry_time");
        trainingProjectionMap.put("_training_file_id", "_training_file_id");
        trainingProjectionMap.put("_training_view_count", "_training_view_count");

        // Chat columns carry no table prefix, unlike the other tables. _message_id is the table's
        // UNIQUE column, so the replace-on-conflict insert overwrites a message that arrives twice
        // instead of storing it twice.
        chatProjectionMap = new HashMap<String, String>();
        chatProjectionMap.put("_id", "_id");
        chatProjectionMap.put("_user_id", "_user_id");
        chatProjectionMap.put("_group_id", "_group_id");
        chatProjectionMap.put("_city_id", "_city_id");
        chatProjectionMap.put("_user_id_mysql", "_user_id_mysql");
        chatProjectionMap.put("_user_jabber_id", "_user_jabber_id");
        chatProjectionMap.put("_group_id_mysql", "_group_id_mysql");
        chatProjectionMap.put("_message", "_message");
        chatProjectionMap.put("_message_id", "_message_id");
        chatProjectionMap.put("_is_user_sent", "_is_user_sent");
        chatProjectionMap.put("_path", "_path");
        chatProjectionMap.put("_file_link", "_file_link");
        chatProjectionMap.put("_type", "_type");
        chatProjectionMap.put("_is_sent", "_is_sent");
        // The key must match the column name created in DatabaseHelper.onCreate character for
        // character, spelling included. The map and the CREATE TABLE string have to change
        // together.
        chatProjectionMap.put("_is_delieverd", "_is_delieverd");
        chatProjectionMap.put("_is_read", "_is_read");
        chatProjectionMap.put("_is_notified", "_is_notified");
        chatProjectionMap.put("_timestamp", "_timestamp");
        chatProjectionMap.put("_message_time", "_message_time");
        chatProjectionMap.put("_message_date", "_message_date");
        chatProjectionMap.put("_tagged", "_tagged");
        chatProjectionMap.put("_is_left", "_is_left");

        // Flags such as _event_is_join live in NUMERIC columns with defaults set in onCreate. A
        // row inserted without them reads back the default: 2 for _event_is_join and 0 for the
        // other flags.
        eventProjectionMap = new HashMap<String, String>();
        eventProjectionMap.put("_id", "_id");
        eventProjectionMap.put("_event_id", "_event_id");
        eventProjectionMap.put("_event_title", "_event_title");
        eventProjectionMap.put("_event_desc", "_event_desc");
        eventProjectionMap.put("_event_by", "_event_by");
        eventProjectionMap.put("_event_venue", "_event_venue");
        eventProjectionMap.put("_event_start_time", "_event_start_time");
        eventProjectionMap.put("_event_end_time", "_event_end_time");
        eventProjectionMap.put("_event_start_date", "_event_start_date");
        eventProjectionMap.put("_event_end_date", "_event_end_date");
        eventProjectionMap.put("_event_duration", "_event_duration");
        eventProjectionMap.put("_event_land_mark", "_event_land_mark");
        eventProjectionMap.put("_event_file_link", "_event_file_link");
        eventProjectionMap.put("_event_file_path", "_event_file_path");
        eventProjectionMap.put("_event_file_append", "_event_file_append");
        eventProjectionMap.put("_event_file_size", "_event_file_size");
        eventProjectionMap.put("_event_is_calendar", "_event_is_calendar");
        eventProjectionMap.put("_event_is_join", "_event_is_join");
        eventProjectionMap.put("_event_is_read", "_event_is_read");
        eventProjectionMap.put("_event_is_like", "_event_is_like");
        eventProjectionMap.put("_event_sharing", "_event_sharing");
        eventProjectionMap.put("_event_map", "_event_map");
        eventProjectionMap.put("_event_invited_no", "_event_invited_no");
        eventProjectionMap.put("_event_read_no", "_event_read_no");
        eventProjectionMap.put("_event_like_no", "_event_like_no");
        eventProjectionMap.put("_event_going_no", "_event_going_no");
        eventProjectionMap.put("_event_decline_no", "_event_decline_no");
        eventProjectionMap.put("_event_maybe_no", "_event_maybe_no");
        eventProjectionMap.put("_event_start_date_formatted", "_event_start_date_formatted");
        eventProjectionMap.put("_event_end_date_formatted", "_event_end_date_formatted");
        eventProjectionMap.put("_event_received_date", "_event_received_date");
        eventProjectionMap.put("_event_received_time", "_event_received_time");
        eventProjectionMap.put("_event_received_date_formatted", "_event_received_date_formatted");
        eventProjectionMap.put("_event_expiry_date_formatted", "_event_expiry_date_formatted");

        // _award_receiver_mobile is a NUMBER column defaulting to 0, while
        // _birthday_receiver_mobile is TEXT. Under NUMERIC affinity, text that looks like an
        // integer is stored as an integer, so "0123" written here reads back as 123.
        awardProjectionMap = new HashMap<String, String>();
        awardProjectionMap.put("_id", "_id");
        awardProjectionMap.put("_award_id", "_award_id");
        awardProjectionMap.put("_award_name", "_award_name");
        awardProjectionMap.put("_award_recognition", "_award_recognition");
        awardProjectionMap.put("_award_congratulate_no", "_award_congratulate_no");
        awardProjectionMap.put("_award_city", "_award_city");
        awardProjectionMap.put("_award_department", "_award_department");
        awardProjectionMap.put("_award_file_link", "_award_file_link");
        awardProjectionMap.put("_award_file_path", "_award_file_path");
        awardProjectionMap.put("_award_file_size", "_award_file_size");
        awardProjectionMap.put("_award_thumbnail_link", "_award_thumbnail_link");
        awardProjectionMap.put("_award_thumbnail_path", "_award_thumbnail_path");
        awardProjectionMap.put("_award_description", "_award_description");
        awardProjectionMap.put("_award_receiver_email", "_award_receiver_email");
        awardProjectionMap.put("_award_read_no", "_award_read_no");
        awardProjectionMap.put("_award_like_no", "_award_like_no");
        awardProjectionMap.put("_award_received_date", "_award_received_date");
        awardProjectionMap.put("_award_expiry_date_formatted", "_award_expiry_date_formatted");
        awardProjectionMap.put("_award_file_append", "_award_file_append");
        awardProjectionMap.put("_award_is_share", "_award_is_share");
        awardProjectionMap.put("_award_is_congratulate", "_award_is_congratulate");
        awardProjectionMap.put("_award_is_like", "_award_is_like");
        awardProjectionMap.put("_award_is_read", "_award_is_read");
        awardProjectionMap.put("_award_sharing", "_award_sharing");
        awardProjectionMap.put("_award_date", "_award_date");
        awardProjectionMap.put("_award_time", "_award_time");
        awardProjectionMap.put("_award_date_formatted", "_award_date_formatted");
        awardProjectionMap.put("_award_received_date_formatted", "_award_received_date_formatted");
        awardProjectionMap.put("_award_receiver_mobile", "_award_receiver_mobile");
        awardProjectionMap.put("_award_expiry_date", "_award_expiry_date");
        awardProjectionMap.put("_award_expiry_time", "_award_expiry_time");

        // The _is_ flags and _birthday_receiver_is_male default to 0 in the table. _birthday_dob
        // and _birthday_date are TEXT, while _birthday_date_formatted is INTEGER.
        birthdayProjectionMap = new HashMap<String, String>();
        birthdayProjectionMap.put("_id", "_id");
        birthdayProjectionMap.put("_birthday_id", "_birthday_id");
        birthdayProjectionMap.put("_birthday_name", "_birthday_name");
        birthdayProjectionMap.put("_birthday_department", "_birthday_department");
        birthdayProjectionMap.put("_birthday_is_like", "_birthday_is_like");
        birthdayProjectionMap.put("_birthday_is_message", "_birthday_is_message");
        birthdayProjectionMap.put("_birthday_is_read", "_birthday_is_read");
        birthdayProjectionMap.put("_birthday_is_share", "_birthday_is_share");
        birthdayProjectionMap.put("_birthday_sharing", "_birthday_sharing");
        birthdayProjectionMap.put("_birthday_is_congratulate", "_birthday_is_congratulate");
        birthdayProjectionMap.put("_birthday_recognition", "_birthday_recognition");
        birthdayProjectionMap.put("_birthday_congratulate_no", "_birthday_congratulate_no");
        birthdayProjectionMap.put("_birthday_city", "_birthday_city");
        birthdayProjectionMap.put("_birthday_dob", "_birthday_dob");
        birthdayProjectionMap.put("_birthday_date", "_birthday_date");
        birthdayProjectionMap.put("_birthday_date_formatted", "_birthday_date_formatted");
        birthdayProjectionMap.put("_birthday_day", "_birthday_day");
        birthdayProjectionMap.put("_birthday_file_append", "_birthday_file_append");
        birthdayProjectionMap.put("_birthday_file_link", "_birthday_file_link");
        birthdayProjectionMap.put("_birthday_file_path", "_birthday_file_path");
        birthdayProjectionMap.put("_birthday_receiver_email", "_birthday_receiver_email");
        birthdayProjectionMap.put("_birthday_receiver_mobile", "_birthday_receiver_mobile");
        birthdayProjectionMap.put("_birthday_received_date_formatted", "_birthday_received_date_formatted");
        birthdayProjectionMap.put("_birthday_receiver_time_formatted", "_birthday_receiver_time_formatted");
        birthdayProjectionMap.put("_birthday_receiver_is_male", "_birthday_receiver_is_male");

        // Rows here are keyed by _mobcast_file_id, the UNIQUE column that also has its own index.
        // _mobcast_id is a plain INTEGER column, so several file rows can point at one mobcast,
        // and a selection such as "_mobcast_id=?" returns all of them.
        mobcastFileInfoProjectionMap = new HashMap<String, String>();
        mobcastFileInfoProjectionMap.put("_id", "_id");
        mobcastFileInfoProjectionMap.put("_mobcast_id", "_mobcast_id");
        mobcastFileInfoProjectionMap.put("_mobcast_file_id", "_mobcast_file_id");
        mobcastFileInfoProjectionMap.put("_mobcast_file_link", "_mobcast_file_link");
        mobcastFileInfoProjectionMap.put("_mobcast_file_lang", "_mobcast_file_lang");
        mobcastFileInfoProjectionMap.put("_mobcast_file_path", "_mobcast_file_path");
        mobcastFileInfoProjectionMap.put("_mobcast_file_thumbnail_link", "_mobcast_file_thumbnail_link");
        mobcastFileInfoProjectionMap.put("_mobcast_file_thumbnail_path", "_mobcast_file_thumbnail_path");
        mobcastFileInfoProjectionMap.put("_mobcast_file_name", "_mobcast_file_name");
        mobcastFileInfoProjectionMap.put("_mobcast_file_size", "_mobcast_file_size");
        mobcastFileInfoProjectionMap.put("_mobcast_file_duration", "_mobcast_file_duration");
        mobcastFileInfoProjectionMap.put("_mobcast_file_pages", "_mobcast_file_pages");
        mobcastFileInfoProjectionMap.put("_mobcast_file_read_duration", "_mobcast_file_read_duration");
        mobcastFileInfoProjectionMap.put("_mobcast_file_is_default", "_mobcast_file_is_default");
        mobcastFileInfoProjectionMap.put("_mobcast_file_append", "_mobcast_file_append");
        mobcastFileInfoProjectionMap.put("_mobcast_live_stream", "_mobcast_live_stream");
        mobcastFileInfoProjectionMap.put("_mobcast_live_stream_youtube", "_mobcast_live_stream_youtube");

        // Same shape as the mobcast file map with the _training_ prefix. _training_file_id is
        // unique, and _training_id may repeat across rows.
        trainingFileInfoProjectionMap = new HashMap<String, String>();
        trainingFileInfoProjectionMap.put("_id", "_id");
        trainingFileInfoProjectionMap.put("_training_id", "_training_id");
        trainingFileInfoProjectionMap.put("_training_file_id", "_training_file_id");
        trainingFileInfoProjectionMap.put("_training_file_link", "_training_file_link");
        trainingFileInfoProjectionMap.put("_training_file_lang", "_training_file_lang");
        trainingFileInfoProjectionMap.put("_training_file_path", "_training_file_path");
        trainingFileInfoProjectionMap.put("_training_file_thumbnail_link", "_training_file_thumbnail_link");
        trainingFileInfoProjectionMap.put("_training_file_thumbnail_path", "_training_file_thumbnail_path");
        trainingFileInfoProjectionMap.put("_training_file_name", "_training_file_name");
        trainingFileInfoProjectionMap.put("_training_file_size", "_training_file_size");
        trainingFileInfoProjectionMap.put("_training_file_duration", "_training_file_duration");
        trainingFileInfoProjectionMap.put("_training_file_pages", "_training_file_pages");
        trainingFileInfoProjectionMap.put("_training_file_read_duration", "_training_file_read_duration");
        trainingFileInfoProjectionMap.put("_training_file_is_default", "_training_file_is_default");
        trainingFileInfoProjectionMap.put("_training_file_append", "_training_file_append");
        trainingFileInfoProjectionMap.put("_training_live_stream", "_training_live_stream");
        trainingFileInfoProjectionMap.put("_training_live_stream_youtube", "_training_live_stream_youtube");

        // Uniqueness in this table rests on _mobcast_feedback_queid, not on _mobcast_feedback_id.
        // Many question rows may share one _mobcast_feedback_id, and re-inserting a question with
        // a known queid replaces its row.
        mobcastFeedbackProjectionMap = new HashMap<String, String>();
        mobcastFeedbackProjectionMap.put("_id", "_id");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_id", "_mobcast_feedback_id");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_question", "_mobcast_feedback_question");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_answer", "_mobcast_feedback_answer");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_type", "_mobcast_feedback_type");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_queid", "_mobcast_feedback_queid");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_estimated", "_mobcast_feedback_estimated");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_attempt", "_mobcast_feedback_attempt");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_attempt_count", "_mobcast_feedback_attempt_count");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_option_1", "_mobcast_feedback_option_1");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_option_2", "_mobcast_feedback_option_2");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_option_3", "_mobcast_feedback_option_3");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_option_4", "_mobcast_feedback_option_4");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_option_5", "_mobcast_feedback_option_5");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_option_6", "_mobcast_feedback_option_6");
        mobcastFeedbackProjectionMap.put("_mobcast_feedback_option_7", "_mobcast_feedback_option_7");


        // As with feedback, the quiz table is unique on _training_quiz_queid, and
        // _training_quiz_id may repeat across questions.
        trainingQuizProjectionMap = new HashMap<String, String>();
        trainingQuizProjectionMap.put("_id", "_id");
        trainingQuizProjectionMap.put("_training_quiz_id", "_training_quiz_id");
        trainingQuizProjectionMap.put("_training_quiz_question", "_training_quiz_question");
        trainingQuizProjectionMap.put("_training_quiz_answer", "_training_quiz_answer");
        trainingQuizProjectionMap.put("_training_quiz_type", "_training_quiz_type");
        trainingQuizProjectionMap.put("_training_quiz_queid", "_training_quiz_queid");
        trainingQuizProjectionMap.put("_training_quiz_attempt", "_training_quiz_attempt");
        trainingQuizProjectionMap.put("_training_quiz_attempt_count", "_training_quiz_attempt_count");
        trainingQuizProjectionMap.put("_training_quiz_option_1", "_training_quiz_option_1");
        trainingQuizProjectionMap.put("_training_quiz_option_2", "_training_quiz_option_2");
        trainingQuizProjectionMap.put("_training_quiz_option_3", "_training_quiz_option_3");
        trainingQuizProjectionMap.put("_training_quiz_option_4", "_training_quiz_option_4");
        trainingQuizProjectionMap.put("_training_quiz_option_5", "_training_quiz_option_5");
        trainingQuizProjectionMap.put("_training_quiz_option_6", "_training_quiz_option_6");
        trainingQuizProjectionMap.put("_training_quiz_option_7", "_training_quiz_option_7");
        trainingQuizProjectionMap.put("_training_quiz_duration", "_training_quiz_duration");
        // _training_correct_option drops the _quiz_ segment that the neighbouring columns carry.
        // Callers must use the name exactly as written here.
        trainingQuizProjectionMap.put("_training_correct_option", "_training_correct_option");
        trainingQuizProjectionMap.put("_training_quiz_question_points", "_training_quiz_question_points");

        // Referral rows are unique on the TEXT column _parichay_referred_id. In the table,
        // _parichay_no_install defaults to 2 while every other flag and install column defaults to
        // 0.
        parichayReferralProjectionMap = new HashMap<String, String>();
        parichayReferralProjectionMap.put("_id", "_id");
        parichayReferralProjectionMap.put("_parichay_install1", "_parichay_install1");
        parichayReferralProjectionMap.put("_parichay_install1_rs", "_parichay_install1_rs");
        parichayReferralProjectionMap.put("_parichay_install2", "_parichay_install2");
        parichayReferralProjectionMap.put("_parichay_install2_rs", "_parichay_install2_rs");
        parichayReferralProjectionMap.put("_parichay_install3", "_parichay_install3");
        parichayReferralProjectionMap.put("_parichay_install3_rs", "_parichay_install3_rs");
        parichayReferralProjectionMap.put("_parichay_is_hr", "_parichay_is_hr");
        parichayReferralProjectionMap.put("_parichay_is_duplicate", "_parichay_is_duplicate");
        parichayReferralProjectionMap.put("_parichay_no_install", "_parichay_no_install");
        parichayReferralProjectionMap.put("_parichay_is_irf_mfcg", "_parichay_is_irf_mfcg");
        parichayReferralProjectionMap.put("_parichay_is_online_written", "_parichay_is_online_written");
        parichayReferralProjectionMap.put("_parichay_is_pr1", "_parichay_is_pr1");
        parichayReferralProjectionMap.put("_parichay_is_pr2", "_parichay_is_pr2");
        parichayReferralProjectionMap.put("_parichay_is_telephonic", "_parichay_is_telephonic");
        parichayReferralProjectionMap.put("_parichay_job_id", "_parichay_job_id");
        parichayReferralProjectionMap.put("_parichay_referred_id", "_parichay_referred_id");
        parichayReferralProjectionMap.put("_parichay_reason", "_parichay_reason");
        parichayReferralProjectionMap.put("_parichay_referred_date", "_parichay_referred_date");
        parichayReferralProjectionMap.put("_parichay_referred_for", "_parichay_referred_for");
        parichayReferralProjectionMap.put("_parichay_referred_name", "_parichay_referred_name");
        parichayReferralProjectionMap.put("_parichay_referred_type", "_parichay_referred_type");

        // sfkpi has no UNIQUE column besides _id. Inserting the same product, quarter and year
        // twice stores two rows, so reloading without deleting first leaves both copies.
        sfkpiProjectionMap = new HashMap<String, String>();
        sfkpiProjectionMap.put("_id", "_id");
        sfkpiProjectionMap.put("_sfkpi_productname", "_sfkpi_productname");
        sfkpiProjectionMap.put("_sfkpi_quarter", "_sfkpi_quarter");
        sfkpiProjectionMap.put("_sfkpi_value1", "_sfkpi_value1");
        sfkpiProjectionMap.put("_sfkpi_value2", "_sfkpi_value2");
        sfkpiProjectionMap.put("_sfkpi_value3", "_sfkpi_value3");
        sfkpiProjectionMap.put("_sfkpi_year", "_sfkpi_year");

        // All consistency values, month and year included, are TEXT. A sortOrder on
        // _consistency_month compares strings, so "10" comes before "2".
        consistencyProjectionMap = new HashMap<String, String>();
        consistencyProjectionMap.put("_id", "_id");
        consistencyProjectionMap.put("_consistency_ach", "_consistency_ach");
        consistencyProjectionMap.put("_consistency_sales", "_consistency_sales");
        consistencyProjectionMap.put("_consistency_actual_ach", "_consistency_actual_ach");
        consistencyProjectionMap.put("_consistency_actual_sales", "_consistency_actual_sales");
        consistencyProjectionMap.put("_consistency_growth", "_consistency_growth");
        consistencyProjectionMap.put("_consistency_month", "_consistency_month");
        consistencyProjectionMap.put("_consistency_year", "_consistency_year");

        // _salesperformance_priority is the only NUMERIC column in this table, with default 0, so
        // it is the one that sorts numerically. The quarter, month, year and team columns are
        // TEXT.
        salesPerformanceProjectionMap = new HashMap<String, String>();
        salesPerformanceProjectionMap.put("_id", "_id");
        salesPerformanceProjectionMap.put("_salesperformance_productname", "_salesperformance_productname");
        salesPerformanceProjectionMap.put("_salesperformance_ach", "_salesperformance_ach");
        salesPerformanceProjectionMap.put("_salesperformance_sales", "_salesperformance_sales");
        salesPerformanceProjectionMap.put("_salesperformance_actual_ach", "_salesperformance_actual_ach");
        salesPerformanceProjectionMap.put("_salesperformance_actual_sales", "_salesperformance_actual_sales");
        salesPerformanceProjectionMap.put("_salesperformance_growth", "_salesperformance_growth");
        salesPerformanceProjectionMap.put("_salesperformance_target", "_salesperformance_target");
        salesPerformanceProjectionMap.put("_salesperformance_quarter", "_salesperformance_quarter");
        salesPerformanceProjectionMap.put("_salesperformance_month", "_salesperformance_month");
        salesPerformanceProjectionMap.put("_salesperformance_year", "_salesperformance_year");
        salesPerformanceProjectionMap.put("_salesperformance_priority", "_salesperformance_priority");
        salesPerformanceProjectionMap.put("_salesperformance_team", "_salesperformance_team");


        // Like sfkpi, myearnings has no unique column besides _id, so every insert adds a row.
        myEarningsProjectionMap = new HashMap<String, String>();
        myEarningsProjectionMap.put("_id", "_id");
        myEarningsProjectionMap.put("_myearnings_productname", "_myearnings_productname");
        myEarningsProjectionMap.put("_myearnings_quarter", "_myearnings_quarter");
        myEarningsProjectionMap.put("_myearnings_value1", "_myearnings_value1");
        myEarningsProjectionMap.put("_myearnings_sales", "_myearnings_sales");
        myEarningsProjectionMap.put("_myearnings_target", "_myearnings_target");
        myEarningsProjectionMap.put("_myearnings_ach", "_myearnings_ach");
        myEarningsProjectionMap.put("_myearnings_year", "_myearnings_year");

///////////////////////Sales target//////////////////////////////

        salesTargetProjectionMap = new HashMap<String, String>();
        // Holds three monthly target columns plus _salestarget_quarter_value. All are TEXT apart
        // from _salestarget_priority, which defaults to 0.
        salesTargetProjectionMap.put("_id", "_id");
        salesTargetProjectionMap.put("_salestarget_productname", "_salestarget_productname");
        salesTargetProjectionMap.put("_salestarget_quarter", "_salestarget_quarter");
        salesTargetProjectionMap.put("_salestarget_year", "_salestarget_year");
        salesTargetProjectionMap.put("_salestarget_month1", "_salestarget_month1");
        salesTargetProjectionMap.put("_salestarget_month2", "_salestarget_month2");
        salesTargetProjectionMap.put("_salestarget_month3", "_salestarget_month3");
        salesTargetProjectionMap.put("_salestarget_quarter_value", "_salestarget_quarter_value");
        salesTargetProjectionMap.put("_salestarget_priority", "_salestarget_priority");
        salesTargetProjectionMap.put("_salestarget_team", "_salestarget_team");

        ///post comment info
        postCommentInfoProjectionMap = new HashMap<String, String>();
        // No column of postCommentInfo is UNIQUE and no index is created for it, so the same
        // comment inserted twice produces two rows. _postcommentinfo_post_id is TEXT, whereas
        // _post_id in the post table is INTEGER.
        postCommentInfoProjectionMap.put("_id", "_id");
        postCommentInfoProjectionMap.put("_postcommentinfo_dp", "_postcommentinfo_dp");
        postCommentInfoProjectionMap.put("_postcommentinfo_id", "_postcommentinfo_id");
        postCommentInfoProjectionMap.put("_postcommentinfo_post_id", "_postcommentinfo_post_id");
        postCommentInfoProjectionMap.put("_postcommentinfo_text", "_postcommentinfo_text");
        postCommentInfoProjectionMap.put("_postcommentinfo_user", "_postcommentinfo_user");

        ///post
        postProjectionMap = new HashMap<String, String>();
        // Follows the mobcast layout with the _post_ prefix and adds _post_comment_count. _post_id
        // is unique, so it is the key that insert's replace behaviour works on.
        postProjectionMap.put("_id", "_id");
        postProjectionMap.put("_post_id", "_post_id");
        postProjectionMap.put("_post_title", "_post_title");
        postProjectionMap.put("_post_by", "_post_by");
        postProjectionMap.put("_post_desc", "_post_desc");
        postProjectionMap.put("_post_date", "_post_date");
        postProjectionMap.put("_post_date_formatted", "_post_date_formatted");
        postProjectionMap.put("_post_time", "_post_time");
        postProjectionMap.put("_post_time_formatted", "_post_time_formatted");
        postProjectionMap.put("_post_type", "_post_type");
        postProjectionMap.put("_post_is_like", "_post_is_like");
        postProjectionMap.put("_post_is_read", "_post_is_read");
        postProjectionMap.put("_post_is_share", "_post_is_share");
        postProjectionMap.put("_post_is_sharing", "_post_is_sharing");
        postProjectionMap.put("_post_is_downloadable", "_post_is_downloadable");
        postProjectionMap.put("_post_read_no", "_post_read_no");
        postProjectionMap.put("_post_share_no", "_post_share_no");
        postProjectionMap.put("_post_seen_no", "_post_seen_no");
        postProjectionMap.put("_post_link", "_post_link");
        postProjectionMap.put("_post_expiry_date", "_post_expiry_date");
        postProjectionMap.put("_post_expiry_time", "_post_expiry_time");
        postProjectionMap.put("_post_file_id", "_post_file_id");
        postProjectionMap.put("_post_view_count", "_post_view_count");
        // _post_comment_count is stored as TEXT, like the view count, so it also compares as a
        // string when sorted.
        postProjectionMap.put("_post_comment_count", "_post_comment_count");

        ///postfileinfo
        postFileInfoProjectionMap = new HashMap<String, String>();
        // Same shape as the other file maps: _post_file_id is unique, and _post_id may repeat
        // across file rows of one post.
        postFileInfoProjectionMap.put("_id", "_id");
        postFileInfoProjectionMap.put("_post_id", "_post_id");
        postFileInfoProjectionMap.put("_post_file_id", "_post_file_id");
        postFileInfoProjectionMap.put("_post_file_link", "_post_file_link");
        postFileInfoProjectionMap.put("_post_file_lang", "_post_file_lang");
        postFileInfoProjectionMap.put("_post_file_path", "_post_file_path");
        postFileInfoProjectionMap.put("_post_file_thumbnail_link", "_post_file_thumbnail_link");
        postFileInfoProjectionMap.put("_post_file_thumbnail_path", "_post_file_thumbnail_path");
        postFileInfoProjectionMap.put("_post_file_name", "_post_file_name");
        postFileInfoProjectionMap.put("_post_file_size", "_post_file_size");
        postFileInfoProjectionMap.put("_post_file_duration", "_post_file_duration");
        postFileInfoProjectionMap.put("_post_file_pages", "_post_file_pages");
        postFileInfoProjectionMap.put("_post_file_read_duration", "_post_file_read_duration");
        postFileInfoProjectionMap.put("_post_file_is_default", "_post_file_is_default");
        postFileInfoProjectionMap.put("_post_file_append", "_post_file_append");
        postFileInfoProjectionMap.put("_post_live_stream", "_post_live_stream");
        postFileInfoProjectionMap.put("_post_live_stream_youtube", "_post_live_stream_youtube");


    }

    /**
     * Created in onCreate and used by every data method. It opens the database lazily, so the
     * first query, insert, update or delete is what triggers schema creation or upgrade.
     */
    DatabaseHelper databaseHelper;

    /**
     * Called on the main thread when the provider starts, before any data call. It only constructs
     * the helper and leaves the disk work to the first getWritableDatabase call.
     */
    @Override
    public boolean onCreate() {

        databaseHelper = new DatabaseHelper(getContext());

        // A constructor never yields null, so this always returns true and the provider always
        // reports a successful start.
        return (databaseHelper == null) ? false : true;
    }

    /**
     * Maps the URI to one table and its projection map, then lets SQLiteQueryBuilder build and run
     * SELECT ... FROM table WHERE selection ORDER BY sortOrder, with no GROUP BY or HAVING. Delete
     * and update notify the URI they receive, so a cursor from this method on the same table URI
     * is told about those changes.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Each call gets a fresh builder, because setTables and setProjectionMap change its state
        // and concurrent queries must not share it.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        HashMap<String, String> projectionMap;
        // A writable handle is opened even for reads. This call is also what runs
        // DatabaseHelper.onCreate or onUpgrade on first use, so a failing schema statement
        // surfaces as an exception from query.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // Each case pairs a table name with the map for that same table. Pairing a table with
        // another table's map would make its valid columns fail with IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("mobcast");
                projectionMap = mobcastProjectionMap;
                break;
            case 3:
                qb.setTables("training");
                projectionMap = trainingProjectionMap;
                break;
            case 2:
                qb.setTables("chat");
                projectionMap = chatProjectionMap;
                break;
            case 4:
                qb.setTables("event");
                projectionMap = eventProjectionMap;
                break;
            case 5:
                qb.setTables("award");
                projectionMap = awardProjectionMap;
                break;
            case 6:
                qb.setTables("birthday");
                projectionMap = birthdayProjectionMap;
                break;
            case 7:
                qb.setTables("mobcastFileInfo");
                projectionMap = mobcastFileInfoProjectionMap;
                break;
            case 8:
                qb.setTables("trainingFileInfo");
                projectionMap = trainingFileInfoProjectionMap;
                break;
            case 9:
                qb.setTables("mobcastFeedback");
                projectionMap = mobcastFeedbackProjectionMap;
                break;
            case 10:
                qb.setTables("trainingQuiz");
                projectionMap = trainingQuizProjectionMap;
                break;
            case 11:
                qb.setTables("parichayReferral");
                projectionMap = parichayReferralProjectionMap;
                break;
            case 12:
                qb.setTables("sfkpi");
                projectionMap = sfkpiProjectionMap;
                break;
            case 13:
                qb.setTables("consistency");
                projectionMap = consistencyProjectionMap;
                break;

            case 14:
                qb.setTables("salesperformance");
                projectionMap = salesPerformanceProjectionMap;
                break;
            case 15:
                qb.setTables("myearnings");
                projectionMap = myEarningsProjectionMap;
                break;
            case 16:
                qb.setTables("post");
                projectionMap = postProjectionMap;
                break;
            case 17:
                qb.setTables("postFileInfo");
                projectionMap = postFileInfoProjectionMap;
                break;
            case 18:
                qb.setTables("postCommentInfo");
                projectionMap = postCommentInfoProjectionMap;
                break;
            case 19:
                qb.setTables("salestarget");
                projectionMap = salesTargetProjectionMap;
                break;
            // Reached for NO_MATCH, including a URI with a trailing row id, so unknown or
            // id-bearing URIs fail before any SQL runs.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // With the map set, each requested column is looked up and replaced by its map value.
        // Since every value equals its key, the SELECT list is the caller's list, but only names
        // in the map are accepted. With a null projection, columns come in HashMap iteration
        // order, so callers should locate them with getColumnIndex rather than by position.
        qb.setProjectionMap(projectionMap);

        // The two nulls are GROUP BY and HAVING. selectionArgs fill the '?' placeholders in
        // selection in order: selection "_mobcast_id=?" with args {"42"} returns only the row
        // whose _mobcast_id is 42. A null selection returns every row, and a null sortOrder leaves
        // the order to SQLite.
        Cursor c = qb.query(
                db, projection, selection, selectionArgs, null, null, sortOrder);

        // Tells the Cursor what URI to watch, so it knows when its source data
        // changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // The caller owns the returned cursor and must close it; it stays registered for change
        // notifications until then.
        return c;
    }

    /**
     * Reports the MIME type for each registered URI. Every type uses the vnd.android.cursor.dir/
     * prefix, the Android convention for a URI that denotes a set of rows, followed by the table
     * name. There are no single-item types because no single-row paths are registered.
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The suffix is the table name exactly as passed to setTables: code 7, for
                // example, gives vnd.android.cursor.dir/mobcastFileInfo.
                return "vnd.android.cursor.dir/mobcast";
            case 3:
                return "vnd.android.cursor.dir/training";
            case 2:
                return "vnd.android.cursor.dir/chat";
            case 4:
                return "vnd.android.cursor.dir/event";
            case 5:
                return "vnd.android.cursor.dir/award";
            case 6:
                return "vnd.android.cursor.dir/birthday";
            case 7:
                return "vnd.android.cursor.dir/mobcastFileInfo";
            case 8:
                return "vnd.android.cursor.dir/trainingFileInfo";
            case 9:
                return "vnd.android.cursor.dir/mobcastFeedback";
            case 10:
                return "vnd.android.cursor.dir/trainingQuiz";
            case 11:
                return "vnd.android.cursor.dir/parichayReferral";
            case 12:
                return "vnd.android.cursor.dir/sfkpi";
            case 13:
                return "vnd.android.cursor.dir/consistency";
            case 14:
                return "vnd.android.cursor.dir/salesperformance";
            case 15:
                return "vnd.android.cursor.dir/myearnings";
            case 16:
                return "vnd.android.cursor.dir/post";
            case 17:
                return "vnd.android.cursor.dir/postFileInfo";
            case 18:
                return "vnd.android.cursor.dir/postCommentInfo";
            case 19:
                return "vnd.android.cursor.dir/salestarget";

            default:
                // Unmatched URIs throw here rather than returning null, the same as in the other
                // methods.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts one row into the table named by the URI and returns a URI for it, made of a base URI
     * plus the new row id. Every table is written with CONFLICT_REPLACE, so tables with a UNIQUE
     * column treat an insert as insert-or-replace keyed on that column, while tables without one
     * always gain a row. A replace is not a merge: columns missing from the new values fall back
     * to their defaults or NULL. On failure it throws SQLException rather than returning null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri

        if (uriMatcher.match(uri) != 1 && uriMatcher.match(uri) != 4
                && uriMatcher.match(uri) != 2 && uriMatcher.match(uri) != 3 && uriMatcher.match(uri) != 5 && uriMatcher.match(uri) != 6
                && uriMatcher.match(uri) != 8 && uriMatcher.match(uri) != 7 && uriMatcher.match(uri) != 9 && uriMatcher.match(uri) != 10
                && uriMatcher.match(uri) != 12 && uriMatcher.match(uri) != 13
                && uriMatcher.match(uri) != 14 && uriMatcher.match(uri) != 15
                && uriMatcher.match(uri) != 11 && (uriMatcher.match(uri) != 19 && uriMatcher.match(uri) != 16)
                && uriMatcher.match(uri) != 17 && uriMatcher.match(uri) != 18) {
            // The guard above accepts exactly the nineteen registered codes and rejects anything
            // else, the same URIs the switch's default branch would reject. An unknown URI
            // therefore fails before any values are copied or the database is opened.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        // The caller's ContentValues is copied before use, so the insert never changes the object
        // the caller still holds; a null argument becomes an empty set of values.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Assigned in every case that does not throw, so the check after the switch always sees
        // the value from insertWithOnConflict, which is -1 when the row was not written.
        long rowID;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
         // Base URI for the result. It is set only together with a positive rowID, so it is never
         // null when withAppendedId uses it.
         Uri ur = null;

        // Same code-to-table routing as query. Except for salestarget, the base URI for the result
        // comes from the matching ApplicationContract class rather than from the request.
        switch (uriMatcher.match(uri)) {
            case 1:
                // CONFLICT_REPLACE makes SQLite delete any existing row that collides on a UNIQUE
                // column and then insert the new one. Inserting _mobcast_id 42 twice leaves one
                // row: the second insert removes the first and gets a new, larger _id because of
                // AUTOINCREMENT. Any column not in the new values takes its default, so
                // _mobcast_is_read falls back to 0.
                rowID = db.insertWithOnConflict("mobcast", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                // rowID is the new row's _id. AUTOINCREMENT ids start at 1, so a successful insert
                // always yields a positive id, and this test separates success from the -1 failure
                // value.
                if (rowID > 0) {
                    ur = ApplicationContract.Mobcast2.CONTENT_URI;
                }
                break;
            case 2:

                // Chat messages are replaced when _message_id repeats. Rows with a NULL
                // _message_id never collide, because SQLite lets a UNIQUE column hold many NULLs,
                // so those rows are always added.
                rowID = db.insertWithOnConflict("chat", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);

                if (rowID > 0) {
                    ur = ApplicationContract.Chat.CONTENT_URI;
                }
                break;
            case 3:

                // Replaces on a repeated _training_id, the column covered by both a UNIQUE
                // constraint and the _id_unique_training index.
                rowID = db.insertWithOnConflict("training", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.Training2.CONTENT_URI;
                }
                break;
            case 4:
                // Replaces on _event_id. A replaced event loses any value not resent, so
                // _event_is_join returns to its default of 2.
                rowID = db.insertWithOnConflict("event", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.Event2.CONTENT_URI;
                }
                break;

            case 5:
                rowID = db.insertWithOnConflict("award", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.Award2.CONTENT_URI;
                }
                break;
            case 6:
                rowID = db.insertWithOnConflict("birthday", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.Birthday2.CONTENT_URI;
                }
                break;
            case 7:
                // Keyed on _mobcast_file_id, so re-sending a file's metadata replaces its row and
                // clears any _mobcast_file_path the new values do not include.
                rowID = db.insertWithOnConflict("mobcastFileInfo", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.MobcastFileInfo2.CONTENT_URI;
                }
                break;
            case 8:

                // Keyed on _training_file_id in the same way, so re-sent file rows replace earlier
                // ones for that id.
                rowID = db.insertWithOnConflict("trainingFileInfo",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.TrainingFileInfo2.CONTENT_URI;
                }
                break;
            case 9:
                // The conflict key here is _mobcast_feedback_queid. A question re-sent with the
                // same queid resets _mobcast_feedback_attempt and _mobcast_feedback_attempt_count
                // to 0 unless the values carry them.
                rowID = db.insertWithOnConflict("mobcastFeedback", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.MobcastFeedback.CONTENT_URI;
                }
                break;
            case 10:
                // Keyed on _training_quiz_queid, so a re-sent question likewise resets its attempt
                // columns to 0 unless they are included.
                rowID = db.insertWithOnConflict("trainingQuiz", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.TrainingQuiz.CONTENT_URI;
                }
                break;

            case 11:
                // Replaces on _parichay_referred_id. Flags that are not resent revert to their
                // defaults, and _parichay_no_install returns to 2.
                rowID = db.insertWithOnConflict("parichayReferral", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.ParichayReferral.CONTENT_URI;
                }
                break;
            case 12:

                // sfkpi has no UNIQUE column besides the autoincrement _id, so REPLACE finds no
                // conflict and each call adds a row, unless the values carry an existing _id, in
                // which case that row is replaced.
                rowID = db.insertWithOnConflict("sfkpi", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.SfKpi.CONTENT_URI;
                }
                break;
            case 13:
                // The same holds for consistency, salesperformance and myearnings: none has a
                // unique key besides _id.
                rowID = db.insertWithOnConflict("consistency", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.Consistency.CONTENT_URI;
                }
                break;
            case 14:

                rowID = db.insertWithOnConflict("salesperformance", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.SalesPerformance.CONTENT_URI;
                }

                break;

            case 15:
                rowID = db.insertWithOnConflict("myearnings", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.MyEarnings.CONTENT_URI;
                }
                break;


            // Unlike the other cases, the result is built from the request URI itself. A request
            // on .../salestarget whose insert gets id 5 returns .../salestarget/5 and notifies
            // that URI.
            case 19:
                rowID = db.insertWithOnConflict("salestarget", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = uri;
                }
                break;
            case 16:
                // Replaces on _post_id. A re-sent post resets _post_is_read and the other flags
                // unless the values carry them.
                rowID = db.insertWithOnConflict("post", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.Post2.CONTENT_URI;
                }
                break;
            case 17:
                // Keyed on _post_file_id, like the other file tables.
                rowID = db.insertWithOnConflict("postFileInfo", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.PostFileInfo2.CONTENT_URI;
                }
                break;
            case 18:
                // postCommentInfo has no UNIQUE column, so every insert adds a row unless an
                // existing _id is supplied.
                rowID = db.insertWithOnConflict("postCommentInfo", null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
                if (rowID > 0) {
                    ur = ApplicationContract.PostCommentInfo.CONTENT_URI;
                }
                break;

            default:
                // Unreachable for a URI that passed the guard, but Java's definite-assignment rule
                // needs it. Without this branch, rowID would not be assigned on every path that
                // reaches the check below.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Check if the insert was successful
        if (rowID > 0) {
            // Appends the id as a last path segment: a base URI ending in /post and rowID 12 give
            // a URI ending in /post/12.
            Uri rowUri = ContentUris.withAppendedId(ur, rowID);

            // Notify any listening Cursors that the data behind the table has changed
            getContext().getContentResolver().notifyChange(rowUri, null);
            // The notification sent just above reaches observers registered on this row URI, or on
            // a parent URI with descendants enabled, before the URI is returned.
            return rowUri;
        }
        // If the insert didn't succeed, then the rowID is <= 0. Throws an exception.
        throw new SQLException("Failed to insert row into " + uri);

    }

    /**
     * Deletes the rows of one table that match where, with '?' placeholders filled from whereArgs
     * in order, and returns how many were removed. A null where removes every row of the table.
     * The URI is notified even when nothing was deleted.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;
        String tablename;
        // This table routing repeats the switches in query, insert and update, and the
        // code-to-name pairs must stay identical across all of them.
        switch (uriMatcher.match(uri)) {
            case 1:
                tablename = "mobcast";
                break;
            case 2:
                tablename = "chat";
                break;
            case 3:
                tablename = "training";
                break;
            case 4:
                tablename = "event";
                break;
            case 5:
                tablename = "award";
                break;
            case 6:
                tablename = "birthday";
                break;
            case 7:
                tablename = "mobcastFileInfo";
                break;
            case 8:
                tablename = "trainingFileInfo";
                break;
            case 9:
                tablename = "mobcastFeedback";
                break;
            case 10:
                tablename = "trainingQuiz";
                break;
            case 11:
                tablename = "parichayReferral";
                break;
            case 12:
                tablename = "sfkpi";
                break;
            case 13:
                tablename = "consistency";
                break;

            case 14:
                tablename = "salesperformance";
                break;
            case 15:
                tablename = "myearnings";
                break;
            case 16:
                tablename = "post";
                break;
            case 17:
                tablename = "postFileInfo";
                break;
            case 18:
                tablename = "postCommentInfo";
                break;
            case 19:
                tablename = "salestarget";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // For example, where "_mobcast_id=?" with whereArgs {"42"} removes at most one mobcast
        // row, because _mobcast_id is unique, and returns 1 or 0.
        count = db.delete(tablename, where, whereArgs);
        // Notifies the URI that was passed in, so observers of that table URI reload, including
        // cursors from query. A count of 0 still notifies.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Writes the given columns into every row of the routed table that matches where and returns
     * the number of rows changed. Unlike insert, it changes only the listed columns and keeps each
     * row's _id. It is therefore the way to set a flag such as _mobcast_is_read without resetting
     * the row's other columns.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = 0;

        String tablename;

        switch (uriMatcher.match(uri)) {

            case 1:
                tablename = "mobcast";
                break;
            case 2:
                tablename = "chat";
                break;
            case 3:
                tablename = "training";
                break;
            case 4:
                tablename = "event";
                break;
            case 5:
                tablename = "award";
                break;
            case 6:
                tablename = "birthday";
                break;
            case 7:
                tablename = "mobcastFileInfo";
                break;
            case 8:
                tablename = "trainingFileInfo";
                break;
            case 9:
                tablename = "mobcastFeedback";
                break;
            case 10:
                tablename = "trainingQuiz";
                break;
            case 11:
                tablename = "parichayReferral";
                break;
            case 12:
                tablename = "sfkpi";
                break;
            case 13:
                tablename = "consistency";
                break;
            case 14:
                tablename = "salesperformance";
                break;
            case 15:
                tablename = "myearnings";
                break;
            case 16:
                tablename = "post";
                break;
            case 17:
                tablename = "postFileInfo";
                break;
            case 18:
                tablename = "postCommentInfo";
                break;
            case 19:
                tablename = "salestarget";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // No REPLACE policy applies here. Changing a unique column to a value another row already
        // holds throws SQLiteConstraintException instead of replacing that row. A null where
        // updates every row of the table.
        count = db.update(tablename, values, where, whereArgs);

        // Sent after the update even when count is 0; the URI notified is the table URI given by
        // the caller.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Owns the database file named ApplicationDB and its schema version. SQLiteOpenHelper calls
     * onCreate when the file has no schema yet and onUpgrade when the stored version is below 16.
     * Both run inside a transaction during the first getWritableDatabase call.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // The null third argument selects the default cursor factory. Raising 16 is what
            // triggers onUpgrade on installed copies, which here discards all stored data.
            // Lowering it makes opening fail, because onDowngrade is not overridden and
            // SQLiteOpenHelper's default throws.
            super(context, "ApplicationDB", null, 16);
        }

        /**
         * Builds and executes one CREATE TABLE statement for each of the nineteen tables, then the
         * unique indexes. Each statement appends a column name and then its type with a trailing
         * comma. The last column of every table must therefore end without a comma before the
         * closing parenthesis, or SQLite rejects the statement and the transaction rolls back the
         * whole schema.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // Produces, for example, CREATE TABLE mobcast(_id INTEGER PRIMARY KEY AUTOINCREMENT
            // NOT NULL,_mobcast_id INTEGER UNIQUE,_mobcast_title TEXT ,... ,_mobcast_expiry_time
            // TEXT). _id is the row id that insert returns, and _mobcast_id is the key that
            // REPLACE conflicts on. NUMBER is not a SQLite type name, so those columns get NUMERIC
            // affinity.
            StringBuilder sql = new StringBuilder()
                    .append("CREATE TABLE ").append("mobcast")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_mobcast_id")
                    .append(" INTEGER UNIQUE,")
                    .append("_mobcast_title")
                    .append(" TEXT ,")
                    .append("_mobcast_by")
                    .append(" TEXT ,")
                    .append("_mobcast_desc")
                    .append(" TEXT ,")
                    .append("_mobcast_view_count")
                    .append(" TEXT ,")
                    .append("_mobcast_date")
                    .append(" TEXT ,")
                    .append("_mobcast_time")
                    .append(" TEXT ,")
                    .append("_mobcast_type")
                    .append(" TEXT ,")
                    .append("_mobcast_date_formatted")
                    .append(" INTEGER ,")
                    .append("_mobcast_time_formatted")
                    .append(" INTEGER ,")
                    .append("_mobcast_is_read")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_is_sharing")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_is_share")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_is_like")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_is_downloadable")
                    .append(" NUMBER DEFAULT 1,")
                    .append("_mobcast_read_no")
                    .append(" TEXT ,")
                    .append("_mobcast_share_no")
                    .append(" TEXT ,")
                    .append("_mobcast_seen_no")
                    .append(" TEXT ,")
                    .append("_mobcast_link")
                    .append(" TEXT ,")
                    .append("_mobcast_category")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_file_id")
                    .append(" TEXT ,")
                    .append("_mobcast_expiry_date")
                    .append(" TEXT ,")
                    .append("_mobcast_expiry_time")
                    .append(" TEXT")
                    .append(')');

            // Each statement runs as soon as it is built; the same variable is then pointed at a
            // new builder for the next table.
            db.execSQL(sql.toString());
            // Same structure as mobcast, without the category column. _training_is_downloadable
            // also defaults to 1 while the other flags default to 0.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("training")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_training_id")
                    .append(" INTEGER UNIQUE,")
                    .append("_training_title")
                    .append(" TEXT ,")
                    .append("_training_by")
                    .append(" TEXT ,")
                    .append("_training_desc")
                    .append(" TEXT ,")
                    .append("_training_view_count")
                    .append(" TEXT ,")
                    .append("_training_date")
                    .append(" TEXT ,")
                    .append("_training_time")
                    .append(" TEXT ,")
                    .append("_training_type")
                    .append(" TEXT ,")
                    .append("_training_date_formatted")
                    .append(" INTEGER ,")
                    .append("_training_time_formatted")
                    .append(" INTEGER ,")
                    .append("_training_is_read")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_training_is_sharing")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_training_is_share")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_training_is_like")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_training_is_downloadable")
                    .append(" NUMBER DEFAULT 1,")
                    .append("_training_read_no")
                    .append(" TEXT ,")
                    .append("_training_share_no")
                    .append(" TEXT ,")
                    .append("_training_seen_no")
                    .append(" TEXT ,")
                    .append("_training_link")
                    .append(" TEXT ,")
                    .append("_training_file_id")
                    .append(" TEXT ,")
                    .append("_training_expiry_date")
                    .append(" TEXT ,")
                    .append("_training_expiry_time")
                    .append(" TEXT")
                    .append(')');

            db.execSQL(sql.toString());
            // The only table without a prefixed id column: uniqueness is on the TEXT column
            // _message_id. No named index is created for it below, so the UNIQUE constraint alone
            // drives REPLACE.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("chat")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_user_id")
                    .append(" TEXT ,")
                    .append("_group_id")
                    .append(" TEXT ,")
                    .append("_city_id")
                    .append(" TEXT ,")
                    .append("_user_id_mysql")
                    .append(" TEXT ,")
                    .append("_user_jabber_id")
                    .append(" TEXT ,")
                    .append("_group_id_mysql")
                    .append(" TEXT ,")
                    .append("_message")
                    .append(" TEXT ,")
                    .append("_message_id")
                    .append(" TEXT UNIQUE,")
                    .append("_path")
                    .append(" TEXT ,")
                    .append("_file_link")
                    .append(" TEXT ,")
                    .append("_type")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_is_sent")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_is_user_sent")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_is_delieverd")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_is_read")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_timestamp")
                    .append(" TEXT ,")
                    .append("_message_time")
                    .append(" TEXT ,")
                    .append("_message_date")
                    .append(" TEXT ,")
                    .append("_tagged")
                    .append(" TEXT ,")
                    .append("_is_left")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_is_notified")
                    .append(" NUMBER DEFAULT 0")
                    .append(')');

            db.execSQL(sql.toString());

            // _event_is_join defaults to 2 while the other flags default to 0.
            // _event_expiry_date_formatted is INTEGER, but _event_start_date_formatted and
            // _event_end_date_formatted are TEXT, so sorting by the start or end columns compares
            // strings.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("event")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_event_id")
                    .append(" INTEGER UNIQUE,")
                    .append("_event_title")
                    .append(" TEXT ,")
                    .append("_event_by")
                    .append(" TEXT ,")
                    .append("_event_start_date")
                    .append(" TEXT ,")
                    .append("_event_end_date")
                    .append(" TEXT ,")
                    .append("_event_start_time")
                    .append(" TEXT ,")
                    .append("_event_end_time")
                    .append(" TEXT ,")
                    .append("_event_duration")
                    .append(" TEXT ,")
                    .append("_event_land_mark")
                    .append(" TEXT ,")
                    .append("_event_venue")
                    .append(" TEXT ,")
                    .append("_event_desc")
                    .append(" TEXT ,")
                    .append("_event_invited_no")
                    .append(" TEXT ,")
                    .append("_event_going_no")
                    .append(" TEXT ,")
                    .append("_event_decline_no")
                    .append(" TEXT ,")
                    .append("_event_maybe_no")
                    .append(" TEXT ,")
                    .append("_event_like_no")
                    .append(" TEXT ,")
                    .append("_event_read_no")
                    .append(" TEXT ,")
                    .append("_event_is_join")
                    .append(" NUMBER DEFAULT 2,")
                    .append("_event_is_read")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_event_sharing")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_event_is_calendar")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_event_is_like")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_event_map")
                    .append(" TEXT ,")
                    .append("_event_file_link")
                    .append(" TEXT ,")
                    .append("_event_file_path")
                    .append(" TEXT ,")
                    .append("_event_file_append")
                    .append(" TEXT ,")
                    .append("_event_file_size")
                    .append(" TEXT ,")
                    .append("_event_received_date")
                    .append(" TEXT ,")
                    .append("_event_received_time")
                    .append(" TEXT ,")
                    .append("_event_received_date_formatted")
                    .append(" TEXT ,")
                    .append("_event_expiry_date")
                    .append(" TEXT ,")
                    .append("_event_expiry_time")
                    .append(" TEXT ,")
                    .append("_event_expiry_date_formatted")
                    .append(" INTEGER ,")
                    .append("_event_start_date_formatted")
                    .append(" TEXT ,")
                    .append("_event_end_date_formatted")
                    .append(" TEXT")
                    .append(')');
            db.execSQL(sql.toString());

            // _award_expiry_date_formatted is INTEGER, while _award_date_formatted and
            // _award_received_date_formatted are TEXT. _award_receiver_mobile, the last column, is
            // NUMBER with default 0.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("award")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_award_id")
                    .append(" INTEGER UNIQUE,")
                    .append("_award_name")
                    .append(" TEXT ,")
                    .append("_award_recognition")
                    .append(" TEXT ,")
                    .append("_award_congratulate_no")
                    .append(" TEXT ,")
                    .append("_award_city")
                    .append(" TEXT ,")
                    .append("_award_department")
                    .append(" TEXT ,")
                    .append("_award_file_link")
                    .append(" TEXT ,")
                    .append("_award_file_path")
                    .append(" TEXT ,")
                    .append("_award_file_size")
                    .append(" TEXT ,")
                    .append("_award_thumbnail_link")
                    .append(" TEXT ,")
                    .append("_award_thumbnail_path")
                    .append(" TEXT ,")
                    .append("_award_description")
                    .append(" TEXT ,")
                    .append("_award_receiver_email")
                    .append(" TEXT ,")
                    .append("_award_read_no")
                    .append(" TEXT ,")
                    .append("_award_like_no")
                    .append(" TEXT ,")
                    .append("_award_received_date")
                    .append(" TEXT ,")
                    .append("_award_file_append")
                    .append(" TEXT ,")
                    .append("_award_is_like")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_award_is_read")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_award_is_share")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_award_is_congratulate")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_award_sharing")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_award_is_message")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_award_date")
                    .append(" TEXT ,")
                    .append("_award_time")
                    .append(" TEXT ,")
                    .append("_award_date_formatted")
                    .append(" TEXT ,")
                    .append("_award_received_date_formatted")
                    .append(" TEXT ,")
                    .append("_award_expiry_date_formatted")
                    .append(" INTEGER ,")
                    .append("_award_expiry_time")
                    .append(" TEXT ,")
                    .append("_award_expiry_date")
                    .append(" TEXT ,")
                    .append("_award_receiver_mobile")
                    .append(" NUMBER DEFAULT 0")
                    .append(')');

            db.execSQL(sql.toString());

            // _birthday_received_date_formatted, _birthday_receiver_time_formatted and
            // _birthday_date_formatted are INTEGER, while the raw _birthday_date and _birthday_dob
            // are TEXT.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("birthday")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_birthday_id")
                    .append(" INTEGER UNIQUE,")
                    .append("_birthday_name")
                    .append(" TEXT ,")
                    .append("_birthday_department")
                    .append(" TEXT ,")
                    .append("_birthday_receiver_email")
                    .append(" TEXT ,")
                    .append("_birthday_receiver_mobile")
                    .append(" TEXT ,")
                    .append("_birthday_received_date_formatted")
                    .append(" INTEGER ,")
                    .append("_birthday_receiver_time_formatted")
                    .append(" INTEGER ,")
                    .append("_birthday_receiver_is_male")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_birthday_is_like")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_birthday_is_message")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_birthday_is_read")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_birthday_is_share")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_birthday_sharing")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_birthday_is_congratulate")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_birthday_recognition")
                    .append(" TEXT ,")
                    .append("_birthday_congratulate_no")
                    .append(" TEXT ,")
                    .append("_birthday_city")
                    .append(" TEXT ,")
                    .append("_birthday_date")
                    .append(" TEXT ,")
                    .append("_birthday_date_formatted")
                    .append(" INTEGER ,")
                    .append("_birthday_day")
                    .append(" TEXT ,")
                    .append("_birthday_dob")
                    .append(" TEXT ,")
                    .append("_birthday_file_link")
                    .append(" TEXT ,")
                    .append("_birthday_file_path")
                    .append(" TEXT ,")
                    .append("_birthday_file_append")
                    .append(" TEXT")
                    .append(')');

            db.execSQL(sql.toString());
            /*
            TABLE MOBCAST_FILE_INFO
             */

            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("mobcastFileInfo")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_mobcast_id")
                    .append(" INTEGER ,")
                    .append("_mobcast_file_id")
                    .append(" TEXT UNIQUE,")
                    .append("_mobcast_file_link")
                    .append(" TEXT ,")
                    .append("_mobcast_file_lang")
                    .append(" TEXT ,")
                    .append("_mobcast_file_path")
                    .append(" TEXT ,")
                    .append("_mobcast_file_size")
                    .append(" TEXT ,")
                    .append("_mobcast_file_thumbnail_link")
                    .append(" TEXT ,")
                    .append("_mobcast_file_thumbnail_path")
                    .append(" TEXT ,")
                    .append("_mobcast_file_name")
                    .append(" TEXT ,")
                    .append("_mobcast_file_duration")
                    .append(" TEXT ,")
                    .append("_mobcast_file_pages")
                    .append(" TEXT ,")
                    .append("_mobcast_file_read_duration")
                    .append(" TEXT ,")
                    .append("_mobcast_file_is_default")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_live_stream")
                    .append(" TEXT ,")
                    .append("_mobcast_live_stream_youtube")
                    .append(" TEXT ,")
                    .append("_mobcast_file_append")
                    .append(" TEXT")
                    .append(')');

            // In mobcastFileInfo, _mobcast_id is a plain INTEGER, so one mobcast may own many file
            // rows. _mobcast_file_id is TEXT UNIQUE and is also covered by the
            // _id_unique_mobcast_file index created at the end.
            db.execSQL(sql.toString());


            // Same layout as mobcastFileInfo: _training_id repeats freely, and _training_file_id
            // is TEXT UNIQUE with its own named index later.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("trainingFileInfo")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_training_id")
                    .append(" INTEGER ,")
                    .append("_training_file_id")
                    .append(" TEXT UNIQUE,")
                    .append("_training_file_link")
                    .append(" TEXT ,")
                    .append("_training_file_lang")
                    .append(" TEXT ,")
                    .append("_training_file_path")
                    .append(" TEXT ,")
                    .append("_training_file_thumbnail_link")
                    .append(" TEXT ,")
                    .append("_training_file_thumbnail_path")
                    .append(" TEXT ,")
                    .append("_training_file_name")
                    .append(" TEXT ,")
                    .append("_training_file_size")
                    .append(" TEXT ,")
                    .append("_training_file_duration")
                    .append(" TEXT ,")
                    .append("_training_file_pages")
                    .append(" TEXT ,")
                    .append("_training_file_read_duration")
                    .append(" TEXT ,")
                    .append("_training_file_is_default")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_training_live_stream")
                    .append(" TEXT ,")
                    .append("_training_live_stream_youtube")
                    .append(" TEXT ,")
                    .append("_training_file_append")
                    .append(" TEXT")
                    .append(')');

            db.execSQL(sql.toString());

            // The UNIQUE column is the TEXT column _mobcast_feedback_queid, listed first after
            // _id. _mobcast_feedback_id is an ordinary INTEGER, so it groups questions rather than
            // identifying them.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("mobcastFeedback")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_mobcast_feedback_queid")
                    .append(" TEXT UNIQUE,")
                    .append("_mobcast_feedback_id")
                    .append(" INTEGER ,")
                    .append("_mobcast_feedback_question")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_type")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_estimated")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_attempt")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_feedback_attempt_count")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_mobcast_feedback_answer")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_option_1")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_option_2")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_option_3")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_option_4")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_option_5")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_option_6")
                    .append(" TEXT ,")
                    .append("_mobcast_feedback_option_7")
                    .append(" TEXT")
                    .append(')');

            db.execSQL(sql.toString());


            // Like mobcastFeedback, uniqueness is on the TEXT column _training_quiz_queid, while
            // _training_quiz_id is an ordinary INTEGER shared by the questions of one quiz.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("trainingQuiz")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_training_quiz_queid")
                    .append(" TEXT UNIQUE,")
                    .append("_training_quiz_id")
                    .append(" INTEGER ,")
                    .append("_training_quiz_question")
                    .append(" TEXT ,")
                    .append("_training_quiz_type")
                    .append(" TEXT ,")
                    .append("_training_quiz_attempt")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_training_quiz_attempt_count")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_training_quiz_answer")
                    .append(" TEXT ,")
                    .append("_training_quiz_option_1")
                    .append(" TEXT ,")
                    .append("_training_quiz_option_2")
                    .append(" TEXT ,")
                    .append("_training_quiz_option_3")
                    .append(" TEXT ,")
                    .append("_training_quiz_option_4")
                    .append(" TEXT ,")
                    .append("_training_quiz_option_5")
                    .append(" TEXT ,")
                    .append("_training_quiz_option_6")
                    .append(" TEXT ,")
                    .append("_training_quiz_option_7")
                    .append(" TEXT ,")
                    .append("_training_correct_option")
                    .append(" TEXT ,")
                    .append("_training_quiz_duration")
                    .append(" TEXT ,")
                    .append("_training_quiz_question_points")
                    .append(" TEXT")
                    .append(')');

            db.execSQL(sql.toString());

            // The column the table is unique on, _parichay_referred_id, is TEXT, while
            // _parichay_referred_date is INTEGER. _parichay_no_install alone defaults to 2.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("parichayReferral")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_parichay_job_id")
                    .append(" TEXT ,")
                    .append("_parichay_referred_id")
                    .append(" TEXT UNIQUE,")
                    .append("_parichay_reason")
                    .append(" TEXT ,")
                    .append("_parichay_referred_date")
                    .append(" INTEGER ,")
                    .append("_parichay_referred_for")
                    .append(" TEXT ,")
                    .append("_parichay_referred_name")
                    .append(" TEXT ,")
                    .append("_parichay_referred_type")
                    .append(" TEXT ,")
                    .append("_parichay_is_duplicate")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_no_install")
                    .append(" NUMBER DEFAULT 2,")
                    .append("_parichay_is_irf_mfcg")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_is_telephonic")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_is_online_written")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_is_pr1")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_is_pr2")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_is_hr")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_install1")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_install2")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_install3")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_parichay_install1_rs")
                    .append(" TEXT ,")
                    .append("_parichay_install2_rs")
                    .append(" TEXT ,")
                    .append("_parichay_install3_rs")
                    .append(" TEXT")
                    .append(')');
            db.execSQL(sql.toString());

            // Seven columns, all TEXT after _id, with no uniqueness, giving CREATE TABLE sfkpi(_id
            // INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,_sfkpi_productname TEXT ,_sfkpi_quarter
            // TEXT ,_sfkpi_value1 TEXT ,_sfkpi_value2 TEXT ,_sfkpi_value3 TEXT ,_sfkpi_year TEXT).
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("sfkpi")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_sfkpi_productname")
                    .append(" TEXT ,")
                    .append("_sfkpi_quarter")
                    .append(" TEXT ,")
                    .append("_sfkpi_value1")
                    .append(" TEXT ,")
                    .append("_sfkpi_value2")
                    .append(" TEXT ,")
                    .append("_sfkpi_value3")
                    .append(" TEXT ,")
                    .append("_sfkpi_year")
                    .append(" TEXT")
                    .append(')');

            db.execSQL(sql.toString());

            // All consistency columns are TEXT. A selection such as _consistency_growth > 5
            // converts 5 to text and compares strings, so a stored '10' does not pass, because
            // '10' sorts below '5'.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("consistency")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_consistency_ach")
                    .append(" TEXT ,")
                    .append("_consistency_sales")
                    .append(" TEXT ,")
                    .append("_consistency_actual_ach")
                    .append(" TEXT ,")
                    .append("_consistency_actual_sales")
                    .append(" TEXT ,")
                    .append("_consistency_growth")
                    .append(" TEXT ,")
                    .append("_consistency_month")
                    .append(" TEXT ,")
                    .append("_consistency_year")
                    .append(" TEXT")
                    .append(')');
            db.execSQL(sql.toString());

            // The column order here differs from the map, which does not matter, because query
            // names columns explicitly. _salesperformance_priority is NUMERIC with default 0, and
            // every other column is TEXT.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("salesperformance")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_salesperformance_productname")
                    .append(" TEXT ,")
                    .append("_salesperformance_ach")
                    .append(" TEXT ,")
                    .append("_salesperformance_sales")
                    .append(" TEXT ,")
                    .append("_salesperformance_actual_ach")
                    .append(" TEXT ,")
                    .append("_salesperformance_actual_sales")
                    .append(" TEXT ,")
                    .append("_salesperformance_growth")
                    .append(" TEXT ,")
                    .append("_salesperformance_target")
                    .append(" TEXT ,")
                    .append("_salesperformance_quarter")
                    .append(" TEXT ,")

                    .append("_salesperformance_priority")
                    .append(" NUMBER DEFAULT 0,")

                    .append("_salesperformance_month")
                    .append(" TEXT ,")

                    .append("_salesperformance_team")
                    .append(" TEXT ,")

                    .append("_salesperformance_year")
                    .append(" TEXT")
                    .append(')');
            db.execSQL(sql.toString());

            // Every myearnings column after _id is TEXT, and none is unique.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("myearnings")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_myearnings_productname")
                    .append(" TEXT ,")
                    .append("_myearnings_quarter")
                    .append(" TEXT ,")
                    .append("_myearnings_value1")
                    .append(" TEXT ,")
                    .append("_myearnings_sales")
                    .append(" TEXT ,")
                    .append("_myearnings_target")
                    .append(" TEXT ,")
                    .append("_myearnings_ach")
                    .append(" TEXT ,")
                    .append("_myearnings_year")
                    .append(" TEXT")
                    .append(')');
            db.execSQL(sql.toString());

            // _salestarget_priority is the only NUMERIC column, default 0; the monthly and quarter
            // values are TEXT.
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("salestarget")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_salestarget_productname")
                    .append(" TEXT ,")
                    .append("_salestarget_quarter")
                    .append(" TEXT ,")
                    .append("_salestarget_month1")
                    .append(" TEXT ,")
                    .append("_salestarget_month2")
                    .append(" TEXT ,")
                    .append("_salestarget_month3")
                    .append(" TEXT ,")
                    .append("_salestarget_quarter_value")
                    .append(" TEXT ,")
                    .append("_salestarget_team")
                    .append(" TEXT ,")
                    .append("_salestarget_priority")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_salestarget_year")
                    .append(" TEXT")
                    .append(')');
            db.execSQL(sql.toString());

            //Post

            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("post")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_post_id")
                    .append(" INTEGER UNIQUE,")
                    .append("_post_title")
                    .append(" TEXT ,")
                    .append("_post_by")
                    .append(" TEXT ,")
                    .append("_post_desc")
                    .append(" TEXT ,")
                    .append("_post_view_count")
                    .append(" TEXT ,")
                    .append("_post_comment_count")
                    .append(" TEXT ,")
                    .append("_post_date")
                    .append(" TEXT ,")
                    .append("_post_time")
                    .append(" TEXT ,")
                    .append("_post_type")
                    .append(" TEXT ,")
                    .append("_post_date_formatted")
                    .append(" INTEGER ,")
                    .append("_post_time_formatted")
                    .append(" INTEGER ,")
                    .append("_post_is_read")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_post_is_sharing")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_post_is_share")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_post_is_like")
                    .append(" NUMBER DEFAULT 0,")
                    .append("_post_is_downloadable")
                    .append(" NUMBER DEFAULT 1,")
                    .append("_post_read_no")
                    .append(" TEXT ,")
                    .append("_post_share_no")
                    .append(" TEXT ,")
                    .append("_post_seen_no")
                    .append(" TEXT ,")
                    .append("_post_link")
                    .append(" TEXT ,")
                    .append("_post_file_id")
                    .append(" TEXT ,")
                    .append("_post_expiry_date")
                    .append(" TEXT ,")
                    .append("_post_expiry_time")
                    .append(" TEXT")
                    .append(')');

            // The post table mirrors mobcast, with _post_id INTEGER UNIQUE and a TEXT
            // _post_comment_count.
            db.execSQL(sql.toString());

            //PostfileInfo
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("postFileInfo")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
                    .append("_post_id")
                    .append(" INTEGER ,")
                    .append("_post_file_id")
                    .append(" TEXT UNIQUE,")
                    .append("_post_file_link")
                    .append(" TEXT ,")
                    .append("_post_file_lang")
                    .append(" TEXT ,")
                    .append("_post_file_path")
                    .append(" TEXT ,")
                    .append("_post_file_size")
                    .append(" TEXT ,")
                    .append("_post_file_thumbnail_link")
                    .append(" TEXT ,")
                    .append("_post_file_thumbnail_path")
                    .append(" TEXT ,")
                    .append("_post_file_name")
                    .append(" TEXT ,")
                    .append("_post_file_duration")
                    .append(" TEXT ,")
                    .append("_post_file_pages")
                    .append(" TEXT ,")
                    .append("_post_file_read_duration")
                    .append(" TEXT ,")
                    .append("_post_file_is_default")
                    .append(" NUMBER DEFAULT 0,")

                    .append("_post_live_stream")
                    .append(" TEXT ,")
                    .append("_post_live_stream_youtube")
                    .append(" TEXT ,")
                    .append("_post_file_append")
                    .append(" TEXT")
                    .append(')');

            // postFileInfo keys on the TEXT column _post_file_id, indexed below as
            // _id_unique_post_file, while _post_id may repeat.
            db.execSQL(sql.toString());

            //commentinfo
            sql = new StringBuilder()
                    .append("CREATE TABLE ").append("postCommentInfo")
                    .append('(')
                    .append("_id")
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")


                    .append("_postcommentinfo_post_id")
                    .append(" TEXT ,")
                    .append("_postcommentinfo_id")
                    .append(" TEXT ,")
                    .append("_postcommentinfo_dp")
                    .append(" TEXT ,")
                    .append("_postcommentinfo_user")
                    .append(" TEXT ,")
                    .append("_postcommentinfo_text")
                    .append(" TEXT")
                    .append(')');

            // postCommentInfo gets no UNIQUE column and is not among the indexes below, so insert
            // always appends to it.
            db.execSQL(sql.toString());

            // Every named index shares this prefix, and onUpgrade rebuilds the same names from it.
            // Each suffix must be distinct, as _id_unique_post and _id_unique_post_file are.
            String sqlIndexPrefix = "_id_unique_";
            //index for all table
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "mobcast" + " ON " + "mobcast" + " " + '(' + "_mobcast_id" + " ASC" + ')');
            // Each statement has the form CREATE UNIQUE INDEX _id_unique_training ON training
            // (_training_id ASC). The key columns are already UNIQUE in their CREATE TABLE, so
            // these add a second, named index over the same key. A duplicate key on insert still
            // triggers REPLACE rather than an error.
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "training" + " ON " + "training" + " " + '(' + "_training_id" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "event" + " ON " + "event" + " " + '(' + "_event_id" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "award" + " ON " + "award" + " " + '(' + "_award_id" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "birthday" + " ON " + "birthday" + " " + '(' + "_birthday_id" + " ASC" + ')');
            // The file, feedback, quiz and referral indexes use suffixes that differ from their
            // table names, and onUpgrade drops them by these same suffixes.
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "mobcast_file" + " ON " + "mobcastFileInfo" + " " + '(' + "_mobcast_file_id" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "training_file" + " ON " + "trainingFileInfo" + " " + '(' + "_training_file_id" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "mobcast_feedback" + " ON " + "mobcastFeedback" + " " + '(' + "_mobcast_feedback_queid" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "training_quiz" + " ON " + "trainingQuiz" + " " + '(' + "_training_quiz_queid" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "parichay_referral" + " ON " + "parichayReferral" + " " + '(' + "_parichay_referred_id" + " ASC" + ')');
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "post_file" + " ON " + "postFileInfo" + " " + '(' + "_post_file_id" + " ASC" + ')');

            // The order among the index statements does not matter, because every table they refer
            // to already exists at this point.
            db.execSQL("CREATE UNIQUE INDEX " + sqlIndexPrefix + "post" + " ON " + "post" + " " + '(' + "_post_id" + " ASC" + ')');

        }

        /**
         * Ignores oldVersion and newVersion. Any upgrade drops all nineteen tables, discarding
         * every stored row, then recreates the version-16 schema through onCreate. It runs in the
         * helper's transaction, so if any statement fails the old tables remain.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // IF EXISTS keeps each drop from failing on a database where that table was never
            // created.
            db.execSQL("DROP TABLE IF EXISTS " + "mobcast");
            db.execSQL("DROP TABLE IF EXISTS " + "chat");
            db.execSQL("DROP TABLE IF EXISTS " + "training");
            db.execSQL("DROP TABLE IF EXISTS " + "event");
            db.execSQL("DROP TABLE IF EXISTS " + "award");
            db.execSQL("DROP TABLE IF EXISTS " + "birthday");
            db.execSQL("DROP TABLE IF EXISTS " + "mobcastFileInfo");
            db.execSQL("DROP TABLE IF EXISTS " + "trainingFileInfo");
            db.execSQL("DROP TABLE IF EXISTS " + "mobcastFeedback");
            db.execSQL("DROP TABLE IF EXISTS " + "trainingQuiz");
            db.execSQL("DROP TABLE IF EXISTS " + "parichayReferral");
            db.execSQL("DROP TABLE IF EXISTS " + "sfkpi");
            db.execSQL("DROP TABLE IF EXISTS " + "consistency");
            db.execSQL("DROP TABLE IF EXISTS " + "salesperformance");
            db.execSQL("DROP TABLE IF EXISTS " + "myearnings");
            db.execSQL("DROP TABLE IF EXISTS " + "salestarget");
            db.execSQL("DROP TABLE IF EXISTS " + "post");
            db.execSQL("DROP TABLE IF EXISTS " + "postFileInfo");
            db.execSQL("DROP TABLE IF EXISTS " + "postCommentInfo");
            //drop index
            String sqlIndexPrefix = "_id_unique_";
            // Dropping a table in SQLite also drops its indexes, so these indexes are already gone
            // by this point; IF EXISTS makes each statement a no-op instead of an error.
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "mobcast");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "training");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "event");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "award");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "birthday");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "mobcast_file");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "training_file");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "mobcast_feedback");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "training_quiz");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "parichay_referral");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "post_file");
            db.execSQL("DROP INDEX IF EXISTS " + sqlIndexPrefix + "post");


            // Must come after all the drops, because onCreate uses plain CREATE TABLE and CREATE
            // UNIQUE INDEX without IF NOT EXISTS and would fail on any object still present.
            onCreate(db);
        }

    }


}
