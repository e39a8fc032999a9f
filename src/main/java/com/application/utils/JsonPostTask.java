package com.application.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sanofi.in.mobcast.R;

import org.json.JSONObject;

/**
 * Posts a JSON request to url on a worker thread through HttpUtils.postToServer and hands the
 * answer to the listener on the main thread. The answer is the server's body, or the error JSON
 * that HttpUtils builds. With showProgress a progress dialog stays up while the request runs.
 */
public class JsonPostTask extends AsyncTask<String, Void, String> {
    private Context context;
    private boolean showProgress;
    private JSONObject request;
    private String url;
    private String logTag;
    private ProgressDialog progressDialog;
    ResultListener listener;

    public interface ResultListener {
        void onResult(String response);
    }

    public JsonPostTask(Context context, boolean showProgress, JSONObject request, String url, String logTag) {
        this.context = context;
        this.showProgress = showProgress;
        this.request = request;
        this.url = url;
        this.logTag = logTag;
    }

    /**
     * The answer arrives in onPostExecute, so the listener may be set right after execute().
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getResources().getString(R.string.json_post_progress));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), url, request.toString(), logTag);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (progressDialog != null)
            progressDialog.dismiss();
        if (listener != null)
            listener.onResult(result);
    }
}
