/*
 * Keeps an editable User built from the user manager's current user and applies profile edits to
 * it. Date pickers, image uploads, address saving and a Facebook link all change that object. save
 * validates the name and email, then logs the edited user in and sends an UpdateUser request. The
 * clear and setImage methods only change the local object.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.interactor.AddressGeocoderInteractor;
import com.prinorel.quando.interactor.FacebookInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.FacebookGraphUserInfo;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.image.UploadImage;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.request.location.UpdateAddress;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.NameValidator;
import com.prinorel.validator.EmailValidator;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.LocalDate;

public class UserProfileInteractor extends Interactor{

    /**
     * Results of save; any value but OK means no login and no request were made.
     */
    public enum ReturnValues {
        OK,
        InvalidName,
        InvalidEmail,
        InvalidLastName,
        MissingLastName
    }

    /**
     * Working user that collects edits; it is rebuilt from the user manager's user in the
     * constructor and after a Facebook connect, and it is passed to login on a successful save.
     */
    private User newUser;



    // ========================================================================
    // Constructors, setup and close
    // ========================================================================

    public UserProfileInteractor() {
        newUser = new User(config.getUserManager().getUser());
    }



    // ========================================================================
    // Il-logic
    // ========================================================================

    public void clearDOB() {
        newUser.setDob(null);
    }




    public void clearWedding() {
        newUser.setWeddingDay(null);
    }




    /**
     * The picker opens on the stored birth date, or on today when none is set. It allows dates
     * from the start of the day 100 years ago up to now, and a pick stores the date and reports
     * true on the main thread.
     */
    public void clickDOB(final MainThreadCallback<Boolean> callback) {
        config.getControllers().createDatePickerDialog(date -> {
            newUser.setDob(date);
            callback.runOnMain(true);
        }).show(newUser.getDob()==null ? LocalDate.now() : newUser.getDob(), new Interval(LocalDate.now().minusYears(100).toDateTimeAtStartOfDay(), DateTime.now()));
    }




    /**
     * Uses the same starting rule and range as clickDOB, so a wedding day can't be in the future
     * or more than 100 years back.
     */
    public void clickWedding(final MainThreadCallback<Boolean> callback) {
        config.getControllers().createDatePickerDialog(date -> {
            newUser.setWeddingDay(date);
            callback.runOnMain(true);
        }).show(newUser.getWeddingDay()==null ? LocalDate.now() : newUser.getWeddingDay(), new Interval(LocalDate.now().minusYears(100).toDateTimeAtStartOfDay(), DateTime.now()));
    }




    public void connectWithFacebook(final MainThreadCallback<Boolean> callback) {
        // The user manager's user gets the Graph info first, and only then is newUser rebuilt from
        // it, so the callback sees the Facebook data but any unsaved edits are replaced.
        new FacebookInteractor().connect((FacebookGraphUserInfo graphUserInfo) -> {
            //Save facebook info to current user
            new FacebookInteractor().updateFacebookUserInfo(graphUserInfo);
            //Refresh the class' copy of the user
            newUser = new User(config.getUserManager().getUser());
            //Callback with changes
            callback.runOnMain(true);
        });
    }




    /**
     * Geocode the specified address
     */
    public void geocode(final String address, MainThreadCallback<Address> callback) {
        new AddressGeocoderInteractor().geocode(address, callback);
    }




    public User getUser() {
        return newUser;
    }




    public ReturnValues save(String fullName, String email) {
        ReturnValues result;
        NameValidator.ReturnValues nameResult;
        // The name is checked first; a MissingLastName result, for example, returns at once
        // without touching newUser. With a valid name, both names are stored before the email
        // check, so InvalidEmail leaves them set on newUser without sending anything.
        nameResult = NameValidator.isValidFullName(fullName);
        if (nameResult == NameValidator.ReturnValues.InvalidFirstName) {
            result = ReturnValues.InvalidName;
        } else if (nameResult == NameValidator.ReturnValues.MissingLastName) {
            result = ReturnValues.MissingLastName;
        } else if (nameResult == NameValidator.ReturnValues.InvalidLastName) {
            result = ReturnValues.InvalidLastName;
        } else {
            String[] names = NameValidator.getFirstLastName(fullName);
            newUser.setFirstName(names[0]);
            newUser.setLastName(names[1]);
            if (setUserEmail(email)) {
                config.getUserManager().login(newUser);
                request(new UpdateUser());
                result = ReturnValues.OK;
            } else {
                result = ReturnValues.InvalidEmail;
            }
        }
        return result;
    }




    public void saveAddress(Address address) {
        //Add the ID of the saved home address, if the user has any saved
        address.setId(newUser.getHomeAddress().getId());

        Address savedAddress;
        // An ID of 0 means no home address is saved yet, so one is created; any other ID updates
        // that record.
        if (address.getId() == 0) {
            //Create new address in the backend
            savedAddress = request(new CreateAddress(address));
        } else {
            //Or update current address
            savedAddress = request(new UpdateAddress(address));
        }

        //Set the address for the new user object
        newUser.setHomeAddress(savedAddress);

        //Set the address on the current user object as well
        config.getUserManager().getUser().setHomeAddress(savedAddress);

        //Save the user object on remote
        request(new UpdateUser());
    }




    /**
     * Uploads the bytes as a user icon and stores the returned URL on newUser only; no user update
     * request is made here.
     */
    public void setImage(byte[] image, UploadImage.FileType fileType) {
        String url = request(new UploadImage(UploadImage.ImageType.UserIcon, image, fileType));
        newUser.setImageUrl(url);
    }

    public void setImage(File image) {
        String url = request(new UploadImage(UploadImage.ImageType.UserIcon, image));
        newUser.setImageUrl(url);
    }







    // ========================================================================
    // Helper methods
    // ========================================================================

    private boolean setUserEmail(String email) {
        boolean validEmail;
        // A null or empty email skips validation and is stored as given; only a non-empty value
        // must pass EmailValidator.
        if (!StringUtils.isEmpty(email) && !EmailValidator.getInstance().isValid(email)) {
            validEmail = false;
        } else {
            newUser.setEmail(email);
            validEmail = true;
        }
        return validEmail;
    }


}// End of class
