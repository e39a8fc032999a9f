// Stand-in for com.google.android.gms.gcm.GcmNetworkManager of Google Play services
// (com.google.android.gms:play-services-gcm, which no registry reachable here serves).
package com.google.android.gms.gcm;

/** Result codes that GcmTaskService.onRunTask returns. */
public class GcmNetworkManager {
    public static final int RESULT_SUCCESS = 0;
}
