/*
 * Caps input at four ASCII digits by chaining a length limit with a digit-only filter.
 */
package com.prinorel.quando.view.base.format;

public class FormatCCCVV extends FormatterDecorator {
	private static final int MAX = 4;

	public FormatCCCVV() {
		super(new FormatLength(MAX), new FormatNumeric());
	}
}
