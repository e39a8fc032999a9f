/*
 * Loads one page of comments for a post by sending a JSON request, built from the post, user,
 * group and page number, to a fixed comments endpoint with the token, then hands the raw response
 * string to a listener on the UI thread. doInBackground only forwards to fetchComments, so the
 * strings passed to execute are not read. When building or sending the request throws, an error
 * JSON from RequestBuilder is delivered in place of a response.
 */
package com.application.utils;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import org.json.JSONObject;

public class FetchCommentsTask extends AsyncTask<String, String, String> {

    /**
     * Set this before the task finishes; without it onPostExecute drops the result.
     */
    CommentsListener listener;
    private String token;
    private String postId;
    private String userId;
    private String groupId;
    private String pageNumber;

    public interface CommentsListener {
        void onCommentsLoaded(String response);
    }

    public FetchCommentsTask(String token, String postId, String userId, String groupId, String pageNumber) {
        this.token = token;
        this.postId = postId;
        this.userId = userId;
        this.pageNumber = pageNumber;
        this.groupId = groupId;
    }

    protected String fetchComments(String... aurl) {
        try {
            JSONObject data = RequestBuilder.buildCommentListRequest(postId,
                    userId, groupId, pageNumber);
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            String result = HttpUtils.postToServer(client, "https://api.server.example/tenant/v2/api/fetchPostComment", data.toString(), token);
            return result;
        } catch (Exception e) {
            return (RequestBuilder.buildErrorRequest("mErrorMessage")).toString();
        }
    }

    public void setListener(CommentsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onCommentsLoaded(result);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        return fetchComments(urls);
    }
}
