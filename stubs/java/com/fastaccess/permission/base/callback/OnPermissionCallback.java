// Stand-in for com.fastaccess.permission.base.callback.OnPermissionCallback of k0shk0sh's
// PermissionHelper (com.github.k0shk0sh:PermissionHelper, a jCenter-era library no registry serves).
package com.fastaccess.permission.base.callback;

/**
 * What PermissionHelper reports back to the activity that asked for permissions.
 */
public interface OnPermissionCallback {

    void onPermissionGranted(String[] permissionName);

    void onPermissionDeclined(String[] permissionName);

    void onPermissionPreGranted(String permissionsName);

    void onPermissionNeedExplanation(String permissionName);

    void onPermissionReallyDeclined(String permissionName);

    void onNoPermissionNeeded();
}
