// Stand-in for com.google.android.gms.gcm.TaskParams of Google Play services
// (com.google.android.gms:play-services-gcm, which no registry reachable here serves).
package com.google.android.gms.gcm;

/**
 * The parameters of the scheduled task being run (the app reads none of them).
 */
public class TaskParams {
}
