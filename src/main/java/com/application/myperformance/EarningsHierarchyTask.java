package com.application.myperformance;

import android.os.AsyncTask;

import com.application.utils.HttpUtils;
import com.application.utils.RequestBuilder;

import org.json.JSONObject;

/**
 * Asks the server for the employees who report to one person (e-mail address, employee id and
 * designation) in the quarter and year chosen on the earnings screen, and hands the raw answer,
 * {success, employees:[{name, emailAddress, employeeId}]}, to the callback on the main thread.
 */
public class EarningsHierarchyTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "EarningsHierarchyTask";

    private String emailAddress;
    private String employeeId;
    private String designation;
    private String quarter;
    private String year;
    private ResultCallback listener;

    public interface ResultCallback {
        void onResult(String result);
    }

    public EarningsHierarchyTask(String emailAddress, String employeeId, String designation, String quarter, String year) {
        this.emailAddress = emailAddress;
        this.employeeId = employeeId;
        this.designation = designation;
        this.quarter = quarter;
        this.year = year;
    }

    /**
     * The answer arrives in onPostExecute, so the listener may be set right after execute().
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject request = RequestBuilder.buildEarningsRequest(emailAddress, employeeId, designation, year, quarter);
        return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
                "https://web.example/acme/v2/api/myPerformanceUserHierarchy", request.toString(), TAG);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onResult(result);
    }
}
