/*
 * Shows the business agenda one day at a time on top of the shared agenda base, which builds the
 * interactor, reads the date and employee extras and binds the view. The static starters pack the
 * date, and optionally the employee slot, through the DTO manager into intent extras and launch
 * with clear-top/single-top. Here currentDate is the shown day itself. Tapping a day in the week
 * strip only reselects that date. Switching to the week agenda starts it with the same date and
 * employee, then finishes this screen.
 */
package com.prinorel.quando.controller.activity.business.agenda;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.business.happy.BActivityNewHappyHour;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.layout.business.agenda.BActAgendaDayView;
import com.prinorel.quando.view.layout.business.agenda.BusinessAgendaView;

import org.joda.time.LocalDate;

public class BActivityAgendaDay extends BAgendaActivity {

    private BActAgendaDayView view;

    /**
     * Whatever DtoManager.save returns is put under EXTRA_DATE, and the base class later reads it
     * back with getStringExtra and load.
     */
    public static void startWithDate(SuperActivity act, LocalDate day) {
        Intent data = new Intent();
        data.putExtra(EXTRA_DATE, App.instance.getDtoManager().save(day));
        ActivityIntentUtils.startActivityClearTopSingleTop(act, BActivityAgendaDay.class, data);
    }

    public static void startWithEmployee(SuperActivity act, LocalDate day, BusinessSlot slot) {
        Intent data = new Intent();
        data.putExtra(EXTRA_DATE, App.instance.getDtoManager().save(day));
        // The slot travels the same way, so the base onCreateValid builds the interactor for this
        // employee instead of the default one.
        data.putExtra(EXTRA_EMPLOYEE, App.instance.getDtoManager().save(slot));

        ActivityIntentUtils.startActivityClearTopSingleTop(act, BActivityAgendaDay.class, data);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        // Runs after the base setup and records in the interactor that the day agenda, not the
        // week agenda, was seen last.
        BusinessCalendarInteractor.setLastSeenWeek(false);
    }

    @Override
    protected boolean isDay() {
        return true;
    }

    @Override
    public LocalDate getDateForNewAppointment() {
        // New appointments default to the day on screen.
        return currentDate;
    }

    @Override
    protected BusinessAgendaView createView() {
        view = new BActAgendaDayView(this, this, interactor);
        return view;
    }

    @Override
    public void clickItem(BusinessAgendaCalendarItem item) {

        // An overlapping item is opened in the interactor, the day's page index has its animated
        // state reset, and the view is rebound so openItem's change is drawn.
        if (item.isOverlapping()) {
            App.analytics(new AnalyticsEvent("BN_AgendaDay_ClickOverlapping"));
            interactor.openItem(item);
            view.resetAnimatedState(interactor.getStructure().indexOfDay(item.getDate()));
            view.bind(interactor);
        } else {
            // Other items go to startAptScreen, which opens nothing for calendar appointments.
            App.analytics(new AnalyticsEvent("BN_AgendaDay_ClickAppointment")
                    .param(AnalyticsEvent.AnalyticsParam.AppointmentID, item.getAppointment().getId()));
            startAptScreen(item);
        }
    }

    public void clickNewPromotion() {
        App.analytics(new AnalyticsEvent("BN_AgendaDay_ClickNewPromotion"));
        startActivity(new Intent(this, BActivityNewHappyHour.class));
    }

    @Override
    public void clickDay() {

    }

    @Override
    public void clickDayInWeek(int week, int day) {
        // In the day view a tap in the week strip just moves to that date without leaving the
        // screen.
        selectDate(interactor.getStructure().dateForIndicesOfWeekAndDayInWeek(week, day));
    }

    @Override
    public void clickWeek() {
        App.analytics(new AnalyticsEvent("BN_AgendaDay_ClickAgendaWeek"));
        BActivityAgendaWeek.startWithEmployee(this, currentDate, interactor.getSelectedEmployee());
        // Finishing removes the day screen, so Back from the week agenda does not return here.
        finish();
    }

    @Override
    public void moveMonthForward(LocalDate currentDate) {
        // Jumps to the 1st of the next month, for example from the 17th, only if the structure
        // accepts that date; otherwise nothing happens.
        if (interactor.getStructure().isValid(currentDate.plusMonths(1).withDayOfMonth(1)))
            selectDate(currentDate.plusMonths(1).withDayOfMonth(1));
    }

    @Override
    public void moveMonthBack(LocalDate currentDate) {
        // Goes to the 1st of the previous month when the structure accepts it, and falls back to
        // today when it does not.
        if (interactor.getStructure().isValid(currentDate.minusMonths(1).withDayOfMonth(1)))
            selectDate(currentDate.minusMonths(1).withDayOfMonth(1));
        else
            selectDate(LocalDate.now());
    }

    @Override
    public void selectDate(LocalDate date) {
        // The field is set before the view so later full rebinds, which call
        // selectDate(currentDate), keep this day selected.
        this.currentDate = date;
        view.selectDate(currentDate);
    }

}
