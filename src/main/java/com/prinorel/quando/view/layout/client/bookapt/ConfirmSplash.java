/*
 * Builds the booking confirmation dialog. The constructor lays out a title, a text field, a
 * confirm button and a close control. bind fills the text each time before the dialog is shown.
 * Confirming dismisses the dialog and then calls the activity's confirm, while closing runs the
 * base close and then calls onSplashDismiss.
 */
package com.prinorel.quando.view.layout.client.bookapt;

import android.app.Dialog;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityBookAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.presenter.BusinessResponseTimePresenter;
import com.prinorel.quando.view.base.Splash;
import com.prinorel.quando.view.base.SuperTextView;

import org.joda.time.DateTime;

public class ConfirmSplash extends Splash {

    private final UActivityBookAppointment activity;
    private final SuperTextView text;

    public ConfirmSplash(UActivityBookAppointment activity) {
        super(activity, R.drawable.img_splash_confirm);

        this.activity = activity;

        createSpace(8);
        createLargeText("CBOOK_SPLASH_TITLE");
        createSpace(8);

        // Kept in a field because bind rewrites this text on every call, while the other views
        // stay fixed after construction.
        text = createSmallText();
        createDivider();
        createSpace(4);
        // Dismiss runs before confirm, so the dialog is already closed when the activity acts on
        // the booking.
        createActionButton("GENERAL_CONFIRM", (View v) -> {
            dismiss();
            activity.confirm();
        });
        createSpace(8);
        createClose("CBOOK_DISMISSAPP");

    }

    /**
     * Picks the message by whether the presenter reports the business as open: open gets a
     * response-time string computed from start, closed gets the next opening string. The name is
     * wrapped in direction marks on both sides. Returns this dialog, ready for the caller to show.
     */
    public Dialog bind(DateTime start, Business business) {

        BusinessResponseTimePresenter p = new BusinessResponseTimePresenter();
        if(p.isBusinessOpen(business)) {
            text.setText(App.stringReplace("CBOOK_SPLASH_OPEN_TEXT",
                App.config.getDataHolder().getStrings().getDirectionMark()+business.getName()
                   +App.config.getDataHolder().getStrings().getDirectionMark(),
                p.getResponseTimeString(business, start)
            ));
        } else {
            text.setText(App.stringReplace("CBOOK_SPLASH_CLOSED_TEXT",
                App.config.getDataHolder().getStrings().getDirectionMark()+business.getName()
                    +App.config.getDataHolder().getStrings().getDirectionMark(),
                p.getNextOpeningString(business)
            ));
        }
        return this;

    }

    /**
     * The base close runs first, then the activity is told through onSplashDismiss.
     */
    @Override
    protected void clickClose() {
        super.clickClose();
        activity.onSplashDismiss();
    }
}
