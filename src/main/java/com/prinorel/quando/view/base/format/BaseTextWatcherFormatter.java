package com.prinorel.quando.view.base.format;

import android.text.Editable;

public abstract class BaseTextWatcherFormatter implements TextWatcherFormatter {
	private boolean mFormatting = false;

	@Override
	public void afterTextChanged(Editable s) {
		// Make sure we don't get caught in an endless loop
		if (!mFormatting) {
			// Set before editing: every delete re-fires afterTextChanged on this watcher, and the
			// nested call must return at once.
			mFormatting = true;
			format(s);
			mFormatting = false;
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void format(Editable s) {
		// look for invalid characters
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (!isValid(c)) {
				// delete invalid character
				s.delete(i, i + 1);
			}
			else {
				// only increment if we aren't deleting the character
				i++;
			}
		}
	}

	@Override
	public boolean isValid(char c) {
		// Accepts everything, so the base pass deletes nothing unless a subclass narrows it.
		return true;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
