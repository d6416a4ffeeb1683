/*
 * Shows a year between two arrow labels and lets the monthly stats activity step one year back or
 * forward. The constructor builds the views and a gesture detector. bind stores the date, shows
 * its year and attaches the arrow click handlers, so arrows and swipes do nothing until it has
 * run. Arrow taps and horizontal flings both end in moveNext or movePrev, which lock both arrows
 * for half a second and then pass the stored date to the activity.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsMonthly;
import com.prinorel.quando.model.calendar.CalendarStructure;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;

import org.joda.time.LocalDate;

class YearSwitcher extends LinearLayout {

    private final SuperTextView year;
    private final SuperTextView prev;
    private final SuperTextView next;
    private GestureDetector gestureDetector;
    private LocalDate date;
    private BActivityStatsMonthly activity;

    public YearSwitcher(BActivityStatsMonthly activity) {
        super(activity);
        this.activity = activity;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(Density.cdp(36));

        // The left-hand label, drawn as '<', is held in next. Its zero width and weight of 1 make
        // it share the spare width equally with prev, which keeps the year centred, and right
        // gravity pushes the arrow against the year.
        next = new SuperTextView(getContext());
        next.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        next.setText(" < ");
        next.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE,
                R.raw.regular);
        addView(next, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        year = new SuperTextView(getContext());
        year.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        addView(year, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // prev holds the right-hand '>' label; which direction each label moves is set in bind,
        // not by its field name.
        prev = new SuperTextView(getContext());
        prev.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        prev.setText(" > ");
        prev.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE,
                R.raw.regular);
        addView(prev, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        CompatUtils.setBackground(this, new LineBackgroundDrawable(AppColors.grey3,
                LineDrawable.LineType.BottomHorizontal, AppColors.grey2));

        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {

                // Horizontal swipes act like the arrows, unless clicks are currently blocked
                if (prev.isEnabled() && next.isEnabled()) {
                    // A leftward fling (negative velocity) acts as a tap on the '>' label and a
                    // rightward fling as a tap on '<'; zero horizontal velocity triggers neither.
                    if (velocityX < 0) {
                        prev.callOnClick();
                    }
                    if (velocityX > 0) {
                        next.callOnClick();
                    }
                }
                // The fling is reported as consumed even while the arrows are locked.
                return true;
            }
        };
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public void bind(LocalDate date, CalendarStructure calStructure) {
        this.date = date;
        // Shows only the year, padded by a space on each side, formatted with the locale of the
        // app's configured language.
        year.setText(date.toString(" yyyy ", App.config.getDataHolder()
                .getStrings().getLanguage().getLocale()));
        // In a left-to-right layout '>' moves forward and '<' moves back, and under RTL the
        // mapping flips. Listeners are replaced on every bind, and each click reads the date field
        // at click time.
        prev.setOnClickListener(v -> {
            if (RTLUtils.isRTL()) {
                movePrev();
            } else {
                moveNext();
            }
        });
        next.setOnClickListener(v -> {
            if (RTLUtils.isRTL()) {
                moveNext();
            } else {
                movePrev();
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the children do, so a fling that starts over an
        // arrow or the year still counts. The event is then dispatched normally so taps still
        // reach the arrows.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setArrowColor(int color) {
        next.setTextColor(color);
        prev.setTextColor(color);
    }

    public void setTextColor(int color) {
        year.setTextColor(color);
    }

    /**
     * Disables both arrows for 500 ms so repeated taps or flings cannot fire several moves in
     * quick succession; the fling handler checks the same enabled state.
     */
    private void delayFurtherClicks() {
        prev.setEnabled(false);
        next.setEnabled(false);
        postDelayed(() -> {
            prev.setEnabled(true);
            next.setEnabled(true);
        }, 500);
    }

    /**
     * Both moves lock the arrows first, then hand the currently bound date to the activity, which
     * works out the new year.
     */
    private void moveNext() {
        delayFurtherClicks();
        activity.moveYearForward(date);
    }

    private void movePrev() {
        delayFurtherClicks();
        activity.moveYearBack(date);
    }
}
