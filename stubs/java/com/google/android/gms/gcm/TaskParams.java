// Stand-in for com.google.android.gms.gcm.TaskParams of Google Play services
// (com.google.android.gms:play-services-gcm, which no registry reachable here serves).
package com.google.android.gms.gcm;

/**
 * The tag of the scheduled task being run.
 */
public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
