/*
 * Shared state specs for this package's state lists. The empty DEFAULT spec matches any state, so
 * it must be added last, and DISABLED's negated attribute matches views that are not enabled.
 */
package com.prinorel.quando.view.drawable.checked;

public abstract class States {
    public static final int[] DEFAULT = new int[0];
    public static final int[] CHECKED = new int[]{android.R.attr.state_checked};
    public static final int[] PRESSED = new int[]{android.R.attr.state_pressed};
    public static final int[] ACTIVATED = new int[]{android.R.attr.state_activated};
    public static final int[] DISABLED = new int[] {-android.R.attr.state_enabled};

    private States(){}
}
