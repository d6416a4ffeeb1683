/*
 * Static helpers that turn start and end layout intents into the absolute left or right values
 * that Android's older APIs take. Each call reads the current language's direction from the app
 * config. Right-to-left swaps start and end for gravity, margins, padding, compound drawables and
 * RelativeLayout rules. Because the class extends Gravity, callers can reach Gravity's constants
 * through it.
 */
package com.prinorel.quando.view.base;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinorel.quando.App;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;

public class RTLUtils extends Gravity {

    public static String directionMark() {
        return App.config.getDataHolder().getStrings().getDirectionMark();
    }

    public static int end() {
        // In right-to-left the end side is the left, so end() returns LEFT; otherwise it returns
        // RIGHT.
        return isRTL() ? LEFT : RIGHT;
    }

    public static void endMargin(ViewGroup.MarginLayoutParams params, int margin) {
        // Only one side is written; the opposite margin keeps whatever value it already had.
        if (isRTL())
            params.leftMargin = margin;
        else
            params.rightMargin = margin;
    }

    public static Drawable flipIfNeeded(int res) {
        return isRTL() ? CompatUtils.getDrawable(res) : UIUtils.getMirroredImage(res);
    }

    public static boolean isRTL() {
        return App.config.getDataHolder().getStrings().getLanguage().isRtl();
    }

    public static void setCompoundDrawables(TextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        // Start and end trade places while top and bottom pass through unchanged; in right-to-left
        // a start drawable goes into the right slot.
        if (isRTL())
            view.setCompoundDrawables(end, top, start, bottom);
        else
            view.setCompoundDrawables(start, top, end, bottom);
    }

    public static void setPadding(View view, int start, int top, int end, int bottom) {
        // Same swap as for drawables: in right-to-left, start padding goes on the right side.
        if (isRTL())
            view.setPadding(end, top, start, bottom);
        else
            view.setPadding(start, top, end, bottom);

    }

    /**
     * Returns a RelativeLayout rule verb for addRule, picked by direction; the rl methods below
     * follow the same left/right swap.
     */
    public static int rlAlignStart() {
        return isRTL() ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT;
    }

    public static int rlAlignEnd() {
        return isRTL() ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT;
    }

    public static int rlAlignParentStart() {
        return isRTL() ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT;
    }

    public static int rlAlignParentEnd() {
        return isRTL() ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
    }

    public static int rlEndOf() {
        return isRTL() ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF;
    }

    public static int rlStartOf() {
        return isRTL() ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF;
    }

    public static int start() {
        return isRTL() ? RIGHT : LEFT;
    }

    /**
     * Mirror of endMargin: start is the right margin in right-to-left and the left margin
     * otherwise.
     */
    public static void startMargin(ViewGroup.MarginLayoutParams params, int margin) {
        if (isRTL())
            params.rightMargin = margin;
        else
            params.leftMargin = margin;
    }
}
