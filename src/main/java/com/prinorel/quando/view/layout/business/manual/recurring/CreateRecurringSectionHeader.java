/*
 * Draws one tappable summary row for a single stage of a recurring appointment. It has a bold
 * title with a 14dp icon chosen by stage, and a one-line subtitle describing the current choice.
 * The constructor fixes the stage and sends taps to an optional listener. bind rewrites the
 * subtitle from the interactor, then enables the row only if the interactor lets that stage open.
 * setEnabled swaps the background and text colours to match. Both text views are created in the
 * constructor, so bind and setEnabled can use them.
 */
package com.prinorel.quando.view.layout.business.manual.recurring;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

class CreateRecurringSectionHeader extends LinearLayout {
    private final CreateRecurringAppointmentInteractor.Stage stage;
    private SuperTextView titleTV;
    private SuperTextView subtitleTV;

    public CreateRecurringSectionHeader(Context context, CreateRecurringAppointmentInteractor.Stage stage, final CreateRecurringSectionHeaderListener listener) {
        super(context);
        this.stage = stage;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        createTitle();
        createSubtitle();
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        // A null listener is allowed, and the tap is then ignored. Android delivers no taps to a
        // disabled view, so taps reach the listener only for rows that can open.
        setOnClickListener(view -> {if (listener != null) listener.clickStage(stage);});

        // The bottom padding is 4dp instead of 8dp, and the row is at least 56dp tall. The
        // following setGravity replaces the earlier CENTER_VERTICAL gravity.
        setPadding(Density.cdp(8),  Density.cdp(8), Density.cdp(8), Density.cdp(4));
        setMinimumHeight(Density.cdp(56));
        setGravity(RTLUtils.start());
    }

    public void bind(CreateRecurringAppointmentInteractor manualInteractor) {
        // The subtitle starts as the stage's hint text, and each case replaces it only when
        // something is selected.
        subtitleTV.setText(App.string(stage.getSubtitleKey()));
        switch(stage) {
            case Capacity:
                // A capacity of 0 or less keeps the hint, so 3 shows "3" but 0 shows the hint.
                if (manualInteractor.getSelectedCapacity() > 0) {
                    subtitleTV.setText(String.valueOf(manualInteractor.getSelectedCapacity()));
                }
                break;
            case DayTime:
                if (manualInteractor.getSelectedDay() != null) {
                    // The day gives "every" plus the day's long name. When a time is set it
                    // appends a range such as ", 09:00-10:30" from the start and end times.
                    String str = App.string("BMANUAL_RECURRING_EVERY") +" " + App.string(manualInteractor.getSelectedDay().getLongKey());
                    if (manualInteractor.getSelectedTime() != null) {
                        str += ", " + manualInteractor.getSelectedTime().toString("HH:mm")+ "-" + manualInteractor.getEndTime().toString("HH:mm");
                    }
                    subtitleTV.setText(str);
                }
                break;
            case Employee:
                if (manualInteractor.getSelectedEmployee() != null) {
                    // When the employee's id equals the signed-in business user's id, a space and
                    // the "me" string are added after the name.
                    subtitleTV.setText(manualInteractor.getSelectedEmployee().getName()+(manualInteractor.getSelectedEmployee().getId() == App.config.getBusinessManager().getBusinessUser().getId() ? (" "+ App.string("BMANUAL_EMPLOYEE_ME")): ""));
                }
                break;
            case Service:
                if (manualInteractor.getSelectedService() != null) {
                    subtitleTV.setText(manualInteractor.getSelectedService().getSubservice().getName());
                }
                break;
            case Address:
                if (manualInteractor.getSelectedAddress() != null) {
                    subtitleTV.setText(manualInteractor.getSelectedAddress().address);
                }
                break;
        }
        // This runs last, so the colours set in setEnabled match whether the stage can open now.
        setEnabled(manualInteractor.canOpenStage(stage));
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Enabled rows get back the same touch-feedback line background the constructor sets,
            // and disabled rows get flat grey9.
            CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        }
        else {
            CompatUtils.setBackground(this, new ColorDrawable(AppColors.grey9));
        }
        // Disabled rows use lighter greys for both the title and the subtitle.
        titleTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
        subtitleTV.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
    }

    private void createSubtitle() {
        subtitleTV = new SuperTextView(getContext());
        subtitleTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        // Long values, such as addresses, are kept to one line and cut off with an ellipsis at the
        // end.
        subtitleTV.setSingleLine();
        subtitleTV.setEllipsize(TextUtils.TruncateAt.END);
        subtitleTV.setGravity(RTLUtils.start());
        // A 22dp start padding equals the 14dp icon plus 8dp of drawable padding, so the subtitle
        // lines up under the title text.
        RTLUtils.setPadding(subtitleTV, Density.cdp(22), 0, 0, 0);
        addView(subtitleTV, -1, -2);
    }

    private void createTitle() {
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
        titleTV.setCompoundDrawablePadding(Density.cdp(8));


        titleTV.setGravity(RTLUtils.start());
        Drawable drawable;
        // Capacity, and any stage without a case here, falls through to the capacity icon.
        switch(stage) {
            case DayTime:
                drawable = CompatUtils.getDrawable(R.drawable.ic_manual_when);
                break;
            case Employee:
                drawable = CompatUtils.getDrawable(R.drawable.ic_manual_employee);
                break;
            case Service:
                drawable = CompatUtils.getDrawable(R.drawable.ic_manual_service);
                break;
            case Address:
                drawable = CompatUtils.getDrawable(R.drawable.ic_manual_where);
                break;
            default:
                drawable = CompatUtils.getDrawable(R.drawable.ic_blue_capacity);
        }

        // Explicit 14dp square bounds set the icon's drawn size whatever its own size is.
        drawable.setBounds(0, 0, Density.cdp(14), Density.cdp(14));

        titleTV.setText(App.string(stage.getTitleKey()));
        RTLUtils.setCompoundDrawables(titleTV, drawable, null, null, null);
        addView(titleTV, -1, -2);
    }

}
