/*
 * Shows a popup that lets the user pick which device calendar bookings sync to, or choose never to
 * sync. The constructor stacks the content from top to bottom: a small line, a large line, a
 * divider, a scrollable radio-style list, a divider, a gap and a bottom line. The list has one
 * line per device calendar, with the never-sync entry added last. Tapping any line stores the
 * choice in the user manager, asks the booking activity to refresh its calendar, and dismisses the
 * popup. The activity field is assigned after the lines are built; this works because the
 * listeners only read it when a line is tapped.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.SimpleStateDrawable;

public class SyncCalendarSplash extends Splash
{
    /**
     * Sentinel entry for "don't sync". The click handler compares with == rather than by id or
     * name, so only this exact instance turns on the never-sync setting.
     */
    private static final DeviceCalendar DONT_SYNC_CALENDAR = new DeviceCalendar("XXX__DONT_SYNC_CAL__XXX", App.string("CBOOK_CHOOSE_CAL_NO_SYNC"));

    private final UActivityBookAppointment activity;
    /**
     * innerLayout centres the list, innerScroll is the ScrollView's single child, and radioLayout
     * holds the calendar lines that createCalendarLine appends to.
     */
    private LinearLayout innerScroll, radioLayout, innerLayout;

    public SyncCalendarSplash(final UActivityBookAppointment activity)
    {
        super(activity, R.drawable.img_splash_q);


        createSmallText("CBOOK_CHOOSE_CAL_SPLASH_1");
        createLargeText("CBOOK_CHOSECALSYNC"); // large - choose calendar for sync
        createDivider();
        createInner();
        createDivider();
        createSpace(8);
        createBottomText();

        this.activity = activity;
    }

    /**
     * Builds innerLayout, then a height-capped ScrollView, then innerScroll, then radioLayout.
     * Device calendars are added first and the never-sync line last. radioLayout must already
     * exist before any createCalendarLine call, because each line is added to it.
     */
    protected void createInner()
    {
        // wrap it within a linear layout so that the content is centered
        innerLayout = new LinearLayout(getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        innerLayout.setGravity(Gravity.CENTER);
        inner.addView(innerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ScrollView scroll = new ScrollView(getContext())
        {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
            {
                // Overrides whatever height the parent offers with AT_MOST 150 cdp. The list grows
                // with its lines up to that height and then scrolls instead of pushing the bottom
                // text off the popup.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Density.cdp(150), MeasureSpec.AT_MOST));
            }
        };

        innerLayout.addView(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        innerScroll = new LinearLayout(getContext());
        innerScroll.setOrientation(LinearLayout.VERTICAL);
        innerScroll.setGravity(Gravity.CENTER);
        scroll.addView(innerScroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        radioLayout = new LinearLayout(getContext());
        radioLayout.setOrientation(LinearLayout.VERTICAL);
        // The minimum width stops the column from shrinking to its shortest calendar name. Start
        // gravity lines the radio icons up on the reading-start side inside the centred column.
        radioLayout.setMinimumWidth(Density.cdp(184));
        radioLayout.setGravity(RTLUtils.start());
        innerScroll.addView(radioLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        createCalendarLines();

        // Appended after the device calendars, so it is the last line even when the device reports
        // no calendars.
        createCalendarLine(DONT_SYNC_CALENDAR);
    }

    private void createBottomText()
    {
        SuperTextView bottom = new SuperTextView(getContext());

        bottom.setText(App.string("CBOOK_CHOOSE_CAL_SPLASH_BOTTOM"));
        bottom.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        bottom.setShadowLayer(10, 0, 3, Color.BLACK);

        inner.addView(bottom, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Adds one tappable line showing the calendar's name, with a radio icon built from the off and
     * on drawables on the start side. The listener captures this calendar, so every line acts on
     * its own entry.
     */
    private void createCalendarLine(final DeviceCalendar calendar)
    {
        SuperTextView calLine = new SuperTextView(getContext());

        calLine.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        calLine.setText(calendar.getName());
        calLine.setPadding(0, Density.cdp(4), 0, Density.cdp(4));

        final Drawable off = CompatUtils.getDrawable(R.drawable.ic_blue_radio_off);
        final Drawable on = CompatUtils.getDrawable(R.drawable.ic_blue_radio_on);
        final Drawable icon = SimpleStateDrawable.createSimpleStateDrawable(off, on);

        // Explicit 10×10 cdp bounds give the radio icon a fixed size next to the text.
        icon.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
        RTLUtils.setCompoundDrawables(calLine, icon, null, null, null);
        calLine.setCompoundDrawablePadding(Density.cdp(6));
        calLine.setGravity(RTLUtils.start());

        radioLayout.addView(calLine, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        calLine.setOnClickListener(view ->
        {
            App.analytics(new AnalyticsEvent("C_BookAppointment_When_Sync_Popup_Choose"));

            // Identity check against the sentinel: the sentinel sets the never-sync flag, and any
            // other entry is saved as the calendar to sync.
            if (calendar == DONT_SYNC_CALENDAR)
                App.config.getUserManager().setNeverSyncCalendar(true);
            else
                App.config.getUserManager().setSyncCalendar(calendar);

            // Runs only after the choice has been stored; the popup is then closed.
            activity.refreshCalendar();

            dismiss();
        });
    }

    /**
     * Adds the lines in the order the device calendar manager returns them. If it returns none,
     * only the never-sync line appears.
     */
    private void createCalendarLines()
    {
        for (DeviceCalendar calendar: App.config.getDeviceCalendarManager().getDeviceCalendars())
            createCalendarLine(calendar);
    }
}
