/*
 * Shared base for the day and week agenda screens. onCreateValid builds the calendar interactor,
 * using an employee slot when EXTRA_EMPLOYEE is present. It then lets the subclass create the
 * view, takes currentDate from EXTRA_DATE or today, shows the view and queues showcase hints. Each
 * week the interactor loads is reported through bindCallback, which binds that week and reselects
 * currentDate. Resume, refresh broadcasts and employee changes rebind all pages. Subclasses supply
 * isDay, createView, clickItem, getDateForNewAppointment and their own date selection and
 * navigation.
 */
package com.prinorel.quando.controller.activity.business.agenda;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.controller.activity.business.BActivityRecurringAppointment;
import com.prinorel.quando.controller.activity.business.manual.BActivityManualPersonal;
import com.prinorel.quando.controller.activity.business.manual.BActivityNewManualPro;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;
import com.prinorel.quando.view.layout.business.agenda.AgendaActionBar;
import com.prinorel.quando.view.layout.business.agenda.BusinessAgendaView;

import org.joda.time.LocalDate;

public abstract class BAgendaActivity extends BBaseActivityMainMenuActionBar
		implements AgendaActionBar.AgendaActionBarListener, BusinessAgendaView.BusinessAgendaController {

	public static final int NEW_APT_RESULT = 9876;
	/**
	 * The keys carry the class name as a prefix, and both subclasses' static starters write their
	 * extras under them.
	 */
	public static final String EXTRA_DATE = BAgendaActivity.class.getName() + ".EXTRA_DATE";
	public static final String EXTRA_EMPLOYEE = BAgendaActivity.class.getName() + ".EXTRA_EMPLOYEE";

	/**
	 * Null until onCreateValid has run.
	 */
	protected BusinessCalendarInteractor interactor;
	protected LocalDate currentDate;

	private AgendaActionBar bar;
	private BusinessAgendaView view;
	/**
	 * False through the first resume, so the cache built during creation is kept. Every later
	 * resume resets the cache before rebinding.
	 */
	private boolean refresh;

	/**
	 * Created with the activity, before onCreateValid passes it to the interactor. It receives the
	 * start of each loaded week.
	 */
	protected final AndroidMainThreadCallback<LocalDate> bindCallback = new AndroidMainThreadCallback<>((startOfLoadedWeek) -> bindView(
			startOfLoadedWeek));

	protected abstract boolean isDay();

	protected abstract BusinessAgendaView createView();

	public abstract void clickItem(BusinessAgendaCalendarItem item);

	/**
	 * Calendar appointments open nothing. Manual personal and recurring appointments are cast to
	 * their types for their own screens. All others open the appointment screen with the
	 * appointment id and the first booking's user id.
	 */
	public void startAptScreen(BusinessAgendaCalendarItem item) {
		if (!item.getAppointment().isCalendar()) {
			if (item.getAppointment().isManualPersonal())
				BActivityManualPersonal.start(this, (ManualPersonalAppointment) item.getAppointment());
			else if (item.getAppointment().isRecurring())
				BActivityRecurringAppointment.start(this, (RecurringAppointment) item.getAppointment());
			else
				BActivityAppointment.start(this, item.getAppointment().getId(),
						item.getAppointment().getFirstBooking().getUserId());
		}
	}

	@Override
	protected void onBroadcastReceivedRefreshUI() {
		super.onBroadcastReceivedRefreshUI();
		// The cache is reset before the rebind, otherwise the rebind would draw the cached data
		// again.
		interactor.resetCache();
		bindAllPages();
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();

		if (getIntent().hasExtra(EXTRA_EMPLOYEE))
			interactor = new BusinessCalendarInteractor(bindCallback,
					(BusinessSlot) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_EMPLOYEE)));
		else
			interactor = new BusinessCalendarInteractor(bindCallback);

		// Must come after the interactor is built, since both subclass views receive it in their
		// constructors.
		view = createView();

		// Defaults to today when no date extra is given. A loaded date is not snapped to a week
		// start until selectDate runs.
		currentDate = LocalDate.now();
		if (getIntent().hasExtra(EXTRA_DATE))
			currentDate = (LocalDate) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_DATE));

		setContentView(view);
		refresh = false;
		// The week-view hint offset uses integer arithmetic. For example, a width of 1080 gives
		// 1080/7 = 154, then 154 * -1 * 3 = -462.
		new ShowcaseManager(this)
				.setup(ShowcaseInteractor.Showcase.B_CAL_DAYWEEK, new ViewTarget(bar.getMenuView(), Density.cdp(4)))
				.setup(ShowcaseInteractor.Showcase.B_CAL_MONTHS, new ViewTarget(view.getNextMonthArrowView()))
				.setup(ShowcaseInteractor.Showcase.B_CAL_WEEKS, new ViewTarget(
						view.getWeekView(),
						App.instance.getDimensionConfig().getScreenDimens().width / 7 * (-1) * 3
				))
				.setup(ShowcaseInteractor.Showcase.B_CAL_NEWAPT, new ViewTarget(view.getNewAptView()))
				.show();
	}

	@Override
	protected void onResumeValid() {
		super.onResumeValid();
		// Skipped on the first resume, because refresh was just set false in onCreateValid.
		if (refresh)
			interactor.resetCache();
		refresh = true;
		bindAllPages();
	}

	@Override
	protected View setupActionBar() {
		bar = new AgendaActionBar(this, isDay(), this);
		return this.bar;
	}

	@Override
	public void clickChooseEmployee() {
		// The interactor handles the employee choice, and its callback rebinds every page once
		// that is done.
		interactor.clickEmployee(new AndroidMainThreadCallback<>((done) -> bindAllPages()));
	}

	@Override
	public boolean isDayActive(CalendarDay day) {
		// A day is active only when it is open, not past and not loading.
		return day.isOpen() && !day.isPast() && !day.isLoading();
	}

	@Override
	public void clickPlus() {
		// The start date comes from the subclass: the shown day for the day agenda, mid-week for
		// the week agenda.
		BActivityNewManualPro.startForResult(this, getDateForNewAppointment());
	}

	@Override
	public void clickToday() {
		selectDate(LocalDate.now());
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// interactor and view stay null when onCreateValid did not run.
		if (interactor == null)
			return;
		// Drops cached data and rebinds. Unlike bindAllPages, this does not reselect currentDate.
		interactor.resetCache();
		view.bind(interactor);
	}

	public void bindAllPages() {
		// Binds every page, then reselects currentDate so the view returns to the chosen date.
		view.bind(interactor);
		view.selectDate(currentDate);
	}

	private void bindView(LocalDate startOfLoadedWeek) {
		// Binds only the week the interactor just loaded, then reselects currentDate so the view
		// keeps its position.
		view.bindDate(interactor, startOfLoadedWeek);
		view.selectDate(currentDate);
	}

	// ####################################################
	// Actions
	// ####################################################
	public abstract LocalDate getDateForNewAppointment();


}
