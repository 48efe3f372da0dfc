package com.drariza.android.steam.community.permission;

// Takes the results of PermissionRequestActivity, in this process or another: permission to
// 0 (granted), -1 (denied) or -2 (denied for good).
interface PermissionCallback {
    void onPermissionResult(in Map results);
}
