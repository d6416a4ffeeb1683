/*
 * Grey strip for a slot that has overlapping calendar events, with a text column that fills the
 * width and a small event icon after it. bind switches between two forms. For one event it shows a
 * fixed overlap title, that event's title and its time range. For several events it shows only a
 * count message of up to three lines.
 */
package com.prinorel.quando.view.layout.client.bookapt.when;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.CalendarEvent;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

import java.util.List;

class EventCell extends HorizontalRTLLinearLayout {
    private SuperTextView title, subtitle, time;

    public EventCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(AppColors.grey4);
        setPadding(Density.cdp(10),0,Density.cdp(10),0);
        // The text column is added before the icon so the icon follows the text in the row.
        createLeft();
        createIcon();
    }

    public void bind(List<CalendarEvent> data) {
        // INVISIBLE rather than GONE keeps the cell's space in the layout when there are no
        // events, so the surrounding content does not shift.
        setVisibility(data.isEmpty()?INVISIBLE:VISIBLE);
        if (!data.isEmpty()) {
            if (data.size()==1) {
                title.setMaxLines(1);
                title.setText(App.string("CBOOK_OVERLAP"));
                subtitle.setVisibility(VISIBLE);
                subtitle.setText(data.get(0).getTitle());
                time.setVisibility(VISIBLE);
                // Start and end use the 24-hour HH:mm pattern joined by a hyphen, e.g. an event
                // from 9:05 to 14:30 gives 09:05-14:30.
                time.setText(data.get(0).getInterval().getStart().toString("HH:mm")+"-" + data.get(0).getInterval().getEnd().toString("HH:mm"));
            }
            else {
                subtitle.setVisibility(GONE);
                title.setMaxLines(3);
                // The event count is substituted into the CBOOK_XXOVERLAP string, e.g. three
                // events pass "3"; subtitle and time are hidden because no single event is
                // described.
                title.setText(App.stringReplace("CBOOK_XXOVERLAP",String.valueOf(data.size())));
                time.setVisibility(GONE);
            }
        }
    }

    private void createIcon() {
        SuperImageView icon = new SuperImageView(getContext());
        CompatUtils.setBackground(icon, R.drawable.ic_small_event);
        LayoutParams lpeventicon = new LayoutParams(Density.cdp(12),Density.cdp(12));
        RTLUtils.endMargin(lpeventicon,Density.cdp(8));
        addView(icon,lpeventicon);
    }

    private void createLeft() {
        LinearLayout left = new LinearLayout(getContext());
        left.setOrientation(LinearLayout.VERTICAL);
        addView(left,new LayoutParams(0,-2,1));

        title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text40, AppColors.grey8, R.raw.regular);
        title.setGravity(RTLUtils.start());
        left.addView(title);

        subtitle = new SuperTextView(getContext());
        subtitle.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.regular);
        subtitle.setGravity(RTLUtils.start());
        subtitle.setMaxLines(1);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        left.addView(subtitle);

        time = new SuperTextView(getContext());
        time.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.regular);
        time.setGravity(RTLUtils.start());
        time.setMaxLines(1);
        left.addView(time);
    }
}
