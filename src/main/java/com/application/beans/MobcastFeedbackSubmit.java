/*
 * Holds one answer of a feedback form as four strings, filled through setters and read back
 * through getters with no checks on any value.
 */
package com.application.beans;

/**
 * One answer of a feedback form, as sent to the server.
 */
public class MobcastFeedbackSubmit {

    private String feedbackId;
    private String questionId;
    private String type;
    /**
     * The answer is a single string whatever the question type, so an answer with several parts
     * has to be encoded into this text by the caller.
     */
    private String answer;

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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
