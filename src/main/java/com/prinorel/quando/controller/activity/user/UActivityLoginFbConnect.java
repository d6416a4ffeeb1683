/*
 * Activity that finishes a login by having the user type a code, driven by a UserLoginInteractor
 * handed over through the DTO manager. start saves the interactor, puts the returned key and a
 * clean-finish flag in the intent, and onCreateValid loads it back before building the view. The
 * view reports user actions through LoginFbConnectListener, and the connect and resend actions run
 * interactor calls through App.dispatch and react to their results.
 */
package com.prinorel.quando.controller.activity.user;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.controller.dialog.TosDialog;
import com.prinorel.quando.interactor.user.UserLoginInteractor;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.client.login.ULoginFbConnectView;

import org.apache.commons.lang3.StringUtils;

public class UActivityLoginFbConnect extends UBaseActivity implements ULoginFbConnectView.LoginFbConnectListener
{
	private static final String EXTRA_INTERACTOR = UActivityLoginFbConnect.class.getName() + ".EXTRA_INTERACTOR";
	private static final String EXTRA_CLEAN_FINISH = UActivityLoginFbConnect.class.getName() + ".EXTRA_CLEAN_FINISH";

	private ULoginFbConnectView view;
	private UserLoginInteractor interactor;

	public static void start(Activity act, UserLoginInteractor interactor, boolean closeClean)
	{
		Intent intent = new Intent(act, UActivityLoginFbConnect.class);
		// Only the key returned by save travels in the intent; onCreateValid passes it to load to
		// get the interactor back, so the key must still be valid when the activity is created.
		intent.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
		intent.putExtra(EXTRA_CLEAN_FINISH, closeClean);
		act.startActivity(intent);
	}

	@Override
	public void onClickConnect()
	{
		App.dispatch(
				() -> interactor.loginCodeFacebook(view.getCode()),
				ret -> {
					switch (ret)
					{
						// Only InvalidCode and OK are handled, so any other result leaves the
						// screen unchanged with no toast.
						case InvalidCode:
							UIUtils.toastKey("CTOAST_CODE_BAD");
							view.animErrorCode();
							break;
						case OK:

							App.analytics(
									new AnalyticsEvent("C_Login_Connect")
											.param(AnalyticsEvent.AnalyticsParam.UserID, App.config.getUserManager().getUserId()));

							App.instance.registerGCM();

							AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "registration", "");
							AppsFlyerLib.setAppUserId("" + App.config.getUserManager().getUserId());

							// A missing extra reads as false, so by default the user side is
							// started; with closeClean true the activity only finishes and control
							// returns to whatever launched it.
							if (!getIntent().getBooleanExtra(EXTRA_CLEAN_FINISH, false))
							{
								ActivityIntentUtils.startUserSide();
							}
							else
							{
								finish();
							}
							break;
					}
				});
	}

	@Override
	public void onClickResend()
	{
		App.dispatch(
				interactor::resendCode,
				ret -> {
					if (ret)
					{
						UIUtils.toastKey("CTOAST_RESEND_SMS");
					}
					else
					{
						UIUtils.toastKey("CTOAST_RESEND_GETSENT");
					}
				});
	}

	@Override
	public void onCLickTos()
	{
		new TosDialog(this).show(App.string("GENERAL_TOS_LINK"));
	}

	@Override
	public void onCodeChanged(CharSequence input)
	{
		showButton();
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException
	{
		super.onCreateValid();

		// Interactor
		interactor = (UserLoginInteractor) App.instance
				.getDtoManager()
				.load(getIntent().getStringExtra(EXTRA_INTERACTOR));

		// Init views
		view = new ULoginFbConnectView(this, this);
		// The button stays hidden until onCodeChanged calls showButton with a non-empty code.
		view.showButton(false);
		setContentView(view);

		// Pictures
		view.setTopImageUrl(interactor.getTopImageUrl());
		view.bind(interactor.getUser().getFirstName(), interactor.getUser().getImageUrlOrDefault());
	}

	private void showButton()
	{
		// StringUtils.isEmpty is true for both null and "", so either case keeps the button
		// hidden.
		boolean show = !StringUtils.isEmpty(view.getCode());
		view.showButton(show);
	}
}
