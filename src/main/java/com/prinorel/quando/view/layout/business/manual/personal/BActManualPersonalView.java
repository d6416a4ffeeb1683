/*
 * Builds a scrolling form for a manual personal appointment, with rows for title, employee, date
 * plus an all-day switch, start time, end date and end time, and a save action button. Taps on the
 * read-only rows and switch changes are passed to the owning BActivityManualPersonal. bind and
 * bindExisiting then write the chosen values back into the rows. Every row shares one text watcher
 * that re-checks the save rules, so the save button appears only once the required rows hold text.
 */
package com.prinorel.quando.view.layout.business.manual.personal;

import android.text.Editable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.manual.BActivityManualPersonal;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentPersonalInteractor;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.view.base.IconInputLine;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.OptionsActionButton;
import com.prinorel.quando.view.impl.SlidingSwitch;

import org.apache.commons.lang3.StringUtils;

public class BActManualPersonalView extends InnerScrollLayout implements SlidingSwitch.SlidingSwitchListener {

    /**
     * Owner that receives every row tap, the switch change, save and delete; the row fields below
     * are assigned by the create methods that the constructor calls.
     */
    private final BActivityManualPersonal activity;
    private InputLine startLine;
    private InputLine endLine;
    private IconInputLine titleLine;
    private InputLine dateAllDayLine;
    private SlidingSwitch allDaySwitch;
    private InputLine endDate;
    private InputLine slotLine;
    private OptionsActionButton save;

    /**
     * One watcher instance is attached to every row, so a text change in any of them re-evaluates
     * whether save may be shown.
     */
    private final BaseTextWatcherFormatter showSaveFormatter = new BaseTextWatcherFormatter() {
        @Override
        public void format(final Editable s) {
            showSaveIfCanSave();
        }
    };

    public BActManualPersonalView(final BActivityManualPersonal activity) {
        super(activity);
        this.activity = activity;

        setOrientation(VERTICAL);

        // Each create method appends to inner, so this call order is the top-to-bottom order on
        // screen.
        createTitle();
        createSlot();
        createGap();
        createDateAllDayLine();
        createStart();
        createEndDate();
        createEnd();
        createSave();
    }

    /**
     * Null dates or times leave that row's current text unchanged; times are written as two-digit
     * hours and minutes, so 9:05 becomes "09:05".
     */
    public void bind(final ManualAppointmentPersonalInteractor interactor) {
        if (interactor.getStartDate() != null)
            dateAllDayLine.setText(interactor.getStartDate().toString("d.M.YY"));
        if (interactor.getEndDate() != null)
            endDate.setText(interactor.getEndDate().toString("d.M.YY"));
        if (interactor.getStartTime() != null)
            startLine.setText(interactor.getStartTime().toString("HH:mm"));
        if (interactor.getEndTime() != null)
            endLine.setText(interactor.getEndTime().toString("HH:mm"));

        // Filling this row also meets the employee requirement in shouldShowSave, even when the
        // row is hidden.
        slotLine.setText(interactor.getEmployee().getName());

        allDaySwitch.setChecked(interactor.isAllDay());
        // All-day mode hides only the two time rows; the end date row stays visible.
        startLine.setVisibility(interactor.isAllDay() ? GONE : VISIBLE);
        endLine.setVisibility(interactor.isAllDay() ? GONE : VISIBLE);

        // The switch is not covered by the text watcher, so this explicit call applies the all-day
        // state to the save check even when no text changed.
        showSaveIfCanSave();
    }

    /**
     * Adds a delete option to the save button, which the activity handles, and fills the title and
     * employee rows from the given appointment and slot.
     */
    public void bindExisiting(final ManualPersonalAppointment apt, final BusinessSlot slot) {
        save.addOption(new OptionsActionButton.Option("BMANUALPERS_DELETE", () -> {
            activity.clickDelete();
        }));
        titleLine.setText(apt.getTitle());
        slotLine.setText(slot.getName());
    }

