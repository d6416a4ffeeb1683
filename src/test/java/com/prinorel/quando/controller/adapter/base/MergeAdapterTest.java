/*
 * Checks how MergeAdapter joins adapters and single views into one sequence of rows for a
 * ListView. Each test adds the unread adapter, the gap view and the read adapter in that order,
 * fills the adapters with SafeList data, then reads counts and items or lays the list out. The
 * inflated counter records every row the text adapters create, which lets the second test tell
 * recycled rows from new ones. JUnit makes a new instance for each test, so the counter starts at
 * zero in each.
 */
package com.prinorel.quando.controller.adapter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinorel.quando.utils.SafeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Lists built like the comments screens: an adapter, a gap view, another adapter. Runs on a plain
 * Application: the adapters need no start-up.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class MergeAdapterTest {

    /**
     * Counts inflate calls across both adapters of one test. It is never reset within a test, so
     * its values add up as the test goes on.
     */
    private int inflated;

    /** populate casts its row, so a gap view handed in as a recycled row would throw. */
    private SuperArrayAdapter<String> textAdapter(Activity activity) {
        return new SuperArrayAdapter<String>(activity) {
            @Override protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                inflated++;
                return new TextView(context);
            }

            @Override protected void populate(int pos, View convertView) {
                ((TextView) convertView).setText(getItem(pos));
            }
        };
    }

    @Test
    public void rowsFollowTheAddingOrderAndSetActiveHidesAView() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        SuperArrayAdapter<String> unread = textAdapter(activity);
        SuperArrayAdapter<String> read = textAdapter(activity);
        View gap = new View(activity);
        MergeAdapter merge = new MergeAdapter();
        merge.addAdapter(unread);
        merge.addView(gap);
        merge.addAdapter(read);
        unread.setData(SafeList.asList("u1", "u2"));
        read.setData(SafeList.asList("r1"));

        // The count is 2 unread rows + 1 gap + 1 read row = 4. The gap sits at index 2, right
        // after the unread rows, and the read adapter's first row follows at 3.
        assertEquals(4, merge.getCount());
        assertSame(gap, merge.getItem(2));
        assertEquals("r1", merge.getItem(3));

        // Hiding the gap drops the count from 4 to 3 and moves every later row up by one, so r1
        // goes from index 3 to index 2.
        merge.setActive(gap, false);
        assertEquals(3, merge.getCount());
        assertEquals("r1", merge.getItem(2));
        // A view that was never added (the wizard's unset pictures layout) changes nothing.
        merge.setActive(null, true);
        assertEquals(3, merge.getCount());
    }

    @Test
    public void listRecyclesRowsOnlyIntoTheirOwnAdapterAndInflatesOnce() {
        // setup() takes the activity through its lifecycle so the ListView can be set as its
        // content and laid out. The first test needs only a context, so get() is enough there.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperArrayAdapter<String> unread = textAdapter(activity);
        SuperArrayAdapter<String> read = textAdapter(activity);
        View gap = new View(activity);
        MergeAdapter merge = new MergeAdapter();
        merge.addAdapter(unread);
        merge.addView(gap);
        merge.addAdapter(read);
        ListView list = new ListView(activity);
        list.setAdapter(merge);
        activity.setContentView(list);

        // Only the read adapter has data, so the rows are gap, r1 and r2. That gives three
        // children, and only the two text rows were inflated, because the gap is the view that was
        // added.
        read.setData(SafeList.asList("r1", "r2"));
        layout(list);
        assertEquals(3, list.getChildCount());
        assertEquals(2, inflated);

        // The gap scrolls to another place; each row is refilled in place, none is inflated again.
        unread.setData(SafeList.asList("u1"));
        read.setData(SafeList.asList("r2", "r1"));
        // With the gap hidden and one unread row added, the rows become u1, r2, r1. The two text
        // rows from before can be reused, and the one extra text row is the only new inflation,
        // taking the count from 2 to 3.
        merge.setActive(gap, false);
        layout(list);
        assertEquals(3, list.getChildCount());
        // Children 0 and 1 are refilled text rows. Had the gap view been passed to a text adapter
        // as its recycled row, populate's cast would have thrown before these checks.
        assertEquals("u1", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("r2", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals(3, inflated);
    }

    /**
     * Measures and lays out the list at exactly 400 by 800 pixels, so the ListView builds its
     * child rows without being drawn on screen.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }
}
