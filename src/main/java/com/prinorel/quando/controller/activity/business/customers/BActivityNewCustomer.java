/*
 * Screen where a business enters a new customer's name and phone, with suggestions drawn from the
 * device contacts when the contacts permission is granted. onCreateValid builds the view and asks
 * for permission, and the answer feeds loadContactsFromDevice, which creates the interactor that
 * later serves both name suggestions and saving. clickSave hands the typed values to an interactor
 * and reacts to its result code. Depending on how the screen was started, a successful save opens
 * the new customer's details, returns the new id to the caller, or just closes.
 */
package com.prinorel.quando.controller.activity.business.customers;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AndroidContactsFetcher;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.customers.CreateCustomerInteractor;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.customers.BActNewCustomerView;

import java.util.List;

public class BActivityNewCustomer extends BBaseActivityMainMenuActionBar {

	private BActNewCustomerView view;
	private CreateCustomerInteractor interactor;
	/**
	 * Copied from EXTRA_ADDING in onCreateValid; when true, a successful save hands the new
	 * customer id back through setResult.
	 */
	private boolean adding;

	/**
	 * Keys are prefixed with the class name so they cannot collide with extras other screens put
	 * in the same Intent.
	 */
	private static String EXTRA_START_PROFILE = BActivityNewCustomer.class.getName() + ".EXTRA_START_PROFILE";
	private static String EXTRA_ADDING = BActivityNewCustomer.class.getName() + ".EXTRA_ADDING";
	private static String EXTRA_RETURN_KEY = BActivityNewCustomer.class.getName() + ".EXTRA_RETURN_KEY";

	/**
	 * When startProfileOnFinish is true, a successful save also opens BActivityCustomerDetails for
	 * the new customer.
	 */
	public static void start(SuperActivity act, boolean startProfileOnFinish) {
		Intent i = new Intent(act, BActivityNewCustomer.class);
		i.putExtra(EXTRA_START_PROFILE, startProfileOnFinish);
		act.startActivity(i);
	}

	/**
	 * returnKey becomes the name of the result extra that carries the new customer id, so the
	 * caller reads it back under its own key in onActivityResult for requestCode.
	 */
	public static void startForAdd(SuperActivity act, String returnKey, int requestCode) {
		Intent i = new Intent(act, BActivityNewCustomer.class);
		i.putExtra(EXTRA_ADDING, true);
		i.putExtra(EXTRA_RETURN_KEY, returnKey);
		act.startActivityForResult(i, requestCode);
	}

	public void clickSave() {
		App.analytics(new AnalyticsEvent("BN_NewCustomer_ClickSave"));
		// If contacts have not loaded yet, a throwaway interactor with no contacts and a listener
		// that does nothing is used, so saving still works before suggestions are ready.
		final CreateCustomerInteractor saver = interactor != null ? interactor : new CreateCustomerInteractor(new SafeList<>(), (o) -> {});
		App.dispatch(
			() -> saver.save(view.getName(), view.getPhone()),
			(result) -> {
				// InvalidName and InvalidPhone leave the screen open with a toast so the user can
				// correct the input; only OK closes it.
				switch ((CreateCustomerInteractor.ReturnValues) result) {
					case InvalidName:
						UIUtils.toastKey("BTOAST_CUSTOMERS_INVALID_NAME");
						break;
					case InvalidPhone:
						UIUtils.toastKey("BTOAST_REGISTRATION_INVALID_PHONE");
						break;
					case OK:
						if (getIntent().getBooleanExtra(EXTRA_START_PROFILE, false)) {
							BActivityCustomerDetails.start(this, saver.getCreatedUser().getId());
						}
						if (adding) {
							Intent data = new Intent();
							// For example, if the caller passed returnKey "customerId", the result
							// Intent holds the new id under "customerId".
							data.putExtra(getIntent().getStringExtra(EXTRA_RETURN_KEY), saver.getCreatedUser().getId());
							setResult(RESULT_OK, data);
						}
						finish();
						break;
				}
			}
		);
	}

	/**
	 * interactor stays null until contacts have loaded (none if permission is denied). Input typed
	 * before then is ignored.
	 */
	public void onNameChanged(String string) {
		if (interactor != null) {
			interactor.onInputChanged(string);
		}
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		view = new BActNewCustomerView(this);
		setContentView(view);

		requestPermissions(CONTACT_PERMISSIONS, (allGranted) -> loadContactsFromDevice(allGranted));

		App.analytics(new AnalyticsEvent("BN_NewCustomer_Open"));
		// adding must be set here, before any click, because clickSave reads it when a save
		// succeeds.
		adding = getIntent().getBooleanExtra(EXTRA_ADDING, false);
	}

	@Override
	protected View setupActionBar() {
		SubtitleActionBar bar = new SubtitleActionBar(this);
		bar.setTitleKey("BCUSTOMERS_LIST_TITLE");
		bar.setSubtitleKey("BCUSTOMERS_NEW_TITLE");
		return bar;
	}

	private void loadContactsFromDevice(boolean allowed) {
		App.dispatch(
			() -> {
				// A denied permission gives an empty list, so the interactor still exists and
				// saving and typing behave the same, just without suggestions.
				List<HighlightedUser> deviceContacts = allowed ? AndroidContactsFetcher.getContacts() : new SafeList<>();

				// Assigning interactor here is what switches onNameChanged from ignoring input to
				// forwarding it; the listener casts whatever the interactor reports to a list of
				// contacts and shows them as options.
				interactor = new CreateCustomerInteractor(deviceContacts, (o) -> {
					view.bindOptions((List<HighlightedUser>) o);
				});
				return true;
			}
		);
	}
}
