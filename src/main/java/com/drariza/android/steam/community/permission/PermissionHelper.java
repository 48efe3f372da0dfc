package com.drariza.android.steam.community.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.drariza.android.steam.community.application.SuperBoostApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import util.NotificationHelper;

public class PermissionHelper {
    /** The runtime permissions that the manifest asks for. */
    public static final List<String> requiredPermissions = runtimePermissions();

    private static List<String> runtimePermissions() {
        List<String> list = new ArrayList<>();
        PackageManager pm = SuperBoostApplication.getAppContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(SuperBoostApplication.getAppContext().getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        if ((pm.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                                == PermissionInfo.PROTECTION_DANGEROUS) {
                            list.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                        // not a permission of this device
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            common.ErrorReporter.report(e);
        }
        return list;
    }

    /**
     * True when every permission is granted; else starts PermissionRequestActivity, which answers
     * through the callback, and answers false.
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, final PermissionRequest.Callback callback) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= NotificationHelper.hasPermission(permission);
        }
        if (granted) {
            return true;
        }
        PermissionRequestActivity.start(activity, permissions, new PermissionCallback.Stub() {
            @Override
            public void onPermissionResult(Map results) {
                callback.onPermissionResult(results);
            }
        });
        return false;
    }

    public static boolean isAnyDenied(Map resultMap) {
        if (resultMap != null) {
            for (Object value : resultMap.values()) {
                if (!Integer.valueOf(0).equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
