// Stands in for the app's backend (test server): the search screen's web search. The items are
// the Store's (main feed, trainings, posts, awards, events), rendered by the endpoints that list
// them, so a result carries the same keys and counts as the lists do. (The search screen's
// "save" of a feedback or quiz result fetches the whole item through fetchPushData, which
// DetailEndpoints answers.)
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchEndpoints {

    /** The fields of an item, after its category prefix, that the search term is looked for in. */
    private static final List<String> TEXT_FIELDS = Arrays.asList("Title", "Description", "By",
            "ReceiverName", "City", "Department", "Venue");

    private final Endpoints feed;
    private final ActionEndpoints actions;

    public SearchEndpoints(Store store) {
        this.feed = new Endpoints(store);
        this.actions = new ActionEndpoints(store);
    }

    /**
     * Items of the category sent whose title, description or by-line (for awards also receiver,
     * city and department, for events the venue) hold searchTerm, ignoring case; with "by" only
     * those whose by-line (receiver for awards) holds it; with a filter other than "all" only
     * those of the listed types (awards and events have no type and are not filtered by it).
     * Paged like the feeds: id "0" gives the newest, otherwise sortByAsc gives the ones just newer
     * than id and else the ones just older, at most limit. Answered under the category name; an
     * empty page is answered as a failure ("No results found." / "No more results.").
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> search(Call call) {
        call.user();
        String category = call.required("category", "The category is missing.");
        String p = category.toLowerCase();
        String term = call.str("searchTerm").trim().toLowerCase();
        String by = call.str("by").trim().toLowerCase();
        Set<String> types = new HashSet<>();
        for (String type : call.str("filter").split(",")) {
            if (!type.trim().isEmpty()) {
                types.add(type.trim().toLowerCase());
            }
        }
        boolean anyType = types.isEmpty() || types.contains("all");

        List<Store.Item> matches = new ArrayList<>();
        for (Object o : (List<Object>) everything(call, p).get(p)) {
            Map<String, Object> m = (Map<String, Object>) o;
            String type = Store.text(m.get(p + "Type")).toLowerCase();
            String byLine = Store.text(m.get(m.containsKey(p + "ReceiverName") ? p + "ReceiverName" : p + "By")).toLowerCase();
            boolean found = term.isEmpty();
            for (String field : TEXT_FIELDS) {
                found = found || Store.text(m.get(p + field)).toLowerCase().contains(term);
            }
            if (found && (by.isEmpty() || byLine.contains(by))
                    && (anyType || !m.containsKey(p + "Type") || types.contains(type))) {
                Store.Item item = new Store.Item();
                item.kind = p;
                item.id = Long.parseLong(Store.text(m.get(p + "Id")));
                item.data = m;
                matches.add(item);
            }
        }
        matches.sort(Comparator.comparingLong(i -> i.id));

        List<Object> page = new ArrayList<>();
        for (Store.Item item : Endpoints.page(matches, call.number("id", 0), call.flag("sortByAsc"),
                Endpoints.limit(call))) {
            page.add(item.data);
        }
        if (page.isEmpty()) {
            return Endpoints.fail(call.number("id", 0) > 0 ? "No more results." : "No results found.");
        }
        return Endpoints.ok(p, page);
    }

    /** Every item of the category, as its own list endpoint renders it for the caller. */
    private Map<String, Object> everything(Call call, String category) {
        Map<String, Object> body = new HashMap<>();
        body.put("accessToken", call.str("accessToken"));
        body.put("category", category);
        body.put("sortByAsc", "false");
        body.put("limit", "0");
        Call all = new Call(call.name, body, call.store);
        if (category.equals(ActionEndpoints.AWARD)) {
            return actions.fetchFeedAward(all);
        }
        if (category.equals(ActionEndpoints.EVENT)) {
            return actions.fetchFeedEvent(all);
        }
        body.put("limit", String.valueOf(Integer.MAX_VALUE));
        return feed.fetchFeedAction(all);
    }
}
