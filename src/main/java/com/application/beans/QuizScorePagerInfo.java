/*
 * Mutable pair of question id and question number, both strings with plain accessors. Implementing
 * Serializable lets instances be written out with standard Java serialization.
 */
package com.application.beans;

/**
 * A wrongly answered quiz question, shown on the score pages.
 */
public class QuizScorePagerInfo implements java.io.Serializable {

    private String questionId;
    private String questionNumber;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionNumber() {
        return questionNumber;
    }

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }
}
