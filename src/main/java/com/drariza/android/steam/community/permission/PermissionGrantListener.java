/*
 * Answers from PermissionWatcher: onGranted once notifications turn on, otherwise onDenied.
 */
package com.drariza.android.steam.community.permission;

public interface PermissionGrantListener {
    void onGranted();

    void onDenied();
}
