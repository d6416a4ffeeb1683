package com.prinorel.quando.view.anim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.utils.SafeList;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Lists such as the agenda's show their adapter through the wrapper and keep setting data on the
 * adapter itself. Runs on a plain Application: lists need no start-up.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class TranslationYAdapterWrapperTest {

    @Test
    public void dataSetOnTheAdapterShowsAndRowsFadeInOnlyWhileEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperArrayAdapter<String> adapter = new SuperArrayAdapter<String>(activity) {
            @Override protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                return new TextView(context);
            }

            @Override protected void populate(int pos, View convertView) {
                ((TextView) convertView).setText(getItem(pos));
            }
        };
        ListView list = new ListView(activity);
        TranslationYAdapterWrapper wrapper = new TranslationYAdapterWrapper(adapter, list);
        list.setAdapter(wrapper);
        activity.setContentView(list);

        wrapper.disableAnimations();
        adapter.setData(SafeList.asList("a", "b"));
        layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals(1f, list.getChildAt(1).getAlpha(), 0.01);

        // As the agenda binds with animation: data first, then enable. Every row fades in, and a
        // rebind of the same data fades them in again.
        for (int bind = 0; bind < 2; bind++) {
            adapter.setData(SafeList.asList("a", "b", "c"));
            wrapper.enableAnimations();
            layout(list);
            assertEquals(3, list.getChildCount());
            assertEquals(0f, list.getChildAt(0).getAlpha(), 0.01);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(1f, list.getChildAt(2).getAlpha(), 0.01);
        }
    }

    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
    }
}
