/*
 * Drives the user's feedback for one appointment, starting either from an existing rank (whose
 * booking id locates the appointment) or from an appointment id with a fresh rank. loadData must
 * run first, because the price methods, shouldAskForTotalPrice and save all dereference the loaded
 * appointment. save optionally writes a cash price to the user's booking, fills the rank from the
 * appointment and current user, then updates or creates it on the server. Image upload and removal
 * only change the rank's image URL in memory; the rank itself reaches the server only through
 * save.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.SimpleTwoButtonDelegate;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.request.appointment.GetAppointmentByBooking;
import com.prinorel.quando.request.appointment.UpdateBooking;
import com.prinorel.quando.request.image.UploadImage;
import com.prinorel.quando.request.rank.CreateRank;
import com.prinorel.quando.request.rank.UpdateRank;

import java.io.File;

import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;

public class UserAppointmentFeedbackInteractor extends Interactor {
	/**
	 * Zero marks an instance built from an existing rank; loadData branches on this value.
	 */
	private final long appointmentId;
	private Appointment appointment;
	private BusinessRank rank; //loaded if appointmentId == 0, otherwise created
	
	/**
	 * Static and independent of instance state: sets the flag, then sends the whole rank in an
	 * update request.
	 */
	public static void markAsRead(BusinessRank rank) {
		rank.setReadByUser(true);
		Config.get().getNetwork().performRequest(new UpdateRank(rank));
	}
	
	public UserAppointmentFeedbackInteractor(BusinessRank existingRank) {
		this.appointmentId = 0;
		rank = existingRank;
	}
	
	public UserAppointmentFeedbackInteractor(long appointmentId) {
		this.appointmentId = appointmentId;
		rank = new BusinessRank();
		// New ranks start as likes; save later overwrites this with the caller's choice.
		rank.setLike(true);
	}
	
	public void clickRemoveRankImage(final MainThreadCallback<Boolean> callback) {
		// The callback is invoked only from the positive handler, which clears the image URL to an
		// empty string.
		config.getControllers().createTwoButtonDialog(new SimpleTwoButtonDelegate() {
			@Override
			public void onPositive() {
				rank.setReviewImageUrl("");
				callback.runOnMain(true);
			}
		}).show(string("BPROFILE_PICS_DELETE_PIC"),
				  string("GENERAL_YES"),
				  string("GENERAL_NO"),
				  string("BPROFILE_PICS_DELETE_PIC_ACTION"));
	}

	public Appointment getAppointment() {
		return appointment;
	}

	public BusinessRank getRank() {
		return rank;
	}
	
	public String getRankImageUrl() {
		return rank.getReviewImageUrl();
	}

	public IntRange getSuggestedTotalPrice() {
		// The calculator works on the whole appointment, then yields the range for the current
		// user's booking.
		return PriceCalculator.calculate(appointment).bookingTotalPrice(appointment.getBookingForCurrentUser());
	}
	
	public int getTotalPrice() {
		return appointment.getBookingForCurrentUser().getTotalPrice();
	}
	
	public boolean isExistingRank() {
		// A rank counts as existing once its id is above zero, which a created rank gets when save
		// replaces it with the CreateRank result.
		return rank.getId() > 0;
	}

	public void loadData() {
		if (appointmentId > 0) {
			appointment = fetchAppointment(appointmentId);
		} else { //load by the rank's booking
			appointment = request(new GetAppointmentByBooking(rank.getBookingId()));
		}
	}
	
	public ReturnValues save(boolean like, String userComment) {
		// Passes null to the String overload; NumberUtils.toInt(null) returns 0, so a cash booking
		// is saved with a price of 0.
		return save(like, userComment, null);
	}
	
	public ReturnValues save(boolean like, String userComment, int totalPrice) {
		//check for changed like:
		boolean likeChanged = isExistingRank() && like != rank.isLike();
		
		//set new price (possibly) and update booking
		if (shouldAskForTotalPrice()) {
			// Accepts 0 to 99999 inclusive; for example 100000 returns InvalidPrice before any
			// booking or rank request is sent.
			if (totalPrice < 0 || totalPrice > 99999) return ReturnValues.InvalidPrice;
			final Booking booking = appointment.getBookingForCurrentUser();
			booking.setOriginalPrice(totalPrice);
			booking.setTotalPrice(totalPrice);
			request(new UpdateBooking(booking));
		}

		//setup rank:
		rank.setUser(config.getUserManager().getUser());
		
		// The business sees the rank as unread while the user's own copy is marked read.
		rank.setReadByBusiness(false);
		rank.setReadByUser(true);
		rank.setLike(like);
		rank.setUserComment(userComment);
		rank.setBusinessId(appointment.getBusiness().getId());
		rank.setBookingId(appointment.getBookingForCurrentUser().getId());
		rank.setAppointmentDate(appointment.getInterval().getStart());
		rank.setUserCommentDate(DateTime.now());

		//update rank on server:
		if (isExistingRank()) {
			request(new UpdateRank(rank));
			if (likeChanged) {
				toastKey("CTOAST_FEEDBACK_EDITED_PUSH");
			}
		} else { //new rank
			// Replacing the rank with the server's copy makes later saves take the update branch.
			rank = request(new CreateRank(rank));
		}
		
		return ReturnValues.OK;
	}
	
	public ReturnValues save(boolean like, String userComment, String stringTotalPrice) {
		// Text that fails to parse becomes 0, so "abc" saves a price of 0, while "-5" parses to -5
		// and returns InvalidPrice.
		return save(like, userComment, NumberUtils.toInt(stringTotalPrice));
	}
	
	public boolean shouldAskForTotalPrice() {
		// Only cash bookings ask for a price, so save skips the booking update for other payment
		// methods.
		return appointment.getBookingForCurrentUser().getPaymentMethod() == PaymentMethod.Cash;
	}
	
	public void uploadImage(byte[] bytes, UploadImage.FileType fileType) {
		// The request result becomes the rank's image URL.
		rank.setReviewImageUrl(request(new UploadImage(UploadImage.ImageType.BusinessRank, bytes, fileType)));
	}

	public void uploadImage(File file) {
		rank.setReviewImageUrl(request(new UploadImage(UploadImage.ImageType.BusinessRank, file)));
	}
	
	public enum ReturnValues {
		OK, InvalidPrice
	}
}
