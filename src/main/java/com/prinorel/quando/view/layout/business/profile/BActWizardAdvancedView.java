/*
 * Builds the advanced business-profile screen as a column of read-only setting rows, one per
 * AdvancedSetting constant. Each row passes its constant back to the activity when clicked, so a
 * single activity method handles every row. The constructor creates the rows in display order with
 * gaps between groups, then hides some rows based on wizard mode and the number of business slots.
 * bind must then be called with an interactor to fill each row's text. bind also switches the
 * calendar row's icon and the interval row's visibility depending on whether a calendar is synced.
 */
package com.prinorel.quando.view.layout.business.profile;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardAdvanced;
import com.prinorel.quando.interactor.business.profile.BusinessProfileAdvancedInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.view.base.DrawableInputLine;
import com.prinorel.quando.view.drawable.VariableDrawable;

public class BActWizardAdvancedView extends WizardMainView
{
    private final BActivityWizardAdvanced activity;
    private final DrawableInputLine stepLine;
    private final DrawableInputLine reminderLine;
    private final DrawableInputLine cancelLine;
    private final DrawableInputLine bookLine;
    private final DrawableInputLine chooseLine;
    private final DrawableInputLine calLine;
    private final DrawableInputLine calIntervalLine;
    private final DrawableInputLine bookingScopeLine;
    private final DrawableInputLine paymentMethodsLine;
    private final DrawableInputLine langLine;
    private final DrawableInputLine countryLine;
    private final DrawableInputLine bankLine;

    /**
     * Each constant pairs a title string key with a splash text key; BANK, LANGUAGE and COUNTRY
     * carry a null splash key. The same constant is handed to activity.clickSetting and
     * activity.clickAction by the row listeners set in createLine.
     */
    public enum AdvancedSetting
    {
        SYNC_CAL("BPROFILE_ADVANCED_SYNC_CAL", "BPROFILE_ADVANCED_SYNC_CAL_SPLASH"),
        CAL_INTERVAL("BPROFILE_ADVANCED_CAL_SYNC_INTERVAL", "BPROFILE_ADVANCED_CAL_SYNC_INTERVAL_SPLASH"),
        STEP("BPROFILE_ADVANCED_STEP", "BPROFILE_ADVANCED_STEP_SPLASH"),
        REMINDER("BPROFILE_ADVANCED_REMINDER", "BPROFILE_ADVANCED_REMINDER_SPLASH"),
        CANCEL_POLICY("BPROFILE_ADVANCED_CANCEL_POLICY", "BPROFILE_ADVANCED_CANCEL_POLICY_SPLASH"),
        BOOK_POLICY("BPROFILE_ADVANCED_BOOK_LIMIT", "BPROFILE_ADVANCED_BOOK_LIMIT_SPLASH"),
        CHOOSE_EMP("BPROFILE_ADVANCED_CHOOSE_EMP", "BPROFILE_ADVANCED_CHOOSE_EMP_SPLASH"),
        BANK("BPROFILE_ADVANCED_BANK", null),
        LANGUAGE("CSETTINGS_LANGUAGE", null),
        COUNTRY("CSETTINGS_COUNTRY", null),
        PAYMENT_METHODS("BPROFILE_ADVANCED_PAYMENT_METHODS", "BPROFILE_ADVANCED_PAYMENT_METHODS_SPLASH"),
        BOOKING_SCOPE("BPROFILE_ADVANCED_BOOKING_SCOPE", "BPROFILE_ADVANCED_BOOKING_SCOPE_SPLASH");

        private final String titleKey;
        private final String splashTextKey;

        AdvancedSetting(String titleKey, String splashTextKey)
        {
            this.titleKey = titleKey;
            this.splashTextKey = splashTextKey;
        }

        public String getSplashTextKey()
        {
            return splashTextKey;
        }

        public String getTitleKey()
        {
            return titleKey;
        }
    }

