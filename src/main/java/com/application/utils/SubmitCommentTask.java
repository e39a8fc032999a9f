/*
 * Posts one comment on a background thread and hands the server's reply to a callback.
 * doInBackground calls postComment, which sends JSON built from the constructor's user name,
 * content id and comment text through HttpUtils.postToServer. onPostExecute passes the reply to
 * deliverResult, which calls the callback on the main thread. Arguments given to execute are not
 * used.
 */
package com.application.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import org.json.JSONObject;

public class SubmitCommentTask extends AsyncTask<String, Void, String> {
    private String logTag;
    Callback callback;
    private String contentId;
    private String userName;
    private String commentText;

    public SubmitCommentTask(String logTag, String userName,
                             String contentId, String comment) {
        this.logTag = logTag;
        this.userName = userName;
        this.contentId = contentId;
        this.commentText = comment;
    }

    protected String postComment(String... strings) {
        try {
            JSONObject requestObject = RequestBuilder.buildPostCommentRequest(userName, contentId, commentText);
            String serviceUrl = "https://web.portal.example/app/v2/api/submitPostComment";
            return HttpUtils.postToServer(new com.squareup.okhttp.OkHttpClient(), serviceUrl,
                    requestObject.toString(), logTag);
        } catch (Exception e) {
            // Only an exception while building or sending the request reaches this branch, since
            // postToServer already turns most failures into error JSON.
            return RequestBuilder.buildErrorRequest("mErrorMessage")
                    .toString();
        }
    }

    /**
     * Set this before the task finishes; with no callback the result is simply discarded.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onResult(result);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void cancelWithResult(String result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * On cancellation AsyncTask calls this instead of onPostExecute, so the callback is not
     * invoked.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCancelled(String result) {
        cancelWithResult(result);
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }

    @Override
    protected String doInBackground(String... strings) {
        return postComment(strings);
    }



    public interface Callback {
        void onResult(String result);
    }
}
