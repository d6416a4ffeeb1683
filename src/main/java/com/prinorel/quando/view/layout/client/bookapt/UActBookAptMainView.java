/*
 * Builds the appointment-booking screen: a scrollable column of numbered stage sections (what,
 * who, when, where, pay) with a save button, plus full-screen overlay panels stacked above it in
 * the same FrameLayout. The activity calls bindInteractor to refresh each section's visibility,
 * number, enabled state and data from the booking interactor. The open methods either expand a
 * section in place or hide the column and show an overlay, and each sets a boolean flag.
 * closeAllSections reads those flags to undo every open state and rebind. The view is also the
 * calendar controller for the lazily created calendar panel, holding the chosen date in
 * currentDate.
 */
package com.prinorel.quando.view.layout.client.bookapt;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhat;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhen;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhere;
import com.prinorel.quando.interactor.user.booking.UserNormalCalendarInteractor;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.appointment.payments.SectionPay;
import com.prinorel.quando.view.impl.appointment.where.AptAddressDetailsView;
import com.prinorel.quando.view.impl.appointment.where.SectionWhere;
import com.prinorel.quando.view.impl.calendar.CalendarControllerInterface;
import com.prinorel.quando.view.layout.client.BusinessTopView;
import com.prinorel.quando.view.layout.client.bookapt.what.SectionWhat;
import com.prinorel.quando.view.layout.client.bookapt.what.WhatOpen;
import com.prinorel.quando.view.layout.client.bookapt.when.SectionWhen;
import com.prinorel.quando.view.layout.client.bookapt.when.WhenCalendar;
import com.prinorel.quando.view.layout.client.bookapt.when.WhenRecurring;
import com.prinorel.quando.view.layout.client.bookapt.who.SectionWho;
import com.prinorel.quando.view.layout.client.settings.SavableCCDetailsView;

import org.joda.time.LocalDate;

/**
 * Children are added in a fixed order: the scroll column first, then the overlays, so any visible
 * overlay draws on top of the sections.
 */
public class UActBookAptMainView extends FrameLayout implements CalendarControllerInterface {

    private final UActivityBookAppointment activity;

    private InnerScrollLayout sectionsScroll;
    private BusinessTopView topView;
    private SectionWhat what;
    private SectionWho who;
    private SectionWhen when;
    private SectionWhere where;
    private SectionPay pay;
    private AnimatingActionButton btnSave;
    private Space whoDivider;

    private WhatOpen whatOpenView;
    private WhenRecurring whenRecurringView;
    private WhenCalendar whenCalendar;
    /**
     * Starts at today and is the date the calendar panel selects; it is kept while the panel is
     * hidden, so reopening the calendar restores the last choice.
     */
    private LocalDate currentDate = LocalDate.now();
    private AptAddressDetailsView addressDetails;
    private SavableCCDetailsView ccDetails;

    /**
     * One flag per open section or overlay; hasOpenSection ORs them all and closeAllSections uses
     * each to choose its close step, so any new open path needs a flag cleared there too.
     */
    private boolean whatOpen, whoOpen, whenRecurringOpen, whenCalendarOpen, whereOpen, whereDetailsOpen, payOpen, ccOpen;

    //region constructor

    public UActBookAptMainView(UActivityBookAppointment activity) {
        super(activity);
        this.activity = activity;

        setBackgroundColor(AppColors.grey8);
        // The column must exist before the overlays are added so the overlays stack above it; the
        // calendar panel is not built here but on the first openWhenCalendar.
        createSections();
        createWhatOpen();
        createWhenRecurring();
        createAddressDetails();
        createCCDetails();
    }

    //endregion

    //region bind

    public void bindBusiness(Business business){
        topView.bind(business);
        whatOpenView.bindBusiness(business);
    }

