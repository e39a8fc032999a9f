// Stands in for the app's backend (test server): the competition tracker endpoints. The master
// data (key accounts with their city, brands with their competitor brands, activity and company
// types) is the seed's "tracker" key; the openings of the tracker and the reports the app sends
// (JSON, or a multipart form with photos for a new brand) are kept here for the server's life,
// and the leaderboard is counted from those reports.
package stubserver;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Endpoints.ok;

public class TrackerEndpoints {

    /** One tracker report: who sent it, from which form ("bdm", "newBrand" or "other"), its fields and photos. */
    public static class Submission {
        public long id;
        public String userId, kind;
        public Map<String, Object> fields = new LinkedHashMap<>();
        public List<Part> files = new ArrayList<>();
    }

    /** One part of a multipart form: its name, file name (null for a text part), type and bytes. */
    public static class Part {
        public String name, fileName, contentType;
        public byte[] data;

        /** The part as text, in the charset its type names (UTF-8 when none). */
        public String text() {
            String charset = contentType == null ? null : param(contentType, "charset");
            return new String(data, charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
        }
    }

    private final Store store;
    private final Map<String, Object> seed;
    private final List<Submission> submissions = new ArrayList<>();
    /** User id -> times the tracker was opened (updateCompetitionTrackerOpen). */
    private final Map<String, List<Long>> opens = new HashMap<>();
    private long nextId = 1;

    @SuppressWarnings("unchecked")
    public TrackerEndpoints(Store store) {
        this.store = store;
        Object section = store.seed("tracker");
        this.seed = section instanceof Map ? (Map<String, Object>) section : new LinkedHashMap<>();
    }

    /** For tests: every report received, oldest first. */
    public List<Submission> submissions() {
        return submissions;
    }

    /** For tests: how often this user opened the tracker. */
    public int openCount(String userId) {
        List<Long> times = opens.get(userId);
        return times == null ? 0 : times.size();
    }

    // ---- master data and openings

    /**
     * The form's master data: keycity [{keyAccount, city}], brandCompetition [{brand,
     * competition: the competitor brands joined by commas}], activity and typeOfCompany (each
     * joined by commas).
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getKeyAccountBrand(Call call) {
        call.user();
        List<Object> keyCities = new ArrayList<>();
        for (Object o : list("keyAccounts")) {
            Map<String, Object> account = (Map<String, Object>) o;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("keyAccount", Store.text(account.get("keyAccount")));
            m.put("city", Store.text(account.get("city")));
            keyCities.add(m);
        }
        List<Object> brands = new ArrayList<>();
        for (Object o : list("brands")) {
            Map<String, Object> brand = (Map<String, Object>) o;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("brand", Store.text(brand.get("brand")));
            m.put("competition", join((List<Object>) brand.get("competition")));
            brands.add(m);
        }
        return ok("keycity", keyCities, "brandCompetition", brands,
                "activity", join(list("activities")), "typeOfCompany", join(list("companyTypes")));
    }

    /** The user opened a tracker screen; answers how often they have. */
    public Map<String, Object> updateCompetitionTrackerOpen(Call call) {
        Store.User user = call.user();
        opens.computeIfAbsent(user.id, id -> new ArrayList<>()).add(System.currentTimeMillis());
        return ok("openCount", String.valueOf(openCount(user.id)));
    }

    // ---- reports

    /**
     * A report on a known competitor brand (buildCompetitionTrackerRequest): the key account
     * with its city and the brand must be in the master data, and a competition brand is needed
     * unless the brand has no competitors listed.
     */
    public Map<String, Object> submitCompetitionTrackerBDM(Call call) {
        Store.User user = call.user();
        String keyAccount = checkKeyAccount(call);
        Map<String, Object> brand = checkBrand(call);
        String competition = call.str("brandCompetition").trim();
        if (competition.isEmpty() && !competitors(brand).isEmpty()) {
            throw new Call.Refusal("Please select valid competition brand");
        }
        Submission s = save(user, "bdm", call.body, new ArrayList<>());
        return ok("message", "Thank you. Your report on " + (competition.isEmpty() ? Store.text(brand.get("brand")) : competition)
                + " at " + keyAccount + " has been submitted.", "submissionId", String.valueOf(s.id));
    }

    /**
     * A report on a new competitor brand, as a multipart form: the text parts are the fields,
     * the file parts deploymentPackshotFile1..N and deploymentInsertFile1..M the photos, whose
     * numbers the count parts give.
     */
    public Map<String, Object> submitCompetitionTrackerBDMNewBrand(Call call) {
        Map<String, Object> fields = new LinkedHashMap<>();
        List<Part> files = new ArrayList<>();
        for (Part part : parts(call)) {
            if (part.fileName == null) {
                fields.put(part.name, part.text());
            } else {
                files.add(part);
            }
        }
        Call form = new Call(call.name, fields, store);
        Store.User user = form.user();
        checkKeyAccount(form);
        checkBrand(form);
        String newBrand = form.required("deploymentBrand", "Please enter the name of the new brand.");
        checkFiles(form, files, "deploymentPackshotFile");
        checkFiles(form, files, "deploymentInsertFile");
        Submission s = save(user, "newBrand", fields, files);
        return ok("message", "Thank you. The new brand " + newBrand + " has been submitted with " + files.size()
                + (files.size() == 1 ? " photo." : " photos."), "submissionId", String.valueOf(s.id));
    }

    /** A report from the tracker of other roles (buildTrackerInputRequest): its type and what was seen. */
    public Map<String, Object> submitCompetitionTrackerOther(Call call) {
        Store.User user = call.user();
        String type = call.required("type", "Please select a type");
        call.required("input", "Please describe what you saw");
        Submission s = save(user, "other", call.body, new ArrayList<>());
        return ok("message", "Thank you. Your report on " + type.toLowerCase() + " has been submitted.",
                "submissionId", String.valueOf(s.id));
    }

