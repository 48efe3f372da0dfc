// Stand-in for Google Play services' instance ID (com.google.android.gms.iid): it issues a new
// random token on each request, as a renewal does; no server is asked.
package com.google.android.gms.iid;

import android.content.Context;

import java.util.UUID;

public class InstanceID {
    private static final InstanceID INSTANCE = new InstanceID();

    public static InstanceID getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String authorizedEntity, String scope) {
        return authorizedEntity + ":" + scope + ":" + UUID.randomUUID();
    }
}
