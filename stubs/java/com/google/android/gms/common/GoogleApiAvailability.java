// Stand-in for Google Play services base's GoogleApiAvailability (a device service, not rebuilt):
// the services always count as available, so there is never an error dialog to show.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Returns 0, the success code (ConnectionResult.SUCCESS). */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** Shows nothing and returns false: there is no error to resolve. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return false;
    }
}
