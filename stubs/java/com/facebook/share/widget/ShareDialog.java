// Stand-in for the Facebook SDK's ShareDialog (a sharing service, not rebuilt): hands the link to
// Android's share chooser as plain text, with the title (if any) as the subject.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private ShareDialog() {
    }

    public static void show(Activity activity, ShareContent content) {
        String subject = content instanceof ShareLinkContent ? ((ShareLinkContent) content).getContentTitle() : null;
        String link = content.getContentUrl() == null ? null : content.getContentUrl().toString();
        share(activity, link, subject);
    }

    static void share(Activity activity, String text, String subject) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        activity.startActivity(Intent.createChooser(send, null));
    }
}
