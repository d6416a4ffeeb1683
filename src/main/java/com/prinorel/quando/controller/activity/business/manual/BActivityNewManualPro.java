/*
 * Runs the business-side screen for booking a manual appointment. The user picks a customer,
 * services, an employee, an address and a start time in stages that open and close inside one
 * view. Each action updates the ManualAppointmentInteractor, rebinds the view from it and usually
 * closes the open stage with openStage(null). Data loads off the main thread on every resume, and
 * a customer id that is waiting to be applied is set only after that load. Saving also runs in the
 * background, and on success the caller gets the appointment's date back.
 */
package com.prinorel.quando.controller.activity.business.manual;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.activity.business.agenda.BAgendaActivity;
import com.prinorel.quando.controller.activity.business.customers.BActivityNewCustomer;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressBuilder;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.userslist.UsersSectionView;
import com.prinorel.quando.view.layout.business.manual.AddressSectionView;
import com.prinorel.quando.view.layout.business.manual.EmployeeItemView;
import com.prinorel.quando.view.layout.business.manual.ManualSubserviceSelectableItem;
import com.prinorel.quando.view.layout.business.manual.ManualTypeActionBar;
import com.prinorel.quando.view.layout.business.manual.pro.BActNewManualProView;
import com.prinorel.quando.view.layout.business.manual.pro.ManualSectionHeaderListener;

import org.joda.time.LocalDate;

