/*
 * Filters text down to ASCII digits 0-9 through the per-character check that the inherited format
 * pass uses.
 */
package com.prinorel.quando.view.base.format;

import org.apache.commons.lang3.CharUtils;

public class FormatNumeric extends BaseTextWatcherFormatter {
	@Override
	public boolean isValid(char c) {
		return CharUtils.isAsciiNumeric(c);
	}
}
