/*
 * Deletes characters past maxLength after the inherited filter, which keeps every character here;
 * e.g. six characters with a cap of 4 keep the first four.
 */
package com.prinorel.quando.view.base.format;

import android.text.Editable;

public class FormatLength extends BaseTextWatcherFormatter {
	private final int maxLength;

	public FormatLength(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void format(Editable s) {
		super.format(s);

		if (s.length() > maxLength) {
			s.delete(maxLength, s.length());
		}
	}
}
