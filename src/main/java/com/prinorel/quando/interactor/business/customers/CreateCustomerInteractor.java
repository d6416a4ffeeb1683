/*
 * Lets a business add a customer by name and phone while showing a filterable list of highlighted
 * users supplied by the caller. save normalizes both inputs and checks them against the current
 * locale's country. Only when they pass does it look the phone up, create a customer if no user
 * matched, and link that user to the signed-in business. The linked user is kept for
 * getCreatedUser, which stays null until a save succeeds.
 */
package com.prinorel.quando.interactor.business.customers;

import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.interactor.HighlightedUsersInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.business.CreateBusinessCustomer;
import com.prinorel.quando.request.business.LinkBusinessCustomer;
import com.prinorel.quando.request.user.GetUserByPhone;
import com.prinorel.quando.utils.NameValidator;
import com.prinorel.quando.utils.PhoneValidator;
import com.prinorel.quando.utils.Utils;

import java.util.List;

public class CreateCustomerInteractor extends HighlightedUsersInteractor {

    private User createdCustomer;

    /**
     * The given list becomes the base that later filtering works on, and onHighlightChanged goes
     * to the superclass.
     */
    public CreateCustomerInteractor(List<HighlightedUser> allHighlightedUsers, OnComplete<List<HighlightedUser>> onHighlightChanged) {
        super(onHighlightChanged);
        setUsers(allHighlightedUsers);
    }

    public User getCreatedUser() {
        return createdCustomer;
    }

    public List<HighlightedUser> getCustomers() {
        return getFilteredUsers();
    }

    /**
     * Passes false as the second flag to the shared filter logic, while the customer list screen
     * passes true.
     */
    public void onInputChanged(String filter) {
        super.onInputChanged(filter, false);
    }

    /**
     * A validation failure returns at once, with no request sent; on OK, lookup or creation and
     * then linking run in that order.
     */
    public ReturnValues save(String name, String phone) {
        name = Utils.normalize(name);
        // The number is normalized before validation, so the same normalized string is validated,
        // searched and stored.
        phone = PhoneValidator.normalize(getCountry(), phone);

        ReturnValues returnValues = validateInput(name, phone);
        if (returnValues == ReturnValues.OK) {
            createdCustomer = createOrGet(name, phone);
            request(new LinkBusinessCustomer(config.getBusinessManager().getBusinessId(), createdCustomer.getId()));
            return ReturnValues.OK;
        }
        return returnValues;
    }

    private User createOrGet(String name, String phone) {
        User existingUser = request(new GetUserByPhone(getCountry(), phone));
        // An id of 0 is taken to mean no user has this phone; otherwise the existing user is
        // reused rather than duplicated.
        if (existingUser.getId() == 0) {
            // Create the user
            User newUser = new User();
            // The language comes from the data holder's default country, not from the locale
            // country used for the phone.
            newUser.setLanguage(config.getDataHolder().getDefaultCountry().defaultLanguage);
            newUser.setPhoneNumber(phone);
            newUser.setFullName(name);
            existingUser = request(new CreateBusinessCustomer(newUser));
        }
        return existingUser;
    }

    private Country getCountry() {
        return config.getLocaleManager().getLocale(false).country;
    }

    /**
     * The name is checked first, so input that is bad in both fields reports InvalidName.
     */
    private ReturnValues validateInput(String name, String phone) {
        if (!NameValidator.isValidName(name)) {
            return ReturnValues.InvalidName;
        }

        if (!PhoneValidator.isValidAnyPhone(getCountry(), phone)) {
            return ReturnValues.InvalidPhone;
        }

        return ReturnValues.OK;
    }

    public enum ReturnValues {
        OK, InvalidName, InvalidPhone
    }

}
