/*
 * Contract for a text watcher that rewrites editable text in place, using a per-character validity
 * test.
 */
package com.prinorel.quando.view.base.format;

import android.text.Editable;
import android.text.TextWatcher;

public interface TextWatcherFormatter extends TextWatcher {
	void format(Editable s);

	boolean isValid(char c);
}
