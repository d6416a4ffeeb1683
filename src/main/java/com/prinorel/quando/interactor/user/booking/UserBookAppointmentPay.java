/*
 * Handles the payment stage by writing the payment method, coupon and pending card data into the
 * shared base fields. The main interactor checks those fields and finishing reads them.
 * Construction sets the method to Cash by default, and that alone makes the Pay stage count as
 * finished. A new card is saved through UserSettingsInteractor. For a guest, a token is also
 * requested and stored along with the card details minus the number.
 */
package com.prinorel.quando.interactor.user.booking;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.user.UserSettingsInteractor;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.request.GetCoupon;
import com.prinorel.quando.request.user.GetCcToken;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.YearMonth;

public class UserBookAppointmentPay extends Interactor {

	private final UserBookAppointmentBase base;

	public UserBookAppointmentPay(UserBookAppointmentBase base) {
		this.base = base;
		// A non-null paymentMethod is exactly what isFinishedPay checks.
		this.base.paymentMethod = PaymentMethod.Cash;
	}

	public void clickClearCoupon(final MainThreadCallback<Boolean> callback) {
		// Only onPositive is overridden here, so the coupon is cleared and the callback runs only
		// when the user confirms.
		config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
			@Override
			public void onPositive() {
				base.coupon = null;
				callback.runOnMain(true);
			}
		}).show(string("CBOOK_REMOVE_COUPON"), string("GENERAL_CONFIRM"), string("GENERAL_CANCEL"), string("CBOOK_REMOVE_COUPON"));
	}

	public Coupon getCoupon() {
		return base.coupon;
	}

	public String getLast4CCDigits() {
		// A signed-in user with a stored card gets that card's last four digits. Otherwise the
		// last four characters of the pending token are used (a token "abc" yields "abc"), or ""
		// when there is none.
		return config.getUserManager().isSignedIn() && config.getUserManager().getUser().hasCC() ? config.getUserManager().getUser().getCCLast4Digits()
				: !StringUtils.isBlank(base.pendingToken) ? StringUtils.substring(base.pendingToken, -4) : "";
	}

	public PaymentMethod getPaymentMethod() {
		return base.paymentMethod;
	}

	public boolean hasCC() {
		return false;
	}

	public boolean saveNewCC(String ccNum, String cvv, YearMonth expiration, String email) {
		CreditCardDetails cc = new CreditCardDetails(ccNum, cvv, expiration, email);
		if (new UserSettingsInteractor().saveCC(cc)) {
			// A signed-in user's card is kept with the account, so any pending guest card data is
			// dropped.
			if (config.getUserManager().isSignedIn()) {
				base.pendingCC = null;
				base.pendingToken = null;
			} else {
				base.pendingToken = request(new GetCcToken(cc.num));
				// For a guest, a blank token returns false with a toast, even though saveCC
				// succeeded.
				if (StringUtils.isBlank(base.pendingToken)) {
					toastKey("CTOAST_CC_INVALID");
					return false;
				}
				// keep the details without the card number; the token stands in for it
				base.pendingCC = new CreditCardDetails("", cvv, expiration, email);
			}
			return true;
		}
		return false;
	}

	public Coupon.ReturnValues setCoupon(String couponCode) {
		Coupon coupon = request(new GetCoupon(couponCode));
		Coupon.ReturnValues returnValues;
		if (coupon == null) {
			returnValues = Coupon.ReturnValues.NoCoupon;
		} else {
			// Validity is checked against the subservices copied into the base when What closed;
			// an invalid coupon leaves any earlier coupon in place.
			returnValues = coupon.isValid(base.business, base.selectedSubservices);
			if (returnValues == Coupon.ReturnValues.Valid) {
				base.coupon = coupon;
			}
		}
		return returnValues;
	}

	public void setPaymentMethod(PaymentMethod method) {
		base.paymentMethod = method;
	}

}
