// Stands in for the app's backend (test server): awards, events and birthdays, the lists of who
// read, liked, did not read, congratulated, wished or messaged, recommendations and invitations,
// and the open positions (seeded under "actions" as "recruitments") with the candidates referred.
// Awards, events and birthdays are seeded under the key "actions" and join the Store's items (kinds
// "award", "event", "birthday"), so the sync and search endpoints can serve them too; the key also
// seeds earlier congratulations and wishes ("reports") and messages. Every list is computed from
// the users, those seeded actions and the reports the app sent (updateUserReport).
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActionEndpoints {

    private static final String SEED_KEY = "actions";
    static final String AWARD = "award";
    static final String EVENT = "event";
    static final String BIRTHDAY = "birthday";
    static final String RECRUITMENT = "recruitment";

    /** One action of a user on an item: seeded or reported by the app. */
    private static class Action {
        long order;
        String userId, category, id, action;
    }

    /** A message left on an award or a birthday. */
    public static class Message {
        public long id;
        public String userId, category, itemId, text;
    }

    /** A recommendation of an item to the colleagues who had not read it. */
    public static class Recommendation {
        public String userId, category, id;
        public List<String> to = new ArrayList<>();
    }

    /** An invitation sent by a user to a contact. */
    public static class Invitation {
        public String userId, name, phoneNumber, emailAddress;
    }

    /** A candidate referred by a user for the open position id. */
    public static class Referral {
        public String userId, id, name, phoneNumber, emailAddress;
    }

    private final Store store;
    private final List<Action> seededActions = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Recommendation> recommendations = new ArrayList<>();
    private final List<Invitation> invitations = new ArrayList<>();
    /** Open positions by ascending id, kept apart from the Store's items. */
    private final List<Store.Item> positions = new ArrayList<>();
    private final List<Referral> referrals = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public ActionEndpoints(Store store) {
        this.store = store;
        Map<String, Object> seed = (Map<String, Object>) store.seed(SEED_KEY);
        if (seed == null) {
            return;
        }
        addItems(seed, "awards", AWARD);
        addItems(seed, "events", EVENT);
        addItems(seed, "birthdays", BIRTHDAY);
        for (Object o : (List<Object>) seed.getOrDefault("reports", new ArrayList<>())) {
            Map<String, Object> m = (Map<String, Object>) o;
            Action a = new Action();
            a.order = seededActions.size() + 1;
            a.userId = Store.text(m.get("userId"));
            a.category = Store.text(m.get("category"));
            a.id = Store.text(m.get("id"));
            a.action = Store.text(m.get("action"));
            seededActions.add(a);
        }
        for (Object o : (List<Object>) seed.getOrDefault("messages", new ArrayList<>())) {
            Map<String, Object> m = (Map<String, Object>) o;
            Message msg = new Message();
            msg.id = messages.size() + 1;
            msg.userId = Store.text(m.get("userId"));
            msg.category = Store.text(m.get("category"));
            msg.itemId = Store.text(m.get("id"));
            msg.text = Store.text(m.get("message"));
            messages.add(msg);
        }
        for (Object o : (List<Object>) seed.getOrDefault("recruitments", new ArrayList<>())) {
            Store.Item position = new Store.Item();
            position.kind = RECRUITMENT;
            position.data = (Map<String, Object>) o;
            position.id = Long.parseLong(Store.text(position.data.get("id")));
            positions.add(position);
        }
        positions.sort((a, b) -> Long.compare(a.id, b.id));
    }

    @SuppressWarnings("unchecked")
    private void addItems(Map<String, Object> seed, String key, String kind) {
        for (Object o : (List<Object>) seed.getOrDefault(key, new ArrayList<>())) {
            Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            m.put("kind", kind);
            Store.Item item = new Store.Item();
            item.kind = kind;
            item.id = Long.parseLong(Store.text(m.get("id")));
            item.data = m;
            if (store.item(kind, item.id) == null) {
                store.addItem(item);
            }
        }
    }

    // ---- what the server was sent, for tests to read

    public List<Recommendation> recommendations() {
        return recommendations;
    }

    public List<Invitation> invitations() {
        return invitations;
    }

    public List<Referral> referrals() {
        return referrals;
    }

    // ---- who did what

    /**
     * Who read (or liked, did not read, congratulated, wished, messaged) the item of this category
     * and "_id", newest first: sortByAsc false with a lastActionId gives the entries older than it,
     * otherwise the newest; at most limit (0 sets no limit). totalUser counts them all.
     */
    public Map<String, Object> fetchFeedActionDetail(Call call) {
        call.user();
        String category = call.required("category", "The category is missing.");
        String id = call.required("_id", "The item id is missing.");
        String actionType = call.required("actionType", "The action type is missing.");
        List<Entry> all = entries(category, id, actionType);
        if (all == null) {
            return Endpoints.fail("Unknown action type: " + actionType);
        }
        long lastId = call.number("lastActionId", 0);
        boolean older = !call.flag("sortByAsc") && lastId > 0;
        int limit = (int) call.number("limit", 20);
        List<Object> page = new ArrayList<>();
        for (Entry e : all) {
            if ((!older || e.id < lastId) && (limit <= 0 || page.size() < limit)) {
                page.add(e.toMap(actionType.equalsIgnoreCase("message")));
            }
        }
        return Endpoints.ok("actionType", actionType, "totalUser", String.valueOf(all.size()), "actionDetail", page);
    }

    /** The wishes and messages of a birthday: the same lists as fetchFeedActionDetail. */
    public Map<String, Object> fetchFeedBirthdayDetail(Call call) {
        return fetchFeedActionDetail(call);
    }

    /** The colleagues (everyone but the user) who have not read the item yet. */
    public Map<String, Object> fetchFeedActionRecommend(Call call) {
        Store.User user = call.user();
        String category = call.required("category", "The category is missing.");
        String id = call.required("_id", "The item id is missing.");
        List<Object> list = new ArrayList<>();
        for (Store.User u : notRead(category, id)) {
            if (!u.id.equals(user.id)) {
                list.add(new Entry(Long.parseLong(u.id), u, null).toMap(false));
            }
        }
        return Endpoints.ok("actionType", "invite", "actionDetail", list);
    }

    /** Recommends the item (category, id) to every colleague who has not read it. */
    public Map<String, Object> submitRecommendationBulk(Call call) {
        Store.User user = call.user();
        String category = call.required("category", "The category is missing.");
        String id = call.required("id", "The item id is missing.");
        Recommendation r = new Recommendation();
        r.userId = user.id;
        r.category = category;
        r.id = id;
        for (Store.User u : notRead(category, id)) {
            if (!u.id.equals(user.id)) {
                r.to.add(u.id);
            }
        }
        if (r.to.isEmpty()) {
            return Endpoints.ok("message", "All your colleagues have read this already.");
        }
        recommendations.add(r);
        return Endpoints.ok("message", "Recommended to " + r.to.size() + (r.to.size() == 1 ? " colleague." : " colleagues."));
    }

    /** Invites the contacts of "contactInfo" (name, phoneNumber, emailAddress) to the app. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> submitInvite(Call call) {
        Store.User user = call.user();
        Object info = call.body.get("contactInfo");
        if (!(info instanceof List) || ((List<Object>) info).isEmpty()) {
            return Endpoints.fail("Please choose at least one contact.");
        }
        for (Object o : (List<Object>) info) {
            Map<String, Object> m = (Map<String, Object>) o;
            Invitation inv = new Invitation();
            inv.userId = user.id;
            inv.name = Store.text(m.get("name")).trim();
            inv.phoneNumber = Store.text(m.get("phoneNumber")).trim();
            inv.emailAddress = Store.text(m.get("emailAddress")).trim();
            invitations.add(inv);
        }
        int n = ((List<Object>) info).size();
        return Endpoints.ok("message", "Invitation sent to " + n + (n == 1 ? " contact." : " contacts."));
    }

    // ---- award, event and birthday lists

    /** Awards paged by lastAwardId, sortByAsc and limit, with the user's flags and the counts. */
    public Map<String, Object> fetchFeedAward(Call call) {
        Store.User user = call.user();
        List<Object> list = new ArrayList<>();
        for (Store.Item item : Endpoints.page(store.items(AWARD), call.number("lastAwardId", 0), call.flag("sortByAsc"),
                Endpoints.limit(call))) {
            list.add(award(item, user));
        }
        return Endpoints.ok(AWARD, list);
    }

    /** Events paged by lastEventId, sortByAsc and limit, with who is going. */
    public Map<String, Object> fetchFeedEvent(Call call) {
        Store.User user = call.user();
        List<Object> list = new ArrayList<>();
        for (Store.Item item : Endpoints.page(store.items(EVENT), call.number("lastEventId", 0), call.flag("sortByAsc"),
                Endpoints.limit(call))) {
            list.add(event(item, user));
        }
        return Endpoints.ok(EVENT, list);
    }

    /** Today's birthdays (by the day and month of birth) with an id above lastBirthdayId. */
    public Map<String, Object> fetchFeedBirthday(Call call) {
        call.user();
        long lastId = call.number("lastBirthdayId", 0);
        LocalDate today = LocalDate.now();
        List<Object> list = new ArrayList<>();
        for (Store.Item item : store.items(BIRTHDAY)) {
            LocalDate dob = LocalDate.parse(Store.text(item.data.get("dob")));
            if (item.id > lastId && dob.getMonthValue() == today.getMonthValue() && dob.getDayOfMonth() == today.getDayOfMonth()) {
                list.add(birthday(item, today));
            }
        }
        return Endpoints.ok(BIRTHDAY, list);
    }

    /** Open positions, newest first, paged by lastRecruitmentId, sortByAsc and limit. */
    public Map<String, Object> fetchFeedRecruitment(Call call) {
        call.user();
        List<Object> list = new ArrayList<>();
        for (Store.Item item : Endpoints.page(positions, call.number("lastRecruitmentId", 0), call.flag("sortByAsc"),
                Endpoints.limit(call))) {
            Map<String, Object> d = item.data;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("recruitmentId", String.valueOf(item.id));
            m.put("recruitmentCompany", seed(d, "company", ""));
            m.put("recruitmentExperience", seed(d, "experience", ""));
            m.put("recruitmentHomepage", seed(d, "homepage", ""));
            m.put("recruitmentWorkHours", seed(d, "workHours", ""));
            m.put("recruitmentBenefits", seed(d, "benefits", ""));
            m.put("recruitmentIsFullTime", seed(d, "isFullTime", "true"));
            list.add(m);
        }
        return Endpoints.ok(RECRUITMENT, list);
    }

    /** Refers a candidate (referenceName, referencePhoneNumber, referenceEmailAddress) for the open position id. */
    public Map<String, Object> submitRecruitment(Call call) {
        Store.User user = call.user();
        long id = call.number("id", 0);
        String name = call.required("referenceName", "Please enter the candidate's name.").trim();
        if (positions.stream().noneMatch(p -> p.id == id)) {
            return Endpoints.fail("This position is no longer open.");
        }
        Referral r = new Referral();
        r.userId = user.id;
        r.id = String.valueOf(id);
        r.name = name;
        r.phoneNumber = call.str("referencePhoneNumber").trim();
        r.emailAddress = call.str("referenceEmailAddress").trim();
        referrals.add(r);
        return Endpoints.ok("message", "Thank you for referring " + name + ".");
    }


    // ---- the lists of people

    /** A person in an action list; id orders the list (higher is newer). */
    private class Entry {
        final long id;
        final Store.User user;
        final String message;

        Entry(long id, Store.User user, String message) {
            this.id = id;
            this.user = user;
            this.message = message;
        }

        Map<String, Object> toMap(boolean withMessage) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(id));
            m.put("name", user.name);
            m.put("image", store.fileLink(user.profileImage));
            if (withMessage) {
                m.put("message", message);
            }
            return m;
        }
    }

    /**
     * The seeded actions, then the reports the app sent, in the order they happened; a report's
     * order follows every seeded one.
     */
    private List<Action> actions(String category, String id) {
        List<Action> list = new ArrayList<>();
        for (Action a : seededActions) {
            if (a.category.equalsIgnoreCase(category) && a.id.equals(id)) {
                list.add(a);
            }
        }
        for (Store.Report r : store.reports()) {
            if (r.category.equalsIgnoreCase(category) && r.id.equals(id)) {
                Action a = new Action();
                a.order = seededActions.size() + r.time;
                a.userId = r.userId;
                a.category = r.category;
                a.id = r.id;
                a.action = r.action;
                list.add(a);
            }
        }
        return list;
    }

    private static boolean isView(String action) {
        return action.equalsIgnoreCase("read") || action.equalsIgnoreCase("open") || action.equalsIgnoreCase("play");
    }

    /**
     * The list of actionType for the item, newest first; null for an action type the server does
     * not know. read, congratulate and wish count each user's first such action; like each user
     * whose last like or unlike was a like; unread every user without a read; message every
     * message left.
     */
    private List<Entry> entries(String category, String id, String actionType) {
        List<Entry> list = new ArrayList<>();
        String type = actionType.toLowerCase();
        if (type.equals("read") || type.equals("congratulate") || type.equals("wish")) {
            Map<String, Action> first = new LinkedHashMap<>();
            for (Action a : actions(category, id)) {
                boolean match = type.equals("read") ? isView(a.action) : a.action.equalsIgnoreCase(type);
                if (match && !first.containsKey(a.userId)) {
                    first.put(a.userId, a);
                }
            }
            for (Action a : first.values()) {
                add(list, a.order, a.userId, null);
            }
        } else if (type.equals("like")) {
            Map<String, Action> last = new LinkedHashMap<>();
            for (Action a : actions(category, id)) {
                if (a.action.equalsIgnoreCase("like")) {
                    last.put(a.userId, a);
                } else if (a.action.equalsIgnoreCase("unlike")) {
                    last.remove(a.userId);
                }
            }
            for (Action a : last.values()) {
                add(list, a.order, a.userId, null);
            }
        } else if (type.equals("unread")) {
            for (Store.User u : notRead(category, id)) {
                add(list, Long.parseLong(u.id), u.id, null);
            }
        } else if (type.equals("message")) {
            for (Message m : messages) {
                if (m.category.equalsIgnoreCase(category) && m.itemId.equals(id)) {
                    add(list, m.id, m.userId, m.text);
                }
            }
        } else {
            return null;
        }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    private void add(List<Entry> list, long order, String userId, String message) {
        Store.User user = store.userById(userId);
        if (user != null) {
            list.add(new Entry(order, user, message));
        }
    }

    /** Users who neither read, opened nor played the item. */
    private List<Store.User> notRead(String category, String id) {
        List<String> readers = new ArrayList<>();
        for (Action a : actions(category, id)) {
            if (isView(a.action)) {
                readers.add(a.userId);
            }
        }
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users()) {
            if (!readers.contains(u.id)) {
                list.add(u);
            }
        }
        return list;
    }

    private List<String> users(String category, String id, String action) {
        List<String> list = new ArrayList<>();
        for (Action a : actions(category, id)) {
            boolean match = action.equals("read") ? isView(a.action) : a.action.equalsIgnoreCase(action);
            if (match && !list.contains(a.userId)) {
                list.add(a.userId);
            }
        }
        return list;
    }

    private List<String> likers(String category, String id) {
        List<String> list = new ArrayList<>();
        for (Action a : actions(category, id)) {
            if (a.action.equalsIgnoreCase("like") && !list.contains(a.userId)) {
                list.add(a.userId);
            } else if (a.action.equalsIgnoreCase("unlike")) {
                list.remove(a.userId);
            }
        }
        return list;
    }

    /** Users whose last join or decline of the event was a join. */
    private List<String> going(String id) {
        List<String> list = new ArrayList<>();
        for (Action a : actions(EVENT, id)) {
            if (a.action.equalsIgnoreCase("join") && !list.contains(a.userId)) {
                list.add(a.userId);
            } else if (a.action.equalsIgnoreCase("decline")) {
                list.remove(a.userId);
            }
        }
        return list;
    }

    // ---- items as the app reads them

    /** The awards or events (kind) with an id above lastId, newest first, as their lists answer them. */
    List<Object> newer(String kind, long lastId, Store.User user) {
        List<Object> list = new ArrayList<>();
        for (Store.Item item : Endpoints.page(store.items(kind), lastId, true, Integer.MAX_VALUE)) {
            list.add(kind.equals(AWARD) ? award(item, user) : event(item, user));
        }
        return list;
    }

    /** The award or event (kind) of this id as its list answers it, or null when there is none. */
    Object one(String kind, long id, Store.User user) {
        Store.Item item = store.item(kind, id);
        return item == null ? null : kind.equals(AWARD) ? award(item, user) : event(item, user);
    }

    private static String seed(Map<String, Object> data, String key, String def) {
        String value = Store.text(data.get(key));
        return value.isEmpty() ? def : value;
    }

    /** An award under the keys the app reads (award...); the receiver is a user of the seed. */
    private Map<String, Object> award(Store.Item item, Store.User user) {
        Map<String, Object> d = item.data;
        String id = String.valueOf(item.id);
        Store.User receiver = store.userById(Store.text(d.get("userId")));
        List<String> readers = users(AWARD, id, "read");
        List<String> likers = likers(AWARD, id);
        List<String> congratulated = users(AWARD, id, "congratulate");
        String file = seed(d, "file", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("awardId", id);
        m.put("awardSentDate", seed(d, "date", ""));
        m.put("awardSentTime", seed(d, "time", "00:00:00"));
        m.put("awardExpiryDate", seed(d, "expiryDate", "2099-12-31"));
        m.put("awardExpiryTime", seed(d, "expiryTime", "23:59:59"));
        m.put("awardCoverLink", store.fileLink(file));
        m.put("awardCoverThumbnail", store.fileLink(seed(d, "thumbnail", file)));
        m.put("awardFileSize", String.valueOf(store.fileSize(file)));
        m.put("awardReceiverName", receiver == null ? "" : receiver.name);
        m.put("awardReceiverMobile", receiver == null ? "" : receiver.mobileNumber);
        m.put("awardReceiverEmail", receiver == null ? "" : receiver.emailAddress);
        m.put("awardTitle", seed(d, "title", ""));
        m.put("awardDate", seed(d, "awardDate", seed(d, "date", "")));
        m.put("awardDescription", seed(d, "description", ""));
        m.put("awardCity", seed(d, "city", ""));
        m.put("awardDepartment", seed(d, "department", ""));
        m.put("awardReadCount", String.valueOf(readers.size()));
        m.put("awardLikeCount", String.valueOf(likers.size()));
        m.put("awardCongratulatedCount", String.valueOf(congratulated.size()));
        m.put("awardIsRead", String.valueOf(readers.contains(user.id)));
        m.put("awardIsLiked", String.valueOf(likers.contains(user.id)));
        m.put("awardIsCongratulated", String.valueOf(congratulated.contains(user.id)));
        m.put("awardIsSharing", seed(d, "isSharing", "true"));
        return m;
    }

    /** An event under the keys the app reads (event...); every user is invited. */
    private Map<String, Object> event(Store.Item item, Store.User user) {
        Map<String, Object> d = item.data;
        String id = String.valueOf(item.id);
        List<String> readers = users(EVENT, id, "read");
        List<String> likers = likers(EVENT, id);
        List<String> going = going(id);
        String file = seed(d, "file", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("eventId", id);
        m.put("eventSentDate", seed(d, "date", ""));
        m.put("eventSentTime", seed(d, "time", "00:00:00"));
        m.put("eventTitle", seed(d, "title", ""));
        m.put("eventBy", seed(d, "by", ""));
        m.put("eventDescription", seed(d, "description", ""));
        m.put("eventStartDate", seed(d, "startDate", ""));
        m.put("eventFromTime", seed(d, "startTime", "00:00:00"));
        m.put("eventEndDate", seed(d, "endDate", seed(d, "startDate", "")));
        m.put("eventToTime", seed(d, "endTime", "00:00:00"));
        m.put("eventVenue", seed(d, "venue", ""));
        m.put("eventMap", seed(d, "map", ""));
        m.put("eventCoverLink", store.fileLink(file));
        m.put("eventFileSize", String.valueOf(store.fileSize(file)));
        m.put("eventExpiryDate", seed(d, "expiryDate", "2099-12-31"));
        m.put("eventExpiryTime", seed(d, "expiryTime", "23:59:59"));
        m.put("eventReadCount", String.valueOf(readers.size()));
        m.put("eventLikeCount", String.valueOf(likers.size()));
        m.put("eventGoingCount", String.valueOf(going.size()));
        m.put("eventInvitedCount", String.valueOf(store.users().size()));
        m.put("eventIsRead", String.valueOf(readers.contains(user.id)));
        m.put("eventIsLiked", String.valueOf(likers.contains(user.id)));
        m.put("eventIsGoing", String.valueOf(going.contains(user.id)));
        m.put("eventIsSharing", seed(d, "isSharing", "true"));
        return m;
    }

    /** A birthday of a user of the seed, dated today. */
    private Map<String, Object> birthday(Store.Item item, LocalDate today) {
        Map<String, Object> d = item.data;
        Store.User u = store.userById(Store.text(d.get("userId")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("birthdayId", String.valueOf(item.id));
        m.put("birthdayName", u == null ? "" : u.name);
        m.put("birthdayReceiverMobile", u == null ? "" : u.mobileNumber);
        m.put("birthdayReceiverEmail", u == null ? "" : u.emailAddress);
        m.put("birthdayImage", u == null ? "" : store.fileLink(u.profileImage));
        m.put("birthdayDepartment", seed(d, "department", ""));
        m.put("birthdayCity", seed(d, "city", ""));
        m.put("birthdayDob", seed(d, "dob", ""));
        m.put("birthdayDate", today.toString());
        m.put("birthdayIsMale", seed(d, "isMale", "true"));
        return m;
    }
}