    /**
     * The users who sent reports, most reports first (then by name): [{rank, name, count}];
     * users with the same count share a rank.
     */
    public Map<String, Object> getCompetitionTrackerLeaderBoard(Call call) {
        call.user();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Submission s : submissions) {
            counts.merge(s.userId, 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(counts.entrySet());
        order.sort((a, b) -> a.getValue().equals(b.getValue())
                ? nameOf(a.getKey()).compareToIgnoreCase(nameOf(b.getKey())) : b.getValue() - a.getValue());
        List<Object> rows = new ArrayList<>();
        int rank = 0;
        for (int i = 0; i < order.size(); i++) {
            if (i == 0 || !order.get(i).getValue().equals(order.get(i - 1).getValue())) {
                rank = i + 1;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("rank", String.valueOf(rank));
            row.put("name", nameOf(order.get(i).getKey()));
            row.put("count", String.valueOf(order.get(i).getValue()));
            rows.add(row);
        }
        return ok("leaderBoard", rows);
    }

    // ---- helpers

    private Submission save(Store.User user, String kind, Map<String, Object> fields, List<Part> files) {
        Submission s = new Submission();
        s.id = nextId++;
        s.userId = user.id;
        s.kind = kind;
        s.fields.putAll(fields);
        s.fields.remove("accessToken");
        s.files.addAll(files);
        submissions.add(s);
        return s;
    }

    private String nameOf(String userId) {
        Store.User user = store.userById(userId);
        return user == null ? userId : user.name;
    }

    /** The key account sent, which must be in the master data with the city sent. */
    @SuppressWarnings("unchecked")
    private String checkKeyAccount(Call call) {
        String keyAccount = call.required("keyAccount", "Please select valid Key account").trim();
        String city = call.required("city", "Please select valid city").trim();
        for (Object o : list("keyAccounts")) {
            Map<String, Object> account = (Map<String, Object>) o;
            if (Store.text(account.get("keyAccount")).equalsIgnoreCase(keyAccount)) {
                if (!Store.text(account.get("city")).equalsIgnoreCase(city)) {
                    throw new Call.Refusal("Please select valid city");
                }
                return keyAccount;
            }
        }
        throw new Call.Refusal("Please select valid Key account");
    }

    /** The master data's brand of the name sent. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> checkBrand(Call call) {
        String name = call.required("brand", "Please select valid brand").trim();
        for (Object o : list("brands")) {
            Map<String, Object> brand = (Map<String, Object>) o;
            if (Store.text(brand.get("brand")).equalsIgnoreCase(name)) {
                return brand;
            }
        }
        throw new Call.Refusal("Please select valid brand");
    }

    @SuppressWarnings("unchecked")
    private static List<Object> competitors(Map<String, Object> brand) {
        Object list = brand.get("competition");
        return list instanceof List ? (List<Object>) list : new ArrayList<>();
    }

    /** The file parts prefix1..prefixN must all have come, N being the prefix's count part. */
    private static void checkFiles(Call form, List<Part> files, String prefix) {
        long count = form.number(prefix + "Count", 0);
        for (int i = 1; i <= count; i++) {
            boolean found = false;
            for (Part part : files) {
                found |= part.name.equals(prefix + i);
            }
            if (!found) {
                throw new Call.Refusal("Not every photo arrived. Please try again.");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Object> list(String key) {
        Object value = seed.get(key);
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static String join(List<Object> values) {
        StringBuilder joined = new StringBuilder();
        if (values != null) {
            for (Object value : values) {
                joined.append(joined.length() > 0 ? "," : "").append(Store.text(value));
            }
        }
        return joined.toString();
    }

    // ---- multipart/form-data

    /** The parts of the call's multipart/form-data body, in order. */
    static List<Part> parts(Call call) {
        String type = call.contentType == null ? "" : call.contentType;
        String boundary = param(type, "boundary");
        if (!type.toLowerCase().startsWith("multipart/form-data") || boundary == null || call.raw == null) {
            throw new Call.Refusal("The request is not a multipart form.");
        }
        byte[] raw = call.raw;
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        // The first delimiter may start the body, without the line break before it.
        int pos = indexOf(raw, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) {
            throw new Call.Refusal("The multipart form is empty.");
        }
        pos += delimiter.length - 2;
        while (pos + 1 < raw.length && !(raw[pos] == '-' && raw[pos + 1] == '-')) {
            int headersStart = pos + 2;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(raw, delimiter, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                throw new Call.Refusal("The multipart form is cut short.");
            }
            Part part = new Part();
            for (String line : new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1).split("\r\n")) {
                int colon = line.indexOf(':');
                String header = colon < 0 ? line : line.substring(0, colon).trim();
                String value = colon < 0 ? "" : line.substring(colon + 1).trim();
                if (header.equalsIgnoreCase("Content-Disposition")) {
                    part.name = param(value, "name");
                    part.fileName = param(value, "filename");
                } else if (header.equalsIgnoreCase("Content-Type")) {
                    part.contentType = value;
                }
            }
            part.data = Arrays.copyOfRange(raw, headersEnd + 4, next);
            parts.add(part);
            pos = next + delimiter.length;
        }
        return parts;
    }

    /** The value of name=value or name="value" among the ";"-separated pieces of a header; null when absent. */
    static String param(String header, String name) {
        for (String piece : header.split(";")) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = piece.substring(eq + 1).trim();
                return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")
                        ? value.substring(1, value.length() - 1) : value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
