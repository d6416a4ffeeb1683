/*
 * Shows one row for a single time slot, split into two equal columns. The start half shows the
 * slot's events in an EventCell. The end half shows the time range as "HH:mm-HH:mm" and a small
 * icon. Selection lives in its own field, which drives the background and icon. Tapping the row
 * toggles the selection and reports the slot's interval and new state to the activity. Promotion
 * slots get magenta text and a tiled image background instead of a plain colour.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.model.calendar.UserCalendarItem;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class WhenItem extends HorizontalRTLLinearLayout
{
    private final SuperTextView intervalTV;
    private final View icon;
    private final UActivityBookAppointment activity;
    /**
     * isSelected is overridden to return this field, so callers see this flag rather than the
     * View's own selected state.
     */
    private boolean selected;
    private final EventCell event;

    public WhenItem(UActivityBookAppointment activity)
    {
        super(activity);
        this.activity = activity;

        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        event = new EventCell(getContext());
        // Width 0 with weight 1 (matched by the interval column) splits the row evenly between
        // events and time.
        addView(event, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        LinearLayout interval = new HorizontalRTLLinearLayout(getContext());
        interval.setGravity(Gravity.CENTER_VERTICAL);
        addView(interval, new LinearLayout.LayoutParams(0, Density.cdp(56), 1));

        intervalTV = new SuperTextView(getContext());
        intervalTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.regular);
        intervalTV.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
        interval.addView(intervalTV, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        icon = new SuperImageView(getContext());
        CompatUtils.setBackground(icon, R.drawable.ic_grey_small_biz);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(12), Density.cdp(12));
        RTLUtils.endMargin(params, Density.cdp(12));
        RTLUtils.startMargin(params, Density.cdp(10));

        interval.addView(icon, params);
    }

    /**
     * Fills the row, for example a 09:00–09:30 interval prints as "09:00-09:30" in 24-hour time.
     * The click listener is replaced on each bind and captures this timeSlot, so a reused row
     * always acts on the slot it currently shows.
     */
    public void bind(final UserCalendarItem timeSlot, boolean selected)
    {
        this.selected = selected;

        intervalTV.setText(timeSlot.getInterval().getStart().toString("HH:mm") + "-" + timeSlot.getInterval().getEnd().toString("HH:mm"));
        intervalTV.setTextColor(timeSlot.isPromotion ? AppColors.magenta : AppColors.grey2);

        event.bind(timeSlot.events);

        // Applies the background and icon for the starting state before any tap.
        setIntervalSelected(timeSlot, this.selected);

        setOnClickListener(view ->
        {
            // The toggle runs first, so isSelected on the next line already returns the new state
            // sent to the activity.
            setIntervalSelected(timeSlot, !this.selected);
            activity.selectInterval(timeSlot.getInterval(), isSelected());
        });
    }

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Stores the flag and redraws: promotion slots get a tiled bitmap background, and other slots
     * get grey8 when selected or white otherwise. Every background is wrapped for touch feedback
     * and has a grey6 bottom line. The icon has four cases, one for each combination of selected
     * and promotion.
     */
    public void setIntervalSelected(final UserCalendarItem timeSlot, boolean selected)
    {
        this.selected = selected;

        if (timeSlot.isPromotion)
        {
            // Decodes the selected or unselected pattern bitmap on every call.
            BitmapDrawable bg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), selected ? R.drawable.img_happy_selected_bg : R.drawable.img_happy_bg));
            int transparentWhite = ColorFactory.setAlpha(AppColors.magenta4, 0.1f);
            // DST_OVER paints the filter colour behind the bitmap, so see-through areas of the
            // pattern show magenta4 at 0.1 alpha when selected and white when not.
            bg.setColorFilter(selected ? transparentWhite : Color.WHITE, PorterDuff.Mode.DST_OVER);
            // Repeating on both axes fills the whole row whatever its size.
            bg.setTileModeX(Shader.TileMode.REPEAT);
            bg.setTileModeY(Shader.TileMode.REPEAT);

            CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(bg, LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));
        }
        else
            CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable(selected ? AppColors.grey8 : Color.WHITE, LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));

        CompatUtils.setBackground(icon, selected ? (timeSlot.isPromotion ? R.drawable.ic_magenta_small_v : R.drawable.ic_blue_small_v) : (timeSlot.isPromotion ? R.drawable.ic_when_happy : R.drawable.ic_grey_small_biz));
    }
}
