/*
 * Holds friend ids plus two maps from business id to the friend ids who favorited that business or
 * reviewed it. The lookup methods read these maps and return an empty list or 0 for a business
 * with no entry. EMPTY overrides the four lookups so they return fresh empty lists or 0 whatever
 * the maps hold.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FacebookData {
    /**
     * Shared instance whose four lookups never consult the maps.
     */
    public static final FacebookData EMPTY = new FacebookData() {
        @Override
	public List<Long> getFavoriteBusinessesForFriend(final long friendUserId) {
            return new SafeList<>();
        }

        @Override
	public List<Long> getFriendsFavorited(final long businessId) {
            return new SafeList<>();
        }

        @Override
	public int getNumberOfFriendsFavorited(final long businessId) {
            return 0;
        }

        @Override
	public int getNumberOfFriendsReviewed(final long businessId) {
            return 0;
        }
    };

    private List<Long> friendIds = new SafeList<>();

    private Map<Long, List<Long>> friendFavsByBusinessId = new HashMap<>();

    private Map<Long, List<Long>> friendRanksByBusinessId = new HashMap<>();

    public FacebookData() {
        // Empty Constructor
    }

    /**
     * Inverts the favorites map by scanning every entry. With {10:[1,2], 11:[2]} and friend 2, the
     * result holds 10 and 11, in the map's iteration order. The cost grows with the number of
     * businesses.
     */
    public List<Long> getFavoriteBusinessesForFriend(final long friendUserId) {
        final List<Long> result = new SafeList<>();
        final Set<Entry<Long, List<Long>>> rankEntries = friendFavsByBusinessId.entrySet();

        for (Entry<Long, List<Long>> entry : rankEntries) {
            if (entry.getValue().contains(friendUserId)) {
                result.add(entry.getKey());
            }
        }

        return result;
    }

    public Map<Long, List<Long>> getFriendFavsByBusinessId() {
        return friendFavsByBusinessId;
    }

    public List<Long> getFriendIds() {
        return friendIds;
    }

    public Map<Long, List<Long>> getFriendRanksByBusinessId() {
        return friendRanksByBusinessId;
    }

    public List<Long> getFriendsFavorited(final long businessId) {
        final List<Long> result;
        // The long argument is boxed to Long for the map lookup.
        final List<Long> friends = friendFavsByBusinessId.get(businessId);

        if (friends == null) {
            result = new SafeList<>();
        } else {
            // Returns the stored list itself, so a caller that modifies it changes this data.
            result = friends;
        }

        return result;
    }

    public int getNumberOfFriendsFavorited(final long businessId) {
        final int result;
        final List<Long> friends = friendFavsByBusinessId.get(businessId);

        if (friends == null) {
            result = 0;
        } else {
            result = friends.size();
        }

        return result;
    }

    /**
     * Reads the reviews map rather than the favorites map.
     */
    public int getNumberOfFriendsReviewed(final long businessId) {
        final int result;
        final List<Long> friends = friendRanksByBusinessId.get(businessId);

        if (friends == null) {
            result = 0;
        } else {
            result = friends.size();
        }

        return result;
    }

    public void setFriendFavsByBusinessId(Map<Long, List<Long>> friendFavsByBusinessId) {
        this.friendFavsByBusinessId = friendFavsByBusinessId;
    }

    public void setFriendIds(List<Long> friendIds) {
        this.friendIds = friendIds;
    }

    public void setFriendRanksByBusinessId(Map<Long, List<Long>> friendRanksByBusinessId) {
        this.friendRanksByBusinessId = friendRanksByBusinessId;
    }
}
