// Stands in for the app's backend (test server): the my performance, incentive scheme and
// incentive calculator endpoints. Every figure is computed from the seed's "performance" key
// (the sales hierarchy, monthly targets and sales per field-force employee and product, quarterly
// KPI figures, adjustments and the incentive scheme's slabs); a manager sees the sums of the
// field force under them. Queries and e-mails the app sends are kept here for the server's life.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static stubserver.Endpoints.fail;
import static stubserver.Endpoints.ok;

public class PerformanceEndpoints {

    private static final String[] MONTH_CODES = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep",
            "oct", "nov", "dec"};
    private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Oct", "Nov", "Dec"};
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    private final Store store;
    private final Map<String, Object> seed;
    /** Queries sent with submitAppReport: user id, category, description. */
    private final List<Map<String, Object>> queries = new ArrayList<>();
    /** Reports and scheme PDFs mailed: user id, recipients, what was sent. */
    private final List<Map<String, Object>> mails = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public PerformanceEndpoints(Store store) {
        this.store = store;
        Object section = store.seed("performance");
        this.seed = section instanceof Map ? (Map<String, Object>) section : new LinkedHashMap<>();
    }

    /** For tests: the queries received, oldest first. */
    public List<Map<String, Object>> queries() {
        return queries;
    }

    /** For tests: the reports and scheme PDFs mailed, oldest first. */
    public List<Map<String, Object>> mails() {
        return mails;
    }

    // ---- hierarchy and adjustments

    /**
     * The employees who report to the person asked about (by employeeId, e-mail address or name;
     * the signed-in user when none is sent): {name, designation: their level, employees:[...]}.
     * A person with no one under them gets no designation and an empty list.
     */
    public Map<String, Object> myPerformanceUserHierarchy(Call call) {
        Map<String, Object> person = subject(call, true);
        List<Object> list = new ArrayList<>();
        String level = null;
        for (Map<String, Object> e : reports(person)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("name", text(e, "name"));
            m.put("emailAddress", text(e, "emailAddress"));
            m.put("employeeId", text(e, "employeeId"));
            list.add(m);
            level = text(e, "designation");
        }
        Map<String, Object> answer = ok("name", text(person, "name"));
        if (level != null) {
            answer.put("designation", level);
        }
        answer.put("employees", list);
        return answer;
    }

    /** The signed-in user's adjustments paid in the year asked (the current year holds them). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> myAdjustment(Call call) {
        Map<String, Object> me = me(call);
        String year = call.str("year").trim().isEmpty() ? String.valueOf(currentYear()) : call.str("year").trim();
        List<Object> list = new ArrayList<>();
        if (year.equals(String.valueOf(currentYear()))) {
            for (Object o : list("adjustments")) {
                Map<String, Object> a = (Map<String, Object>) o;
                if (text(a, "employeeId").equals(text(me, "employeeId"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("rupee", rupees(Math.round(number(a.get("rupee")))));
                    m.put("remark", text(a, "remark"));
                    m.put("month", text(a, "month"));
                    m.put("year", year);
                    list.add(m);
                }
            }
        }
        if (list.isEmpty()) {
            return fail("There are no adjustments for you in " + year + ".");
        }
        return ok("performance", list);
    }

    /** A question about a report or the scheme; kept with the sender. */
    public Map<String, Object> submitAppReport(Call call) {
        Store.User user = call.user();
        String description = call.required("description", "Please enter your query.");
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("userId", user.id);
        query.put("category", call.str("category"));
        query.put("description", description);
        queries.add(query);
        return ok("message", "Thank you. Your query about " + call.str("category") + " has been sent.");
    }

    // ---- reports

    /**
     * Sales against target per product, and their total, for a quarter (quarter 1-4, month "0"),
     * a month (quarter "0", month "jan".."dec") or the year to date (both "0"); growth is against
     * the same months of the year before. Figures in Rs lakh.
     */
    public Map<String, Object> salesPerformanceResponse(Call call) {
        Map<String, Object> person = subject(call, true);
        int year = year(call);
        String quarter = orZero(call.str("quarter"));
        String month = orZero(call.str("month"));
        List<Integer> months = months(quarter, month, year);
        List<Map<String, Object>> force = fieldForce(person);

        List<Object> rows = new ArrayList<>();
        double totalTarget = 0, totalSales = 0, totalLast = 0;
        for (Map<String, Object> product : products(false)) {
            String name = text(product, "name");
            double target = sum(force, name, "target", months);
            double sales = sum(force, name, "sales", months);
            double last = sum(force, name, "salesLastYear", months);
            rows.add(performanceRow(name, target, sales, last, (int) number(product.get("priority"))));
            totalTarget += target;
            totalSales += sales;
            totalLast += last;
        }
        rows.add(performanceRow("Total", totalTarget, totalSales, totalLast, 100));

        Map<String, Object> answer = header(person);
        answer.put("year", String.valueOf(year));
        answer.put("quarter", quarter);
        answer.put("month", month);
        answer.put("performance", rows);
        answer.put("team", text(person, "team"));
        answer.put("region", text(person, "region"));
        if (isLevel(person, "ff")) {
            answer.put("territory", text(person, "territory"));
        } else if (isLevel(person, "am")) {
            answer.put("area", text(person, "area"));
        }
        answer.put("subTeam", text(person, "subTeam"));
        return answer;
    }

    /** Monthly and quarter targets per product of a quarter, in Rs lakh, with the total of the regular products. */
    public Map<String, Object> targetResponse(Call call) {
        Map<String, Object> person = subject(call, true);
        int year = year(call);
        int quarter = quarter(call);
        List<Map<String, Object>> force = fieldForce(person);
        List<Integer> months = quarterMonths(quarter);

        List<Object> rows = new ArrayList<>();
        double[] total = new double[3];
        for (Map<String, Object> product : products(false)) {
            double[] target = monthly(force, text(product, "name"), "target", months);
            rows.add(targetRow(text(product, "name"), target, (int) number(product.get("priority"))));
            for (int i = 0; i < 3; i++) {
                total[i] += target[i];
            }
        }
        rows.add(targetRow("Total", total, 100));
        for (Map<String, Object> product : products(true)) {
            rows.add(targetRow(text(product, "name"), monthly(force, text(product, "name"), "target", months),
                    (int) number(product.get("priority"))));
        }

        Map<String, Object> answer = header(person);
        answer.put("year", String.valueOf(year));
        answer.put("quarter", String.valueOf(quarter));
        answer.put("target", rows);
        putPlace(answer, person);
        return answer;
    }

    /**
     * The incentive earned in a quarter by the scheme's slabs: each month and the quarter on the
     * total target, each regular product on its own target, and the KPIs; "payable" is their sum.
     * Rows named "X Sales", "X TGT" and "X %" carry the figures of row X.
     */
    public Map<String, Object> myEarningResponse(Call call) {
        Map<String, Object> person = subject(call, true);
        int year = year(call);
        int quarter = quarter(call);
        List<Map<String, Object>> force = fieldForce(person);
        Map<String, Object> scheme = map("scheme");
        int payable = 0;

        List<Object> months = new ArrayList<>();
        for (int m : quarterMonths(quarter)) {
            List<Integer> one = new ArrayList<>();
            one.add(m);
            double target = total(force, "target", one);
            double sales = total(force, "sales", one);
            int amount = slab(scheme.get("monthly"), achievement(target, sales));
            payable += amount;
            addEarningRows(months, "name", "value", MONTH_NAMES[m], amount, target, sales);
        }
        double quarterTarget = total(force, "target", quarterMonths(quarter));
        double quarterSales = total(force, "sales", quarterMonths(quarter));
        int quarterAmount = slab(scheme.get("quarterly"), achievement(quarterTarget, quarterSales));
        payable += quarterAmount;
        addEarningRows(months, "name", "value", "Q" + quarter, quarterAmount, quarterTarget, quarterSales);

        List<Object> brands = new ArrayList<>();
        for (Map<String, Object> product : products(false)) {
            String name = text(product, "name");
            double target = sum(force, name, "target", quarterMonths(quarter));
            double sales = sum(force, name, "sales", quarterMonths(quarter));
            int amount = slab(scheme.get("product"), achievement(target, sales));
            payable += amount;
            addEarningRows(brands, "brandName", "brandValue", name, amount, target, sales);
        }

        double callAverage = 0, span = 0, winBack = 0;
        for (Map<String, Object> e : force) {
            Map<String, Object> kpi = child(map("kpi"), text(e, "employeeId"));
            callAverage += quarterValue(kpi.get("callAverage"), quarter) / force.size();
            span += quarterValue(kpi.get("span"), quarter) / force.size();
            winBack += quarterValue(kpi.get("winBack"), quarter);
        }
        int callAverageAmount = slab(scheme.get("callAverage"), callAverage);
        int spanAmount = slab(scheme.get("span"), span);
        int winBackAmount = (int) Math.min(winBack * number(scheme.get("winBackEach")), number(scheme.get("winBackCap")));
        payable += callAverageAmount + spanAmount + winBackAmount;

        Map<String, Object> answer = header(person);
        answer.put("year", String.valueOf(year));
        answer.put("quarter", String.valueOf(quarter));
        answer.put("months", months);
        answer.put("brands", brands);
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("name", "Total Payable");
        total.put("value", amount(payable));
        answer.put("payable", total);
        answer.put("callAverage", amount(callAverageAmount));
        answer.put("span", amount(spanAmount));
        answer.put("winBack", amount(winBackAmount));
        putPlace(answer, person);
        return answer;
    }

    /** Mails a report (sales performance, target or earnings) of a team member to a comma list of addresses. */
    public Map<String, Object> sendPerformanceMail(Call call) {
        Store.User user = call.user();
        List<String> to = recipients(call.str("emailAddress"));
        String category = call.required("category", "The report is missing.");
        if (call.str("employeeId").trim().isEmpty()) {
            return fail("Please load a report first.");
        }
        Map<String, Object> person = subject(call, false);
        year(call);
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("userId", user.id);
        mail.put("to", to);
        mail.put("category", category);
        mail.put("employeeId", text(person, "employeeId"));
        mail.put("year", call.str("year"));
        mail.put("quarter", call.str("quarter"));
        mail.put("month", call.str("month"));
        mails.add(mail);
        return ok("message", "The report of " + text(person, "name") + " has been sent to " + String.join(", ", to) + ".");
    }

    // ---- incentive scheme

    /** The teams whose scheme can be asked for. */
    public Map<String, Object> getSmartInformaticsTeams(Call call) {
        call.user();
        return ok("teams", list("teams"));
    }

    /** The scheme PDF for a designation (rbm, am, ff), quarter and team (or the user's own id). */
    public Map<String, Object> incentiveResponse(Call call) {
        Store.User user = call.user();
        String designation = schemeRequest(call, user);
        Map<String, Object> incentive = new LinkedHashMap<>();
        incentive.put("file_url", store.fileLink(text(map("scheme"), "file")));
        incentive.put("designation", designation);
        incentive.put("quarter", call.str("quarter"));
        return ok("incentive", incentive);
    }

    /** Mails the scheme PDF asked as in incentiveResponse to a comma list of addresses. */
    public Map<String, Object> sendIncentivePdfEmail(Call call) {
        Store.User user = call.user();
        List<String> to = recipients(call.str("emailAddress"));
        String designation = schemeRequest(call, user);
        Map<String, Object> mail = new LinkedHashMap<>();
        mail.put("userId", user.id);
        mail.put("to", to);
        mail.put("category", "incentiveScheme");
        mail.put("designation", designation);
        mail.put("quarter", call.str("quarter"));
        mail.put("year", call.str("year"));
        mails.add(mail);
        return ok("message", "The Q" + call.str("quarter") + " incentive scheme for " + designation.toUpperCase(Locale.ENGLISH)
                + " has been sent to " + String.join(", ", to) + ".");
    }

    public Map<String, Object> termsandcondition(Call call) {
        call.user();
        Map<String, Object> tnc = new LinkedHashMap<>();
        tnc.put("file_url", store.fileLink(text(map("scheme"), "termsFile")));
        return ok("tnc", tnc);
    }

    /** The scheme PDF of the incentive calculator. */
    public Map<String, Object> getIncenSchemePdf(Call call) {
        call.user();
        return ok("pdfPath", store.fileLink(text(map("scheme"), "file")));
    }

    // ---- who is asked about

    /** The signed-in user's place in the hierarchy. */
    private Map<String, Object> me(Call call) {
        Store.User user = call.user();
        for (Map<String, Object> e : employees()) {
            if (text(e, "employeeId").equalsIgnoreCase(user.employeeId)) {
                return e;
            }
        }
        throw new Call.Refusal("No performance figures are kept for you.");
    }

    /**
     * The person a request is about: by employeeId, else (byEmail) by e-mail address, else by a
     * name sent as employeeId; the signed-in user when neither is sent. It must be the user or
     * someone under them.
     */
    private Map<String, Object> subject(Call call, boolean byEmail) {
        Map<String, Object> me = me(call);
        String id = call.str("employeeId").trim();
        String email = byEmail ? call.str("emailAddress").trim() : "";
        Map<String, Object> person = null;
        for (Map<String, Object> e : employees()) {
            if (!id.isEmpty() && text(e, "employeeId").equalsIgnoreCase(id)) {
                person = e;
            }
        }
        for (Map<String, Object> e : employees()) {
            if (person == null && !email.isEmpty() && text(e, "emailAddress").equalsIgnoreCase(email)) {
                person = e;
            }
        }
        for (Map<String, Object> e : employees()) {
            if (person == null && !id.isEmpty() && text(e, "name").equalsIgnoreCase(id)) {
                person = e;
            }
        }
        if (person == null) {
            if (!id.isEmpty() || !email.isEmpty()) {
                throw new Call.Refusal("This employee is not known.");
            }
            return me;
        }
        if (person != me && !fieldForceAndManagers(me).contains(person)) {
            throw new Call.Refusal("You can only see the figures of your own team.");
        }
        return person;
    }

    private List<Map<String, Object>> reports(Map<String, Object> manager) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : employees()) {
            if (text(e, "reportsTo").equalsIgnoreCase(text(manager, "employeeId"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** Everyone under a manager, at every level. */
    private List<Map<String, Object>> fieldForceAndManagers(Map<String, Object> manager) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : reports(manager)) {
            list.add(e);
            list.addAll(fieldForceAndManagers(e));
        }
        return list;
    }

    /** The field-force employees whose figures make up a person's figures: the person, or everyone under them with no one under them. */
    private List<Map<String, Object>> fieldForce(Map<String, Object> person) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (reports(person).isEmpty()) {
            list.add(person);
            return list;
        }
        for (Map<String, Object> e : fieldForceAndManagers(person)) {
            if (reports(e).isEmpty()) {
                list.add(e);
            }
        }
        return list;
    }

    private static boolean isLevel(Map<String, Object> person, String level) {
        return text(person, "designation").equalsIgnoreCase(level);
    }

    private static Map<String, Object> header(Map<String, Object> person) {
        Map<String, Object> answer = ok("employeeName", text(person, "name"));
        answer.put("employeeId", text(person, "employeeId"));
        answer.put("employeeEmailAddress", text(person, "emailAddress"));
        return answer;
    }

    /** Region or territory, and area or sub-team, as the target and earnings screens read them. */
    private static void putPlace(Map<String, Object> answer, Map<String, Object> person) {
        answer.put("team", text(person, "team"));
        if (isLevel(person, "ff")) {
            answer.put("territory", text(person, "territory"));
            answer.put("sub_team", text(person, "subTeam"));
        } else {
            answer.put("region", text(person, "region"));
            if (isLevel(person, "am")) {
                answer.put("area", text(person, "area"));
            }
        }
    }

    // ---- periods

    private static int currentYear() {
        return LocalDate.now().getYear();
    }

    /** The year asked; figures are kept for the current year only. */
    private static int year(Call call) {
        String year = call.str("year").trim();
        if (!year.equals(String.valueOf(currentYear()))) {
            throw new Call.Refusal(year.isEmpty() ? "Please select a year." : "Figures are kept for " + currentYear() + " only.");
        }
        return currentYear();
    }

    private static int quarter(Call call) {
        long quarter = call.number("quarter", 0);
        if (quarter < 1 || quarter > 4) {
            throw new Call.Refusal("Please select a quarter.");
        }
        return (int) quarter;
    }

    private static String orZero(String value) {
        return value.trim().isEmpty() ? "0" : value.trim();
    }

    /** Month indexes (0 = January) of a quarter. */
    private static List<Integer> quarterMonths(int quarter) {
        List<Integer> months = new ArrayList<>();
        for (int m = (quarter - 1) * 3; m < quarter * 3; m++) {
            months.add(m);
        }
        return months;
    }

    /** The months of a quarter, of one month, or of the year to date when both are "0". */
    private static List<Integer> months(String quarter, String month, int year) {
        if (!quarter.equals("0") && !month.equals("0")) {
            throw new Call.Refusal("Please select either quarter or month!");
        }
        if (!quarter.equals("0")) {
            int q;
            try {
                q = Integer.parseInt(quarter);
            } catch (NumberFormatException e) {
                q = 0;
            }
            if (q < 1 || q > 4) {
                throw new Call.Refusal("Please select a quarter.");
            }
            return quarterMonths(q);
        }
        List<Integer> months = new ArrayList<>();
        if (!month.equals("0")) {
            for (int m = 0; m < 12; m++) {
                if (MONTH_CODES[m].equalsIgnoreCase(month)) {
                    months.add(m);
                }
            }
            if (months.isEmpty()) {
                throw new Call.Refusal("Please select a month.");
            }
            return months;
        }
        int last = year == currentYear() ? LocalDate.now().getMonthValue() - 1 : 11;
        for (int m = 0; m <= last; m++) {
            months.add(m);
        }
        return months;
    }

    // ---- figures

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> employees() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : list("employees")) {
            list.add((Map<String, Object>) o);
        }
        return list;
    }

    /** The regular products, or (newOnes) the new ones not yet in the total target, by priority. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> products(boolean newOnes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : list("products")) {
            Map<String, Object> p = (Map<String, Object>) o;
            if (Boolean.TRUE.equals(p.get("new")) == newOnes) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Double.compare(number(a.get("priority")), number(b.get("priority"))));
        return list;
    }

    /** One month's value of a figure ("target", "sales", "salesLastYear") of one employee and product. */
    @SuppressWarnings("unchecked")
    private double value(Map<String, Object> employee, String product, String figure, int month) {
        Object values = child(child(map("figures"), text(employee, "employeeId")), product).get(figure);
        return values instanceof List && month < ((List<Object>) values).size() ? number(((List<Object>) values).get(month)) : 0;
    }

    private double sum(List<Map<String, Object>> force, String product, String figure, List<Integer> months) {
        double sum = 0;
        for (Map<String, Object> e : force) {
            for (int m : months) {
                sum += value(e, product, figure, m);
            }
        }
        return sum;
    }

    /** The sum over the regular products. */
    private double total(List<Map<String, Object>> force, String figure, List<Integer> months) {
        double sum = 0;
        for (Map<String, Object> product : products(false)) {
            sum += sum(force, text(product, "name"), figure, months);
        }
        return sum;
    }

    private double[] monthly(List<Map<String, Object>> force, String product, String figure, List<Integer> months) {
        double[] values = new double[months.size()];
        for (int i = 0; i < months.size(); i++) {
            List<Integer> one = new ArrayList<>();
            one.add(months.get(i));
            values[i] = sum(force, product, figure, one);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static double quarterValue(Object values, int quarter) {
        return values instanceof List && quarter <= ((List<Object>) values).size()
                ? number(((List<Object>) values).get(quarter - 1)) : 0;
    }

    private static double achievement(double target, double sales) {
        return target > 0 ? sales * 100 / target : 0;
    }

    /** The amount of the highest slab ([lowest value, amount]) the value reaches; 0 below the first. */
    @SuppressWarnings("unchecked")
    private static int slab(Object slabs, double value) {
        int amount = 0;
        if (slabs instanceof List) {
            for (Object o : (List<Object>) slabs) {
                List<Object> slab = (List<Object>) o;
                if (value >= number(slab.get(0))) {
                    amount = (int) number(slab.get(1));
                }
            }
        }
        return amount;
    }

    private static Map<String, Object> performanceRow(String name, double target, double sales, double last, int priority) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("productName", name);
        row.put("actualSales", lakh(sales));
        row.put("actualTarget", lakh(target));
        row.put("target", lakh(target) + " L");
        row.put("sales", lakh(sales) + " L");
        row.put("achievement", percent(achievement(target, sales)));
        row.put("growth", percent(last > 0 ? (sales - last) * 100 / last : 0));
        row.put("priority", String.valueOf(priority));
        return row;
    }

    private static Map<String, Object> targetRow(String name, double[] months, int priority) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("brand", name);
        row.put("month1", lakh(months[0]));
        row.put("month2", lakh(months[1]));
        row.put("month3", lakh(months[2]));
        row.put("quarter", lakh(months[0] + months[1] + months[2]));
        row.put("priority", String.valueOf(priority));
        return row;
    }

    /** A row with the amount earned, then its "Sales", "TGT" and "%" rows. */
    private static void addEarningRows(List<Object> rows, String nameKey, String valueKey, String name, int amount,
                                       double target, double sales) {
        rows.add(earningRow(nameKey, valueKey, name, amount(amount)));
        rows.add(earningRow(nameKey, valueKey, name + " Sales", lakh(sales)));
        rows.add(earningRow(nameKey, valueKey, name + " TGT", lakh(target)));
        rows.add(earningRow(nameKey, valueKey, name + " %", percent(achievement(target, sales)) + "%"));
    }

    private static Map<String, Object> earningRow(String nameKey, String valueKey, String name, String value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(nameKey, name);
        row.put(valueKey, value);
        return row;
    }

    /** Rs thousand as Rs lakh. */
    private static String lakh(double thousands) {
        return String.format(Locale.ENGLISH, "%.2f", thousands / 100);
    }

    private static String percent(double value) {
        return String.format(Locale.ENGLISH, "%.1f", value);
    }

    private static String amount(long rupees) {
        return String.format(Locale.ENGLISH, "%,d", rupees);
    }

    private static String rupees(long rupees) {
        return "\u20B9 " + amount(rupees);
    }

    // ---- requests

    /** The comma list of addresses to mail; refused when empty or when one is not an address. */
    private static List<String> recipients(String list) {
        Set<String> to = new LinkedHashSet<>();
        for (String part : list.split(",")) {
            String address = part.trim();
            if (address.isEmpty()) {
                continue;
            }
            if (!EMAIL.matcher(address).matches()) {
                throw new Call.Refusal("Please enter valid email address!");
            }
            to.add(address);
        }
        if (to.isEmpty()) {
            throw new Call.Refusal("Please enter email address!");
        }
        return new ArrayList<>(to);
    }

    /** Checks a scheme request (designation, quarter, team or the user's id); the designation. */
    private String schemeRequest(Call call, Store.User user) {
        String designation = call.str("designation").trim().toLowerCase(Locale.ENGLISH);
        if (!designation.equals("rbm") && !designation.equals("am") && !designation.equals("ff")) {
            throw new Call.Refusal("Please select designation!");
        }
        quarter(call);
        String team = call.str("team").trim();
        if (!team.equals(user.id) && !list("teams").contains(team)) {
            throw new Call.Refusal("Please select team!");
        }
        return designation;
    }

    // ---- seed access

    @SuppressWarnings("unchecked")
    private List<Object> list(String key) {
        Object value = seed.get(key);
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private Map<String, Object> map(String key) {
        return child(seed, key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> child(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    private static String text(Map<String, Object> map, String key) {
        return Store.text(map.get(key));
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(Store.text(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
