/*
 * Callback interface taking a question number and the answer text for it.
 */
package com.application.ui.actiondetail;

public interface AnswerChangeListener
{
    public void onAnswerChanged(int questionNumber, String answer);
}
