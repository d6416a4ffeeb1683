/*
 * Validates and saves a business's basic profile: business name and phone, the manager's full name
 * and email, and the business type. save normalizes the four inputs and validates them in a fixed
 * order. Only when all pass are they written onto the business user held by the business manager.
 * If that user has no id yet, save first creates the business and its first slot; in every OK case
 * it then sends slot and business updates. New businesses get default hours of 8:00 to 18:00, with
 * Friday 8:00 to 14:00 and Saturday removed. The interactor keeps no state of its own.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.LocalTimeRange;
import com.prinorel.quando.model.datetime.Workday;
import com.prinorel.quando.model.datetime.Workhours;
import com.prinorel.quando.request.business.CreateBusiness;
import com.prinorel.quando.request.business.UpdateBusiness;
import com.prinorel.quando.request.businessslot.CreateBusinessSlot;
import com.prinorel.quando.request.businessslot.UpdateBusinessSlot;
import com.prinorel.quando.utils.NameValidator;
import com.prinorel.quando.utils.PhoneValidator;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;
import com.prinorel.validator.EmailValidator;

import org.joda.time.Duration;
import org.joda.time.LocalTime;

public class BusinessProfileBasicDetailsInteractor extends Interactor {

    private static final LocalTimeRange DEFAULT_WORKDAY = new LocalTimeRange(new LocalTime(8, 0), new LocalTime(18, 0));
    private static final LocalTimeRange DEFAULT_FRIDAY = new LocalTimeRange(new LocalTime(8, 0), new LocalTime(14, 0));
    private static final Workhours DEFAULT_WORKHOURS;

    static {
        // Built from the standard range, then Friday is overridden and Saturday is dropped, so
        // only these two days differ from the base.
        DEFAULT_WORKHOURS = new Workhours(DEFAULT_WORKDAY);
        DEFAULT_WORKHOURS.setWorkday(new Workday(DayOfSundayWeek.Friday, DEFAULT_FRIDAY));
        DEFAULT_WORKHOURS.removeWorkday(DayOfSundayWeek.Saturday);
    }

    public BusinessProfileBasicDetailsInteractor() {
    }

    /**
     * The type can be chosen only while the business has no subservices; otherwise
     * selectBusinessType ignores the request.
     */
    public boolean canChooseType() {
        return getBusinessUser().getBusiness().getBusinessSubservices().isEmpty();
    }

    public BusinessUser getBusinessUser() {
        return config.getBusinessManager().getBusinessUser();
    }

    public BusinessType getCurrentType() {
        return config.getDataHolder().findBusinessType(getBusinessUser().getBusiness().getTypeId());
    }

    public ReturnValues save(String businessName, String businessPhone, String userFullname, String userEmail) {
        businessName = Utils.normalize(businessName);
        businessPhone = PhoneValidator.normalize(config.getLocaleManager().getLocale(false).country, businessPhone);
        userFullname = Utils.normalize(userFullname);
        userEmail = Utils.normalize(userEmail);

        ReturnValues returnValues = validateAndInsertInputs(businessName, businessPhone, userFullname, userEmail);
        if (returnValues == ReturnValues.OK) {
            // An id of 0 marks a business user not yet created on the server; creation runs first
            // so that the update that follows has ids to target.
            if (getBusinessUser().getId() == 0) {
                createBusinessAndSlot();
            }
            // Runs for both new and existing businesses, so a new profile is created and then
            // updated in the same save.
            updateBusinessAndSlot();
            returnValues = ReturnValues.OK;
        }
        return returnValues;
    }

    public void selectBusinessType(BusinessType type) {
        if (canChooseType()) {
            getBusinessUser().getBusiness().setTypeId(type.getId());
        }
    }

    public void selectBusinessTypeUnknown() {
        // Applies the fallback type when not signed in or when no type is set (id 0); a signed-in
        // business that has a type keeps it.
        if (!config.getBusinessManager().isSignedIn() || getBusinessUser().getBusiness().getTypeId() == 0) {
            // 51 is the unknown category's ID
            getBusinessUser().getBusiness().setTypeId(51);
        }
    }

    private void createBusinessAndSlot() {
        BusinessUser businessUser = getBusinessUser();

        Business business = businessUser.getBusiness();
        // Every business created here is marked static-location and active before the create
        // request.
        business.setPortability(Business.BusinessPortability.StaticLocation);
        business.setActive(true);
        business = request(new CreateBusiness(business));
        // Set on the business returned by the create request, not on the one that was sent
        // (the create does not carry work hours; the hours stage sends them).
        business.setWorkhours(DEFAULT_WORKHOURS);
        business.setMinTimeBeforeBooking(Duration.ZERO);
        business.setCancellationPolicy(Duration.ZERO);

        // The user points to the created business's id and becomes its manager with capacity 1
        // before the slot request.
        businessUser.setBusiness(business);
        businessUser.setBusinessId(business.getId());
        businessUser.setCapacity(1);
        businessUser.setManager(true);
        BusinessSlot usedSlot = request(new CreateBusinessSlot(businessUser));
        business.setBusinessSlots(SafeList.asList(usedSlot));
        // After this login, getBusinessUser reads the business user through the business manager,
        // and updateBusinessAndSlot uses that value.
        config.getBusinessManager().login(new BusinessUser(usedSlot, business));
        // New businesses start with a reminder 15 minutes before appointments.
        config.getBusinessManager().setRemindBeforeAppointments(Duration.standardMinutes(15));
    }

    private void updateBusinessAndSlot() {
        // The slot update is sent before the business update.
        request(new UpdateBusinessSlot(getBusinessUser()));
        request(new UpdateBusiness());
    }

    /**
     * Checks run in the order business name, phone, full name, email, type, and the first failure
     * is returned. Fields are written only after every check passes, so a rejected save leaves the
     * business user unchanged.
     */
    private ReturnValues validateAndInsertInputs(String businessName, String businessPhone, String userFullname, String userEmail) {
        if (!NameValidator.isValidName(businessName)) {
            return ReturnValues.InvalidBusinessName;
        }

        if (!PhoneValidator.isValidAnyPhone(config.getLocaleManager().getLocale(false).country, businessPhone)) {
            return ReturnValues.InvalidBusinessPhone;
        }

        // Any other result of isValidFullName falls through to the email check, since the switch
        // has no default.
        switch (NameValidator.isValidFullName(userFullname)) {
            case InvalidFirstName:
                return ReturnValues.InvalidUserName;
            case InvalidLastName:
                return ReturnValues.InvalidUserLastName;
            case MissingLastName:
                return ReturnValues.InvalidUserMissingLastName;
        }

        if (!EmailValidator.getInstance().isValid(userEmail)) {
            return ReturnValues.InvalidUserEmail;
        }

        // A type id of 0 or below means none is chosen; selectBusinessTypeUnknown can set the
        // fallback before saving.
        if (getBusinessUser().getBusiness().getTypeId() <= 0) {
            return ReturnValues.InvalidType;
        }

        BusinessUser businessUser = getBusinessUser();
        businessUser.getBusiness().setName(businessName);
        businessUser.getBusiness().setPhone(businessPhone);
        businessUser.setName(userFullname);
        businessUser.setEmail(userEmail);

        return ReturnValues.OK;
    }

    public enum ReturnValues {
        OK, InvalidType, InvalidUserEmail, InvalidUserLastName, InvalidUserMissingLastName, InvalidUserName, InvalidBusinessPhone, InvalidBusinessName
    }
}
