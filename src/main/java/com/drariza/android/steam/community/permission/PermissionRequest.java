/*
 * Holds the Callback that receives the results map, one value per permission.
 */
package com.drariza.android.steam.community.permission;

import java.util.Map;

public class PermissionRequest {
    public interface Callback {
        void onPermissionResult(Map resultMap);
    }
}
