// Stands in for the app's backend (test server): the endpoints. Every public method that takes
// a Call is the endpoint of its name (the last path segment of ".../api/<name>"); adding an
// endpoint is adding one such method. Answers are computed from the Store.
package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Endpoints {

    /** The seed kind of the main feed; on the wire its keys take the category name the app sends. */
    static final String MAIN = "feed";
    static final String POST = "post";

    private final Store store;
    /** The settings the app reported, by "<userId>/<setting key>". */
    private final Map<String, String> settings = new LinkedHashMap<>();

    public Endpoints(Store store) {
        this.store = store;
    }

    public Map<String, String> settings() {
        return settings;
    }

    // ---- answers

    /** {"success":true, key1:value1, ...} */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            answer.put((String) keyValues[i], keyValues[i + 1]);
        }
        return answer;
    }

    /** {"success":false,"errorMessage":message} */
    public static Map<String, Object> fail(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("errorMessage", message);
        return answer;
    }

    // ---- sign-in and devices

    /** Login step 1: a known mobile number or e-mail address gets a new OTP, returned as "otp". */
    public Map<String, Object> checkUserV2(Call call) {
        String loginId = loginId(call);
        if (loginId.isEmpty()) {
            return fail("Please enter your mobile number or e-mail address.");
        }
        Store.User user = store.findByLogin(loginId, call.str("countryCode"));
        if (user == null) {
            return fail(loginId.contains("@") ? "This e-mail address is not registered."
                    : "This mobile number is not registered.");
        }
        store.saveDevice(user, call.body);
        String otp = store.issueOtp(user);
        return ok("otp", otp, "message", "An OTP has been sent to " + loginId + ".");
    }

    /**
     * Login step 2 (buildDeviceOtpRequest): the OTP last issued to this user signs the device in;
     * the answer holds the user id, the access token and the profile.
     */
    public Map<String, Object> verifyOTP(Call call) {
        Store.User user = store.findByLogin(loginId(call), call.str("countryCode"));
        if (user == null) {
            return fail("This account is not registered.");
        }
        String otp = call.str("otp").trim();
        if (otp.isEmpty()) {
            return fail("Please enter the OTP.");
        }
        String issued = store.otpOf(user);
        if (issued == null) {
            return fail("This OTP has expired. Please request a new one.");
        }
        if (!issued.equals(otp)) {
            return fail("The OTP you entered is incorrect.");
        }
        store.clearOtp(user);
        store.saveDevice(user, call.body);
        Map<String, Object> answer = ok("accessToken", store.issueToken(user));
        answer.putAll(profile(user));
        return answer;
    }

    /** "Can't log in" report: kept with the device fields; no sign-in needed. */
    public Map<String, Object> submitAppIssue(Call call) {
        call.required("issue", "Please describe the issue.");
        store.addIssue(call.body);
        return ok("message", "Thank you. We will look into it.");
    }

    /** A setting the signed-in user changed: key in "subCategory", value in "description". */
    public Map<String, Object> submitAppSetting(Call call) {
        Store.User user = call.user();
        settings.put(user.id + "/" + call.required("subCategory", "The setting is missing."), call.str("description"));
        return ok("message", "Setting saved.");
    }

    /** New push token of the signed-in user's device. */
    public Map<String, Object> updateRegId(Call call) {
        Store.User user = call.user();
        store.saveRegId(user, call.required("regId", "The push token is missing."));
        return ok("message", "Device updated.");
    }

    // ---- usage reports

    /** One read/like/unlike/share/link/play/... event of the signed-in user; answers the item's new counts. */
    public Map<String, Object> updateUserReport(Call call) {
        Store.User user = call.user();
        String id = call.required("id", "The item id is missing.");
        String category = call.required("category", "The category is missing.");
        String action = call.required("action", "The action is missing.");
        store.addReport(user, category, id, action, call.str("duration"));
        Set<String> viewers = store.viewers(category, id);
        Set<String> likers = store.likers(category, id);
        return ok("id", id, "category", category, "action", action,
                "viewCount", String.valueOf(viewers.size()),
                "likeCount", String.valueOf(likers.size()),
                "shareCount", String.valueOf(store.actionCount(category, id, "share")),
                "isRead", String.valueOf(viewers.contains(user.id)),
                "isLiked", String.valueOf(likers.contains(user.id)));
    }

    // ---- feeds

    /**
     * Main feed page: items under the category name sent, paged by last<Category>Id, sortByAsc and
     * limit. The survey inbox's refresh asks with limit 0 for every newer item: limit 0 sets no limit.
     */
    public Map<String, Object> fetchFeedItems(Call call) {
        Store.User user = call.user();
        String category = call.required("category", "The category is missing.");
        if (category.equalsIgnoreCase("sync")) {
            return sync(call, user);
        }
        List<Store.Item> page = page(store.items(MAIN), call.number("last" + capitalise(category) + "Id", 0),
                call.flag("sortByAsc"), limit(call));
        return ok(category, items(page, category, user));
    }

    /**
     * Background sync: for every "last<Kind>Id" in the request, the items of that kind newer than
     * the id, answered under the kind's name (awards and events as their own lists answer them).
     */
    private Map<String, Object> sync(Call call, Store.User user) {
        Map<String, Object> answer = ok();
        for (String key : call.body.keySet()) {
            if (key.length() > 6 && key.startsWith("last") && key.endsWith("Id")) {
                String category = Character.toLowerCase(key.charAt(4)) + key.substring(5, key.length() - 2);
                if (category.equals(ActionEndpoints.AWARD) || category.equals(ActionEndpoints.EVENT)) {
                    answer.put(category, new ActionEndpoints(store).newer(category, call.number(key, 0), user));
                    continue;
                }
                List<Store.Item> page = page(store.items(kindOf(category)), call.number(key, 0), true, Integer.MAX_VALUE);
                answer.put(category, items(page, category, user));
            }
        }
        return answer;
    }

    /**
     * Post feed page, paged by lastPostId, sortByAsc and limit. A refresh asks with limit 0 for
     * every post newer than the newest it holds: limit 0 sets no limit.
     */
    public Map<String, Object> fetchFeedPost(Call call) {
        Store.User user = call.user();
        List<Store.Item> page = page(store.items(POST), call.number("lastPostId", 0), call.flag("sortByAsc"),
                limit(call));
        return ok(POST, items(page, POST, user));
    }

    /**
     * Current state (counts, read/liked flags, comments) of the items whose ids the app holds
     * ("id": comma list); without ids, the newest page. Answered under the category sent.
     */
    public Map<String, Object> fetchFeedAction(Call call) {
        Store.User user = call.user();
        String category = call.required("category", "The category is missing.");
        String kind = kindOf(category);
        List<Store.Item> found = new ArrayList<>();
        if (call.str("id").trim().isEmpty()) {
            found = page(store.items(kind), 0, false, (int) call.number("limit", 20));
        } else {
            Set<Long> ids = new HashSet<>();
            for (String part : call.str("id").split(",")) {
                try {
                    ids.add(Long.parseLong(part.trim()));
                } catch (NumberFormatException e) {
                    // not an id of ours
                }
            }
            for (Store.Item item : store.items(kind)) {
                if (ids.contains(item.id)) {
                    found.add(item);
                }
            }
        }
        return ok(category, items(found, category, user));
    }

    // ---- comments

    /** Comments of a post, newest first, older than lastCommentId when it is not "0", at most limit. */
    public Map<String, Object> fetchPostComment(Call call) {
        call.user();
        long postId = call.number("id", -1);
        if (store.item(POST, postId) == null) {
            return fail("This post is no longer available.");
        }
        long lastId = call.number("lastCommentId", 0);
        int limit = (int) call.number("limit", 10);
        List<Object> list = new ArrayList<>();
        for (Store.Comment c : store.comments(postId)) {
            if ((lastId <= 0 || c.id < lastId) && list.size() < limit) {
                list.add(comment(c));
            }
        }
        return ok("postId", String.valueOf(postId), "postCommentInfo", list);
    }

    /** A new comment of the signed-in user on a post; answers the stored comment. */
    public Map<String, Object> submitPostComment(Call call) {
        Store.User user = call.user();
        long postId = call.number("id", -1);
        if (store.item(POST, postId) == null) {
            return fail("This post is no longer available.");
        }
        String text = call.required("postComment", "Please write a comment.");
        Map<String, Object> answer = ok("postId", String.valueOf(postId));
        answer.putAll(comment(store.addComment(user, postId, text)));
        answer.put("message", "Comment posted.");
        return answer;
    }

    // ---- helpers

    /** The login identifier: the field loginType names, else the other one. */
    private static String loginId(Call call) {
        boolean email = call.str("loginType").equalsIgnoreCase("emailAddress");
        String first = call.str(email ? "emailAddress" : "mobileNumber").trim();
        return first.isEmpty() ? call.str(email ? "mobileNumber" : "emailAddress").trim() : first;
    }

    /** Categories of their own: never the main feed, even when the seed holds none of them. */
    private static final Set<String> OTHER_KINDS = new HashSet<>(java.util.Arrays.asList(
            "training", "event", "award", "birthday", "chat", "recruitment"));

    /** The seed kind a category names: "post", a kind the seed has or one of OTHER_KINDS, else the main feed. */
    private String kindOf(String category) {
        if (category.equalsIgnoreCase(POST)) {
            return POST;
        }
        return store.hasKind(category) || OTHER_KINDS.contains(category.toLowerCase()) ? category : MAIN;
    }

    private static String capitalise(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /** The page size a request asks for ("limit", 20 when absent); limit 0 sets no limit. */
    static int limit(Call call) {
        int limit = (int) call.number("limit", 20);
        return limit <= 0 ? Integer.MAX_VALUE : limit;
    }

    /**
     * One page of items (ascending by id in, newest first out): lastId 0 gives the newest;
     * sortByAsc gives the ones just newer than lastId, otherwise the ones just older.
     */
    static List<Store.Item> page(List<Store.Item> ascending, long lastId, boolean sortByAsc, int limit) {
        List<Store.Item> page = new ArrayList<>();
        if (lastId > 0 && sortByAsc) {
            for (Store.Item item : ascending) {
                if (item.id > lastId && page.size() < limit) {
                    page.add(0, item);
                }
            }
        } else {
            for (int i = ascending.size() - 1; i >= 0; i--) {
                Store.Item item = ascending.get(i);
                if ((lastId <= 0 || item.id < lastId) && page.size() < limit) {
                    page.add(item);
                }
            }
        }
        return page;
    }

    private Map<String, Object> profile(Store.User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userId", u.id);
        p.put("mobileNumber", u.mobileNumber);
        p.put("countryCode", u.countryCode);
        p.put("emailAddress", u.emailAddress);
        p.put("name", u.name);
        p.put("designation", u.designation);
        p.put("userType", u.userType);
        p.put("employeeId", u.employeeId);
        p.put("profileImage", store.fileLink(u.profileImage));
        return p;
    }

    private Map<String, Object> comment(Store.Comment c) {
        Store.User author = store.userById(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("postCommentId", String.valueOf(c.id));
        m.put("postCommentText", c.text);
        m.put("postComment", c.text);
        m.put("postCommentUser", author == null ? "" : author.name);
        m.put("postCommentUserDp", author == null ? "" : store.fileLink(author.profileImage));
        m.put("postCommentDate", c.date);
        m.put("postCommentTime", c.time);
        return m;
    }

    private List<Object> items(List<Store.Item> list, String prefix, Store.User user) {
        List<Object> out = new ArrayList<>();
        for (Store.Item item : list) {
            out.add(item(item, prefix, user));
        }
        return out;
    }

    private static String seed(Map<String, Object> data, String key, String def) {
        String value = Store.text(data.get(key));
        return value.isEmpty() ? def : value;
    }

    /** An item as the app reads it: every key is the prefix (the category) + the field name. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> item(Store.Item item, String p, Store.User user) {
        Map<String, Object> d = item.data;
        String id = String.valueOf(item.id);
        String type = seed(d, "type", "text");
        Set<String> viewers = store.viewers(p, id);
        Set<String> likers = store.likers(p, id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(p + "Id", id);
        m.put(p + "Type", type);
        m.put(p + "Date", seed(d, "date", ""));
        m.put(p + "Time", seed(d, "time", "00:00:00"));
        m.put(p + "ExpiryDate", seed(d, "expiryDate", "2099-12-31"));
        m.put(p + "ExpiryTime", seed(d, "expiryTime", "23:59:59"));
        m.put(p + "Title", seed(d, "title", ""));
        m.put(p + "By", seed(d, "by", ""));
        m.put(p + "Description", seed(d, "description", ""));
        m.put(p + "ViewCount", String.valueOf(viewers.size()));
        m.put(p + "LikeCount", String.valueOf(likers.size()));
        m.put(p + "IsRead", String.valueOf(viewers.contains(user.id)));
        m.put(p + "IsLiked", String.valueOf(likers.contains(user.id)));
        m.put(p + "IsSharing", seed(d, "isSharing", "true"));
        m.put(p + "IsDownloadable", seed(d, "isDownloadable", "true"));
        m.put(p + "Link", store.fileLink(seed(d, "link", "")));
        // the app lists in its survey inbox (and opens as a survey) only the items sent with this flag
        m.put("isSmartInformatics", type.equalsIgnoreCase("feedback") && !seed(d, "isSmartInformatics", "true").equalsIgnoreCase("false"));

        List<Object> files = new ArrayList<>();
        int index = 0;
        for (Object o : (List<Object>) d.getOrDefault("files", new ArrayList<>())) {
            Map<String, Object> f = (Map<String, Object>) o;
            String name = seed(f, "file", "");
            Map<String, Object> fm = new LinkedHashMap<>();
            fm.put(p + "FileId", seed(f, "id", String.valueOf(item.id * 100 + index + 1)));
            fm.put(p + "FileLink", store.fileLink(name));
            fm.put(p + "FileName", name);
            fm.put(p + "Thumbnail", store.fileLink(seed(f, "thumbnail", "")));
            fm.put(p + "IsDefault", seed(f, "isDefault", index == 0 ? "true" : "false"));
            fm.put(p + "FileLang", seed(f, "lang", "English"));
            fm.put(p + "FileSize", String.valueOf(store.fileSize(name)));
            fm.put(p + "FileDuration", seed(f, "duration", "0"));
            fm.put(p + "FilePages", seed(f, "pages", "0"));
            fm.put(p + "LiveStream", seed(f, "liveStream", ""));
            fm.put(p + "LiveStreamYouTube", seed(f, "liveStreamYouTube", ""));
            fm.put(p + "ReadDuration", seed(f, "duration", "0"));
            files.add(fm);
            index++;
        }
        m.put(p + "FileInfo", files);

        if (type.equalsIgnoreCase("feedback")) {
            m.put("feedbackEstimateTime", seed(d, "estimateTime", "1"));
            List<Object> questions = new ArrayList<>();
            for (Object o : (List<Object>) d.getOrDefault("questions", new ArrayList<>())) {
                Map<String, Object> q = (Map<String, Object>) o;
                Map<String, Object> qm = new LinkedHashMap<>();
                qm.put(p + "FeedbackId", id);
                qm.put(p + "FeedbackQueId", seed(q, "id", ""));
                qm.put(p + "FeedbackQueType", seed(q, "type", ""));
                qm.put(p + "FeedbackQueTitle", seed(q, "title", ""));
                qm.put("isSingleAttempt", seed(q, "isSingleAttempt", "true"));
                List<Object> options = (List<Object>) q.getOrDefault("options", new ArrayList<>());
                for (int i = 1; i <= 7; i++) {
                    qm.put(p + "FeedbackOption" + i, i <= options.size() ? Store.text(options.get(i - 1)) : "");
                }
                questions.add(qm);
            }
            m.put(p + "FeedbackInfo", questions);
        }

        if (type.equalsIgnoreCase("quiz")) {
            m.put(p + "QuizInfo", QuizEndpoints.quizInfo(item, p));
        }

        if (item.kind.equalsIgnoreCase(POST)) {
            List<Store.Comment> comments = store.comments(item.id);
            List<Object> list = new ArrayList<>();
            for (Store.Comment c : comments) {
                list.add(comment(c));
            }
            m.put("postCommentCount", String.valueOf(comments.size()));
            m.put("postCommentInfo", list);
        }
        return m;
    }
}
