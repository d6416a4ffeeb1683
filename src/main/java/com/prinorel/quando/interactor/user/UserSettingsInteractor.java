/*
 * Holds a user's pending settings edits (sync calendar, reminder lead time, country, UI language)
 * in fields seeded from the managers at construction, lets dialogs change them, and commits them
 * in save(). Calendar and reminder values are written locally on every save. A country or language
 * change sets a flag that makes save push them to the guest locale, the signed-in user and any
 * signed-in business slot, then relaunch the UI. Credit card and favorite methods write to the
 * user at once and send an UpdateUser request instead of waiting for save.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.businessslot.UpdateBusinessSlot;
import com.prinorel.quando.request.user.GetCcToken;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.PredicateUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.Duration;

public class UserSettingsInteractor extends Interactor {
	/**
	 * OK is normal completion, NoCalendars means the device offered nothing to pick, and RestartUi
	 * means save relaunched the UI.
	 */
	public enum ReturnValues {
		OK, NoCalendars, RestartUi;
	}

	/**
	 * DURATION_OPTIONS and DURATION_KEYS are parallel lists: a dialog position indexes both, so
	 * they must keep the same order and length.
	 */
	private static final List<Duration> DURATION_OPTIONS = SafeList.asList(
			Duration.ZERO,
			Duration.standardMinutes(15),
			Duration.standardMinutes(30),
			Duration.standardHours(1));
	private static final List<String> DURATION_KEYS = SafeList.asList(
			"CSETTINGS_NONE",
			"CSETTINGS_15MIN",
			"CSETTINGS_30MIN",
			"CSETTINGS_1HR");

	private DeviceCalendar calendar;
	private Duration remindDuration;
	private Country country;
	private Language language;
	/**
	 * Set only by a language selection or setCountry; calendar and reminder edits leave it alone
	 * because save stores those regardless.
	 */
	private boolean changed = false;

	/**
	 * Snapshots the current values so the dialogs edit copies; nothing is persisted until save.
	 */
	public UserSettingsInteractor() {
		calendar = config.getUserManager().getSyncCalendar();
		remindDuration = config.getUserManager().getRemindDuration();
		country = config.getLocaleManager().getLocale(true).country;
		language = config.getLocaleManager().getLocale(true).uiLanguage;
	}

	/**
	 * Blanks the token and CVV and nulls the expiry on the in-memory user, then sends UpdateUser
	 * straight away.
	 */
	public void clearCC() {
		config.getUserManager().getUser().setCcToken("");
		config.getUserManager().getUser().setCcCVV("");
		config.getUserManager().getUser().setCcExpDate(null);
		request(new UpdateUser());
	}

	public void clickCalendar(final MainThreadCallback<ReturnValues> callback) {
		final List<DeviceCalendar> calendars = config.getDeviceCalendarManager().getDeviceCalendars();
		// With no device calendars the caller gets NoCalendars and no dialog is shown.
		if (calendars.isEmpty()) {
			callback.runOnMain(ReturnValues.NoCalendars);
		} else {
			final List<String> strs = new SafeList<String>();
			// Stays -1 when no calendar is synced or the synced calendar's id is not among the
			// device calendars; matching is by id, not by object.
			int selectedIndex = -1;
			for (int i = 0; i < calendars.size(); i++) {
				strs.add(calendars.get(i).getName());
				if (calendar != null && StringUtils.equals(calendar.getId(), calendars.get(i).getId())) {
					selectedIndex = i;
				}
			}
			config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
				@Override
				public void onSelect(int which) {
					// which indexes calendars directly because strs was built in the same order.
					calendar = calendars.get(which);
					callback.runOnMain(ReturnValues.OK);
				}
			}).show(strs, selectedIndex);
		}
	}

	public void clickClearCalendar(final MainThreadCallback<Boolean> callback) {
		// The callback runs only on confirmation; cancelling leaves the calendar unchanged and
		// never calls back.
		config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
			@Override
			public void onPositive() {
				calendar = null;
				callback.runOnMain(true);
			}
		}).show(string("CSETTINGS_ALERT_UNSYNC"), string("GENERAL_CONFIRM"), string("GENERAL_CANCEL"), string("CSETTINGS_ALERT_UNSYNC_ACTION"));
	}

	public void clickClearCC(final MainThreadCallback<Boolean> callback) {
		config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
			@Override
			public void onPositive() {
				clearCC();
				callback.runOnMain(true);
			}
		}).show(string("CSETTINGS_ALERT_DELETECARD"), string("GENERAL_CONFIRM"), string("GENERAL_CANCEL"), string("CSETTINGS_ALERT_DELETECARD_ACTION"));
	}

	public void clickLanguage(final MainThreadCallback<Boolean> callback) {
		final List<Language> availableLanguages = config.getDataHolder().getLanguages();
		final List<String> strs = new SafeList<String>();
		int selectedIndex = -1;
		for (int i = 0; i < availableLanguages.size(); i++) {
			strs.add(availableLanguages.get(i).getDisplayName());
			// Matched by language code, so a different Language instance with the same code is
			// still preselected.
			if (language.getLanguageCode().equals(availableLanguages.get(i).getLanguageCode())) {
				selectedIndex = i;
			}
		}
		config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
			@Override
			public void onSelect(int which) {
				// Picking the already-active language still sets changed, so save will push it and
				// relaunch the UI.
				changed = true;
				language = availableLanguages.get(which);
				callback.runOnMain(true);
			}
		}).show(strs, selectedIndex);
	}

	public void clickReminder(final MainThreadCallback<ReturnValues> callback) {
		// indexOf gives -1 when remindDuration is not one of the options; Math.max turns that into
		// 0, so a 45-minute duration opens with the first option, Duration.ZERO, preselected.
		final int selected = Math.max(0, ListUtils.indexOf(DURATION_OPTIONS, PredicateUtils.equalPredicate(remindDuration)));
		final List<String> strs = new SafeList<String>();
		for (final String key : DURATION_KEYS) {
			strs.add(string(key));
		}
		config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
			@Override
			public void onSelect(int which) {
				remindDuration = DURATION_OPTIONS.get(which);
				callback.runOnMain(ReturnValues.OK);
			}
		}).show(strs, selected);
	}

	public List<Country> getAvailableCountries() {
		return config.getDataHolder().getCountries();
	}

	public DeviceCalendar getCalendar() {
		return calendar;
	}

	public Country getCountry() {
		return country;
	}

	public Language getLanguage() {
		return language;
	}
	
	public Duration getRemindBefore() {
		return remindDuration;
	}

	public String getRemindBeforeString() {
		int index = -1;
		// getStandardMinutes truncates, so 90 seconds becomes 1 minute, matches no case, keeps
		// index -1 and shows the first label; the cases cover the same four values as
		// DURATION_OPTIONS.
		switch ((int) remindDuration.getStandardMinutes()) {
		case 0:
			index = 0;
			break;
		case 15:
			index = 1;
			break;
		case 30:
			index = 2;
			break;
		case 60:
			index = 3;
			break;
		}
		return index == -1 ? string(DURATION_KEYS.get(0)) : string(DURATION_KEYS.get(index));
	}

	public UserSettingsInteractor.ReturnValues save() {
		config.getUserManager().setSyncCalendar(calendar);
		config.getUserManager().setRemindDuration(remindDuration);
		// A zero lead time also deletes every existing user reminder, not just future scheduling.
		if (remindDuration.getMillis() == 0) {
			new ReminderInteractor().removeAllUserReminders();
		}
		if (!changed) {
			return ReturnValues.OK;
		} else {
			// Country or language changed: push to server and relaunch the UI
			updateGuest();
			updateUser();
			updateSlot();
			// Validate.isTrue throws IllegalArgumentException with "Launcher=false" when launch
			// returns false, so RestartUi is returned only after a reported successful launch.
			Validate.isTrue(new LauncherInteractor().launch(), "Launcher=false");
			return ReturnValues.RestartUi;
		}
	}

	/**
	 * Valid details return true when signed out without storing anything. When signed in, the card
	 * number is exchanged for a token and only the token is kept on the user. A blank token toasts
	 * and returns false.
	 */
	public boolean saveCC(CreditCardDetails details) {
		if (validateCC(details)) {
			if (!config.getUserManager().isSignedIn()) {
				return true;
			} else {
				final String token = request(new GetCcToken(details.num));
				if (StringUtils.isBlank(token)) {
					toastKey("CTOAST_CC_INVALID");
				} else {
					config.getUserManager().getUser().setCcToken(token);
					config.getUserManager().getUser().setCcCVV(details.cvv);
					config.getUserManager().getUser().setCcExpDate(details.exp);
					config.getUserManager().getUser().setEmail(details.email);
					request(new UpdateUser());
					return true;
				}
			}
		}
		return false;
	}

	public void setCountry(Country c) {
		changed = true;
		country = c;
	}

	public void setFavorite(long businessId, boolean isFav) {
		if (config.getUserManager().isSignedIn()) {
			// Re-adding an existing favorite does nothing: no report, no duplicate entry, no
			// request; removal sends UpdateUser even when the id was not in the list.
			if (isFav && !config.getUserManager().getUser().isFavorite(businessId)) {
				new StatusReportInteractor(businessId).reportAddToFavorites();
				config.getUserManager().getUser().getFavoriteBusinesses().add(Long.valueOf(businessId));
				request(new UpdateUser());
			} else if (!isFav) {
				config.getUserManager().getUser().getFavoriteBusinesses().remove(Long.valueOf(businessId));
				request(new UpdateUser());
			}
		}
	}

	private void updateGuest() {
		config.getLocaleManager().setGuestCountry(country);
		config.getLocaleManager().setGuestLanguage(language);
	}

	private void updateSlot() {
		// The business slot is updated only when a business account is signed in, independently of
		// the user sign-in checked in updateUser.
		if (config.getBusinessManager().isSignedIn()) {
			config.getBusinessManager().getBusinessUser().setLanguage(language);
			request(new UpdateBusinessSlot(config.getBusinessManager().getBusinessUser()));
		}
	}

	private void updateUser() {
		if (config.getUserManager().isSignedIn()) {
			final User user = config.getUserManager().getUser();
			user.setCountrySymbol(country.symbol);
			user.setLanguage(language);
			request(new UpdateUser());
		}
	}

	/**
	 * Checks run in order and stop at the first failure, so one call shows at most one toast.
	 */
	private boolean validateCC(CreditCardDetails details) {
		if (!details.isValidNum()) {
			toastKey("CTOAST_CC_INVALID");
		} else if (!details.isValidCVV()) {
			toastKey("CTOAST_CVV_INVALID");
		} else if (!details.isValidExpDate()) {
			toastKey("CTOAST_CC_EXPDATE_BAD");
		} else if (!details.isValidEmail()) {
			toastKey("CTOAST_EMAIL_BAD");
		} else {
			return true;
		}
		return false;
	}
}
