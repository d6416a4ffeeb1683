/*
 * Drives the screen for creating or editing a personal manual appointment. onCreateValid picks one
 * of three setups from the launch intent: an existing appointment, a date plus employee slot, or a
 * blank entry. The interactor holds the appointment state, and the view is rebound from it after
 * each change the user makes. Save and delete run through App.dispatch and then close the screen.
 * finish hands the interval's start date back to the caller. Switching to the regular or recurring
 * type opens that screen and closes this one.
 */
package com.prinorel.quando.controller.activity.business.manual;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.activity.business.agenda.BAgendaActivity;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentPersonalInteractor;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.view.layout.business.manual.ManualTypeActionBar;
import com.prinorel.quando.view.layout.business.manual.personal.BActManualPersonalView;

import org.joda.time.LocalDate;

public class BActivityManualPersonal extends BBaseActivityMainMenuActionBar implements ManualTypeActionBar.ManualTypeActionBarListener {
	/**
	 * Keys are prefixed with the class name so they cannot clash with extras read by other
	 * activities.
	 */
	private final static String EXTRA_APPOINTMENT = BActivityManualPersonal.class.getName() + ".EXTRA_APPOINTMENT";
	private final static String EXTRA_DATE_STRING = BActivityManualPersonal.class.getName() + ".EXTRA_DATE_STRING";
	private final static String EXTRA_EMPLOYEE = BActivityManualPersonal.class.getName() + ".EXTRA_EMPLOYEE";
	
	private ManualTypeActionBar bar;
	
	private ManualAppointmentPersonalInteractor interactor;
	private BActManualPersonalView view;
	private volatile boolean saving;
	
	 /**
	  * Shared by the four date and time pickers: once the interactor reports back, the view is
	  * rebound from the interactor and the result value is ignored.
	  */
	 private final MainThreadCallback<Boolean> bindCallback = new AndroidMainThreadCallback<Boolean>(new OnComplete() {
		 @Override
		 public void completed(Object result) {
			 view.bind(interactor); 
		 }
	});
	
	public static void start(SuperActivity act, ManualPersonalAppointment apt) {
		final Intent i = createIntent(act, apt);
		act.startActivity(i);
	}

	public static Intent createIntent(Context act, ManualPersonalAppointment apt) {
		final Intent i = new Intent(act, BActivityManualPersonal.class);
		// The appointment travels as the string returned by DtoManager.save, and onCreateValid
		// turns it back into an object with load.
		i.putExtra(EXTRA_APPOINTMENT, App.instance.getDtoManager().save(apt));
		return i;
	}
	
	public static void startForResult(SuperActivity act, final LocalDate date) {
		// Uses the business user as the slot when the caller names no employee.
		BActivityManualPersonal.startForResult(act, date, App.config.getBusinessManager().getBusinessUser());
	}
	public static void startForResult(SuperActivity act, final LocalDate date, final BusinessSlot slot) {
		final Intent i = new Intent(act, BActivityManualPersonal.class);
		// The date is sent as its ISO string, which onCreateValid parses back with new
		// LocalDate(String).
		i.putExtra(EXTRA_DATE_STRING, date.toString());
		i.putExtra(EXTRA_EMPLOYEE, App.instance.getDtoManager().save(slot));
		// The result the caller receives is set in finish, not here.
		act.startActivityForResult(i, 9876);
	}
	
	 @Override
	 protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		
		bar = new ManualTypeActionBar(this, ManualTypeActionBar.ManualType.Personal, this);
		bar.setTitleKey("BMANUALPERS_PERSONAL", false); 
		
		view = new BActManualPersonalView(this);
		setContentView(view);
		
