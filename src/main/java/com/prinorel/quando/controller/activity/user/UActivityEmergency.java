/*
 * Runs the emergency booking screen. The user picks a business type (What), adds text and photos
 * (Description), picks an address (Where) and a payment method, then sends a request that lists
 * matching businesses (Booking), orders one and books it. One UserBookEmergencyInteractor holds
 * every choice, and after most changes the view is redrawn from it through bind or closeAll.
 * Interactor work such as adding images, saving cards, searching and booking is handed to
 * App.dispatch as a producer lambda, often with a callback that gets the result. Ordering while
 * signed out opens the login screen, and onResumeValid retries the order.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidAnalyticsController;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookEmergencyBooking;
import com.prinorel.quando.interactor.user.booking.UserBookEmergencyInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressBuilder;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.EmergencyBusinessItem;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.image.ImageCapture;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.PicView;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.impl.appointment.payments.SectionPay;
import com.prinorel.quando.view.impl.appointment.where.SectionWhere;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;
import com.prinorel.quando.view.layout.client.emergency.EmergencyConfirmSplash;
import com.prinorel.quando.view.layout.client.emergency.UActEmergencyMainView;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.YearMonth;

public class UActivityEmergency extends UBaseActivityMainMenuActionBar
		implements SectionWhere.SectionWhereListener, PicView.PicViewListener, SectionPay.PaySectionListener {

	/**
	 * Both extra keys are prefixed with the class name, so they are unique to this activity's
	 * intents.
	 */
	private static final String EXTRA_OPEN_STAGE = UActivityEmergency.class.getName() + ".EXTRA_OPEN_STAGE";
	private static final String EXTRA_TYPE_ID = UActivityEmergency.class.getName() + ".EXTRA_TYPE_ID";

	public static void startAndOpenFirst(SuperActivity act) {
		Intent i = new Intent(act, UActivityEmergency.class);
		i.putExtra(EXTRA_OPEN_STAGE, true);
		act.startActivity(i);
	}

	/**
	 * The type id is checked in onCreateValid against -1, so passing -1 here selects nothing.
	 */
	public static void startAndSelectType(SuperActivity act, long typeId) {
		Intent i = new Intent(act, UActivityEmergency.class);
		i.putExtra(EXTRA_TYPE_ID, typeId);
		act.startActivity(i);
	}

	private UActEmergencyMainView view;
	private CustomActionBar bar;
	private UserBookEmergencyInteractor interactor;
	/**
	 * Holds the business from the last order call; bookAppointment books this item.
	 */
	private EmergencyBusinessItem data = null;
	/**
	 * Set when order starts the login screen, so the order can be retried once the user comes
	 * back.
	 */
	private boolean waitingForLogin;


	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		App.analytics(new AnalyticsEvent("C_Emergency_Open"));
		view = new UActEmergencyMainView(this);
		setContentView(view);
		interactor = new UserBookEmergencyInteractor();
		// If both extras are present, What is opened first and Description is opened after it.
		if (getIntent().getBooleanExtra(EXTRA_OPEN_STAGE, false)) {
			view.openSection(UserBookEmergencyInteractor.Stage.What, interactor);
		}

		// The type is looked up from the config data holder and selected before Description opens,
		// so the description form already knows its type.
		if (getIntent().getLongExtra(EXTRA_TYPE_ID, -1) != -1) {
			interactor.getWhatInteractor().select(App.config.getDataHolder().findBusinessType(getIntent().getLongExtra(EXTRA_TYPE_ID, -1)));
			view.openSection(UserBookEmergencyInteractor.Stage.Description, interactor);
		}
		view.bind(interactor);

		// bar must already be set by setupActionBar, or this line fails with a null pointer.
		new ShowcaseManager(this).setup(ShowcaseInteractor.Showcase.U_EMERGENCY_EMERGENCY, new ViewTarget(bar.getTextView())).show();
	}

	@Override
	protected void onResumeValid() {
		super.onResumeValid();
		// order clears waitingForLogin on both of its paths, so each login trip gives exactly one
		// retry.
		if (waitingForLogin) {
			order(data);
		}
	}

	@Override
	protected View setupActionBar() {
		bar = new CustomActionBar(this);
		bar.setTitleKey("CEMERGENCY_HEADER");
		return bar;
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open section and leaves the activity only when none is open.
		if (view.hasOpen()) {
			view.closeAll(interactor);
		}
		else {
			super.onBackPressed();
		}
	}

	public void clickSection(UserBookEmergencyInteractor.Stage stage) {
		view.bind(interactor);
		view.openSection(stage, interactor);
	}

	@Override
	public void onClickWhereSection() {
		// Tapping Where while it is open closes it, so the section works as a toggle.
		if (view.isWhereOpen()) {
			view.closeAll(interactor);
		}
		else {
			clickSection(UserBookEmergencyInteractor.Stage.Where);
		}
	}

	public void clickAddPic() {
		File file = SystemUtils.newTempFile("jpg");
		new ImageCapture(this, file, Config.Consts.EMERGENCY_IMAGE_UPLOAD_SIZE)
				.start(o -> {
					File result = o;
					// The image is added through dispatch, and the view is rebound in the callback
					// so the new picture shows.
					App.dispatch(() -> {
						interactor.getDescriptionInteractor().addImage(result);
						return true;
					}, result1 -> {
						view.bind(interactor);
					});
				});

	}

	@Override
	public void removeImage(String url) {
		interactor.getDescriptionInteractor().removeImage(url);
		view.bind(interactor);
	}

	@Override
	public void scrollViewToBottom() {
		view.scrollToBottom();
	}

	public void saveDescription(String description) {
		App.analytics(new AnalyticsEvent("C_Emergency_What_Save"));
		interactor.getDescriptionInteractor().setDescription(description);
		// The description is always stored, but sections close only when it is enough to reach
		// Where; otherwise a toast asks for more and the form stays open.
		if (interactor.canOpenStage(UserBookEmergencyInteractor.Stage.Where)) {
			view.closeAll(interactor);
		}
		else {
			UIUtils.toastKey("CTOAST_MORE_INFO_PLZ");
		}
	}

	@Override
	public void clickAddress(TypedAddress address) {
		App.analytics(new AnalyticsEvent("C_Emergency_Where_Selection"));
		// Business and Home addresses are complete and are selected at once; any other type opens
		// the details form first.
		switch (address.type) {
			case Business:
			case Home:
				interactor.getWhereInteractor().select(address);
				view.closeAll(interactor);
				break;
			default:
				view.openAddressDetails(address);
				break;
		}
	}

	@Override
	public void saveAddress(TypedAddress address, String actualAddress, String entrance, String apartment, String floor, String directions, boolean isHome) {
		view.closeAll(interactor);
		// The original location is kept here; geocode replaces it when the address text needs a
		// new position.
		Address addressObj = new AddressBuilder(address.address.location, actualAddress)
				.apartment(apartment)
				.directions(directions)
				.entrance(entrance)
				.floor(floor)
				.build();
		TypedAddress typedAddressObj = new TypedAddress(address.type, addressObj);
		// A Current address whose text is unchanged keeps its known location and skips geocoding;
		// an edited one, or any other type, is geocoded.
		if (address.type.equals(AddressType.Current)) {
			if (StringUtils.equals(address.address.address, actualAddress)) {
				interactor.getWhereInteractor().select(typedAddressObj);
				view.bind(interactor);
			}
			else {
				geocode(typedAddressObj, actualAddress, isHome);
			}
		}
		else {
			geocode(typedAddressObj, actualAddress, isHome);
		}
	}

	@Override
	public void clickCash() {
		interactor.getPayInteractor().setPaymentMethod(PaymentMethod.Cash);
		view.closeAll(interactor);
	}

	@Override
	public void clickCC() {
		interactor.getPayInteractor().setPaymentMethod(PaymentMethod.CreditCard);
		view.closeAll(interactor);
	}

	@Override
	public void clickSubscription() {
		interactor.getPayInteractor().setPaymentMethod(PaymentMethod.Membership);
		view.closeAll(interactor);
	}

	@Override
	public void clickCoupon() {
		// The emergency pay section must never offer coupons, since choosing one throws here.
		throw new UnsupportedOperationException("No coupon in emergency booking");
	}

	@Override
	public void clickAddChangeCC() {
		view.showCCDetails();
	}

	public void saveCC(String num, String cvv, YearMonth exp, String email) {
		// saveNewCC returns whether the card was saved; only on true is credit card chosen and the
		// sections closed, and on false the form stays as it is.
		App.dispatch(() -> interactor.getPayInteractor().saveNewCC(num, cvv, exp, email),
				o -> {
					Boolean success = o;
					if (success) {
						interactor.getPayInteractor().setPaymentMethod(PaymentMethod.CreditCard);
						view.bind(interactor);
						view.closeAll(interactor);
					}
				});
	}

	public void closeSections() {
		view.closeAll(interactor);
	}

	public void clickSend() {
		App.analytics(new AnalyticsEvent("C_Emergency_Send_Request"));
		// openBookingStage runs before the business list is read, so the list matches the current
		// choices; the results are bound before Booking opens.
		App.dispatch(() -> {
					interactor.openBookingStage();
					return interactor.getBusinessBookingInteractor().getData();
				},
				o -> {
					List<EmergencyBusinessItem> businessItemList = (List<EmergencyBusinessItem>) o;
					view.bindResults(businessItemList);
					view.openSection(UserBookEmergencyInteractor.Stage.Booking, interactor);
				});
	}

	public void clickType(BusinessType type, boolean selected) {
		// Deselecting only rebinds; selecting also records analytics and closes the sections.
		if (selected) {
			interactor.getWhatInteractor().select(type);
			App.analytics(new AnalyticsEvent("C_Emergency_Who_Selection")
					.param(AnalyticsEvent.AnalyticsParam.TypeId, type.getId()));
		}
		view.bind(interactor);
		if (selected) {
			view.closeAll(interactor);
		}
	}

	public void onSplashDismissed() {
		App.analytics(new AnalyticsEvent("C_Emergency_DismissAppointment"));
	}

	/**
	 * Trace: signed in shows the confirm splash and clears the flag. Signed out with no flag sets
	 * the flag and opens login. Back from login still signed out finds the flag set, clears it and
	 * stops, so login is not opened again.
	 */
	public void order(EmergencyBusinessItem datum) {
		((AndroidAnalyticsController) App.config.getControllers().getAnalyticsController())
				.analytics(new AnalyticsEvent("C_Emergency_ServiceProvider_Selected").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, datum.business.getId()));
		data = datum;
		if (App.config.getUserManager().isSignedIn()) {
			showDialog(new EmergencyConfirmSplash(this));
			waitingForLogin = false;
			return;
		}
		if (waitingForLogin) {
			waitingForLogin = false;
			return;
		}
		waitingForLogin = true;
		startActivity(UActivityLogin.createIntent(this, true));
	}

	public void bookAppointment() {
		// Relies on data set by an earlier order call.
		App.dispatch(() ->
						interactor.getBusinessBookingInteractor().book(data)
				, o -> {
					UserBookEmergencyBooking.ReturnValues result = (UserBookEmergencyBooking.ReturnValues) o;
					// Only OK opens the new appointment and finishes this screen; every other
					// result shows the overlap toast.
					switch (result) {
						case OK:
							((AndroidAnalyticsController) App.config.getControllers().getAnalyticsController())
									.analytics(new AnalyticsEvent("C_Emergency_BookAppointment")
									.param(AnalyticsEvent.AnalyticsParam.AppointmentID, interactor.getBusinessBookingInteractor().getAppointment().getId()));
							UActivityAppointment.start(this, interactor.getBusinessBookingInteractor().getAppointment().getId());
							finish();
							break;
						default:
							UIUtils.toastKey("CTOAST_OVERLAP_BOOK");
							break;
					}
				});


	}

	public void call(Business business) {
		ActivityIntentUtils.startDialNumber(this, business.getPhone());
	}

	private void geocode(TypedAddress address, String actualAddress, boolean isHome) {
		// The geocode callback is wrapped in AndroidMainThreadCallback, and the geocoded Address
		// it gets is passed on with the user's entry and the home flag.
		App.dispatch(() -> {
			interactor.getWhereInteractor().geocode(actualAddress, new AndroidMainThreadCallback<>(
					o -> {
						selectGeocodedAddress(address, (Address) o, isHome);
					}));
			return true;
		});
	}

	private void selectGeocodedAddress(TypedAddress address, Address geocodedAddress, boolean isHome) {
		// Location and address text come from the geocode result, while apartment, entrance, floor
		// and directions keep what the user typed.
		Address updateAddress = new AddressBuilder(geocodedAddress.location, geocodedAddress.address)
				.apartment(address.address.apartment)
				.entrance(address.address.entrance)
				.floor(address.address.floor)
				.directions(address.address.directions)
				.build();
		if (isHome) {
			// The home save is dispatched without waiting for its result. The caller's
			// TypedAddress is changed to Home, and the address is selected right away either way.
			App.dispatch(() -> {
				interactor.getWhereInteractor().saveAddressAsMyHome(updateAddress);
				return true;
			});
			address.type = AddressType.Home;
		}
		TypedAddress newAddress = new TypedAddress(address.type, updateAddress);
		interactor.getWhereInteractor().select(newAddress);
		view.bind(interactor);
	}
}
