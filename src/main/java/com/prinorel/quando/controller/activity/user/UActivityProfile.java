/*
 * Shows the signed-in user's profile and routes each edit to a UserProfileInteractor created in
 * onCreateValid, then rebinds the part of the view that changed. onResumeValid binds the whole
 * view from interactor.getUser(). Birth and wedding date pickers report back through one shared
 * main-thread callback that rebinds only the dates. Image upload, Facebook linking and saving run
 * through App.dispatch. The view and interactor fields are assigned only in onCreateValid, so
 * every handler and callback relies on that having run first.
 */
package com.prinorel.quando.controller.activity.user;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.UserProfileInteractor;
import com.prinorel.quando.utils.image.ImageCapture;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.profile.UActProfileView;

import java.io.File;

public class UActivityProfile extends UBaseActivityMainMenuActionBar {

    private UserProfileInteractor interactor;

    private UActProfileView view;

    // ------------------------------------------------------------------------------------------
    // Callbacks
    // ------------------------------------------------------------------------------------------

    private final MainThreadCallback<Boolean> callback = new AndroidMainThreadCallback<Boolean>(result -> view.bindDates(interactor.getUser()));

    // ------------------------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------------------------

    public void clearDOB() {
        // Clearing runs synchronously, so the dates are rebound directly without going through the
        // shared callback.
        interactor.clearDOB();
        view.bindDates(interactor.getUser());
    }

    public void clearWedding() {
        interactor.clearWedding();
        view.bindDates(interactor.getUser());
    }

    public void clickAddress() {
        // The address screen receives this interactor serialized through DTOManager; when the user
        // returns, onResumeValid rebinds the whole view from interactor.getUser().
        UActivityProfileAddress.start(this, interactor);
    }

    public void clickDOB() {
        interactor.clickDOB(callback);
    }

    public void clickFB() {
        App.analytics(new AnalyticsEvent("C_Profile_Click_Facebook"));

        // Only a task is dispatched, with no result handler; the Facebook callback rebinds the
        // full view, since linking can change more than the dates.
        App.dispatch(
                () -> {
                    interactor.connectWithFacebook(new AndroidMainThreadCallback<Boolean>(
                            (result) -> view.bind(interactor.getUser())
                    ));
                    return true;
                }
        );
    }

    public void clickImage() {
        // The photo is written to a fresh temporary jpg and limited by USER_IMAGE_UPLOAD_SIZE; the
        // upload then runs in setImage, and only the image is rebound, falling back to the default
        // URL when the user has none.
        new ImageCapture(
                this,
                SystemUtils.newTempFile("jpg"),
                Config.Consts.USER_IMAGE_UPLOAD_SIZE
        ).start(file -> {
            App.dispatch(() -> {
                interactor.setImage(file);
                return true;
            }, result -> view.bindImage(interactor.getUser().getImageUrlOrDefault()));
        });

    }

    public void clickWedding() {
        interactor.clickWedding(callback);
    }

    public void save() {
        App.analytics(new AnalyticsEvent("C_Profile_Click_Update"));

        // Name and email are read from the view when the task runs, and the interactor's result
        // picks the toast. InvalidName and InvalidLastName share the two-character message, and
        // any result value not listed shows nothing.
        App.dispatch(
                () -> interactor.save(view.getName(), view.getEmail()),
                result -> {
                    switch (result) {
                        case InvalidName:
                        case InvalidLastName:
                            UIUtils.toastKey("CTOAST_2CHARS_MIN");
                            break;
                        case MissingLastName:
                            UIUtils.toastKey("CTOAST_MISSING_NAME");
                            break;
                        case InvalidEmail:
                            UIUtils.toastKey("CTOAST_EMAIL_BAD");
                            break;
                        case OK:
                            UIUtils.toastKey("CTOAST_CHANGES_SAVED");
                            break;
                    }
                }
        );
    }

    // ------------------------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------------------------

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        App.analytics(new AnalyticsEvent("C_Profile_Open"));

        // The view is created and set before the interactor exists; nothing binds until
        // onResumeValid.
        view = new UActProfileView(this);
        setContentView(view);

        interactor = new UserProfileInteractor();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();

        // Binding on every resume refreshes the screen after returning from the address screen or
        // another activity.
        view.bind(interactor.getUser());
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setTitleKey("CPROFILE_MYPROFILE");
        return actionBar;
    }
}