    public void createEnd() {
        endLine = new InputLine(getContext(), "BMANUALPERS_END");
        endLine.setEditable(false);
        endLine.addTextChangedListener(showSaveFormatter);
        endLine.setOnClickListener(v -> activity.clickEnd());
        inner.addView(endLine);
    }

    public void createSave() {
        // A zero-height Space with weight 1 takes up the leftover height in inner below the rows.
        inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // Save starts hidden and is shown only through showSaveIfCanSave.
        save = new OptionsActionButton(activity, GONE);
        save.setOnClickListener(v -> activity.save());
        save.setText(App.string("BMANUALPERS_SAVE"));
        addActionButton(save);
    }

    public void createStart() {
        startLine = new InputLine(getContext(), "BMANUALPERS_START");
        startLine.setEditable(false);
        startLine.addTextChangedListener(showSaveFormatter);
        startLine.setOnClickListener(v -> activity.clickStart());
        inner.addView(startLine);
    }

    public void createTitle() {
        // Title is the only row the user types into; every other row is read-only and asks the
        // activity to pick a value.
        titleLine = new IconInputLine(activity, "BMANUALPERS_TITLE", R.drawable.ic_holiday);
        titleLine.addTextChangedListener(showSaveFormatter);
        inner.addView(titleLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public String getName() {
        return titleLine.getText().toString();
    }

    /**
     * Only tells the activity; this view changes the time rows' visibility just in bind.
     */
    @Override
    public void onCheckChanged(final boolean checked) {
        activity.setAllDay(checked);
    }

    private void createDateAllDayLine() {
        dateAllDayLine = new InputLine(getContext(), "BMANUALPERS_DATE");

        final SuperTextView allDay = new SuperTextView(getContext());
        allDay.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
        allDay.setText(App.string("BMANUALPERS_ALL_DAY"));
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dateAllDayLine.addViewToEnd(allDay, params);

        allDaySwitch = new SlidingSwitch(getContext(), this);
        final LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The start and end margins go through RTLUtils, so the switch keeps its spacing when the
        // layout is mirrored for right-to-left text.
        RTLUtils.startMargin(switchParams, Density.cdp(2));
        RTLUtils.endMargin(switchParams, Density.cdp(20));

        allDaySwitch.setChecked(false);
        dateAllDayLine.addViewToEnd(allDaySwitch, switchParams);
        dateAllDayLine.setEditable(false);
        dateAllDayLine.setOnClickListener(v -> activity.clickStartDate());
        dateAllDayLine.addTextChangedListener(showSaveFormatter);
        inner.addView(dateAllDayLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createEndDate() {
        endDate = new InputLine(getContext(), "BMANUALPERS_END_DATE");
        endDate.setEditable(false);
        endDate.addTextChangedListener(showSaveFormatter);
        endDate.setOnClickListener(v -> activity.clickEndDate());
        inner.addView(endDate);
    }

    private void createSlot() {
        slotLine = new InputLine(getContext(), "BMANUALPERS_EMPLOYEE");
        slotLine.setEditable(false);
        slotLine.addTextChangedListener(showSaveFormatter);
        slotLine.setOnClickListener(v -> activity.clickEmployee());
        inner.addView(slotLine);
        // The employee row is hidden when the business has zero or one slot, so there is nothing
        // to choose.
        slotLine.setVisibility(App.config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots().size() <= 1 ? GONE : VISIBLE);
    }

    private boolean isAllDay() {
        return allDaySwitch.isChecked();
    }

    /**
     * Title, date and employee must all be non-blank; start and end are required only when all-day
     * is off. For example, with those three filled, all-day off, start "09:00" and end blank, the
     * result is false. Whitespace-only text counts as blank, and the end date is never checked.
     */
    private boolean shouldShowSave() {
        return !StringUtils.isAnyBlank(
                titleLine.getText().toString(),
                dateAllDayLine.getText().toString(),
                slotLine.getText().toString())
                &&
                (isAllDay() || !StringUtils.isAnyBlank(
                        startLine.getText().toString(),
                        endLine.getText().toString()));
    }

    private void showSaveIfCanSave() {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        save.setVisibility(shouldShowSave() ? VISIBLE : GONE);
    }
}
