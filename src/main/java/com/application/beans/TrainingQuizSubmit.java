/*
 * Mutable holder of one quiz answer: the same three keys QuizPagerInfo carries (quiz id, question
 * id and quiz type) plus the answer text. All four are strings with plain accessors and start as
 * null.
 */
package com.application.beans;

/**
 * One answer of a quiz, as sent to the server.
 */
public class TrainingQuizSubmit {

    private String quizId;
    private String questionId;
    private String quizType;
    private String answer;

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuizType() {
        return quizType;
    }

    public void setQuizType(String quizType) {
        this.quizType = quizType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
