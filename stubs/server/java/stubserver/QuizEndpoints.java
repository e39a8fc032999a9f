// Stands in for the app's backend (test server): quizzes, surveys and app feedback. The quiz and
// survey items are seeded under the key "quizzes" ("items": training quizzes with their questions,
// right answers and points, and surveys of the main feed) and join the Store's items, so the feed,
// sync, action and push endpoints serve them; Endpoints.item adds a quiz's questions through
// quizInfo. Submitted quiz answers, survey answers and app feedback are kept here.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class QuizEndpoints {

    private static final String SEED_KEY = "quizzes";
    static final String TRAINING = "training";

    /** One submitted quiz: the user, the quiz, the answers by question id, the score and the seconds taken. */
    public static class QuizAttempt {
        public String userId, quizId;
        public Map<String, String> answers = new LinkedHashMap<>();
        public int score, totalPoints;
        public long timeTaken;
    }

    private final Store store;
    private final List<QuizAttempt> attempts = new ArrayList<>();
    /** "<user id>/<survey id>" -> answers by question id; a new submission replaces the last one. */
    private final Map<String, Map<String, String>> surveyAnswers = new LinkedHashMap<>();
    private final List<Map<String, Object>> appFeedback = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public QuizEndpoints(Store store) {
        this.store = store;
        Map<String, Object> seed = (Map<String, Object>) store.seed(SEED_KEY);
        if (seed == null) {
            return;
        }
        for (Object o : (List<Object>) seed.getOrDefault("items", new ArrayList<>())) {
            Map<String, Object> m = (Map<String, Object>) o;
            Store.Item item = new Store.Item();
            item.kind = Store.text(m.get("kind"));
            item.id = Long.parseLong(Store.text(m.get("id")));
            item.data = m;
            if (store.item(item.kind, item.id) == null) {
                store.addItem(item);
            }
        }
    }

    // ---- what the server was sent, for tests to read

    public List<QuizAttempt> attempts() {
        return attempts;
    }

    /** The last answers of this user to this survey by question id, or null. */
    public Map<String, String> surveyAnswers(String userId, String surveyId) {
        return surveyAnswers.get(userId + "/" + surveyId);
    }

    public List<Map<String, Object>> appFeedback() {
        return appFeedback;
    }

    // ---- endpoints

    /**
     * A taken quiz (buildTrainingQuizRequest): every question must be answered, and the score the
     * app sends must be the one its answers earn (a single choice earns its points when right, a
     * multiple choice only when exactly the right options are picked). Stores the attempt.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> submitUserQuiz(Call call) {
        Store.User user = call.user();
        String quizId = call.required("trainingQuizId", "Please answer every question.");
        Store.Item quiz = store.item(TRAINING, call.number("trainingQuizId", -1));
        if (quiz == null || !Store.text(quiz.data.get("type")).equalsIgnoreCase("quiz")) {
            return Endpoints.fail("This quiz is no longer available.");
        }
        Map<String, String> sent = new HashMap<>();
        for (Object o : (List<Object>) call.body.getOrDefault("trainingQuizInfo", new ArrayList<>())) {
            Map<String, Object> answer = (Map<String, Object>) o;
            sent.put(Store.text(answer.get("trainingQuizQueId")), Store.text(answer.get("trainingQuizAnswer")).trim());
        }
        QuizAttempt attempt = new QuizAttempt();
        attempt.userId = user.id;
        attempt.quizId = quizId;
        for (Map<String, Object> question : questions(quiz)) {
            String queId = Store.text(question.get("id"));
            String answer = sent.get(queId);
            if (answer == null || answer.isEmpty()) {
                return Endpoints.fail("Please answer every question.");
            }
            int points = Integer.parseInt(Store.text(question.get("points")));
            attempt.totalPoints += points;
            if (isRight(Store.text(question.get("type")), answer, Store.text(question.get("answer")))) {
                attempt.score += points;
            }
            attempt.answers.put(queId, answer);
        }
        if (call.number("trainingQuizScore", -1) != attempt.score) {
            return Endpoints.fail("The score does not match the answers.");
        }
        attempt.timeTaken = call.number("trainingQuizTimeTaken", 0);
        attempts.add(attempt);
        return Endpoints.ok("trainingQuizId", quizId, "trainingQuizScore", String.valueOf(attempt.score),
                "trainingQuizTotalPoints", String.valueOf(attempt.totalPoints),
                "message", "Your answers have been submitted.");
    }

    /**
     * Answers to a survey of the category sent (build<Category>FeedbackRequest): every question
     * must be answered; the answers replace the user's last ones.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> submitUserFeedback(Call call) {
        Store.User user = call.user();
        String p = call.required("category", "The category is missing.");
        String surveyId = call.required(p + "FeedbackId", "Please answer every question.");
        Store.Item survey = store.item(p.equalsIgnoreCase(TRAINING) ? TRAINING : Endpoints.MAIN,
                call.number(p + "FeedbackId", -1));
        if (survey == null || !Store.text(survey.data.get("type")).equalsIgnoreCase("feedback")) {
            return Endpoints.fail("This survey is no longer available.");
        }
        Map<String, String> sent = new HashMap<>();
        for (Object o : (List<Object>) call.body.getOrDefault(p + "FeedbackInfo", new ArrayList<>())) {
            Map<String, Object> answer = (Map<String, Object>) o;
            sent.put(Store.text(answer.get(p + "FeedbackQueId")), Store.text(answer.get(p + "FeedbackAnswer")).trim());
        }
        Map<String, String> answers = new LinkedHashMap<>();
        for (Map<String, Object> question : questions(survey)) {
            String queId = Store.text(question.get("id"));
            String answer = sent.get(queId);
            if (answer == null || answer.isEmpty()) {
                return Endpoints.fail("Please answer every question.");
            }
            answers.put(queId, answer);
        }
        surveyAnswers.put(user.id + "/" + surveyId, answers);
        return Endpoints.ok("message", "Thank you for your feedback.");
    }

    /** Free-text feedback on the app under a category (buildCompanyFeedbackRequest). */
    public Map<String, Object> submitAppFeedback(Call call) {
        Store.User user = call.user();
        Map<String, Object> feedback = new LinkedHashMap<>();
        feedback.put("userId", user.id);
        feedback.put("category", call.required("category", "Please choose a category."));
        feedback.put("description", call.required("description", "Please write your feedback.").trim());
        feedback.put("loginType", call.str("loginType"));
        feedback.put("company", call.str("company"));
        appFeedback.add(feedback);
        return Endpoints.ok("message", "Thank you. Your feedback has been sent.");
    }

    // ---- helpers

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions(Store.Item item) {
        return (List<Map<String, Object>>) item.data.getOrDefault("questions", new ArrayList<>());
    }

    /** A single choice is right when it is the right option; any other type when it picks exactly the right options. */
    private static boolean isRight(String type, String answer, String right) {
        if (type.equalsIgnoreCase("selective")) {
            return answer.equalsIgnoreCase(right);
        }
        return letters(answer).equals(letters(right));
    }

    private static Set<String> letters(String options) {
        Set<String> set = new TreeSet<>();
        for (String part : options.split(",")) {
            if (!part.trim().isEmpty()) {
                set.add(part.trim().toUpperCase());
            }
        }
        return set;
    }

    /**
     * The questions of a quiz item as the app stores them (<prefix>QuizInfo): each with its right
     * options, its points, the quiz duration in seconds and up to seven options.
     */
    static List<Object> quizInfo(Store.Item item, String p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> q : questions(item)) {
            Map<String, Object> qm = new LinkedHashMap<>();
            qm.put(p + "QuizId", String.valueOf(item.id));
            qm.put(p + "QuizQueId", Store.text(q.get("id")));
            qm.put(p + "QuizQueType", Store.text(q.get("type")));
            qm.put(p + "QuizQueTitle", Store.text(q.get("title")));
            qm.put(p + "QuizCorrectAnswer", Store.text(q.get("answer")));
            qm.put(p + "QuizScore", Store.text(q.get("points")));
            qm.put(p + "QuizDuration", Store.text(item.data.get("duration")));
            qm.put("isSingleAttempt", Store.text(item.data.getOrDefault("isSingleAttempt", "true")));
            @SuppressWarnings("unchecked")
            List<Object> options = (List<Object>) q.getOrDefault("options", new ArrayList<>());
            for (int i = 1; i <= 7; i++) {
                qm.put(p + "QuizOption" + i, i <= options.size() ? Store.text(options.get(i - 1)) : "");
            }
            list.add(qm);
        }
        return list;
    }
}