    public void bindInteractor(UserBookAppointmentInteractor interactor) {
        bindInteractor(interactor, true);
    }
    /**
     * Numbers shift with the optional who stage: with it shown, what=1, who=2, when=3, where=4,
     * pay=5; without it, who is hidden and numbered 0, when=2, where=3, pay=4.
     */
    public void bindInteractor(UserBookAppointmentInteractor interactor, boolean scroll) {

        what.setVisibility(VISIBLE);
        when.setVisibility(VISIBLE);
        where.setVisibility(VISIBLE);
        pay.setVisibility(VISIBLE);

        what.bindNum(1);
        whatOpenView.bindNum(1);

        who.setVisibility(interactor.shouldShowStageWho() ? VISIBLE : GONE);
        whoDivider.setVisibility(interactor.shouldShowStageWho() ? VISIBLE : GONE);
        who.bindNum(interactor.shouldShowStageWho() ? 2 : 0);

        when.bindNum(interactor.shouldShowStageWho() ? 3 : 2);
        // The calendar panel is null until the calendar has been opened once, hence the check; the
        // recurring panel is built in the constructor.
        if (whenCalendar != null)
            whenCalendar.bindNum(interactor.shouldShowStageWho() ? 3 : 2);

        if (whenRecurringView != null)
            whenRecurringView.bindNum(interactor.shouldShowStageWho() ? 3 : 2);

        where.bindNum(interactor.shouldShowStageWho() ? 4 : 3);
        addressDetails.bindNum(interactor.shouldShowStageWho() ? 4 : 3);

        // Each header is enabled only when the interactor allows that stage to be opened, so
        // stages ahead of the user's progress stay locked.
        what.setEnabled(interactor.canOpenStage(UserBookAppointmentInteractor.Stage.What));
        who.setEnabled(interactor.canOpenStage(UserBookAppointmentInteractor.Stage.Who));
        when.setEnabled(interactor.canOpenStage(UserBookAppointmentInteractor.Stage.When));
        where.setEnabled(interactor.canOpenStage(UserBookAppointmentInteractor.Stage.Where));
        pay.setEnabled(interactor.canOpenStage(UserBookAppointmentInteractor.Stage.Pay));

        what.bind(interactor.getWhatInteractor());
        who.bind(interactor.getWhoInteractor());
        when.bind(interactor.getWhenInteractor());
        pay.bind(interactor);

        pay.bindNum(interactor.shouldShowStageWho() ? 5 : 4);

        // Where is filled asynchronously, so its content can arrive after the rest of this method
        // has run.
        bindWhere(interactor.getWhereInteractor(), scroll);

        btnSave.setVisibility(interactor.canFinishBookingProcess() ? VISIBLE : GONE);

        // Waiting for the first frame lets the inner column finish layout, so its height reflects
        // the newly bound content; scrolling to that height lands at the bottom.
        if (scroll)
            UIUtils.runOnFirstFrame(this, () -> sectionsScroll.getScrollView().smoothScrollTo(0, sectionsScroll.getInner().getHeight()));
    }

    private void bindWhere(UserBookAppointmentWhere whereInteractor, boolean scroll){
        if (whereInteractor != null){
            // getAddressList runs through App.dispatch and its result goes to the second lambda,
            // which also reads the selected address and extra cost at that moment; a null
            // interactor leaves the section unbound.
            App.dispatch(
                () -> whereInteractor.getAddressList(),
                result -> where.bind(result, whereInteractor.getSelectedAddress(), whereInteractor.getExtraCost(), scroll)
            );
        }
    }

    public void bindWhatOpen(UserBookAppointmentWhat whatInteractor){
        whatOpenView.bind(whatInteractor);
    }

    public void bindWhen(UserBookAppointmentWhen whenInteractor){
        // A recurring booking fills the recurring panel from asynchronously loaded data; otherwise
        // the calendar panel is bound, but only if it has already been created.
        if (whenInteractor.isRecurring()){
            App.dispatch(
                () -> whenInteractor.getRecurringData(),
                result -> whenRecurringView.bind(result,whenInteractor.getSelectedInterval())
            );
        }
        else if (whenCalendar != null){
            whenCalendar.setSelectedInterval(whenInteractor.getSelectedInterval());
            whenCalendar.bind(whenInteractor.getNormalCalendarInteractor());
        }
    }


    //endregion

    //region open/close

    public void openWhat(UserBookAppointmentInteractor interactor, boolean whatOpenedPreviously){
        // Hides the whole column and shows the WhatOpen overlay; the recurring panel is hidden and
        // who is collapsed so only one stage is open at a time.
        showSections(false);

        whatOpenView.setVisibility(VISIBLE);
        whenRecurringView.setVisibility(GONE);
        whatOpenView.bind(interactor.getWhatInteractor());
        whatOpenView.bindOpenedPreviously(whatOpenedPreviously);

        whatOpen = true;
        who.open(false);
    }

