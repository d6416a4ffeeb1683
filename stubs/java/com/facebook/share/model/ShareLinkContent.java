// Stand-in for the Facebook SDK's ShareLinkContent (a sharing service, not rebuilt): a link to share,
// with its title, description, image and tagged people as plain values.
package com.facebook.share.model;

import android.net.Uri;

import java.util.List;

public final class ShareLinkContent extends ShareContent {
    /**
     * The description, image and tagged people are stored, but unlike the SDK's class, no getter
     * reads them back; only the title has one.
     */
    private final String contentTitle;
    private final String contentDescription;
    private final Uri imageUrl;
    private final List<String> peopleIds;

    private ShareLinkContent(Builder builder) {
        super(builder.contentUrl);
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.imageUrl = builder.imageUrl;
        this.peopleIds = builder.peopleIds;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String contentTitle;
        private String contentDescription;
        private Uri imageUrl;
        private List<String> peopleIds;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setPeopleIds(List<String> peopleIds) {
            this.peopleIds = peopleIds;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
