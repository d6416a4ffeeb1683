// Stand-in for the Facebook SDK's FacebookSdk (a sign-in service, not rebuilt): set-up has nothing to
// do, and the stand-in runs no work of its own on the executor.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setExecutor(Executor executor) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }
}