    public void openWho(UserBookAppointmentInteractor interactor){
        // Who expands in place; rebinding with scroll false skips the scroll to the bottom so the
        // later scroll to who's top takes effect.
        who.open(true);
        whoOpen = true;
        who.bind(interactor.getWhoInteractor());
        bindInteractor(interactor, false);

        UIUtils.runOnFirstFrame(this, () -> sectionsScroll.getScrollView().smoothScrollTo(0, who.getTop()));
    }

    public void openWhenCalendar(UserBookAppointmentInteractor interactor){
        showSections(false);

        // The calendar interactor is created on first use with a callback whose result is passed
        // to updateWhenCalendar as the week's Monday; it must exist before the panel below is
        // built with it.
        if (interactor.getWhenInteractor().getNormalCalendarInteractor() == null)
            interactor.getWhenInteractor().createNormalCalendarInteractor(new AndroidMainThreadCallback<>(
                    (success) -> updateWhenCalendar(interactor.getWhenInteractor(), success)
            ));
        // Built once and reused on later openings.
        if (whenCalendar == null)
            createWhenCalendar(interactor.getWhenInteractor().getNormalCalendarInteractor());

        whenCalendar.setVisibility(VISIBLE);
        whenCalendar.bindNum(interactor.shouldShowStageWho() ? 3 : 2);

        whenCalendarOpen = true;
        bindWhen(interactor.getWhenInteractor());
    }

    public void openWhenRecurring(UserBookAppointmentWhen whenInteractor){
        showSections(false);

        whenRecurringView.setVisibility(VISIBLE);
        whenRecurringOpen = true;
        bindWhen(whenInteractor);
    }

    /**
     * Close steps run in a fixed order and most of them rebind the interactor; the card panel is
     * simply hidden with no activity callback, and the keyboard is dismissed last in case a text
     * field had focus.
     */
    public void closeAllSections(UserBookAppointmentInteractor interactor){
        if (whatOpen) closeWhat(interactor);
        if (whoOpen) closeWho(interactor);
        if (whenRecurringOpen || whenCalendarOpen) closeWhen(interactor);
        if (whereOpen) closeWhere(interactor);
        if (whereDetailsOpen) closeAddressDetails();
        if (payOpen) closePay(interactor);
        if (ccOpen){
            ccDetails.setVisibility(GONE);
            this.ccOpen = false;
        }

        SystemUtils.hideKeyboard(activity);
    }

    private void closeWhat(UserBookAppointmentInteractor interactor){
        // Restores the column, tells the activity the stage closed, then rebinds, which with the
        // default scroll true scrolls to the bottom.
        showSections(true);
        whatOpenView.setVisibility(GONE);
        whatOpen = false;
        activity.onCloseSection(UserBookAppointmentInteractor.Stage.What);

        bindInteractor(interactor);
    }

    private void closeWho(UserBookAppointmentInteractor interactor){
        who.open(false);
        whoOpen = false;
        activity.onCloseSection(UserBookAppointmentInteractor.Stage.Who);

        bindInteractor(interactor);
    }

    private void closeWhen(UserBookAppointmentInteractor interactor){
        // Both when panels are hidden regardless of which one was open, and both flags are
        // cleared.
        whenRecurringView.setVisibility(GONE);

        if (whenCalendar != null)
            whenCalendar.setVisibility(GONE);

        whenRecurringOpen = false;
        whenCalendarOpen = false;
        activity.onCloseSection(UserBookAppointmentInteractor.Stage.When);
        showSections(true);

        bindInteractor(interactor);
    }

    public void openWhere(UserBookAppointmentWhere whereInteractor){
        // A single address of type Other opens the details overlay straight away, and the where
        // section is still expanded beneath it; the address list is read synchronously here.
        if (whereInteractor.getAddressList().size() == 1 && whereInteractor.getAddressList().get(0).type == AddressType.Other)
            openAddressDetails(whereInteractor.getAddressList().get(0));

        where.open(true);
        bindWhere(whereInteractor, true);
        whereOpen = true;
    }

    private void closeWhere(UserBookAppointmentInteractor interactor){
        where.open(false);
        whereOpen = false;
        activity.onCloseSection(UserBookAppointmentInteractor.Stage.Where);

        bindInteractor(interactor);
    }

