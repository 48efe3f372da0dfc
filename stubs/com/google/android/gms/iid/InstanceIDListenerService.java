// Stand-in for Google Play services' instance ID (com.google.android.gms.iid), which is not
// served: the base service that is told when the token must be renewed.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
