/*
 * Plain mutable holder of three string keys for one quiz page, with a getter and a setter for each
 * and no checks, so any field is null until it is set.
 */
package com.application.beans;

/**
 * One question page of a quiz.
 */
public class QuizPagerInfo {

    private String quizId;
    private String questionId;
    private String quizType;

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
}
