/*
 * An input line whose end drawable is set to the arrow type as soon as it is built.
 */
package com.prinorel.quando.view.base;

import android.content.Context;

import com.prinorel.quando.view.drawable.VariableDrawable;

public class ArrowInputLine extends DrawableInputLine {

	public ArrowInputLine(Context context, String titleKey) {
		super(context, titleKey);
		setDrawableType(VariableDrawable.Type.ARROW);
	}
}