    public void openAddressDetails(TypedAddress address){

        // The details overlay hides the column; whereOpen may also be set, in which case
        // closeAllSections closes both.
        showSections(false);

        whereDetailsOpen = true;
        addressDetails.setVisibility(VISIBLE);
        addressDetails.bind(address);
    }

    private void closeAddressDetails(){
        showSections(true);
        addressDetails.setVisibility(GONE);
        whereDetailsOpen = false;
    }

    public void openPay(UserBookAppointmentInteractor interactor){
        // Pay expands in place inside the column, then the scroll moves to its top once laid out.
        pay.open(interactor);
        payOpen = true;

        UIUtils.runOnFirstFrame(this, () -> sectionsScroll.getScrollView().smoothScrollTo(0, pay.getTop()));
    }

    private void closePay(UserBookAppointmentInteractor interactor){

        // Rebinds pay from the booking interactor before closing it with the pay interactor.
        showSections(true);
        pay.bind(interactor);

        pay.close(interactor.getPayInteractor());
        payOpen = false;
    }

    public void openCCDetails(){
        // The card overlay is shown without hiding the column; since it is added last in the
        // constructor, it covers everything else.
        ccDetails.setVisibility(VISIBLE);
        ccOpen = true;
    }

    //endregion

    public void scrollToBottom(){
        // Waits for the where section's next frame before scrolling to the bottom of the inner
        // column.
        UIUtils.runOnFirstFrame(where, () -> sectionsScroll.getScrollView().smoothScrollTo(0, sectionsScroll.getInner().getHeight()));
    }

    public void scrollWhatToSub(BusinessSubservice subservice){
        // Deferred to the overlay's first frame so its item positions exist before scrolling.
        UIUtils.runOnFirstFrame(whatOpenView, () -> whatOpenView.scrollToItem(subservice));
    }

    //region when calendar

    @Override
    public void clickDayInWeek(int week, int dayInWeek) {

        // The calendar's structure turns the week and day indices into a date, which becomes the
        // remembered selection.
        currentDate = whenCalendar.getStructure().dateForIndicesOfWeekAndDayInWeek(week, dayInWeek);
        whenCalendar.selectDate(currentDate);
    }

    @Override
    public boolean isDayActive(CalendarDay day) {
        // A day is active only when it has finished loading, is open, and has at least one user
        // calendar item.
        return !day.isLoading() && day.isOpen() && !day.getAsUserCalendarItems().isEmpty();
    }

    @Override
    public void moveMonthForward(LocalDate showingDateCorrectDayOfMonth) {
        // Goes to the first day of the next month, then clamps it to the calendar's range; for
        // example Jan 31 becomes Feb 1 before bounding, whatever day was selected.
        currentDate = whenCalendar.getStructure().bounded(currentDate.plusMonths(1).withDayOfMonth(1));
        whenCalendar.selectDate(currentDate);
    }

    @Override
    public void moveMonthBack(LocalDate showingDateCorrectDayOfMonth) {
        // Same as moving forward, but to the first day of the previous month, also clamped by
        // bounded.
        currentDate = whenCalendar.getStructure().bounded(currentDate.minusMonths(1).withDayOfMonth(1));
        whenCalendar.selectDate(currentDate);
    }

    @Override
    public void selectDate(LocalDate date) {
        currentDate = date;
        whenCalendar.selectDate(currentDate);
    }

    /**
     * Runs when calendar data arrives: it rebinds the panel for the given week, then reapplies
     * currentDate so the selection survives the refresh.
     */
    public void updateWhenCalendar(UserBookAppointmentWhen whenInteractor, LocalDate monday){
        whenCalendar.bindDate(whenInteractor.getNormalCalendarInteractor(), monday);
        whenCalendar.selectDate(currentDate);
    }

    public void selectCalendarDate(LocalDate date){
        whenCalendar.selectDate(date);
    }

    //endregion

    //region utils

    public boolean hasOpenSection(){
        // True while any section or overlay is open.
        return whatOpen || whoOpen || whenRecurringOpen || whenCalendarOpen || whereOpen || whereDetailsOpen || payOpen || ccOpen;
    }

    public SuperTextView getPayTitleTV(){
        return pay.getTitleTV();
    }

