/*
 * Wraps a User with a search string and reports whether, and where, that string occurs in the full
 * name or phone number, ignoring case.
 */
package com.prinorel.quando.model.user;

import com.prinorel.quando.utils.Utils;

import org.apache.commons.lang3.StringUtils;

public class HighlightedUser extends User {

	private String highlight = "";

	public HighlightedUser() {

	}

	public HighlightedUser(User user) {
		super(user);
	}

	/**
	 * Returns the earlier of the name and phone match positions, or -1 when the string is blank or
	 * matches neither; e.g. a name match at 3 and a phone match at 0 gives 0.
	 */
	public int getLowestHighlightIndex() {

		if (!hasMatching()) {
			return -1;
		}

		int idx1 = StringUtils.indexOfIgnoreCase(getFullName(), highlight);

		int idx2 = StringUtils.indexOfIgnoreCase(getPhoneNumber(), highlight);

		if (idx1 == -1) {
			return idx2;
		}

		if (idx2 == -1) {
			return idx1;
		}

		return Math.min(idx1, idx2);
	}

	public int[] getNameHighlightIndexAndLength() {
		return Utils.getIndexAndLength(getFullName(), highlight);
	}

	public int[] getPhoneHighlightIndexAndLength() {
		return Utils.getIndexAndLength(getPhoneNumber(), highlight);
	}

	/**
	 * A blank or null highlight never matches, even though every string contains the empty string.
	 */
	public boolean hasMatching() {
		return !StringUtils.isBlank(highlight) && (StringUtils.containsIgnoreCase(getFullName(), highlight) || StringUtils.containsIgnoreCase(getPhoneNumber(), highlight));
	}

	public void setHightlight(String highlight) {
		this.highlight = highlight;
	}

	/*
	 * Extra data attached to this user by the caller.
	 */
	public Object extraData;
}
