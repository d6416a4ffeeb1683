/*
 * Builds a card for editing one work shift. It holds a title row with a delete X, followed by
 * opening and closing time lines that do not accept typing. The constructor builds the views once
 * in display order. bind fills the title from a localized key by 1-based shift number and shows
 * times as HH:mm or blank. bind also attaches listeners that capture the given index. Since taps
 * report that captured index, a card must be bound again whenever shifts are renumbered, for
 * example after one is deleted, or taps go to the old position.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWorkhoursEdit;
import com.prinorel.quando.interactor.business.profile.BusinessProfileWorkhoursInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.XDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

class ShiftCard extends Card {

    private final BActivityWorkhoursEdit activity;

    private SuperTextView title;
    private InputLine openLine;
    private InputLine closeLine;
    private FrameLayout xFrame;
    private LinearLayout inner;

    public ShiftCard(BActivityWorkhoursEdit activity) {
        super(activity);
        this.activity = activity;
        setShowAction(false);
        setShowTitle(false);
        // Must run first: the other create methods add their views into inner, which is null until
        // here.
        createInner();
        createShiftTitle();
        createOpen();
        createClose();
    }

    public void bind(BusinessProfileWorkhoursInteractor.Shift shift, int index) {
        // index is zero-based, so index 0 looks up BPROFILE_HOURS_SHIFT_1.
        String key = "BPROFILE_HOURS_SHIFT_" + (index + 1);
        title.setText(App.string(key));

        // A missing start time clears the line so a rebound card does not keep the previous
        // shift's time.
        if (shift.getStart() != null)
            openLine.setText(shift.getStart().toString("HH:mm"));
        else openLine.setText("");

        // Same clearing for a missing end time.
        if (shift.getEnd() != null)
            closeLine.setText(shift.getEnd().toString("HH:mm"));
        else closeLine.setText("");

        // New listeners replace the earlier ones on each bind, each capturing this call's index.
        openLine.setOnClickListener(v -> activity.clickOpening(index));
        closeLine.setOnClickListener(v -> activity.clickClosing(index));
        xFrame.setOnClickListener(v -> activity.clickDeleteShift(index));
    }

    @Override
    protected boolean isBusinessSide() {
        return true;
    }

    private void createClose() {
        closeLine = new InputLine(getContext(), "BPROFILE_HOURS_CLOSE_TIME");
        // With no key listener the line cannot be typed into; the time is chosen through the click
        // handlers set in bind.
        closeLine.setKeyListener(null);
        inner.addView(closeLine, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createInner() {
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        addInnerView(inner, new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    private void createOpen() {
        openLine = new InputLine(getContext(), "BPROFILE_HOURS_OPEN_TIME");
        openLine.setKeyListener(null);
        inner.addView(openLine, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createShiftTitle() {
        HorizontalRTLLinearLayout titleLayout = new HorizontalRTLLinearLayout(getContext());
        inner.addView(titleLayout, MATCH_PARENT, WRAP_CONTENT);

        xFrame = new FrameLayout(getContext());
        CompatUtils.setBackground(xFrame, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        // A 34dp-wide, full-height tap area for deleting the shift; the visible X inside is only
        // 10dp square and centered.
        titleLayout.addView(xFrame, Density.cdp(34), MATCH_PARENT);
        View xView = new View(getContext());
        xFrame.addView(xView, new FrameLayout.LayoutParams(Density.cdp(10), Density.cdp(10), Gravity.CENTER));
        XDrawable x = new XDrawable();
        x.setColor(AppColors.grey6);
        CompatUtils.setBackground(xView, x);

        title = new SuperTextView(getContext());
        title.setTextSizeColorTypeface(R.dimen.text50, Color.BLACK, R.raw.regular);
        title.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        // The line background covers the whole title row, both X and title.
        CompatUtils.setBackground(titleLayout, new LineBackgroundDrawable());
        title.setMinimumHeight(Density.cdp(30));
        RTLUtils.setPadding(title, Density.cdp(18), Density.cdp(4), Density.cdp(12), Density.cdp(4));
        // Weight 1 with zero width lets the title fill the row width left after the 34dp X frame.
        titleLayout.addView(title, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
    }

}
