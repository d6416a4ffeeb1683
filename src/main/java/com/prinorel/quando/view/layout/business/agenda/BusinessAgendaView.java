/*
 * Base view for the business agenda screens, built on AgendaView. It adds an employee bar as the
 * first child of the inner layout, plus a today button and a plus button anchored to the bottom
 * end corner. Clicks on all three go to one BusinessAgendaController, which the superclass also
 * receives as its calendar controller. After each date selection, the subclass's shouldShowToday
 * decides whether the today button is wanted. showToday then animates the button in or out only
 * when its visibility actually has to change.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.agenda.BAgendaActivity;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.TransitionOpenAnimator;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.PlusButton;
import com.prinorel.quando.view.impl.calendar.AgendaView;
import com.prinorel.quando.view.impl.calendar.CalendarControllerInterface;

import org.joda.time.LocalDate;

public abstract class BusinessAgendaView extends AgendaView {
    protected EmployeeBar employeeBar;
    private PlusButton plus;
    protected SuperImageView today;
    /**
     * Kept with its business type so clickPlus and clickToday can be called; the superclass gets
     * the same object as a CalendarControllerInterface.
     */
    protected final BusinessAgendaView.BusinessAgendaController agendaController;

    public BusinessAgendaView(BAgendaActivity activity, BusinessAgendaView.BusinessAgendaController businessAgendaController, BusinessCalendarInteractor interactor, boolean isDay) {
        super(activity, businessAgendaController, interactor, isDay);

        this.setBackgroundColor(AppColors.grey6);

        this.agendaController = businessAgendaController;

        // Both calls run after super returns, since createEmployee adds to the inherited inner
        // layout. The two buttons are added to this FrameLayout after the superclass content, so
        // they draw above it.
        this.createEmployee();
        this.createPlusToday();
    }

    public void bind(CalendarInteractor interactor) {
        super.bind(interactor);
        // The cast requires a BusinessCalendarInteractor; any other CalendarInteractor throws
        // ClassCastException here.
        employeeBar.bind(((BusinessCalendarInteractor) interactor).getSelectedEmployee());
    }

    public void createPlusToday() {
        today = new SuperImageView(getContext());
        CompatUtils.setBackground(today, (TouchFeedbackDrawable.create(new TodayButtonDrawable())));

        // Both buttons share end|bottom gravity. The 68dp bottom margin here, against 12dp for the
        // plus button, stacks the today button above the plus button.
        FrameLayout.LayoutParams todayParams = new FrameLayout.LayoutParams(Density.cdp(44), Density.cdp(44), RTLUtils.end() | Gravity.BOTTOM);
        todayParams.setMargins(Density.cdp(18), Density.cdp(8), Density.cdp(18), Density.cdp(68));

        today.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                agendaController.clickToday();
            }
        });

        addView(today, todayParams);

        plus = new PlusButton(getContext());
        FrameLayout.LayoutParams plusParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, RTLUtils.end() | Gravity.BOTTOM);
        plusParams.setMargins(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(12));

        plus.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                agendaController.clickPlus();
            }
        });

        addView(plus, plusParams);
    }

    public View getNewAptView() {
        return this.plus;
    }

    public View getNextMonthArrowView() {
        return this.months.getNextMonthArrowView();
    }

    public View getWeekView() {
        return this.weeks;
    }

    public void selectDate(LocalDate selDate) {
        // The superclass handles the selection first; then the today button is shown or hidden for
        // the new date.
        super.selectDate(selDate);
        showToday(this.shouldShowToday(selDate));
    }

    private void createEmployee() {
        employeeBar = new EmployeeBar(getContext(), agendaController);
        // The bar is visible only when the business has more than one slot. With one slot or none
        // it is GONE and takes no space.
        employeeBar.setVisibility(App.config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots().size() > 1 ? VISIBLE : GONE);
        // Index 0 places the bar before every other child of inner.
        inner.addView(employeeBar, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void showToday(boolean show) {
        // Comparing with the current visibility means the animation
        // runs only on a change, and repeated calls with the same value do nothing.
        if (show && today.getVisibility() != VISIBLE) {
            today.setVisibility(VISIBLE);
            new TransitionOpenAnimator(today, Density.cdp(52), false).animateIn();
        }

        if (!show && this.today.getVisibility() == VISIBLE) {
            // GONE is set only in the completion callback, so the button stays visible while it
            // animates out.
            new TransitionOpenAnimator(this.today, Density.cdp(52), false).onComplete(new OnComplete() {
                public void completed(Object result) {
                    BusinessAgendaView.this.today.setVisibility(GONE);
                }
            }).animateOut();
        }

    }

    protected abstract boolean shouldShowToday(LocalDate date);

    /**
     * One interface joins the calendar callbacks, the employee bar's choose callback and the two
     * button clicks, so a single controller object handles every action on the screen.
     */
    public interface BusinessAgendaController extends CalendarControllerInterface, EmployeeBar.EmployeeBarListener {
        void clickPlus();

        void clickToday();
    }
}
