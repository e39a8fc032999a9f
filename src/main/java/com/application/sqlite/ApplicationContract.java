/*
 * Supplies the content URIs that callers pass to a ContentResolver to reach the app's tables. Each
 * nested class implements BaseColumns, so it carries the standard _ID and _COUNT column names, and
 * adds one CONTENT_URI that Uri.parse builds once, when that class is initialised. Every URI
 * shares one authority and differs only in its final path segment. The ContentResolver picks the
 * provider that answers a URI by that authority.
 */
package com.application.sqlite;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Acts only as a namespace. It declares no fields or methods of its own, and each nested class is
 * static, so callers refer to a URI as, for example, ApplicationContract.Chat.CONTENT_URI without
 * any instance.
 */
public class ApplicationContract {

    /**
     * To add a table, add a class shaped like this one with a new path segment. Keep the rest of
     * the URI identical to its siblings so that the same authority resolves it.
     */
    public static class Post2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/post");
    }
    public static class PostFileInfo2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/postFileInfo");
    }
    public static class PostCommentInfo implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/postCommentInfo");
    }
    public static class Mobcast2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/mobcast");
    }
    public static class Training2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/training");
    }
    public static class Chat implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/chat");
    }
    public static class Event2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/event");
    }
    public static class Award2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/award");
    }
    public static class Birthday2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/birthday");
    }
    public static class MobcastFileInfo2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/mobcastFileInfo");
    }
    public static class TrainingFileInfo2 implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/trainingFileInfo");
    }
    public static class MobcastFeedback implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/mobcastFeedback");
    }
    public static class TrainingQuiz implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/trainingQuiz");
    }
    public static class ParichayReferral implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/parichayReferral");
    }
    /**
     * From here on the path segments are all lower case, while earlier ones use camelCase. Uri
     * comparison is case-sensitive, so each segment must be kept exactly as written here.
     */
    public static class SfKpi implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/sfkpi");
    }

    public static class Consistency implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/consistency");
    }

    public static class SalesPerformance implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/salesperformance");
    }

    public static class MyEarnings implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/myearnings");
    }

    public static class SalesTarget implements BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.application.sqlite.sanofi.ApplicationDB/salestarget");
    }


}
