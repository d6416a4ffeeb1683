/*
 * Shows one comment together with its business. start turns both objects into strings through the
 * DTO manager and passes them as extras, along with a friend flag and a user-photo flag.
 * onCreateValid restores them, builds and binds the view, and marks the comment as read in the
 * background when the signed-in user wrote it. Editing opens the feedback screen, and tapping
 * outside closes this one.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivity;
import com.prinorel.quando.interactor.user.UserAppointmentFeedbackInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.layout.client.comments.UActBusinessSingleCommentView;

public class UActivityBusinessSingleComment extends UBaseActivity {
    private static final String EXTRA_COMMENT = UActivityBusinessSingleComment.class.getName() + ".EXTRA_COMMENT";
    private static final String EXTRA_BUSINESS = UActivityBusinessSingleComment.class.getName() + ".EXTRA_BUSINESS";
    private static final String EXTRA_FRIEND = UActivityBusinessSingleComment.class.getName() + ".EXTRA_FRIEND";
    private static final String EXTRA_SHOW_USER_PHOTO = UActivityBusinessSingleComment.class.getName() + ".EXTRA_SHOW_USER_PHOTO";

    private Business business;
    private BusinessRank comment;
    private UActBusinessSingleCommentView view;

    /**
     * showUserPhoto defaults to true here, which matches the default used when the extra is read
     * back.
     */
    public static void start(SuperActivity act, Business business, BusinessRank comment, boolean isFriend) {
        start(act, business, comment, isFriend, true);
    }

    public static void start(SuperActivity act, Business business, BusinessRank comment, boolean isFriend, boolean showUserPhoto) {
        Intent i = new Intent(act, UActivityBusinessSingleComment.class);
        i.putExtra(EXTRA_COMMENT, App.instance.getDtoManager().save(comment));
        i.putExtra(EXTRA_BUSINESS, App.instance.getDtoManager().save(business));
        i.putExtra(EXTRA_FRIEND, isFriend);
        i.putExtra(EXTRA_SHOW_USER_PHOTO, showUserPhoto);
        act.startActivity(i);
    }

    public void clickEdit() {
        // finish removes this screen, so going back from the feedback screen does not return to
        // it.
        UActivityFeedback.start(this, comment);
        finish();
    }

    public void onClickOutside() {
        finish();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // The view is built from the two flags before the objects are loaded. If the extras are
        // missing, the friend flag falls back to false and the photo flag to true.
        this.view = new UActBusinessSingleCommentView(this, getIntent().getBooleanExtra(EXTRA_FRIEND, false), getIntent().getBooleanExtra(EXTRA_SHOW_USER_PHOTO, true));
        setContentView(view);
        this.comment = (BusinessRank) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_COMMENT));
        this.business = (Business) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_BUSINESS));
        this.view.bind(business, comment);
        // isSignedIn is checked first, so the user id is only compared for a signed-in user. Only
        // comments written by that user are marked as read.
        if (App.config.getUserManager().isSignedIn() && comment.getUser().getId() == App.config.getUserManager().getUserId()) {
            App.dispatch(() -> {
                UserAppointmentFeedbackInteractor.markAsRead(comment);
            }, false);
        }
    }
}