    public void refreshSaveText(){
        // Label follows sign-in state; call again after sign-in changes since the text is
        // otherwise set only once at creation.
        btnSave.setText(App.config.getUserManager().isSignedIn() ? App.string("CBOOK_SCHEDULE") : App.string("CBOOK_LOGINTOBOOK"));
    }

    public void refreshWhen(UserBookAppointmentWhen whenInteractor){
        bindWhen(whenInteractor);
    }

    //endregion

    //region create views

    private void createSections(){

        sectionsScroll = new InnerScrollLayout(getContext());
        // Fill viewport stretches the content to the screen height when it is shorter.
        sectionsScroll.getScrollView().setFillViewport(true);
        addView(sectionsScroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        topView = new BusinessTopView(getContext());
            sectionsScroll.getInner().addView(topView);

        what = new SectionWhat(activity);
            sectionsScroll.getInner().addView(what, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // createGap adds spacing after a section; who uses its own divider instead because that
        // spacing must hide along with who.
        sectionsScroll.createGap();

        who = new SectionWho(activity);
            sectionsScroll.getInner().addView(who, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        whoDivider = new Space(getContext());
            // An 8dp spacer whose visibility always follows the who section.
            sectionsScroll.getInner().addView(whoDivider, LayoutParams.MATCH_PARENT, Density.cdp(8));

        when = new SectionWhen(activity);
            sectionsScroll.getInner().addView(when, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sectionsScroll.createGap();

        where = new SectionWhere(getContext(), activity);
            sectionsScroll.getInner().addView(where, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sectionsScroll.createGap();

        // Tapping the pay section forwards to the activity as a click on the Pay stage.
        pay = new SectionPay(getContext(), activity, (v) -> activity.onClickSection(UserBookAppointmentInteractor.Stage.Pay), true);
            sectionsScroll.getInner().addView(pay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sectionsScroll.createGap();

        // All sections start hidden and appear only on the first bindInteractor.
        what.setVisibility(GONE);
        who.setVisibility(GONE);
        when.setVisibility(GONE);
        where.setVisibility(GONE);
        pay.setVisibility(GONE);
        whoDivider.setVisibility(GONE);

        // The save area is added to the InnerScrollLayout itself, not to getInner().
        createSave(sectionsScroll);
    }

    private void createSave(LinearLayout sectionsLayout){
        Space space = new Space(getContext());
            // A zero-height Space with weight 1 takes the leftover height in the LinearLayout
            // ahead of the button.
            sectionsLayout.addView(space, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        btnSave = new AnimatingActionButton(getContext(), GONE);
            btnSave.setText(App.config.getUserManager().isSignedIn() ? App.string("CBOOK_SCHEDULE") : App.string("CBOOK_LOGINTOBOOK"));
            btnSave.setOnClickListener((v) -> activity.clickSave());
        sectionsLayout.addView(btnSave, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createWhatOpen(){

        whatOpenView = new WhatOpen(activity);
        whatOpenView.setVisibility(GONE);
        addView(whatOpenView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createWhenCalendar(UserNormalCalendarInteractor interactor){

        // This view is passed as the controller, so day clicks and month moves come back to the
        // overrides above; the panel starts hidden with currentDate already selected.
        whenCalendar = new WhenCalendar(activity, this, interactor);
        whenCalendar.setVisibility(GONE);
        whenCalendar.selectDate(currentDate);
        addView(whenCalendar, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createWhenRecurring(){

        whenRecurringView = new WhenRecurring(activity);
        whenRecurringView.setVisibility(GONE);
        addView(whenRecurringView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createAddressDetails(){
        // Added and then hidden, so it stays out of view until openAddressDetails.
        addressDetails = new AptAddressDetailsView(getContext(), activity);
        addView(addressDetails, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addressDetails.setVisibility(GONE);
    }

    private void createCCDetails(){
        // The save callback reads number, CVV, expiry and email from the fields at the moment of
        // saving and hands them to the activity.
        ccDetails = new SavableCCDetailsView(getContext(), (o) -> activity.saveCC(ccDetails.getNum(), ccDetails.getCVV(), ccDetails.getExp(), ccDetails.getEmail()));
        ccDetails.setVisibility(GONE);
        addView(ccDetails, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    //endregion

    //region utils

    private void showSections(boolean show){
        // Toggles only the scroll column; callers show or hide the overlays themselves.
        sectionsScroll.setVisibility(show ? VISIBLE : GONE);
    }

    //endregion
}
