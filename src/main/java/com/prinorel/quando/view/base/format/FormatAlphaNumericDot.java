/*
 * Keeps letters, digits, spaces and dots; the inherited format pass deletes every other character.
 */
package com.prinorel.quando.view.base.format;

public class FormatAlphaNumericDot extends BaseTextWatcherFormatter {
	@Override
	public boolean isValid(char c) {
		return Character.isLetterOrDigit(c) || c == ' ' || c == '.';
	}
}
