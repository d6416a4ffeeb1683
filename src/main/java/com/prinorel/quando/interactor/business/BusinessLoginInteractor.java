package com.prinorel.quando.interactor.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.config.BusinessManager;
import com.prinorel.quando.interactor.LoginInteractor;
import com.prinorel.quando.interactor.business.profile.BusinessWizardInteractor;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.request.business.GetBusiness;
import com.prinorel.quando.request.business.GetBusinessBySlotPhone;
import com.prinorel.quando.utils.NameValidator;
import com.prinorel.quando.utils.PhoneValidator;
import com.prinorel.quando.utils.Utils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Business sign-in by the phone of one of its slots and an SMS code. A phone no business knows
 * starts a new business: its user is kept signed out (ids 0) until the wizard's first stage
 * creates the business.
 */
public class BusinessLoginInteractor extends LoginInteractor {
	/**
	 * The key and value BusinessWizardInteractor keeps the wizard's progress under; its
	 * setCompleted is package-private.
	 */
	private static final String WIZARD_LAST_STAGE = "BusinessWizardInteractor_LastStage";
	private static final String WIZARD_COMPLETED = "Completed";

	private final String topImageUrl = config.getDataHolder().getRandomHomeImageURL();
	private BusinessUser businessUser;

	/**
	 * Reloads the signed-in business into the BusinessManager, with its subservices attached as the
	 * launcher does.
	 */
	public static void refetchBusiness() {
		Config config = Config.get();
		BusinessManager manager = config.getBusinessManager();
		Business business = config.getNetwork().performRequest(new GetBusiness(manager.getBusinessId()));
		BusinessSlot slot = business.getBusinessSlot(manager.getSlotId());
		if (slot == null) {
			throw new RuntimeException("No slot with id " + manager.getSlotId() + " in business " + business.getId());
		}
		for (BusinessSubservice b : business.getBusinessSubservices()) {
			b.setSubservice(config.getDataHolder().findSubservice(b.getSubserviceId()));
		}
		manager.login(new BusinessUser(slot, business));
	}

	public BusinessUser getBusinessUser() {
		return businessUser;
	}

	public String getTopImageUrl() {
		return topImageUrl;
	}

	/**
	 * Only valid after loginPhone.
	 */
	public boolean isNewBusiness() {
		return businessUser.getBusiness().getId() == 0;
	}

	/**
	 * Existing business: signs in the slot whose phone this is.
	 */
	public ReturnValues loginCode(String code) {
		if (!isCodeValid(code)) {
			return ReturnValues.InvalidCode;
		}
		login();
		return ReturnValues.OK;
	}

	/**
	 * New business: name errors are reported before the code is checked.
	 */
	public ReturnValues loginCode(String fullName, String code) {
		switch (NameValidator.isValidFullName(fullName)) {
			case InvalidFirstName:
				return ReturnValues.InvalidName;
			case InvalidLastName:
				return ReturnValues.InvalidLastName;
			case MissingLastName:
				return ReturnValues.MissingLastName;
			default:
		}
		if (!isCodeValid(code)) {
			return ReturnValues.InvalidCode;
		}
		businessUser.setName(Utils.normalize(fullName));
		login();
		return ReturnValues.OK;
	}

	/**
	 * Looks the business up by the phone (a 404 gives a new, empty one) and sends the SMS code.
	 * Returns true even when no SMS is sent because the last one was too recent.
	 */
	public boolean loginPhone(String phone) {
		Validate.notNull(getCountry());
		if (!setPhone(phone)) return false;
		Business business = request(new GetBusinessBySlotPhone(getPhone()));
		if (business.getId() == 0) {
			business.setCountrySymbol(getCountry().symbol);
			businessUser = new BusinessUser(new BusinessSlot(), business);
			businessUser.setPhone(getPhone());
			businessUser.setLanguage(config.getDataHolder().getStrings().getLanguage());
		} else {
			BusinessSlot slot = CollectionUtils.find(business.getBusinessSlots(),
					s -> StringUtils.equals(getPhone(), PhoneValidator.normalize(getCountry(), s.getPhone())));
			if (slot == null) {
				throw new RuntimeException("No slot with phone " + getPhone() + " in business " + business.getId());
			}
			businessUser = new BusinessUser(slot, business);
		}
		sendSmsIfEnoughDelay();
		return true;
	}

	public boolean resendCode() {
		return sendSmsIfEnoughDelay();
	}

	/**
	 * A new business starts the wizard at its first stage. An existing one is signed in and
	 * reloaded; with no wizard progress on this device (a new device) its wizard counts as done, so
	 * it is not sent to the first stage again.
	 */
	private void login() {
		if (isNewBusiness()) {
			config.getLocalStorage().delete(WIZARD_LAST_STAGE);
			config.getBusinessManager().login(businessUser);
			return;
		}
		config.getBusinessManager().login(businessUser.getBusiness().getId(), businessUser.getId());
		refetchBusiness();
		if (BusinessWizardInteractor.getLastOpenedStage() == 0) {
			config.getLocalStorage().save(WIZARD_LAST_STAGE, WIZARD_COMPLETED);
		}
		new LifecycleInteractor().reRegisterDeviceToken();
	}

	public enum ReturnValues {
		OK, InvalidCode, InvalidName, InvalidLastName, MissingLastName
	}
}
