/*
 * Sends a self-recommendation for a business from a phone number, the sender's name and the
 * business name. The country starts from the current locale and can be changed. send normalizes
 * all three inputs and validates the phone first, then the names, showing a toast for the first
 * failure. Only when all checks pass does it issue a SendRecommendation request and return true.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.request.infra.SendRecommendation;
import com.prinorel.quando.utils.NameValidator;
import com.prinorel.quando.utils.PhoneValidator;
import com.prinorel.quando.utils.Utils;

import java.util.List;

public class BusinessRecommendSelfInteractor extends Interactor {

    private static final String REASON = "Business Self Recommendation. Sender name = ";
    /**
     * The value comes from getLocale(true). setCountry replaces it, which changes both phone
     * normalization and validation on the next send.
     */
    private Country country = config.getLocaleManager().getLocale(true).country;

    public List<Country> getAvailableCountries() {
        return config.getDataHolder().getCountries();
    }

    public Country getCountry() {
        return country;
    }

    public boolean send(String businessPhone, String userFullName, String businessName) {

        userFullName = Utils.normalize(userFullName);
        businessName = Utils.normalize(businessName);

        // The phone is normalized against the selected country before it is validated.
        final String phone = PhoneValidator.normalize(country, businessPhone);

        if (!validateInputs(phone, userFullName, businessName)) {
            return false;
        }

        // The sender's name is carried only inside the reason text, appended to the fixed REASON
        // prefix.
        request(new SendRecommendation(country, businessName, "", phone, REASON + userFullName, 0,
                17L));
        return true;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * Checks the phone, the sender name and then the business name. Only the first failure is
     * shown as a toast before returning false.
     */
    private boolean validateInputs(String phone, String userFullName, String businessName) {
        if (!PhoneValidator.isValidAnyPhone(country, phone)) {
            config.getControllers().getToastController().toastKey("BTOAST_REGISTRATION_INVALID_PHONE");
            return false;
        }
        if (!NameValidator.isValidName(userFullName)) {
            config.getControllers().getToastController().toastKey("BTOAST_REGISTRATION_INVALID_NAME");
            return false;
        }
        if (!NameValidator.isValidName(businessName)) {
            config.getControllers().getToastController().toastKey("BTOAST_PROFILE_BASIC_INVALID_BUS_NAME");
            return false;
        }
        return true;
    }
}
