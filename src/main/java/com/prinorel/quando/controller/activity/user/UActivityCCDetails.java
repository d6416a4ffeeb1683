/*
 * Collects credit card details from the user and saves them through a user settings interactor.
 * `start()` does not put the interactor into the Intent directly: it stores it with the DTO
 * manager and passes the returned string as an extra, which `onCreateValid` loads back. Saving
 * reads the card number, CVV, expiry and email from the view, runs `saveCC` through
 * `App.dispatch`, and closes the screen only on a true result.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.UserSettingsInteractor;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.settings.SavableCCDetailsView;

public class UActivityCCDetails extends UBaseActivityMainMenuActionBar {
    /**
     * Prefixed with the full class name so the key stays distinct from extras used by other
     * activities.
     */
    private static final String EXTRA_INTERACTOR = UActivityCCDetails.class.getName() + ".EXTRA_INTERACTOR";

    private SavableCCDetailsView view;
    private UserSettingsInteractor interactor;

    public static void start(SuperActivity act, UserSettingsInteractor interactor) {
        Intent i = new Intent(act, UActivityCCDetails.class);
        // The stored value must be a String, because `onCreateValid` reads it back with
        // `getStringExtra` and casts the loaded object to `UserSettingsInteractor`.
        i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
        act.startActivity(i);
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setTitleKey("CSETTINGS_HEADER");
        return actionBar;
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // The view's save callback ignores its result argument and always calls `save()`.
        view = new SavableCCDetailsView(this, result -> {
            save();
        });
        view.bindEmail(App.config.getUserManager().getUser().getEmail());

        // The interactor is assigned only here, and `save()` dereferences it, so `save()` must not
        // run before `onCreateValid` reaches this line.
        interactor = (UserSettingsInteractor) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));
        setContentView(view);
    }

    public void save() {
        // The fields are read from the view at the moment `save()` runs; on a false result the
        // screen stays open with the entered values.
        App.dispatch(() -> interactor.saveCC(new CreditCardDetails(view.getNum(), view.getCVV(), view.getExp(), view.getEmail())), result -> {
            if (result) finish();
        });
    }
}
