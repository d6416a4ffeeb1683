/*
 * Lists the user's Facebook friends with a search filter and a counter in the action bar.
 * FacebookFriendsInteractor holds the friend list, and onResumeValid loads it through
 * App.dispatch. Both that completion and the callback given to the interactor bind the list and
 * set the counter to its size, so either path keeps the two in step. Search text goes straight to
 * the interactor, and the invite action opens the Facebook app invite dialog.
 */
package com.prinorel.quando.controller.activity.user;

import android.view.View;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.prinorel.quando.App;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.FacebookFriendsInteractor;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;
import com.prinorel.quando.view.layout.client.friends.UActFriendsView;

public class UActivityFriends extends UBaseActivityMainMenuActionBar {

	private FacebookFriendsInteractor interactor;
	private UActFriendsView view;
	/**
	 * Created in setupActionBar; both completions write the friend count into it, so they depend
	 * on it being assigned before they run.
	 */
	private CounterActionBar actionBar;

	public void clickFriend(FacebookFriend o) {
		UActivityFriendDetails.start(this, o.getId());
	}
	
	public void clickInvite() {
		AppInviteContent.Builder builder = new AppInviteContent.Builder();
		builder.setApplinkUrl("https://fb.me/APP_LINK_ID");
		builder.setPreviewImageUrl("http://images.app.example/images/facebook/appinvite_facebook.png");
		AppInviteDialog.show(this,
				builder.build());
	}

	public void onSearchTextChanged(String string) {
		// The view is not rebound here; in this class the list is only rebound by the interactor's
		// callback or by the load on resume.
		interactor.onInputChanged(string);
	}

	@Override
	protected void onCreateValid() throws DTOManager.DTOException {
		super.onCreateValid();

		view = new UActFriendsView(this);

		setContentView(view);
		// Created after view is assigned, so the callback can bind the list as soon as the
		// interactor invokes it.
		interactor = new FacebookFriendsInteractor(new OnComplete() {

			@Override
			public void completed(Object o) {
				view.bind(interactor.getFriends());
				actionBar.setCount(interactor.getFriends().size());
			}
		});
	}

	@Override
	protected void onResumeValid() {
		super.onResumeValid();

		// Loads again on every resume, so friends added elsewhere appear when the user comes back.
		App.dispatch(new Executable() {
			@Override
			public Object execute() {
				interactor.loadData();
				return true;
			}
		}, new OnComplete() {

			@Override
			public void completed(Object o) {
				view.bind(interactor.getFriends());
				actionBar.setCount(interactor.getFriends().size());
			}
		});
	}

	@Override
	protected View setupActionBar() {
		actionBar = new CounterActionBar(this);
		actionBar.setTitleKey("CSIDE_FRIENDS");
		return actionBar;
	}
}
