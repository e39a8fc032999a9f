/*
 * Checks the app-feedback form end to end against the stub server. Tapping the category row starts
 * a picker for a result. The test builds the picker from that intent, clicks its third row and
 * feeds the picker's result back into the form. It then submits typed text, waits for the form to
 * clear, and checks what the server received and the crouton confirmation.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.Host;
import com.application.ServerTest;
import com.application.utils.ApplicationLoader;
import com.sanofi.in.mobcast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import stubserver.QuizEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAppActivityTest extends ServerTest {

    /**
     * Returns the current text of the TextView with the given id in the activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenCategoryAndTextAreSentAndTheFormIsCleared() {
        ApplicationLoader.getSession().setAccessToken(server.store().tokenFor("9876543210"));
        FeedbackAppActivity form = Robolectric.buildActivity(FeedbackAppActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(form);
        form.findViewById(R.id.fragmentAppFeedbackCategoryLayout).performClick();
        // Consumes the recorded start-for-result, keeping both the intent and the request code,
        // which the test pins to 1002.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1002, pick.requestCode);

        SimpleRecyclerItemActivity picker = Robolectric.buildActivity(SimpleRecyclerItemActivity.class, pick.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.activitySimpleRecyclerView);
        // Without a measure and layout pass, RecyclerView creates no child views and getChildAt
        // returns null. Index 2 is the third laid-out row, expected to be the "Bug report"
        // category.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(2).performClick();
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals("Bug report", chosen.getStringExtra("category"));
        // Hands the picker's result code and intent to the form, as the system would on return, so
        // the form can show the chosen category.
        shadow.receiveResult(pick.intent, shadowOf(picker).getResultCode(), chosen);
        assertEquals("Bug report", text(form, R.id.fragmentAppFeedbackCategorySelectedTv));

        ((TextView) form.findViewById(R.id.fragmentAppFeedbackTextEt)).setText("Please add a dark theme");
        form.findViewById(R.id.fragmentAppFeedbackSubmitBtn).performClick();
        // The cleared text field marks the end of the submission, so only after it does the test
        // read the server's record.
        Host.runUntil(() -> text(form, R.id.fragmentAppFeedbackTextEt).isEmpty());
        List<Map<String, Object>> sent = ((QuizEndpoints) server.handler("submitAppFeedback")).appFeedback();
        assertEquals("Bug report", sent.get(0).get("category"));
        assertEquals("Please add a dark theme", sent.get(0).get("description"));
        ViewGroup crouton = form.findViewById(R.id.croutonViewGroup);
        assertEquals("Thank you. Your feedback has been sent.", ((TextView) crouton.getChildAt(0)).getText().toString());
    }
}
