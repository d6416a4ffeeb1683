/*
 * Shows a business-side card for the profile parts the user can still fill in, with one tappable
 * line per part. The constructor sets up the card header and its action, then builds the lines.
 * bind then shows or hides each line, and the card itself. Tapping a line asks BActivityHome to
 * open the matching WizardStage, and tapping the header action calls clickProfileAction.
 */
package com.prinorel.quando.view.layout.business.home;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.LinesOptionsCard;

class UpdateProfileCard extends LinesOptionsCard {

    public UpdateProfileCard(final BActivityHome activity) {
        super(activity);

        this.activity = activity;

        setShowAction(true);
        setTitleTextKey("BHOME_PROFILE_TITLE");
        setActionTextColor(AppColors.cyan);
        // The arrow points toward the reading direction: left in right-to-left locales, right
        // otherwise.
        setActionDrawable(RTLUtils.isRTL() ? R.drawable.ic_blue_arrow_left : R.drawable.ic_blue_arrow_right);
        setActionTextKey("BHOME_PROFILE_ACTION");
        setAction(v -> activity.clickProfileAction());

        createInner();

    }

    /**
     * Final field. The line listeners made in createInner read it only when a line is clicked.
     */
    private final BActivityHome activity;

    private SuperTextView type, location, services, pics, text;

    @Override
    protected boolean isBusinessSide() {
        return  true;
    }

    /**
     * Each flag shows its own line when true. The card is hidden only when the type, services,
     * pics and text flags are all false, so locationAdded toggles its line but does not affect the
     * card's visibility.
     */
    public void bind(final boolean typeAdded, final boolean servicesAdded, final boolean picsAdded, final boolean textAdded, final boolean locationAdded) {
        setVisibility(!typeAdded && !servicesAdded && !picsAdded && !textAdded ? View.GONE : View.VISIBLE);
        type.setVisibility(typeAdded ? View.VISIBLE : View.GONE);
        services.setVisibility(servicesAdded ? View.VISIBLE : View.GONE);
        pics.setVisibility(picsAdded ? View.VISIBLE : View.GONE);
        text.setVisibility(textAdded ? View.VISIBLE : View.GONE);
        location.setVisibility(locationAdded ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the five lines and keeps each one in a field so bind can toggle it. Each listener
     * passes a different WizardStage, so a tap opens that profile step.
     */
    private void createInner() {
        type = createLine(App.string("BHOME_PROFILE_TYPE"), R.drawable.ic_home_profile_type, v ->
                activity.clickProfileStage(WizardStage.BasicDetails));
        location = createLine(App.string("BHOME_PROFILE_LOCATION"), R.drawable.ic_home_profile_location, v ->
                activity.clickProfileStage(WizardStage.Location));
        services = createLine(App.string("BHOME_PROFILE_SERVICES"), R.drawable.ic_home_profile_services, v ->
                activity.clickProfileStage(WizardStage.Services));
        pics = createLine(App.string("BHOME_PROFILE_PICS"), R.drawable.ic_home_profile_pics, v ->
                activity.clickProfileStage(WizardStage.Pictures));
        text = createLine(App.string("BHOME_PROFILE_DESCRIPTION"), R.drawable.ic_home_profile_text, v ->
                activity.clickProfileStage(WizardStage.Description));
    }

}
