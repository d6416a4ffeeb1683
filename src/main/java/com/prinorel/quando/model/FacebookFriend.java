/*
 * Friend entry that reuses HighlightedUser's id, name and image fields and adds three counts:
 * reviews, favorites and favorites in common.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.user.HighlightedUser;

public class FacebookFriend extends HighlightedUser {
    private final int favoritesCount;

    private final int favoritesInCommon;

    private final int ranksCount;

    public FacebookFriend(final long userId, final String userFullName, final String userImage, final int ranksCount,
            final int favoritesCount, final int favoritesInCommon) {
        // The identity fields live in the superclass and are set through its setters. The three
        // counts are final and fixed at construction.
        setId(userId);
        setFullName(userFullName);
        setImageUrl(userImage);

        this.ranksCount = ranksCount;
        this.favoritesCount = favoritesCount;
        this.favoritesInCommon = favoritesInCommon;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public int getFavoritesInCommon() {
        return favoritesInCommon;
    }

    public int getRanksCount() {
        return ranksCount;
    }
}
