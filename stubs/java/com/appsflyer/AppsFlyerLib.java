// Stand-in for the AppsFlyer SDK's AppsFlyerLib, old static API (ad attribution, not rebuilt): each
// call is only logged.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";

    private AppsFlyerLib() {
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking");
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.i(TAG, "sendTrackingWithEvent " + eventName + " " + eventValue);
    }

    public static void setAppUserId(String userId) {
        Log.i(TAG, "setAppUserId " + userId);
    }
}
