/*
 * Keeps a list of highlightable users. On each input change it marks every user with the input,
 * keeps those that match (or all of them for blank input when asked), sorts them and reports them
 * through the callback given at construction. setUsers loads the list, and subclasses read both
 * lists through the getters.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class HighlightedUsersInteractor extends Interactor {
    private final OnComplete<List<HighlightedUser>> onHighlightChanged;
    private List<HighlightedUser> allUsers = new SafeList<HighlightedUser>();
    private List<HighlightedUser> filteredUsers = new SafeList<HighlightedUser>();

    public HighlightedUsersInteractor(OnComplete<List<HighlightedUser>> onHighlightChanged) {
        this.onHighlightChanged = onHighlightChanged;
    }

    protected List<HighlightedUser> getAllUsers() {
        return allUsers;
    }

    protected List<HighlightedUser> getFilteredUsers() {
        return filteredUsers;
    }

    protected void onInputChanged(String input, boolean returnAllOnEmpty) {
        if (onHighlightChanged != null) {
            // filteredUsers is cleared and then used as the output of select, so result is that
            // same list object.
            filteredUsers.clear();
            final boolean returnAll = returnAllOnEmpty && StringUtils.isBlank(input);
            final List<HighlightedUser> result = CollectionUtils.select(allUsers, item -> {
                HighlightedUser user = (HighlightedUser) item;
                // The highlight is set on every user, including those that end up excluded.
                user.setHightlight(input);
                return returnAll || user.hasMatching();
            }, filteredUsers);
            Collections.sort(result, new HighlightFirstComparator());
            onHighlightChanged.completed(result);
        }
    }

    protected void setUsers(List<? extends HighlightedUser> allUsers) {
        // Keeps the caller's list itself as allUsers, with only a cast, and builds filteredUsers
        // from it.
        this.allUsers = (List<HighlightedUser>) allUsers;
        this.filteredUsers = new SafeList<>(allUsers);
    }

    /**
     * Users with a highlight (index not -1) come before those without. Otherwise the lower index
     * comes first, then the full name ignoring case. For example, indices 2 and 0 put the 0 user
     * first, and indices 3 and -1 put the 3 user first.
     */
    public static class HighlightFirstComparator implements Comparator<HighlightedUser> {
        @Override
        public int compare(HighlightedUser o1, HighlightedUser o2) {
            int byIndex = -1;
            final int i1 = o1.getLowestHighlightIndex();
            final int i2 = o2.getLowestHighlightIndex();
            if (i1 == -1 && i2 != -1) {
                byIndex = 1;
            } else if (i1 == -1 || i2 != -1) {
                byIndex = Integer.compare(i1, i2);
                if (byIndex == 0) {
                    byIndex = o1.getFullName().compareToIgnoreCase(o2.getFullName());
                }
            }
            return byIndex;
        }
    }
}
