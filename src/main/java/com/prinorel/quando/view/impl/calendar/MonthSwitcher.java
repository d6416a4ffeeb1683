/*
 * Month navigation bar with a centred month label between two arrow labels and two empty, weighted
 * spaces. Taps on an arrow or its neighbouring space, or a horizontal fling anywhere on the bar,
 * move the month back or forward through the controller. The direction depends on RTL. bind must
 * be called first, because it stores the reference date and attaches the click listeners. Each
 * move locks all four tappable views for 500 ms.
 */
package com.prinorel.quando.view.impl.calendar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

import org.joda.time.LocalDate;

public class MonthSwitcher extends LinearLayout {

    private final SuperTextView prev;
    private final SuperTextView next;
    private final SuperTextView month;
    private final CalendarControllerInterface controller;
    private LocalDate date;
    private View prevSpace;
    private View nextSpace;
    private GestureDetector gestureDetector;

    public MonthSwitcher(Context context, CalendarControllerInterface controller) {
        super(context);
        this.controller = controller;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(Density.cdp(36));

        nextSpace = new View(getContext());
        // The weighted spaces on each side also receive the arrow listeners in bind, so tapping
        // empty bar area acts like the adjacent arrow.
        addView(nextSpace, new LayoutParams(0, -1, 1));

        next = new SuperTextView(getContext());
        next.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        next.setText(" < ");
        next.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        addView(next, new LayoutParams(-2, -1));

        month = new SuperTextView(getContext());
        month.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        addView(month, -2, -2);

        prev = new SuperTextView(getContext());
        prev.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        prev.setText(" > ");
        prev.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        addView(prev, new LayoutParams(-2, -1));

        prevSpace = new View(getContext());
        addView(prevSpace, new LayoutParams(0, -1, 1));

        CompatUtils.setBackground(this, new LineBackgroundDrawable());

        GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings are ignored while delayFurtherClicks has the arrows disabled. A leftward
                // fling (negative velocity) triggers prev's listener, which moves forward in LTR.
                if (prev.isEnabled() && next.isEnabled()) {
                    if (velocityX < 0) {
                        prev.callOnClick();
                    }
                    if (velocityX > 0) {
                        next.callOnClick();
                    }
                }
                // Returning true reports the fling as consumed to the detector. dispatchTouchEvent
                // does not use the result, so touches still reach the children.
                return true;
            }
        };

        gestureDetector = new GestureDetector(getContext(), onGestureListener);
    }

    public void bind(LocalDate today, CalendarStructure structure) {

        date = today;

        // Formats the month name and four-digit year, padded with spaces, in the locale of the
        // app's configured language.
        month.setText(today.toString(" MMMM yyyy ", App.config.getDataHolder().getStrings().getLanguage().getLocale()));

        // prev shows " > " on the right; in LTR it moves forward and in RTL it moves back, and
        // next does the opposite.
        OnClickListener prevListener = v -> {
            if (RTLUtils.isRTL())
                movePrev();
            else
                moveNext();
        };
        prev.setOnClickListener(prevListener);
        prevSpace.setOnClickListener(prevListener);

        OnClickListener nextListener = v -> {
            if (RTLUtils.isRTL())
                moveNext();
            else
                movePrev();
        };
        next.setOnClickListener(nextListener);
        nextSpace.setOnClickListener(nextListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    public View getNextMonthArrowView() {
        // Returns whichever arrow's listener calls moveNext: prev in LTR, next in RTL.
        return RTLUtils.isRTL() ? next : prev;
    }

    public void setArrowColor(int color) {
        next.setTextColor(color);
        prev.setTextColor(color);
    }

    public void setTextColor(int color) {
        month.setTextColor(color);
    }

    /**
     * Disables all four tappable views so rapid taps cannot start several month moves in 500 ms;
     * the delayed post re-enables them.
     */
    private void delayFurtherClicks() {
        prev.setEnabled(false);
        next.setEnabled(false);
        prevSpace.setEnabled(false);
        nextSpace.setEnabled(false);
        postDelayed(() -> {
            prev.setEnabled(true);
            next.setEnabled(true);
            prevSpace.setEnabled(true);
            nextSpace.setEnabled(true);
        }, 500);
    }

    private void moveNext() {
        delayFurtherClicks();
        controller.moveMonthForward(date);
    }

    private void movePrev() {
        delayFurtherClicks();
        controller.moveMonthBack(date);
    }

}
