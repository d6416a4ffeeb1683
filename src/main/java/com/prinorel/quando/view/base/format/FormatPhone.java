/*
 * Limits phone input to 15 characters, keeping only ASCII digits and '+' (accepted at any
 * position), by chaining a length cap with an anonymous filter.
 */
package com.prinorel.quando.view.base.format;

import org.apache.commons.lang3.CharUtils;

public class FormatPhone extends FormatterDecorator {
	public FormatPhone() {
		super(new FormatLength(15), new BaseTextWatcherFormatter() {
			@Override
			public boolean isValid(char c) {
				return CharUtils.isAsciiNumeric(c) || c == '+';
			}
		});
	}
}
