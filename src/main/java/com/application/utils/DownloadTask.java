/*
 * Downloads one URL to a local file on a background thread while a progress dialog shows bytes
 * received against an expected size, then reports success to a listener. The constructor fixes the
 * URL, name, type and size. onPreExecute takes a partial wake lock and shows the dialog styled by
 * type. doInBackground runs downloadFile, whose result travels as the string "true" or "false" to
 * onPostExecute, which releases the lock, dismisses the dialog and calls the listener. Separately,
 * the static fields and methods manage one process-wide custom tabs binding that the download path
 * does not use.
 */
package com.application.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;

import com.application.ui.view.DownloadDialog;
import com.application.ui.view.NumberProgressBar;
import com.sanofi.in.mobcast.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadTask extends AsyncTask<String, String, String> {

    private String url;
    private String fileName;
    /**
     * Expected size from the constructor, used only as the progress denominator; nothing here
     * reads it from the response.
     */
    private long totalBytes = 0;
    /**
     * Running count written by the background copy loop and read by runnables on the UI thread.
     */
    private long downloadedBytes = 0;
    private String logTag;
    private boolean overwrite;
    private boolean resumeEnabled;
    private int fileType;
    private AppCompatTextView titleText;
    private AppCompatTextView nameText;
    private ImageView iconView;
    private AppCompatTextView progressText;
    private AppCompatButton cancelButton;
    private NumberProgressBar progressBar;
    private PowerManager.WakeLock wakeLock;
    /**
     * Called once from onPostExecute; when null the result is dropped.
     */
    DownloadListener listener;
    private DownloadDialog dialog;
    private Context context;

    public interface DownloadListener {
        void onDownloadResult(boolean success);
    }

    // The custom tabs connection is shared by every screen: a screen binds in onStart and unbinds
    // in onStop, and the links it opens use the session of the bound browser.
    private static CustomTabsClient customTabsClient;
    /**
     * Cached session, created lazily from the client and cleared whenever the client goes away.
     */
    private static CustomTabsSession customTabsSession;
    private static CustomTabsServiceConnection customTabsConnection;
    /**
     * The screen that made the current binding; unbind compares against it by identity, so only
     * that screen can release it.
     */
    private static Activity boundActivity;

    /**
     * Returns the session of the bound custom tabs browser, or null when none is bound.
     * CustomTabsIntent.Builder accepts null.
     */
    public static CustomTabsSession getCustomTabsSession() {
        // A missing client also discards any cached session, so a session from an earlier
        // connection is not returned.
        if (customTabsClient == null) {
            customTabsSession = null;
        } else if (customTabsSession == null) {
            // The first call after connecting creates the session; later calls reuse it until the
            // client is cleared.
            customTabsSession = customTabsClient.newSession(null);
        }
        return customTabsSession;
    }

    /**
     * Binds to the browser that offers custom tabs, if the device has one, and warms it up. A
     * binding held by another screen is moved to this one.
     */
    public static void bindCustomTabsService(Activity activity) {
        // A previous binding is released through the screen that made it, since unbind only acts
        // for that screen.
        if (customTabsConnection != null) {
            unbindCustomTabsService(boundActivity);
        }
        String packageName = CustomTabsClient.getPackageName(activity, null);
        // No browser on the device offers custom tabs, so nothing is bound and the session stays
        // null.
        if (packageName == null) {
            return;
        }
        customTabsConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                // Runs asynchronously after binding; until then getCustomTabsSession returns null.
                customTabsClient = client;
                customTabsClient.warmup(0L);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The connection and bound screen are kept, so the owning screen can still unbind
                // later.
                customTabsClient = null;
                customTabsSession = null;
            }
        };
        // Set before binding so unbind sees the owner; undone below when the bind call fails.
        boundActivity = activity;
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, customTabsConnection)) {
            customTabsConnection = null;
            boundActivity = null;
        }
    }

    /**
     * Unbinds when this screen holds the binding; otherwise nothing happens.
     */
    public static void unbindCustomTabsService(Activity activity) {
        if (customTabsConnection == null || activity != boundActivity) {
            return;
        }
        // The connection, client, session and owner are all cleared after this, so the next bind
        // starts from an empty state.
        activity.unbindService(customTabsConnection);
        customTabsConnection = null;
        customTabsClient = null;
        customTabsSession = null;
        boundActivity = null;
    }

    /**
     * size is the expected byte total for the progress bar; type selects the icon and colours in
     * setupViews.
     */
    public DownloadTask(Context context, boolean overwrite, boolean resume, String url, String fileName, int type, long size, String logTag) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.fileType = type;
        this.totalBytes = size;
        this.resumeEnabled = resume;
        this.overwrite = overwrite;
        this.logTag = logTag;
    }

    private void setupViews()
    {
        // A new dialog is built on each call, and the view fields are taken from it, so progress
        // updates go to the one shown in onPreExecute.
        dialog = new DownloadDialog(context);
        titleText = dialog.getTitleView();
        nameText = dialog.getNameView();
        cancelButton = dialog.getCancelButton();
        progressBar = dialog.getProgressBar();
        progressText = dialog.getProgressView();
        iconView = dialog.getIconView();
        nameText.setText(AppUtils.getFileName(url));

        // Types 0 to 6 each pick an icon and one colour for the progress text, bar and name; any
        // other value leaves the dialog's default look.
        switch(fileType)
        {
            case 0:
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_image));
                progressText.setTextColor(context.getResources().getColor(R.color.item_image));
                progressBar.setReachedBarColor(context.getResources().getColor(R.color.item_image));
                progressBar.setProgressTextColor(context.getResources().getColor(R.color.item_image));
                nameText.setTextColor(context.getResources().getColor(R.color.item_image));
                break;

            case 1:
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_video));
                progressText.setTextColor(context.getResources().getColor(R.color.item_video));
                progressBar.setReachedBarColor(context.getResources().getColor(R.color.item_video));
                progressBar.setProgressTextColor(context.getResources().getColor(R.color.item_video));
                nameText.setTextColor(context.getResources().getColor(R.color.item_video));
                break;

            case 2:
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_audio));
                progressText.setTextColor(context.getResources().getColor(R.color.item_audio));
                progressBar.setReachedBarColor(context.getResources().getColor(R.color.item_audio));
                progressBar.setProgressTextColor(context.getResources().getColor(R.color.item_audio));
                nameText.setTextColor(context.getResources().getColor(R.color.item_audio));
                break;

            case 3:
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_doc));
                progressText.setTextColor(context.getResources().getColor(R.color.item_doc));
                progressBar.setReachedBarColor(context.getResources().getColor(R.color.item_doc));
                progressBar.setProgressTextColor(context.getResources().getColor(R.color.item_doc));
                nameText.setTextColor(context.getResources().getColor(R.color.item_doc));
                break;

            case 4:
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_pdf));
                progressText.setTextColor(context.getResources().getColor(R.color.item_pdf));
                progressBar.setReachedBarColor(context.getResources().getColor(R.color.item_pdf));
                progressBar.setProgressTextColor(context.getResources().getColor(R.color.item_pdf));
                nameText.setTextColor(context.getResources().getColor(R.color.item_pdf));
                break;

            case 5:
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_ppt));
                progressText.setTextColor(context.getResources().getColor(R.color.item_ppt));
                progressBar.setReachedBarColor(context.getResources().getColor(R.color.item_ppt));
                progressBar.setProgressTextColor(context.getResources().getColor(R.color.item_ppt));
                nameText.setTextColor(context.getResources().getColor(R.color.item_ppt));
                break;

            case 6:
                iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_item_xls));
                progressText.setTextColor(context.getResources().getColor(R.color.item_xls));
                progressBar.setReachedBarColor(context.getResources().getColor(R.color.item_xls));
                progressBar.setProgressTextColor(context.getResources().getColor(R.color.item_xls));
                nameText.setTextColor(context.getResources().getColor(R.color.item_xls));
                break;

        }
    }

    private void dismissDialog()
    {
        if (dialog != null)
            dialog.dismiss();
    }

    @SuppressLint("Wakelock")
    private void acquireWakeLock() {
        try {
            // A partial wake lock keeps the CPU running with the screen off during the download; a
            // failure here is only logged and the download goes on without it.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
        } catch(Exception e)
        {
            Logger.log(logTag, e.toString());
        }
    }

    private void releaseWakeLock()
    {
        try {
            // When acquisition failed, or on a second call, wakeLock is null and the resulting
            // exception is swallowed.
            wakeLock.release();
            wakeLock = null;
        } catch(Exception e)
        {

        }
    }

    @Override
    protected String doInBackground(String... aurl) {
        try {
            // The arguments passed to execute are not read; the URL, name and flags come from the
            // constructor, and any exception becomes "false".
            com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
            return String.valueOf(downloadFile(client, url, fileName, overwrite, resumeEnabled));
        } catch(Exception e)
        {
            return "false";
        }
    }

    public void setListener(DownloadListener listener)
    {
        this.listener = listener;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Runs on the UI thread after doInBackground; the lock is released and the dialog
            // dismissed before the listener is called.
            releaseWakeLock();
            dismissDialog();
            if (listener != null) {
                // parseBoolean is true only for "true", ignoring case, so any other string counts
                // as failure.
                boolean downloadSuccess = Boolean.parseBoolean(result);
                listener.onDownloadResult(downloadSuccess);
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
    }

    // Writes the response body to the local file and updates the progress dialog
    public boolean downloadFile(com.squareup.okhttp.OkHttpClient client, String url, String fileName, boolean overwrite, boolean resume) {
        try {
            long startTime = System.currentTimeMillis();
            // Synchronous request on the background thread; only a 2xx response is written to
            // disk, and others fall through to close the body and return false.
            com.squareup.okhttp.Response response = client.newCall(new com.squareup.okhttp.Request.Builder().url(url).build()).execute();
            if (response.isSuccessful()) {
                InputStream in = response.body().byteStream();
                if (in != null)
                {
                    FileOutputStream output = null;
                    try {
                        // The destination path comes from AppUtils using the type, the overwrite
                        // flag and the name; a failure to open it is an IOException caught below.
                        output = new FileOutputStream(new File(AppUtils.getFilePath(fileType, overwrite, AppUtils.getFileName(fileName))));
                        // Copies in 1 KB chunks; read returns -1 at the end of the stream, and the
                        // loop also stops on a 0 return.
                        byte data[] = new byte[1024];
                        int count;
                        while ((count = in.read(data)) > 0) {
                            output.write(data, 0, count);
                            downloadedBytes += count;
                            // Posts one UI update per chunk; the runnable reads downloadedBytes
                            // when it runs, so it can show a later count than the chunk that
                            // posted it.
                            ActivityUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: 512000 of 1024000 bytes gives 50. With totalBytes 0
                                    // the quotient is infinite or NaN, and the int cast yields
                                    // Integer.MAX_VALUE or 0.
                                    float progress = ((float)downloadedBytes / (float)totalBytes) * 100;
                                    progressBar.setProgress((int)progress);
                                    progressText.setText(AppUtils.formatFileSize(downloadedBytes) + " / " + AppUtils.formatFileSize(totalBytes));
                                }
                            });
                        }
                        // The finally block still runs before this returns, and its return false
                        // on a close error replaces this true.
                        return true;
                    } catch(IOException e) {
                        e.printStackTrace();
                        // The partial file is deleted only when it was opened; the path is rebuilt
                        // with the same arguments used to open it.
                        if (output != null)
                            AppUtils.deleteFile(new File(AppUtils.getFilePath(fileType, overwrite, AppUtils.getFileName(fileName))));
                        return false;
                    } finally {
                        // a failed open leaves output null, so only the input stream is closed
                        try {
                            if (output != null) {
                                output.flush();
                                output.close();
                            }
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                }
            }
            // Reached only for an unsuccessful response or a null stream; after a successful open,
            // the finally block closes the stream instead.
            response.body().close();
            return false;
        } catch(IOException e)
        {
            Logger.log(logTag, e.toString());
            return false;
        } catch(Exception e)
        {
            Logger.log(logTag, e.toString());
            return false;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Without a context no wake lock or dialog is set up, but the background work still runs.
        if (context != null)
        {
            acquireWakeLock();
            setupViews();
            if (dialog != null)
                dialog.show();
        }
    }

}
