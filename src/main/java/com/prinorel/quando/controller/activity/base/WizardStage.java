/*
 * Lists the stages of the business profile wizard. Each stage ties the string keys for its title,
 * splash text and start toast to an icon drawable and the activity that handles it. Declaration
 * order sets the ordinals, from BasicDetails at 0 to Advanced at 7. The enum only stores these
 * values, and its getters return them unchanged.
 */
package com.prinorel.quando.controller.activity.base;

import android.support.annotation.DrawableRes;

import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardAdvanced;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardBasicDetails;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardDescription;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardEmployees;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardLocation;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardOpenHours;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardPictures;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardServices;

public enum WizardStage {
    /**
     * Constructor arguments, in order: title key, splash text key, start toast key, icon drawable,
     * and the activity for the stage.
     */
    BasicDetails("BPROFILE_BASIC_TITLE", "BPROFILE_BASIC_SPLASH_TEXT", "BPROFILE_BASIC_START_TOAST", R.drawable.ic_blue_circle_basic, BActivityWizardBasicDetails.class),
    Location("BPROFILE_LOCATION_TITLE", "BPROFILE_LOCATION_SPLASH_TEXT", "BPROFILE_LOCATION_START_TOAST", R.drawable.ic_blue_circle_location, BActivityWizardLocation.class),
    OpenHours("BPROFILE_HOURS_TITLE", "BPROFILE_HOURS_SPLASH_TEXT", "BPROFILE_HOURS_START_TOAST", R.drawable.ic_blue_circle_open, BActivityWizardOpenHours.class),
    Services("BPROFILE_SERVICES_TITLE", "BPROFILE_SERVICES_SPLASH_TEXT", "BPROFILE_SERVICES_START_TOAST", R.drawable.ic_blue_circle_services, BActivityWizardServices.class),
    Pictures("BPROFILE_PICS_TITLE", "BPROFILE_PICS_SPLASH_TEXT", "BPROFILE_PICS_START_TOAST", R.drawable.ic_blue_circle_camera, BActivityWizardPictures.class),
    Description("BPROFILE_DESC_TITLE", "BPROFILE_DESC_SPLASH_TEXT", "BPROFILE_DESC_START_TOAST", R.drawable.ic_blue_circle_description, BActivityWizardDescription.class),
    /**
     * Employees uses ic_employee_default as its icon, where the other stages use ic_blue_circle
     * drawables.
     */
    Employees("BPROFILE_EMP_TITLE", "BPROFILE_EMP_SPLASH_TEXT", "BPROFILE_EMP_START_TOAST", R.drawable.ic_employee_default, BActivityWizardEmployees.class),
    Advanced("BPROFILE_ADVANCED_TITLE", "BPROFILE_ADVANCED_SPLASH_TEXT", "BPROFILE_ADVANCED_START_TOAST", R.drawable.ic_blue_circle_advanced, BActivityWizardAdvanced.class);

    /**
     * The three keys are stored as plain strings, not Android string resource ids.
     */
    private final String titleKey;
    private final String textKey;
    private final String startToastKey;
    private final int iconRes;
    private final Class<?> activity;

    WizardStage(String title, String text, String startToast, @DrawableRes int iconRes, Class<?> activity) {
        this.titleKey = title;
        this.textKey = text;
        this.startToastKey = startToast;
        this.iconRes = iconRes;
        this.activity = activity;
    }

    /**
     * Returns the activity class for this stage; for example, Location gives
     * BActivityWizardLocation.
     */
    public Class<?> getActivityClass () {
        return this.activity;
    }

    /**
     * Returns the drawable resource id given in the constant's declaration, for use wherever the
     * stage icon is shown.
     */
    public int getIconRes() {
        return iconRes;
    }

    public String getStartToastKey() {
        return startToastKey;
    }

    public String getTextKey() {
        return textKey;
    }

    public String getTitleKey() {
        return titleKey;
    }
}
