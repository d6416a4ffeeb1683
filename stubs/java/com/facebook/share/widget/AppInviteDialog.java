// Stand-in for the Facebook SDK's AppInviteDialog (a sharing service, not rebuilt): hands the app link
// to Android's share chooser as plain text.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {
    private AppInviteDialog() {
    }

    public static void show(Activity activity, AppInviteContent content) {
        ShareDialog.share(activity, content.getApplinkUrl(), null);
    }
}