    public BActWizardAdvancedView(final BActivityWizardAdvanced activity)
    {
        super(activity);

        this.activity = activity;

        langLine = createLine(AdvancedSetting.LANGUAGE);
        langLine.setDrawableType(VariableDrawable.Type.ARROW);

        countryLine = createLine(AdvancedSetting.COUNTRY);

        createGap();

        calLine = createLine(AdvancedSetting.SYNC_CAL);
        calIntervalLine = createLine(AdvancedSetting.CAL_INTERVAL);
        bookingScopeLine = createLine(AdvancedSetting.BOOKING_SCOPE);

        stepLine = createLine(AdvancedSetting.STEP);
        reminderLine = createLine(AdvancedSetting.REMINDER);

        createGap();

        cancelLine = createLine(AdvancedSetting.CANCEL_POLICY);
        bookLine = createLine(AdvancedSetting.BOOK_POLICY);
        chooseLine = createLine(AdvancedSetting.CHOOSE_EMP);

        createGap();

        paymentMethodsLine = createLine(AdvancedSetting.PAYMENT_METHODS);
        bankLine = createLine(AdvancedSetting.BANK);
        bankLine.setDrawableType(VariableDrawable.Type.ARROW);

        // Unlike the basic-details step, the action button here is shown unconditionally, with no
        // validity check.
        action.setVisibility(VISIBLE);

        // The language row appears only when the screen is opened outside the wizard.
        langLine.setVisibility(activity.isWizard() ? GONE : VISIBLE);
        // With more than one business slot, both calendar rows start hidden. bind sets
        // calIntervalLine's visibility again from the synced calendar, replacing this value, while
        // calLine keeps it.
        calLine.setVisibility(App.config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots().size() > 1 ? GONE : VISIBLE);
        calIntervalLine.setVisibility(App.config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots().size() > 1 ? GONE : VISIBLE);
    }

    public void bind(BusinessProfileAdvancedInteractor interactor)
    {
        DurationPresenter dp = new DurationPresenter();

        if (interactor.getSyncedCalendar() != null)
        {
            calLine.setDrawableType(VariableDrawable.Type.X);
            calLine.setText(interactor.getSyncedCalendar().getName());
            calIntervalLine.setVisibility(VISIBLE);
        }
        else
        {
            calLine.setDrawableType(VariableDrawable.Type.I);
            calLine.setText("");
            calIntervalLine.setVisibility(GONE);
        }
        // The interval text is set in both branches, so it is already filled if the row is shown
        // later.
        calIntervalLine.setText(dp.presentWithZeroKey(interactor.getCalSyncDelay(), "GENERAL_NONE"));

        stepLine.setText(dp.presentWithZeroKey(interactor.getCalendarStep(), "GENERAL_NONE"));
        reminderLine.setText(dp.presentWithZeroKey(interactor.getReminderBeforeAppointment(), "GENERAL_NONE"));

        cancelLine.setText(dp.presentWithZeroKey(interactor.getCancellationPolicy(), "GENERAL_NONE"));
        bookLine.setText(dp.presentWithZeroKey(interactor.getMinimumTimeBeforeBooking(), "GENERAL_NONE"));

        // Visibility and text are set independently: the yes/no text is filled even when the row
        // is hidden.
        chooseLine.setVisibility(interactor.showAllowToPickEmployee() ? VISIBLE : GONE);
        chooseLine.setText(App.string(interactor.getAllowToPick() ? "GENERAL_YES" : "GENERAL_NO"));

        bookingScopeLine.setText(interactor.getBookingScopeString());

        paymentMethodsLine.setText(interactor.getPaymentMethodsString());

        // Without a bank account, the bank row's text is left as it was. A repeated bind therefore
        // keeps any bank name set earlier.
        if (interactor.getBankAccount() != null)
        {
            bankLine.setText(interactor.getBankAccount().getBankName());
        }

        // A null language is shown as an empty row rather than a display name.
        if (interactor.getLanguage() == null)
        {
            langLine.setText("");
        }
        else
        {
            langLine.setText(interactor.getLanguage().getDisplayName());
        }

        // getCountry is dereferenced directly, so the interactor must return a non-null country
        // here. Its flag image is sized Density.cdp(22) by Density.cdp(14).
        Country country = interactor.getCountry();
        countryLine.setText(country.name);
        countryLine.setDrawableURL(country.flagUrl, Density.cdp(22), Density.cdp(14));
    }

    private DrawableInputLine createLine(final AdvancedSetting setting)
    {
        DrawableInputLine line = new DrawableInputLine(getContext(), setting.getTitleKey());

        line.setDrawableType(VariableDrawable.Type.I);
        line.setEditable(false);
        line.setOnClickListener(v -> activity.clickSetting(setting));
        // The BANK row gets no icon listener, so only a click on the row itself reaches the
        // activity.
        if (! setting.equals(AdvancedSetting.BANK))
        {
            line.setOnClickDrawableListener(v -> activity.clickAction(setting));
        }

        inner.addView(line, LayoutParams.MATCH_PARENT, Density.cdp(56));
        return line;
    }
}
