package com.application.myperformance;

import android.os.AsyncTask;

import com.application.utils.HttpUtils;
import com.application.utils.RequestBuilder;

import org.json.JSONObject;

/**
 * Asks the server for the employees who report to one person of the hierarchy (the person's
 * e-mail address, employee id and designation) and hands the raw answer,
 * {success, employees:[{name, emailAddress, employeeId}]}, to the callback on the main thread.
 */
public class PerformanceHierarchyTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "PerformanceHierarchyTask";

    private String emailAddress;
    private String employeeId;
    private String designation;
    private HierarchyCallback listener;

    public interface HierarchyCallback {
        void onResult(String result);
    }

    public PerformanceHierarchyTask(String emailAddress, String employeeId, String designation) {
        this.emailAddress = emailAddress;
        this.employeeId = employeeId;
        this.designation = designation;
    }

    /**
     * The answer arrives in onPostExecute, so the listener may be set right after execute().
     */
    public void setListener(HierarchyCallback listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject request = RequestBuilder.buildDesignationRequest(emailAddress, employeeId, designation);
        return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(),
                "https://web.example/app/v2/api/myPerformanceUserHierarchy", request.toString(), TAG);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onResult(result);
    }
}
