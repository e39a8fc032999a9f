/*
 * Holds the ids and type that mark out one question page of a feedback form, as three plain
 * strings with no checks.
 */
package com.application.beans;

/**
 * One question page of a feedback form.
 */
public class FeedbackPagerInfo {

    /**
     * Feedback id and question id together pick out the question; the type is free text.
     */
    private String feedbackId;
    private String questionId;
    private String type;

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
