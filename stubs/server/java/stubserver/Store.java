// Stands in for the app's backend (test server): what the server knows. Users, feed items,
// posts and comments come from the seed file; OTPs, tokens, push tokens, usage
// reports, comments and issue reports the app sends are kept in memory for the server's life.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class User {
        public String id, mobileNumber, countryCode, emailAddress, name, designation, userType, employeeId,
                profileImage;
    }

    /** A feed item or post; kind is "feed" (the main feed) or "post", data holds the seed fields. */
    public static class Item {
        public String kind;
        public long id;
        public Map<String, Object> data;
    }

    public static class Report {
        public String userId, category, id, action, duration;
        public long time;
    }

    public static class Comment {
        public long id, postId;
        public String userId, text, date, time;
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private final SecureRandom random = new SecureRandom();
    private final Path filesDir;
    private final String fileBase;

    private final List<User> users = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Map<String, Object>> issues = new ArrayList<>();
    private final Map<String, String> otps = new HashMap<>();             // user id -> OTP issued
    private final Map<String, String> tokens = new HashMap<>();           // access token -> user id
    private final Map<String, String> regIds = new HashMap<>();           // user id -> push token
    private long nextCommentId = 1;
    private long reportClock = 0;
    private final Map<String, Object> seed;

    /** Loads the seed; file links point at fileBase + name, files are read from filesDir. */
    @SuppressWarnings("unchecked")
    public Store(Path seedFile, Path filesDir, String fileBase) throws IOException {
        this.filesDir = filesDir;
        this.fileBase = fileBase.endsWith("/") ? fileBase : fileBase + "/";
        Map<String, Object> seed = Json.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        this.seed = seed;
        for (Object o : (List<Object>) seed.getOrDefault("users", new ArrayList<>())) {
            Map<String, Object> m = (Map<String, Object>) o;
            User u = new User();
            u.id = text(m.get("id"));
            u.mobileNumber = text(m.get("mobileNumber"));
            u.countryCode = text(m.get("countryCode"));
            u.emailAddress = text(m.get("emailAddress"));
            u.name = text(m.get("name"));
            u.designation = text(m.get("designation"));
            u.userType = text(m.get("userType"));
            u.employeeId = text(m.get("employeeId"));
            u.profileImage = text(m.get("profileImage"));
            users.add(u);
        }
        for (Object o : (List<Object>) seed.getOrDefault("items", new ArrayList<>())) {
            Map<String, Object> m = (Map<String, Object>) o;
            Item item = new Item();
            item.kind = text(m.get("kind"));
            item.id = Long.parseLong(text(m.get("id")));
            item.data = m;
            items.add(item);
        }
        items.sort(Comparator.comparingLong(i -> i.id));
        for (Object o : (List<Object>) seed.getOrDefault("comments", new ArrayList<>())) {
            Map<String, Object> m = (Map<String, Object>) o;
            Comment c = new Comment();
            c.id = Long.parseLong(text(m.get("id")));
            c.postId = Long.parseLong(text(m.get("postId")));
            c.userId = text(m.get("userId"));
            c.text = text(m.get("text"));
            c.date = text(m.get("date"));
            c.time = text(m.get("time"));
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
    }

    /** The value of a top-level key of the seed file (for endpoint classes with seed data of their own); null when absent. */
    public Object seed(String key) {
        return seed.get(key);
    }

    /** The seed value as text: numbers without a fraction print as integers, null as "". */
    public static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // ---- users, OTPs, tokens, devices

    public List<User> users() {
        return users;
    }

    public User userById(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The user with this e-mail address (any case) or mobile number (digits compared, with or
     * without the country code in front). A country code that has digits must match the user's.
     */
    public User findByLogin(String loginId, String countryCode) {
        if (loginId == null || loginId.trim().isEmpty()) {
            return null;
        }
        String id = loginId.trim();
        if (id.contains("@")) {
            for (User u : users) {
                if (u.emailAddress.equalsIgnoreCase(id)) {
                    return u;
                }
            }
            return null;
        }
        String number = digits(id);
        String code = digits(countryCode);
        for (User u : users) {
            boolean same = number.equals(u.mobileNumber) || number.equals(digits(u.countryCode) + u.mobileNumber);
            if (same && (code.isEmpty() || code.equals(digits(u.countryCode)))) {
                return u;
            }
        }
        return null;
    }

    public String issueOtp(User user) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(user.id, otp);
        return otp;
    }

    public String otpOf(User user) {
        return otps.get(user.id);
    }

    public void clearOtp(User user) {
        otps.remove(user.id);
    }

    public String issueToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user.id);
        return token.toString();
    }

    public User userByToken(String token) {
        return token == null ? null : userById(tokens.get(token));
    }

    public void saveDevice(User user, Map<String, Object> device) {
        String regId = text(device.get("regId"));
        if (!regId.isEmpty()) {
            regIds.put(user.id, regId);
        }
    }

    public void saveRegId(User user, String regId) {
        regIds.put(user.id, regId);
    }

    public String regIdOf(User user) {
        return regIds.get(user.id);
    }

    /** For tests: the OTP last issued to this mobile number or e-mail address, or null. */
    public String lastOtp(String loginId) {
        User u = findByLogin(loginId, null);
        return u == null ? null : otps.get(u.id);
    }

    /** For tests: signs this mobile number or e-mail address in as verifyOTP does; the new token, or null. */
    public String tokenFor(String loginId) {
        User u = findByLogin(loginId, null);
        return u == null ? null : issueToken(u);
    }

    // ---- issue reports

    public void addIssue(Map<String, Object> issue) {
        issues.add(new LinkedHashMap<>(issue));
    }

    public List<Map<String, Object>> issues() {
        return issues;
    }

    // ---- items and files

    public boolean hasKind(String kind) {
        for (Item i : items) {
            if (i.kind.equalsIgnoreCase(kind)) {
                return true;
            }
        }
        return false;
    }

    /** Items of one kind, by ascending id. */
    public List<Item> items(String kind) {
        List<Item> list = new ArrayList<>();
        for (Item i : items) {
            if (i.kind.equalsIgnoreCase(kind)) {
                list.add(i);
            }
        }
        return list;
    }

    /** Adds an item that an endpoint class seeds under a key of its own; items stay ordered by id. */
    public void addItem(Item item) {
        items.add(item);
        items.sort(Comparator.comparingLong(i -> i.id));
    }

    public Item item(String kind, long id) {
        for (Item i : items) {
            if (i.kind.equalsIgnoreCase(kind) && i.id == id) {
                return i;
            }
        }
        return null;
    }

    /** A link to a file the server serves, or the value itself if it is a full URL already; "" stays "". */
    public String fileLink(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return name == null ? "" : name;
        }
        return fileBase + name;
    }

    public Path file(String name) {
        Path path = filesDir.resolve(name).normalize();
        return path.startsWith(filesDir.normalize()) && Files.isRegularFile(path) ? path : null;
    }

    public long fileSize(String name) {
        try {
            Path path = file(name);
            return path == null ? 0 : Files.size(path);
        } catch (IOException e) {
            return 0;
        }
    }

    // ---- usage reports and the counts they make

    public void addReport(User user, String category, String id, String action, String duration) {
        Report r = new Report();
        r.userId = user.id;
        r.category = category;
        r.id = id;
        r.action = action;
        r.duration = duration;
        r.time = ++reportClock;
        reports.add(r);
    }

    public List<Report> reports() {
        return reports;
    }

    private static boolean isView(String action) {
        return action.equalsIgnoreCase("read") || action.equalsIgnoreCase("open") || action.equalsIgnoreCase("play");
    }

    /** Users who read, opened or played the item of this category and id. */
    public Set<String> viewers(String category, String id) {
        Set<String> set = new HashSet<>();
        for (Report r : reports) {
            if (r.category.equalsIgnoreCase(category) && r.id.equals(id) && isView(r.action)) {
                set.add(r.userId);
            }
        }
        return set;
    }

    /** Users whose last like or unlike of the item was a like. */
    public Set<String> likers(String category, String id) {
        Set<String> set = new HashSet<>();
        for (Report r : reports) {
            if (r.category.equalsIgnoreCase(category) && r.id.equals(id)) {
                if (r.action.equalsIgnoreCase("like")) {
                    set.add(r.userId);
                } else if (r.action.equalsIgnoreCase("unlike")) {
                    set.remove(r.userId);
                }
            }
        }
        return set;
    }

    public int actionCount(String category, String id, String action) {
        int n = 0;
        for (Report r : reports) {
            if (r.category.equalsIgnoreCase(category) && r.id.equals(id) && r.action.equalsIgnoreCase(action)) {
                n++;
            }
        }
        return n;
    }

    // ---- comments

    /** Comments of one post, newest first. */
    public List<Comment> comments(long postId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.postId == postId) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Comment c) -> c.id).reversed());
        return list;
    }

    public Comment addComment(User user, long postId, String text) {
        LocalDateTime now = LocalDateTime.now();
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.postId = postId;
        c.userId = user.id;
        c.text = text;
        c.date = now.format(DATE);
        c.time = now.format(TIME);
        comments.add(c);
        return c;
    }
}
