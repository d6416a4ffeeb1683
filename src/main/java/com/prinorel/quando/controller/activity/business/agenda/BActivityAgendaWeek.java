/*
 * Shows the business agenda one week per page on the same base as the day agenda. After the base
 * setup, onCreateValid reads the locale's start-of-week day. Every date computation here uses that
 * day. selectDate snaps currentDate to the start of its week. Month navigation, the default
 * appointment date and the switch to the day view are all derived from that week. Tapping a day or
 * the day button starts the day agenda and finishes this screen.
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
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.layout.business.agenda.BActAgendaWeekView;
import com.prinorel.quando.view.layout.business.agenda.BusinessAgendaView;

import org.joda.time.LocalDate;

public class BActivityAgendaWeek extends BAgendaActivity {

    private BActAgendaWeekView view;
    /**
     * Assigned in onCreateValid after super, and every TimeUtils call in this class depends on it
     * having been set.
     */
    private DayOfSundayWeek startOfWeek;

    public static void startWithDate(SuperActivity act, LocalDate day) {
        Intent data = new Intent();
        data.putExtra(EXTRA_DATE, App.instance.getDtoManager().save(day));
        ActivityIntentUtils.startActivityClearTopSingleTop(act, BActivityAgendaWeek.class, data);
    }

    public static void startWithEmployee(SuperActivity act, LocalDate day, BusinessSlot slot) {
        Intent data = new Intent();
        data.putExtra(EXTRA_DATE, App.instance.getDtoManager().save(day));
        data.putExtra(EXTRA_EMPLOYEE, App.instance.getDtoManager().save(slot));

        ActivityIntentUtils.startActivityClearTopSingleTop(act, BActivityAgendaWeek.class, data);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        startOfWeek = App.config.getLocaleManager().getLocale(false).country.startOfWeek;
        // Records in the interactor that the week agenda was seen last, so the opposite flag from
        // the day screen is used.
        BusinessCalendarInteractor.setLastSeenWeek(true);
    }

    @Override
    protected boolean isDay() {
        return false;
    }

    @Override
    public LocalDate getDateForNewAppointment() {
        // Fourth day of the shown week. For example, a week starting on a Sunday gives its
        // Wednesday. This is used both for new appointments and when switching to the day view.
        return TimeUtils.startOfWeek(currentDate, startOfWeek).plusDays(3);
    }

    @Override
    protected BusinessAgendaView createView() {
        view = new BActAgendaWeekView(this, this, interactor);
        return view;
    }

    @Override
    public void clickItem(BusinessAgendaCalendarItem item) {

        if (item.isOverlapping()) {
            App.analytics(new AnalyticsEvent("BN_AgendaDay_ClickOverlapping"));
            interactor.openItem(item);
            // Unlike the day screen, the page to reset is found by week index, because each page
            // here is a whole week.
            view.resetAnimatedState(interactor.getStructure().indexOfWeek(item.getDate()));
            view.bind(interactor);
        } else {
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
        App.analytics(new AnalyticsEvent("BN_AgendaWeek_ClickAgendaDay"));
        // The day agenda opens on the mid-week day from getDateForNewAppointment and keeps the
        // selected employee.
        BActivityAgendaDay.startWithEmployee(this, getDateForNewAppointment(), interactor.getSelectedEmployee());
        finish();
    }

    @Override
    public void clickDayInWeek(int week, int day) {
        // Only the date is passed, with no employee extra, so the day agenda builds its interactor
        // without a slot.
        BActivityAgendaDay.startWithDate(this,
                interactor.getStructure().dateForIndicesOfWeekAndDayInWeek(week, day));
        finish();
    }

    @Override
    public void clickWeek() {

    }

    @Override
    public void moveMonthForward(LocalDate date) {
        // Takes the week's end before adding a month. For example, a week ending on the 3rd of
        // month M+1 leads to the 1st of M+2. selectDate then snaps that date to its week start.
        date = TimeUtils.endOfWeek(date, startOfWeek).plusMonths(1).withDayOfMonth(1);
        if (interactor.getStructure().isValid(date))
            selectDate(date);
    }

    @Override
    public void moveMonthBack(LocalDate date) {
        // Takes the week's start. For example, a start in month M gives the 1st of M-1. When the
        // structure rejects that date it falls back to today, again snapped to its week.
        date = TimeUtils.startOfWeek(date, startOfWeek).minusMonths(1).withDayOfMonth(1);

        if (interactor.getStructure().isValid(date))
            selectDate(date);
        else
            selectDate(LocalDate.now());
    }

    @Override
    public void selectDate(LocalDate date) {
        // Snapping here keeps currentDate a week start after every selection, including
        // clickToday.
        this.currentDate = TimeUtils.startOfWeek(date, startOfWeek);
        view.selectDate(currentDate);
    }

}
