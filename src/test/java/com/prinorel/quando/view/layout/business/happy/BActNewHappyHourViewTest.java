/*
 * Subclasses the new-happy-hour activity to record each discount that onSlideChanged reports,
 * finds the RangeSeekBar in a fresh BActNewHappyHourView, and drags its thumb with synthetic touch
 * events. It checks that a drag reports 100 minus the bar's value and moves both min and max. It
 * then checks that a move set from code, and a drag made while listening is off, both change the
 * bar without reporting anything.
 */
package com.prinorel.quando.view.layout.business.happy;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.happy.BActivityNewHappyHour;
import com.prinorel.quando.view.impl.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The new happy hour's discount bar: one thumb over 10..90, read back as 100 minus its value. */
@RunWith(RobolectricTestRunner.class)
public class BActNewHappyHourViewTest {

    public static class RecordingActivity extends BActivityNewHappyHour {
        final List<Integer> discounts = new ArrayList<>();

        @Override
        public void onSlideChanged(int discount) {
            discounts.add(discount);
        }
    }

    @Test
    public void draggingTheThumbReportsTheMirroredDiscountWhileListening() {
        RecordingActivity activity = Robolectric.buildActivity(RecordingActivity.class).create().get();
        RangeSeekBar bar = find(new BActNewHappyHourView(activity));
        int pad = Density.cdp(10);
        // The test expects the track to be inset by pad on each side, leaving 800 px, so x maps to
        // 10 + (x - pad) / 800 * 80.
        bar.layout(0, 0, 2 * pad + 800, 100);

        // Three quarters along 10..90 is 70, a 30% discount; the one thumb is both min and max.
        drag(bar, pad + 600);
        // Reads the last report, since down, move and up may each report.
        assertEquals(30, (int) activity.discounts.get(activity.discounts.size() - 1));
        assertEquals(70, bar.getSelectedMinValue());
        assertEquals(70, bar.getSelectedMaxValue());

        // A move from code (bind) and a drag while not listening report nothing.
        int reports = activity.discounts.size();
        // With one thumb, setting the max to 40 also moves the min to 40.
        bar.setSelectedMaxValue(40);
        assertEquals(40, bar.getSelectedMinValue());
        bar.setListening(false);
        drag(bar, pad + 200);
        bar.setListening(true);
        assertEquals(reports, activity.discounts.size());
        // pad + 200 is 200 / 800 = 0.25 of the track, 10 + 20 = 30, so the drag moved the bar even
        // though nothing was reported.
        assertEquals(30, bar.getSelectedMinValue());
    }

    /**
     * Down, move and up share one timestamp and one x; y 50 is the middle of the 100 px bar.
     */
    private static void drag(View view, float x) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent ev = MotionEvent.obtain(t, t, action, x, 50, 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /**
     * Depth-first in child order; returns null if no bar is found.
     */
    private static RangeSeekBar find(View view) {
        if (view instanceof RangeSeekBar) return (RangeSeekBar) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RangeSeekBar found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
