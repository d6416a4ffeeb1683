/*
 * Builds the Help talk section, which adds an attach header and a horizontal row of screenshot
 * thumbnails below the inherited text box. The superclass constructor calls createInner, which
 * creates both views; bind then rebuilds the row from a list of image URLs. Tapping the header
 * asks the listener for a new screenshot, and each thumbnail's close icon asks it to remove that
 * URL.
 */
package com.prinorel.quando.view.layout.client.talk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.base.DrawableTextIconLayout;

import java.util.List;

class HelpSection extends TalkSection {

    /**
     * Both fields are set in createInner while super() is still running, and they have no
     * initializers, so those values are not overwritten afterwards.
     */
    private LinearLayout screenshotsLayout;
    private DrawableTextIconLayout addHeader;

    public HelpSection(Context context, final UActTalkMainView.TalkToQuandoListener listener) {
        super(context, listener, UActTalkMainView.TalkType.Help, "CTALKTOQUANDO_WHATHELP", R.drawable.ic_blue_circle_q);
    }

    /**
     * Drops every existing thumbnail and adds one per URL, so the same list always gives the same
     * row. The attach header shows only while there are fewer than three, so two screenshots keep
     * it visible and three hide it. Each thumbnail has width 0 and weight 1, so the row's width is
     * split equally at a height of 136dp.
     */
    public void bind(List<String> screenshots) {
        screenshotsLayout.removeAllViews();
        addHeader.setVisibility(screenshots.size() < 3 ? VISIBLE : GONE);
        for (final String screenshot : screenshots) {
            ScreenshotView ss = new ScreenshotView(getContext(), listener, screenshot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, Density.cdp(136), 1);
            screenshotsLayout.addView(ss, params);
        }
    }

    @Override public void clear() {
        super.clear();
        // An empty list empties the row and shows the attach header again.
        bind(new SafeList<String>());
    }

    @Override protected void createInner() {
        addHeader = new DrawableTextIconLayout(getContext(), "CTALKTOQUANDO_ATTACH",
            R.drawable.ic_circle_camera);
        items.addView(addHeader, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addHeader.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                listener.addScreenshot();
            }
        });
        screenshotsLayout = new LinearLayout(getContext());
        screenshotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        screenshotsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        items.addView(screenshotsLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
