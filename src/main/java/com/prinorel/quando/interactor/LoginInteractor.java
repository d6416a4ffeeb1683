/*
 * Holds the shared state of a phone-and-SMS login: selected country, normalized phone and the last
 * code sent. Subclasses call setPhone, then sendSmsIfEnoughDelay, which stores the code returned
 * by the server, then isCodeValid with the code the person typed in. Changing the country reruns
 * the launcher so data matches the new language.
 */
package com.prinorel.quando.interactor;

import com.prinorel.quando.interactor.user.UserLoginInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.request.infra.SendSMSAuth;
import com.prinorel.quando.utils.PhoneValidator;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Base interactor for phone and SMS code login flows
 * */

public abstract class LoginInteractor extends Interactor {
    private static final long MIN_RESEND_TIME_MILLIS = Duration.standardSeconds(10).getMillis();

    private String phone = "", authCode = "";

    private Country country;
    private long lastSmsTime;


    protected LoginInteractor() {
        // The flag passed to getLocale is true only for the user login subclass; business logins
        // pass false.
        country = config.getLocaleManager().getLocale(
                this instanceof UserLoginInteractor).country;

    }

    public List<Country> getAvailableCountries(){
        return config.getDataHolder().getCountries();
    }

    public Country getCountry(){
        return country;
    }

    public String getPhone(){
        return phone;
    }

    /**
     * Relaunches when no country is set, the country differs, or the loaded strings are not in the
     * country's default language. The launch runs synchronously; a false result makes Validate
     * throw IllegalArgumentException, and success returns RestartUi.
     */
    public ReturnValues setCountry(Country country){
        if (this.country == null ||
                !this.country.isSame(country)
            || this.country.defaultLanguage != config.getDataHolder().getStrings().getLanguage()){
            this.country = country;
            config.getLocaleManager().setGuestCountry(country);
            config.getLocaleManager().setGuestLanguage(country.defaultLanguage);

            Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");
            return ReturnValues.RestartUi;
        }
        return ReturnValues.OK;
    }

    /**
     * A blank stored code never matches, so no code passes before an SMS has been sent.
     */
    protected boolean isCodeValid(String code){
        return StringUtils.isNotBlank(authCode) &&
                StringUtils.equals(code, authCode);
    }

    /**
     * Sends at most one SMS per 10 seconds. The timestamp is set before the request, so a request
     * that throws still starts a new waiting period.
     */
    protected boolean sendSmsIfEnoughDelay(){
        if (TimeUtils.durationBetween(lastSmsTime, DateTime.now().getMillis()) < MIN_RESEND_TIME_MILLIS){
            return false;
        }

        lastSmsTime = DateTime.now().getMillis();
        authCode =  request(new SendSMSAuth(phone));
        return true;
    }

    /**
     * An invalid number clears the stored phone, so a later SMS cannot go to a number entered
     * earlier.
     */
    protected boolean setPhone(String phone){
        if (PhoneValidator.isValidMobilePhone(country, phone)) {
            this.phone = PhoneValidator.normalize(country, phone);
            return true;
        }
        this.phone = "";
        return false;
    }

    public enum ReturnValues{
        OK, RestartUi
    }
}