public class BActivityNewManualPro extends BBaseActivityMainMenuActionBar implements ManualSectionHeaderListener, ManualSubserviceSelectableItem.ManualSubserviceSelectableItemListener
	, EmployeeItemView.EmployeeItemViewListener, ManualTypeActionBar.ManualTypeActionBarListener, UsersSectionView.UsersSectionListener, AddressSectionView.ManualAddressSectionListener
{
	/**
	 * Request code for the add-customer screen, matched in onActivityResult.
	 */
	private static final int ADD_USER_REQUEST_CODE = 1234;

	/**
	 * Used both as the launch extra holding a customer id and as the result key handed to the
	 * add-customer screen, so the new id comes back under the same name.
	 */
	private static final String EXTRA_USER_ID = BActivityNewManualPro.class.getName() + ".EXTRA_ADDED_USER_ID";;
	/**
	 * Holds a LocalDate as its ISO string; onCreateValid parses it back into the starting day.
	 */
	private static final String EXTRA_DATE_STRING = BActivityNewManualPro.class.getName() + ".EXTRA_DATE_STRING";

	private ManualTypeActionBar bar;
	private BActNewManualProView view;
	private ManualAppointmentInteractor interactor;

	/**
	 * Customer id waiting to be applied once data has loaded; 0 means none. It is set from the
	 * intent or from the add-customer result, then used and reset in onResumeValid.
	 */
	private long initialUserId;
	/**
	 * Stops a second save from being dispatched while one is still running; cleared in the save
	 * completion.
	 */
	private volatile boolean saving;

	public BActivityNewManualPro()
	{}

	/**
	 * The caller receives this screen's result under request code 9876, with the chosen day in the
	 * result data.
	 */
	public static void startForResult(SuperActivity act, LocalDate date)
	{
		Intent i = new Intent(act, BActivityNewManualPro.class);
		i.putExtra(EXTRA_DATE_STRING, date.toString());
		act.startActivityForResult(i, 9876);
	}

	/**
	 * No date extra is put here, so onCreateValid builds its LocalDate from a null string, which
	 * Joda treats as today.
	 */
	public static void startWithCustomer(SuperActivity act, long userId)
	{
		Intent i = new Intent(act, BActivityNewManualPro.class);
		i.putExtra(EXTRA_USER_ID, userId);
		act.startActivity(i);
	}

	@Override
	public void clickAddUser()
	{
		App.analytics(new AnalyticsEvent("BN_NewManual_ClickAddUser"));
		BActivityNewCustomer.startForAdd(this, EXTRA_USER_ID, ADD_USER_REQUEST_CODE);
	}

	@Override
	public void clickPersonal()
	{
		// Hands the current interval's day to the personal-event screen and closes this one, so it
		// is replaced rather than stacked.
		BActivityManualPersonal.startForResult(this, interactor.getInterval().getStart().toLocalDate());
		finish();
	}

	@Override
	public void clickRecurring()
	{
		App.analytics(new AnalyticsEvent("BN_NewManual_ClickRecurring"));

		Intent i = new Intent(this, BActivityNewRecurring.class);
		startActivity(i);
		finish();
	}

	@Override
	public void clickRegular()
	{

	}

	@Override
	public void clickSaveAddress(final String address, final String entrance, final String apartment, final String floor, final String directions)
	{
		App.analytics(new AnalyticsEvent("BN_NewManual_ClickSaveAddress"));

		App.dispatch(new Executable<Object>()
		{
			@Override
			public Object execute()
			{
				// The geocoding result is wrapped to arrive on the main thread, so the toast and
				// view updates are allowed; an empty result leaves the current address unchanged.
				interactor.geocodeAddress(address, new AndroidMainThreadCallback<Address>(new OnComplete<Address>()
				{
					@Override
					public void completed(Address o)
					{
						if (o.isEmpty())
						{
							UIUtils.toastKey("CTOAST_NO_ADDRESS_FOUND");
						}
						else
						{
							// Joins the geocoded location and address line with the extra details
							// the user typed.
							interactor.setAddress(new AddressBuilder(o.location, o.address).floor(floor).apartment(apartment).entrance(entrance).directions(directions).build());
							view.bind(interactor);
							view.openStage(null);
						}
					}
				}));
				// The return value is not used, because no completion handler is passed to
				// dispatch.
				return true;
			}
		});
	}

	public void clickSaveServices()
	{
		App.analytics(new AnalyticsEvent("BN_NewManual_ClickSaveServices"));

		// The services stage can't be closed until at least one employee supports the current
		// selection.
		if (!interactor.hasEmployeeWhoSupportsServices())
		{
			UIUtils.toastKey("BTOAST_MANUAL_NO_EMPLOYEE");
		}
		else
		{
			view.openStage(null);
		}
	}

	@Override
	public void clickStage(ManualAppointmentInteractor.ManualAptProStage stage)
	{
		// Time does not open a section. It closes whatever is open, lets the interactor pick the
		// start time and rebinds when that finishes.
		if (stage.equals(ManualAppointmentInteractor.ManualAptProStage.Time))
		{
			App.analytics(new AnalyticsEvent("BN_NewManual_ClickStartTime"));
			view.openStage(null);
			interactor.clickStartTime(new AndroidMainThreadCallback<>(new OnComplete()
			{
				@Override
				public void completed(Object o)
				{
					view.bind(interactor);
				}
			}));
		}
		else
		{
			view.openStage(stage);
		}
	}

	public boolean isSelected(BusinessSubservice subservice)
	{
		return interactor.isSelected(subservice);
	}

	@Override
	public boolean isSelectedUser(User item)
	{
		// Compares against the interactor's current customer, so the list marks only that one.
		return item.equals(interactor.getUser());
	}

	@Override
	public void onBackPressed()
	{
		// Back first closes an open stage, using the same employee check as saving services, and
		// leaves the screen only when nothing is open.
		if (view.hasOpen())
		{
			if (!interactor.hasEmployeeWhoSupportsServices())
			{
				UIUtils.toastKey("BTOAST_MANUAL_NO_EMPLOYEE");
			}
			else
			{
				view.openStage(null);
			}
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onSearchTextChanged(String text)
	{
		interactor.onInputChanged(text);
	}

	public void save()
	{
		App.analytics(new AnalyticsEvent("BN_NewManual_ClickSave"));

		// The flag is read and set on the main thread before dispatch, so repeated taps start only
		// one save.
		if (!saving)
		{
			saving = true;
			App.dispatch(new Executable<ManualAppointmentInteractor.ReturnValues>()
			{
				@Override
				public ManualAppointmentInteractor.ReturnValues execute()
				{
					return interactor.save();
				}
			}, new OnComplete<ManualAppointmentInteractor.ReturnValues>()
			{
				@Override
				public void completed(ManualAppointmentInteractor.ReturnValues o)
				{
					saving = false;
					// Only IntervalBusy and OK produce feedback; other values leave the screen as
					// it is.
					switch (o)
					{
						case IntervalBusy:
							UIUtils.toastKey("BTOAST_APT_BUSY");
							break;
						case OK:
							UIUtils.toastKey("BTOAST_MANUAL_CREATED");
							Intent data = new Intent();
							// Returns the appointment's day as a string so the agenda can show
							// that date.
							data.putExtra(BAgendaActivity.EXTRA_DATE, interactor.getInterval().getStart().toLocalDate().toString());
							setResult(RESULT_OK, data);
							finish();
							break;
					}
				}
			});
		}
	}

	@Override
	public void selectEmployee(BusinessSlot employee)
	{
		App.analytics(new AnalyticsEvent("BN_NewManual_ChooseEmployee").param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, employee.getId()));
		interactor.setEmployee(employee);
		view.bind(interactor);
		view.openStage(null);
	}

	@Override
	public void selectSubservice(BusinessSubservice businessSubservice, boolean selected)
	{
		App.analytics(new AnalyticsEvent(selected ? "BN_NewManual_SelectService" : "BN_NewManual_UnelectService").param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, businessSubservice.getId()));
		interactor.selectSubservice(businessSubservice, selected);
		view.bind(interactor);
	}

	@Override
	public void selectUser(User user)
	{
		App.analytics(new AnalyticsEvent("BN_NewManual_ChooseUser").param(AnalyticsEvent.AnalyticsParam.UserID, user.getId()));
		interactor.setUser(user);
		view.bind(interactor);
		view.openStage(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ADD_USER_REQUEST_CODE && resultCode == RESULT_OK)
		{
			// The id is stored rather than applied, because Android calls onActivityResult before
			// onResume, and onResumeValid applies it after reloading data.
			initialUserId = data.getLongExtra(EXTRA_USER_ID, 0L);
			view.openStage(null);
		}
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException
	{
		super.onCreateValid();

		bar = new ManualTypeActionBar(this, ManualTypeActionBar.ManualType.Business, this);
		view = new BActNewManualProView(this, bar);
		setContentView(view);

		LocalDate startDate = new LocalDate(getIntent().getStringExtra(EXTRA_DATE_STRING));
		// The interactor starts on the chosen day at the current time of day; its callback rebinds
		// the view whenever it reports a change.
		interactor = new ManualAppointmentInteractor(startDate.toDateTimeAtCurrentTime(), new OnComplete()
		{
			@Override
			public void completed(Object o)
			{
				view.bind(interactor);
			}
		});
		view.openStage(null);

		initialUserId = getIntent().getLongExtra(EXTRA_USER_ID, 0L);

		App.analytics(new AnalyticsEvent("BN_NewManual_Open"));
	}

	@Override
	protected void onResumeValid()
	{
		super.onResumeValid();

		App.dispatch(new Executable<Boolean>()
		{
			@Override
			public Boolean execute()
			{
				interactor.loadData();
				return true;
			}
		}, new OnComplete<Boolean>()
		{
			@Override
			public void completed(Boolean o)
			{
				// Applied only after loadData so the user can be resolved; it is reset so later
				// resumes don't override a customer picked by hand.
				if (initialUserId != 0L)
					interactor.setUser(initialUserId);

				initialUserId = 0L;
				view.bind(interactor);
			}
		});
	}

	@Override
	protected View setupActionBar()
	{
		// Returns the stage-type bar created in onCreateValid.
		return bar;
	}
}
