/*
 * Runs the appointment feedback screen. It builds a UserAppointmentFeedbackInteractor from either
 * a stored BusinessRank or an appointment id, loads its data through App.dispatch and binds the
 * result to a UActFeedbackView. User actions on the view come back as the click methods, which do
 * interactor work through dispatch or a callback and then rebind. The savedText field carries the
 * typed comment across each rebind, so adding or removing an image keeps what the user wrote. A
 * successful save shows ShareFeedbackSplash, and dismissing it finishes the activity.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.facebook.FacebookShareDialogBuilderHelper;
import com.prinorel.quando.interactor.SharingInteractor;
import com.prinorel.quando.interactor.user.UserAppointmentFeedbackInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.utils.image.ImageCapture;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.appointment.feedback.ShareFeedbackSplash;
import com.prinorel.quando.view.layout.client.appointment.feedback.UActFeedbackView;

import java.io.File;

public class UActivityFeedback extends UBaseActivityMainMenuActionBar {

	/**
	 * Each extra key is prefixed with the class name, which keeps it apart from keys built with
	 * other prefixes.
	 */
	private static final String EXTRA_APPOINTMENT_ID = UActivityFeedback.class.getName() + ".EXTRA_APPOINTMENT_ID";
	private static final String EXTRA_RANK = UActivityFeedback.class.getName() + ".EXTRA_RANK";
	private static final String EXTRA_FINISH_ON_SAVE = UActivityFeedback.class.getName() + ".EXTRA_FINISH_ON_SAVE";

	private UserAppointmentFeedbackInteractor interactor;
	private UActFeedbackView view;
	/**
	 * Starts empty, so the first bind after loading shows no comment text; it is refreshed from
	 * the view just before each image action that ends in a rebind.
	 */
	private String savedText = "";

	/**
	 * Stays 0 when the screen is opened from a BusinessRank, because that path puts no appointment
	 * id in the intent, so the analytics events then carry 0.
	 */
	private long aptId;

	public static Intent createIntent(Context context, long aptId, boolean finishOnSave) {
		Intent i = new Intent(context, UActivityFeedback.class);
		i.putExtra(EXTRA_APPOINTMENT_ID, aptId);
		i.putExtra(EXTRA_FINISH_ON_SAVE, finishOnSave);
		return i;
	}

	/**
	 * Only the key returned by the DTO manager goes into the intent, and onCreateValid loads the
	 * rank back by that key; this entry point always sets finish-on-save to true.
	 */
	public static void start(SuperActivity act, BusinessRank rank) {
		Intent i = new Intent(act, UActivityFeedback.class);
		i.putExtra(EXTRA_RANK, App.instance.getDtoManager().save(rank));
		i.putExtra(EXTRA_FINISH_ON_SAVE, true);
		act.startActivity(i);
	}

	/**
	 * Passes false for finish-on-save, while startForResult passes true.
	 */
	public static void start(SuperActivity act, long aptId) {
		act.startActivity(createIntent(act, aptId, false));
	}

	public static void startForResult(SuperActivity act, long aptId, int code) {
		act.startActivityForResult(createIntent(act, aptId, true), code);
	}

	public void clickAddImage() {
		// Copy the text before capture because the rebind after the upload refills the view from
		// savedText, not from what is on screen.
		savedText = view.getText();
		new ImageCapture(this, SystemUtils.newTempFile("jpg"), Config.Consts.RANK_IMAGE_UPLOAD_SIZE)
				.start(new ImageCapture.ImageCaptureComplete() {
					@Override
					public void completed(File result) {
						// The upload runs inside the Executable, and the view is rebound only in
						// OnComplete, after uploadImage has returned.
						App.dispatch(new Executable() {
							@Override
							public Object execute() {
								interactor.uploadImage(result);
								return true;
							}
						}, new OnComplete() {
							@Override
							public void completed(Object o) {
								view.bind(interactor, savedText);
							}
						});

					}
				});
	}

	public void clickFb() {
		App.analytics(new AnalyticsEvent("C_Appointment_Feedback_FacebookShare").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
		new FacebookShareDialogBuilderHelper(this)
				.name(App.string("CTEXTS_SOCIAL_SOCIAL_1"))
				.description(App.string("CTEXTS_SOCIAL_SOCIAL_4"))
				.pictureUrl(App.string("CTEXTS_SOCIAL_FACEBOOK_PIC_URL"))
				.link(App.string("CTEXTS_SOCIAL_LINK"))
				.show();
	}

	public void clickSave() {
		App.analytics(new AnalyticsEvent("C_Appointment_Feedback_Send").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
		App.dispatch(new Executable() {
			@Override
			public Object execute() {
				// The price field is sent only for bookings paid in Cash; every other payment
				// method uses the two-argument save, which ignores the price text.
				return interactor.getAppointment().getBookingForCurrentUser().getPaymentMethod() == PaymentMethod.Cash ?
						interactor.save(view.isLike(), view.getText(), view.getPriceText()) :
						interactor.save(view.isLike(), view.getText());
			}
		}, new OnComplete() {

			@Override
			public void completed(Object o) {
				UserAppointmentFeedbackInteractor.ReturnValues result = (UserAppointmentFeedbackInteractor.ReturnValues) o;
				// Only InvalidPrice shows a toast and only OK shows the share splash; any other
				// ReturnValues leaves the screen as it is.
				switch (result) {
					case InvalidPrice:
						UIUtils.toastKey("CTOAST_FEEDBACK_INVALID_PRICE");
						break;
					case OK:
						new ShareFeedbackSplash(UActivityFeedback.this).show();
						break;
				}
			}
		});
	}

	public void clickShare() {
		// Needs the interactor to hold a rank, because the shared URL is built from that rank's
		// id.
		ActivityIntentUtils.startShareUrl(this, new SharingInteractor().getRankUrl(interactor.getRank().getId()));
	}

	public void onDismissShareSplash() {
		finish();
	}

	public void removeImage() {
		// Capture the text first, because the callback rebinds from savedText.
		savedText = view.getText();
		interactor.clickRemoveRankImage(new AndroidMainThreadCallback<>(new OnComplete() {

			@Override
			public void completed(Object o) {
				view.bind(interactor, savedText);
			}
		}));
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		aptId = getIntent().getLongExtra(EXTRA_APPOINTMENT_ID, 0);

		App.analytics(new AnalyticsEvent("C_Appointment_Feedback_Open").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
		// A rank key takes precedence, and the appointment id is then used only for analytics.
		if (getIntent().hasExtra(EXTRA_RANK)) {
			interactor = new UserAppointmentFeedbackInteractor((BusinessRank) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_RANK)));
		} else {
			interactor = new UserAppointmentFeedbackInteractor(aptId);
		}
		view = new UActFeedbackView(this);

		setContentView(view);

		// Binding happens only in the completion, after loadData has run, so the view first shows
		// data once loading is done.
		App.dispatch(new Executable() {
			@Override
			public Object execute() {
				interactor.loadData();
				return true;
			}
		}, new OnComplete() {

			@Override
			public void completed(Object o) {
				view.bind(interactor, savedText);
			}
		});
	}

	@Override
	protected View setupActionBar() {
		CustomActionBar bar = new CustomActionBar(this);
		bar.setTitleKey("CFEEDBACK_TITLE");
		return bar;
	}

}
