/*
 * Chains formatters: its own pass deletes any character that a chained formatter rejects, then
 * each chained formatter formats the same text in array order. With none chained, every character
 * passes and nothing else runs.
 */
package com.prinorel.quando.view.base.format;

import android.text.Editable;

public class FormatterDecorator extends BaseTextWatcherFormatter {
	private final BaseTextWatcherFormatter[] mDecorated;

	public FormatterDecorator() {
		mDecorated = null;
	}

	public FormatterDecorator(BaseTextWatcherFormatter... decorated) {
		mDecorated = decorated;
	}

	@Override
	public void format(Editable s) {
		super.format(s);

		if (mDecorated != null) {
			for (BaseTextWatcherFormatter f : mDecorated) {
				f.format(s);
			}
		}
	}

	@Override
	public boolean isValid(char c) {
		boolean result = true;

		if (mDecorated != null) {
			for (BaseTextWatcherFormatter f : mDecorated) {
				result &= f.isValid(c);
			}
		}

		return result;
	}
}
