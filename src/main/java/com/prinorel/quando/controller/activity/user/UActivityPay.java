/*
 * Runs the appointment payment screen. start stores the interactor in DTOManager and passes only
 * its key in the Intent, and onCreateValid loads it back and binds it to UActPayView, so the
 * activity must be opened through start. Click handlers hand payment work to App.dispatch with a
 * result callback. Card payments share the handlePayResult handler, while other payment methods
 * close the screen on any result except an invalid coupon. The pendingPayOnCCSaved flag links
 * clickChangeCC to clickSaveCCDetails, so that saving the new card starts a card charge.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.appointment.pay.PayConfirmSplash;
import com.prinorel.quando.view.layout.client.appointment.pay.PayFailedSplash;
import com.prinorel.quando.view.layout.client.appointment.pay.PaySuccessSplash;
import com.prinorel.quando.view.layout.client.appointment.pay.UActPayView;

import org.joda.time.YearMonth;

public class UActivityPay extends UBaseActivityMainMenuActionBar {
	/**
	 * Prefixed with the class name so the key cannot clash with other extras.
	 */
	private static final String EXTRA_INTERACTOR = UActivityPay.class.getName() + ".EXTRA_INTERACTOR";

	public static void start(SuperActivity act, UserAppointmentDetailsInteractor interactor) {
		Intent i = new Intent(act, UActivityPay.class);
		// Only the key returned by the DTOManager goes into the Intent, read back with
		// getStringExtra in onCreateValid.
		i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
		act.startActivity(i);
	}

	private UserAppointmentDetailsInteractor interactor;
	private UActPayView view;
	/**
	 * Set only by clickChangeCC and cleared on the first successful card save.
	 */
	private boolean pendingPayOnCCSaved = false;

	public void clickCC() {
		// AddCC and ChangeCC open the card form, and any other result only rebinds the view to the
		// updated interactor.
		interactor.clickPaymentMethod(new AndroidMainThreadCallback<>(r -> {
			switch (r) {
				case AddCC:
				case ChangeCC:
					view.showCCDetails();
					break;
				default:
					view.bind(interactor);
			}
		}));
	}

	public void clickChangeCC() {
		// The next successful save will charge the card instead of just closing the form.
		pendingPayOnCCSaved = true;
		view.showCCDetails();
	}

	public void clickPayCash() {
		clickPayOtherMethod(PaymentMethod.Cash);
	}

	public void clickPayConfirm() {
		// Pays with whatever method the booking currently holds.
		App.dispatch(() -> interactor.pay(interactor.getBooking().getPaymentMethod()), handlePayResult);
	}

	public void clickPayOtherMethod(PaymentMethod method) {
		// Only InvalidCoupon keeps the screen open, and every other result, including failures,
		// finishes the activity.
		App.dispatch(() -> interactor.pay(method), r -> {
			switch (r) {
				case InvalidCoupon:
					UIUtils.toastKey("CTOAST_PAY_INVALID_COUPON");
					break;
				default:
					finish();
			}
		});
	}

	public void clickSaveCCDetails(String num, String cvv, YearMonth exp, String email) {
		App.dispatch(() -> interactor.updateCC(new CreditCardDetails(num, cvv, exp, email)), r -> {
			// On a false result the form stays open and the flag is kept, so a retried save still
			// pays.
			if (r) {
				if (pendingPayOnCCSaved) {
					pendingPayOnCCSaved = false;
					App.dispatch(() -> interactor.pay(PaymentMethod.CreditCard), handlePayResult);
				} else {
					view.hideCCDetails();
				}
			}
		});
	}

	public void clickTip() {
		interactor.clickTip(new AndroidMainThreadCallback<>(r -> view.bind(interactor)));
	}

	public void clickTryAgain() {
		App.dispatch(() -> interactor.pay(PaymentMethod.CreditCard), handlePayResult);
	}


	@Override
	public void onBackPressed() {
		// Back closes an open card form before leaving the screen.
		if (view.isCcOpen())
			view.hideCCDetails();
		else
			super.onBackPressed();
	}

	public void onCloseSuccessSplash() {
		finish();
	}

	public void onPriceChanged(String string) {
		interactor.setUserPrice(string);
		view.bind(interactor);
	}

	public void pay() {
		// Cash and Membership pay at once without confirmation, and other methods first show a
		// confirm splash with the price including tip.
		if (interactor.getBooking().getPaymentMethod() == PaymentMethod.Cash ||
				interactor.getBooking().getPaymentMethod() == PaymentMethod.Membership) {
			clickPayOtherMethod(interactor.getBooking().getPaymentMethod());
		} else {
			new PayConfirmSplash(this).show(interactor.getUserPriceWithTip());
		}
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		view = new UActPayView(this);
		setContentView(view);
		// Relies on the extra written by start, and a failed load surfaces as the declared
		// DTOException.
		interactor = (UserAppointmentDetailsInteractor) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));
		view.bind(interactor);
	}

	@Override
	protected View setupActionBar() {
		CustomActionBar bar = new CustomActionBar(this);
		bar.setTitleKey("CPAY_PAYCC");
		return bar;
	}

	/**
	 * Shared card-payment outcome handler: any result not listed is treated as success, and the
	 * view is rebound after every outcome.
	 */
	private final OnComplete<UserAppointmentDetailsInteractor.ReturnValues> handlePayResult = r -> {
		switch (r) {
			case InvalidCoupon:
				UIUtils.toastKey("CTOAST_PAY_INVALID_COUPON");
				break;
			case ChargeCCFailed:
				new PayFailedSplash(this).show(interactor.getUserPriceWithTip());
				break;
			case InvalidCC:
				UIUtils.toastKey("CTOAST_PAY_CC_INVALID");
				break;
			case InvalidUserPrice:
				UIUtils.toastKey("CTOAST_PAY_INVALID_PRICE");
				break;
			case NoCC:
				UIUtils.toastKey("CTOAST_PAY_CC_MISSING");
				break;
			default:
				new PaySuccessSplash(this).show(interactor.getUserPriceWithTip());
		}
		view.bind(interactor);
	};
}
