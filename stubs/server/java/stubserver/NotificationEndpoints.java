// Stands in for the app's backend (test server): the general notices list and the daily
// remote-function sync. The notices and the remote functions are seeded under the key
// "notifications" ("general", "remoteFunctions"). The push token (updateRegId) is stored by
// Endpoints.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationEndpoints {

    private static final String SEED_KEY = "notifications";

    private final Store store;
    /** Notices by ascending id, as Store.Items of kind "notificationGeneral" so Endpoints.page can page them. */
    private final List<Store.Item> notices = new ArrayList<>();
    private final List<Map<String, Object>> remoteFunctions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public NotificationEndpoints(Store store) {
        this.store = store;
        Map<String, Object> seed = (Map<String, Object>) store.seed(SEED_KEY);
        if (seed == null) {
            return;
        }
        for (Object o : (List<Object>) seed.getOrDefault("general", new ArrayList<>())) {
            Map<String, Object> m = (Map<String, Object>) o;
            Store.Item notice = new Store.Item();
            notice.kind = "notificationGeneral";
            notice.id = Long.parseLong(Store.text(m.get("id")));
            notice.data = m;
            notices.add(notice);
        }
        notices.sort((a, b) -> Long.compare(a.id, b.id));
        for (Object o : (List<Object>) seed.getOrDefault("remoteFunctions", new ArrayList<>())) {
            remoteFunctions.add((Map<String, Object>) o);
        }
    }

    /**
     * General notices, newest first: with sortByAsc those newer than lastNotificationGeneralId
     * (the newest the app holds; "0" = the newest page), otherwise those older than it (the oldest
     * the app holds). A limit of 0 or less means no limit.
     */
    public Map<String, Object> fetchFeedNotificationGeneral(Call call) {
        call.user();
        List<Store.Item> page = Endpoints.page(notices, call.number("lastNotificationGeneralId", 0),
                call.flag("sortByAsc"), Endpoints.limit(call));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Item notice : page) {
            Map<String, Object> m = new LinkedHashMap<>();
            String file = Store.text(notice.data.get("file"));
            m.put("id", String.valueOf(notice.id));
            m.put("sentDate", Store.text(notice.data.get("sentDate")));
            m.put("title", Store.text(notice.data.get("title")));
            m.put("description", Store.text(notice.data.get("description")));
            m.put("link", file.isEmpty() ? "" : store.fileLink(file));
            m.put("by", Store.text(notice.data.get("by")));
            list.add(m);
        }
        return Endpoints.ok("notificationGeneral", list);
    }

    /** Daily sync: the remote functions dated after lastRemoteFunctionDate ("yyyy-MM-dd"). */
    public Map<String, Object> syncRemoteFunction(Call call) {
        call.user();
        String since = call.required("lastRemoteFunctionDate", "The last sync date is missing.").trim();
        List<Map<String, Object>> due = new ArrayList<>();
        for (Map<String, Object> function : remoteFunctions) {
            String date = Store.text(function.get("date"));
            if (date.compareTo(since) > 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", Store.text(function.get("id")));
                m.put("date", date);
                m.put("function", Store.text(function.get("function")));
                due.add(m);
            }
        }
        return Endpoints.ok("category", call.str("category"), "remoteFunction", due);
    }
}
