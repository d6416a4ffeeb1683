/*
 * Color state lists that give one color to checked, pressed or activated views and another by
 * default, with an optional color for disabled views.
 */
package com.prinorel.quando.view.drawable.checked;

import android.content.res.ColorStateList;

public class SimpleColorStateList extends ColorStateList {
    private static final int[][] STATES = {
            States.CHECKED,
            States.PRESSED,
            States.ACTIVATED,
            States.DEFAULT
    };

    /**
     * Disabled comes first because the first matching spec wins: a disabled view that is also
     * checked gets disabledColor, not checkedColor. DEFAULT stays last since its empty spec
     * matches every state.
     */
    private static final int[][] STATES_WITH_DISABLED = {
            States.DISABLED,
            States.CHECKED,
            States.PRESSED,
            States.ACTIVATED,
            States.DEFAULT
    };

    public SimpleColorStateList(int color, int checkedColor) {
        super(STATES, new int[]{
                checkedColor,
                checkedColor,
                checkedColor,
                color
        });
    }

    public SimpleColorStateList(int color, int checkedColor, int disabledColor) {
        super(STATES_WITH_DISABLED, new int[]{
                disabledColor,
                checkedColor,
                checkedColor,
                checkedColor,
                color
        });
    }
}
