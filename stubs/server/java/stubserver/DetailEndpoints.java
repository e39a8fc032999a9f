// Stands in for the app's backend (test server): the endpoints of the content detail screens.
// Every public method that takes a Call is the endpoint of its name; answers come from the Store.
package stubserver;

import java.util.List;
import java.util.Map;

public class DetailEndpoints {

    private final Endpoints feed;
    private final ActionEndpoints actions;

    public DetailEndpoints(Store store) {
        this.feed = new Endpoints(store);
        this.actions = new ActionEndpoints(store);
    }

    /**
     * One item by category and id, as one object under the category name, with its current
     * counts ("<category>ViewCount", "<category>LikeCount") and flags; an award or event as its
     * list answers it.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> fetchPushData(Call call) {
        String category = call.required("category", "The category is missing.");
        call.required("id", "The item id is missing.");
        if (category.equals(ActionEndpoints.AWARD) || category.equals(ActionEndpoints.EVENT)) {
            Object item = actions.one(category, call.number("id", -1), call.user());
            return item == null ? Endpoints.fail("This item is no longer available.") : Endpoints.ok(category, item);
        }
        List<Object> found = (List<Object>) feed.fetchFeedAction(call).get(category);
        if (found == null || found.isEmpty()) {
            return Endpoints.fail("This item is no longer available.");
        }
        return Endpoints.ok(category, found.get(0));
    }
}
