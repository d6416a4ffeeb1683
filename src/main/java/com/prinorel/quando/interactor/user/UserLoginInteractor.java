/*
 * Runs the user's two-step phone login, optionally filled from Facebook. Step one,
 * loginPhoneNormal (also called by loginPhoneFacebook once Facebook connects), validates the
 * phone, fetches the user for that country and phone and sends an SMS. Step two, loginCodeNormal
 * or loginCodeFacebook, checks the code, creates or saves the user, logs them in, runs the
 * launcher and re-registers the device token. The user field set in step one is shared state that
 * step two requires.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.interactor.FacebookInteractor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.interactor.LoginInteractor;
import com.prinorel.quando.interactor.infra.LifecycleInteractor;
import com.prinorel.quando.model.FacebookGraphUserInfo;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.user.CreateUser;
import com.prinorel.quando.request.user.GetUserByPhone;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.NameValidator;

import org.apache.commons.lang3.Validate;

public class UserLoginInteractor extends LoginInteractor {
	private FacebookGraphUserInfo facebookInfo;

	/**
	 * Picked once, when the instance is constructed.
	 */
	private final String topImageUrl = config.getDataHolder().getRandomHomeImageURL();
	private User user;
	
	public String getTopImageUrl() {
		return topImageUrl;
	}
	
	public User getUser() {
		return user;
	}
	
	public ReturnValues loginCodeFacebook(String code) {
		// Names here come from Facebook, so no name validation runs, and an existing user is not
		// sent back in an update.
		if (!isCodeValid(code)) {
			return ReturnValues.InvalidCode;
		} else {
			user.setLanguage(config.getDataHolder().getStrings().getLanguage());
			user.setCountrySymbol(getCountry().symbol);

			if (user.getId() == 0) {//new user created
				// The server's copy replaces the local user before login.
				user = request(new CreateUser(user));						
			}
			config.getUserManager().login(user);
			// Sends the profile info stored by loginPhoneFacebook, after the user is logged in.
			new FacebookInteractor().updateFacebookUserInfo(facebookInfo);
			// Validate.isTrue throws IllegalArgumentException if launching returns false, so OK is
			// never returned in that case.
			Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");
			new LifecycleInteractor().reRegisterDeviceToken();

			return ReturnValues.OK;
		}
	}
	
	public ReturnValues loginCodeNormal(String fullName, String code) {
		// Validation also writes the first and last name onto the user, even when the code then
		// proves invalid.
		ReturnValues firstStep = validateInputs(fullName, code);
		if (firstStep != ReturnValues.OK) return firstStep;
		
		user.setLanguage(config.getDataHolder().getStrings().getLanguage());
		user.setCountrySymbol(getCountry().symbol); 
		
		if (user.getId() == 0) {//new user created
			user = request(new CreateUser(user));						
		} else {
			request(new UpdateUser(user));
		}
		config.getUserManager().login(user);
		Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");
		new LifecycleInteractor().reRegisterDeviceToken();

		return ReturnValues.OK;
	}
	
	public void loginPhoneFacebook(String phone, final MainThreadCallback<Boolean> callback) {
		Validate.notNull(getCountry());
		if (!setPhone(phone)) {
			callback.runOnMain(false);
		} else {
			final FacebookInteractor facebookInteractor = new FacebookInteractor();
			facebookInteractor.connect(new OnComplete() {
				@Override
				public void completed(Object object) {
					FacebookGraphUserInfo facebookUser = (FacebookGraphUserInfo)object;
					// Fetches the user for the stored phone and sends the SMS, after which the
					// Facebook name and image overwrite that user's.
					loginPhoneNormal(getPhone());
					facebookInfo = facebookUser;
					user.setFirstName(facebookUser.firstName);
					user.setLastName(facebookUser.lastName);
					user.setImageUrl(facebookUser.uploadedImageUrl);
					
					callback.runOnMain(true);
				}
			});
		}
	}
	
	public boolean loginPhoneNormal(String phoneNumber) {
		Validate.notNull(getCountry());
		if (!setPhone(phoneNumber)) return false;
		// A user with id 0 from this request is treated as new by the code step, which creates
		// them.
		user = request(new GetUserByPhone(getCountry(), getPhone()));
		user.setPhoneNumber(getPhone());
		// The result is not checked here; resendCode returns it instead.
		sendSmsIfEnoughDelay();

		return true;
	}
	
	public boolean resendCode() {
		return sendSmsIfEnoughDelay();
	}
	
	private ReturnValues validateInputs(String fullName, String code) {
		// Any other validator result falls through to the code check.
		switch (NameValidator.isValidFullName(fullName)) {
		case InvalidFirstName:
			return ReturnValues.InvalidName;
		case InvalidLastName:
			return ReturnValues.InvalidLastName;
		case MissingLastName:
			return ReturnValues.MissingLastName;
		default:
		}
		// Index 0 holds the first name, index 1 the last name.
		String[] parts = NameValidator.getFirstLastName(fullName);
		user.setFirstName(parts[0]);
		user.setLastName(parts[1]);
		return isCodeValid(code) ? ReturnValues.OK : ReturnValues.InvalidCode;
	}
	
	public enum ReturnValues {
		OK, InvalidCode, InvalidName, InvalidLastName, MissingLastName
	}
}
