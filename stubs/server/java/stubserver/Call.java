// Stands in for the app's backend (test server): one request to an endpoint, with its JSON
// body and the user its access token belongs to.
package stubserver;

import java.util.Map;

public class Call {

    /** Thrown by an endpoint to answer {"success":false,"errorMessage":message}. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    public static final String SESSION_EXPIRED = "Your session has expired. Please log in again.";

    public final String name;
    public final Map<String, Object> body;
    public final Store store;
    /** The body as it came and its Content-Type; a multipart/form-data body is only here (body is empty). */
    public byte[] raw;
    public String contentType;

    public Call(String name, Map<String, Object> body, Store store) {
        this.name = name;
        this.body = body;
        this.store = store;
    }

    /** The value as text; "" when absent. */
    public String str(String key) {
        return Store.text(body.get(key));
    }

    /** The value as a whole number (sent as number or string); def when absent or not a number. */
    public long number(String key, long def) {
        try {
            return Long.parseLong(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A boolean sent as JSON boolean or as "true"/"false". */
    public boolean flag(String key) {
        return str(key).trim().equalsIgnoreCase("true");
    }

    /** The signed-in user of this request, by its accessToken; refuses the call without one. */
    public Store.User user() {
        Store.User user = store.userByToken(str("accessToken"));
        if (user == null) {
            throw new Refusal(SESSION_EXPIRED);
        }
        return user;
    }

    /** A required value; refuses the call with message when it is absent or blank. */
    public String required(String key, String message) {
        String value = str(key);
        if (value.trim().isEmpty()) {
            throw new Refusal(message);
        }
        return value;
    }
}
