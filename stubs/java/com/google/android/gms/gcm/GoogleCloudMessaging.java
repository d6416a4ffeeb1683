// Stand-in for Google Play services' GoogleCloudMessaging (a push server, not rebuilt): holds nothing
// to close; tokens come from InstanceID.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public void close() {
    }
}
