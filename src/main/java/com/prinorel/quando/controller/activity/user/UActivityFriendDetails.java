/*
 * Shows one friend's profile. The friend id from the intent builds a
 * FacebookFriendProfileInteractor in onCreateValid, and each onResumeValid reloads it through
 * App.dispatch and binds the friend profile to UActFriendDetailsView. Tapping a friend's comment
 * or favourite business opens the matching business screen.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenu;
import com.prinorel.quando.interactor.user.FacebookFriendProfileInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.layout.client.friends.UActFriendDetailsView;

public class UActivityFriendDetails extends UBaseActivityMainMenu {

	/**
	 * Prefixed with the class name so the key stays apart from extras built with other prefixes.
	 */
	private static final String EXTRA_FRIEND_ID = UActivityFriendDetails.class.getName() + ".EXTRA_FRIEND_ID";

	private FacebookFriendProfileInteractor interactor;

	private UActFriendDetailsView view;

	public static void start(SuperActivity act, long id) {
		Intent i = new Intent(act, UActivityFriendDetails.class);
		i.putExtra(EXTRA_FRIEND_ID, id);
		act.startActivity(i);
	}

	public void clickComment(BusinessRank result) {
		// The rank's own business is passed together with the rank, so the single-comment screen
		// gets both.
		UActivityBusinessSingleComment.start(this, result.getBusiness(), result, true, false);
	}

	public void clickFriendFav(Business object) {
		UActivityBusinessProfile.start(this, object.getId());
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();
		// A missing extra gives id 0, and that id is still passed to the interactor.
		interactor = new FacebookFriendProfileInteractor(getIntent().getLongExtra(EXTRA_FRIEND_ID, 0));
		view = new UActFriendDetailsView(this);
		setContentView(view);
	}

	@Override
	protected void onResumeValid() {
		super.onResumeValid();

		// Reloading on every resume, not only on create, shows fresh profile data each time the
		// user returns to this screen.
		App.dispatch(new Executable() {
			@Override
			public Object execute() {
				interactor.loadData();
				return true;
			}
		}, new OnComplete() {

			@Override
			public void completed(Object o) {
				view.bind(interactor.getFriendProfile());
			}
		});

	}
}