		// An appointment extra wins over the other extras. A date without an employee, or an
		// employee without a date, falls through to the blank case.
		if (getIntent().hasExtra(EXTRA_APPOINTMENT)) {
			final ManualPersonalAppointment apt = (ManualPersonalAppointment) App.instance.getDtoManager().load(
					getIntent().getStringExtra(EXTRA_APPOINTMENT));
			interactor = new ManualAppointmentPersonalInteractor(apt);
			view.bindExisiting(apt, interactor.getEmployee());
			App.analytics(new AnalyticsEvent("BN_ManualPersonal_Open").param(AnalyticsEvent.AnalyticsParam.AppointmentID, apt.getId()));
		} else if (getIntent().hasExtra(EXTRA_DATE_STRING) && getIntent().hasExtra(EXTRA_EMPLOYEE)) {
			final BusinessSlot slot = (BusinessSlot) App.instance.getDtoManager().load(
					getIntent().getStringExtra(EXTRA_EMPLOYEE));
			interactor = new ManualAppointmentPersonalInteractor(slot);
			final LocalDate startDate = new LocalDate(getIntent().getStringExtra(EXTRA_DATE_STRING));
			// Starts as a single day, with the same start and end date and no times.
			interactor.setInterval(startDate, null, startDate, null);
			App.analytics(new AnalyticsEvent("BN_ManualPersonal_Open"));
		} else {
			interactor = new ManualAppointmentPersonalInteractor();
			App.analytics(new AnalyticsEvent("BN_ManualPersonal_Open"));
		}
		// Runs for every branch, so even the existing appointment, already filled in by
		// bindExisiting, is bound to the interactor's state.
		view.bind(interactor);

	}
	 
	 @Override
	 public void finish() {
		 try {
			final Intent data = new Intent();
			// If reading the start date throws, for example when no interval is set, the error is
			// printed, no result is set, and the screen still closes below.
			data.putExtra(BAgendaActivity.EXTRA_DATE, interactor.getInterval().getStart().toLocalDate().toString());
			setResult(RESULT_OK, data);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		super.finish();
	 }

	@Override
	protected View setupActionBar() {
		return bar;
	}

	@Override
	public void clickPersonal() { }

	public void clickStart() { 
		interactor.clickStartTime(bindCallback); 
	}
	
	public void clickStartDate() {
		interactor.clickStartDate(bindCallback);
	}
		
	public void clickEnd() { 
		interactor.clickEndTime(bindCallback);
	}
	
	public void clickEndDate() {
		interactor.clickEndDate(bindCallback);
	}
	
	public void clickEmployee() {
		// Does the same as bindCallback, but builds a new callback on each click.
		interactor.clickEmployee(new AndroidMainThreadCallback<Boolean>(new OnComplete() {
			@Override
			public void completed(Object result) {
				view.bind(interactor);
			}
		}));
	}
	
	public void setAllDay(final boolean checked) { 
		// A synchronous change, so the view is rebound right away instead of through a callback.
		interactor.setAllDay(checked); 
		view.bind(interactor);
	}
	
	public void clickDelete() { 
		// The delete runs as a dispatched task. The screen closes once it completes, without
		// checking any result.
		App.dispatch(new Executable() {
			@Override
			public Object execute() {
				interactor.delete();
				return true;
			}
		}, new OnComplete() {
			@Override
			public void completed(Object result) {
				finish();
			}
		});
	}
	
	/**
	 * Guards against a second save while one is pending. The flag is set before the task is dispatched,
	 * and cleared only when the save reports false, so a failed save can be retried; on success
	 * the screen closes.
	 */
	public void save() {
		if (!saving) {
			saving = true;
			App.dispatch(new Executable() {
				@Override
				public Object execute() {
					// The Boolean returned by the interactor becomes the result that the
					// completion callback tests.
					return interactor.save(view.getName());
				}
			}, new OnComplete() {
				@Override
				public void completed(Object result) {
					if ((Boolean)result) {
						finish();	
					} else {
						saving = false;
					}
				}
			});
		}
	}

	@Override
	public void clickRegular() {
		App.analytics(new AnalyticsEvent("BN_NewRecurring_ClickRegular"));
		// Carries the current start date over to the new screen. The finish that follows also
		// returns that date to this screen's caller.
		BActivityNewManualPro.startForResult(this, interactor.getStartDate());
		finish();
	}

	@Override
	public void clickRecurring() {
		App.analytics(new AnalyticsEvent("BN_NewManual_ClickRecurring"));
		// Unlike clickRegular, the recurring screen is started with no extras and not for a
		// result.
		final Intent intent = new Intent(this, BActivityNewRecurring.class);
		this.startActivity(intent);
		finish();
	}

}
