/*
 * Fluent builder that collects link share fields and opens the Facebook share dialog with them.
 * Each setter stores one value and returns the helper; show builds a ShareLinkContent from
 * whatever was set and passes it, with the activity, to ShareDialog.show.
 */
package com.prinorel.quando.controller.facebook;

import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.prinorel.quando.controller.SuperActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FacebookShareDialogBuilderHelper {

    private String mDescription;
    private List<String> mFriendIds;
    private String mLink;
    private String mName;
    private String mPictureUrl;

    /**
     * Held weakly so the helper does not keep the activity alive; if it has been collected, show
     * passes null.
     */
    private final WeakReference<SuperActivity> mAct;

    public FacebookShareDialogBuilderHelper(SuperActivity act) {
        this.mAct = new WeakReference<>(act);
    }

    public FacebookShareDialogBuilderHelper description(String description) {
        this.mDescription = description;
        return this;
    }

    public FacebookShareDialogBuilderHelper friendIds(List<String> friendIds) {
        this.mFriendIds = friendIds;
        return this;
    }

    public FacebookShareDialogBuilderHelper link(String link) {
        this.mLink = link;
        return this;
    }

    public FacebookShareDialogBuilderHelper name(String name) {
        this.mName = name;
        return this;
    }

    public FacebookShareDialogBuilderHelper pictureUrl(String pictureUrl) {
        this.mPictureUrl = pictureUrl;
        return this;
    }

    public void show() {
        ShareDialog.show(mAct.get(), getContent());
    }

    private ShareLinkContent getContent() {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

        // Null or blank strings are skipped, leaving those fields unset instead of empty; for
        // example a link of only spaces is never parsed into a Uri.
        if(StringUtils.isNotBlank(mDescription)) builder.setContentDescription(mDescription);
        if(StringUtils.isNotBlank(mName)) builder.setContentTitle(mName);
        if(StringUtils.isNotBlank(mLink)) builder.setContentUrl(Uri.parse(mLink));
        if(StringUtils.isNotBlank(mPictureUrl)) builder.setImageUrl(Uri.parse(mPictureUrl));
        // The friend list is checked only for null, so an empty list is still passed on.
        if(mFriendIds != null) builder.setPeopleIds(mFriendIds);

        return builder.build();
    }
}
