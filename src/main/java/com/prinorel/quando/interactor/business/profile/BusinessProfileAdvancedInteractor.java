/*
 * Holds an editable copy of a business's advanced settings and writes it back on request. The
 * constructor loads the values from the business manager, the business user and the locale
 * manager. Each click method opens a single-choice dialog whose delegate stores the picked option
 * in a field and then calls the callback with true. The settings reach the business, the user and
 * the server only in save, and the chosen bank name only in saveAccount. save also relaunches when
 * the language has changed.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.BusinessManager;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.BankAccount;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.request.business.CreateBankAccount;
import com.prinorel.quando.request.business.GetBankNames;
import com.prinorel.quando.request.business.UpdateBusiness;
import com.prinorel.quando.request.businessslot.UpdateBusinessSlot;
import com.prinorel.quando.request.user.UpdateUser;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.Duration;

import static org.joda.time.Duration.standardHours;
import static org.joda.time.Duration.standardMinutes;

/**
 * Fields hold pending edits; getters return these pending values, not the stored ones, until save
 * copies them back.
 */
public class BusinessProfileAdvancedInteractor extends Interactor {
    /**
     * Each picker lists the options of its list in this order and stores the element at the tapped
     * index. The current value is preselected with indexOf, so a stored value not in the list,
     * such as a 20-minute step, gives index -1.
     */
    public static final List<Duration> CAL_SYNC_DELAY_OPTIONS = SafeList.asList(standardMinutes(15),
            standardMinutes(30), standardMinutes(60));
    public static final List<Duration> STEP_OPTIONS = SafeList.asList(standardMinutes(5), standardMinutes(10),
            standardMinutes(15), standardMinutes(30), standardMinutes(60));
    public static final List<Duration> REMINDER_OPTIONS = SafeList.asList(standardMinutes(0), standardMinutes(15),
            standardMinutes(30), standardMinutes(60));
    public static final List<Duration> CANCELLATION_OPTIONS = SafeList.asList(standardMinutes(0), standardHours(1),
            standardHours(2), standardHours(5), standardHours(24));
    public static final List<Duration> BOOK_OPTIONS = SafeList.asList(standardMinutes(0), standardHours(1),
            standardHours(2), standardHours(5), standardHours(24));
    /**
     * Booking scope in weeks; 0 is shown as the unlimited choice by getBookingScopeString.
     */
    public static final List<Integer> BOOK_SCOPE_OPTIONS = SafeList.asList(4, 10, 15, 0);
    /**
     * Length bounds used by validate on the digit strings of the bank number (2 to 100) and branch
     * (at most 3).
     */
    private static final int MIN_BANK_NUM_LENGTH = 2;
    private static final int MAX_BANK_NUM_LENGTH = 100;
    private static final int MAX_BRANCH_LENGTH = 3;
    // Data
    private boolean allowToPick;
    private Duration calendarStep;
    private Duration cancellationPolicy;
    private Country country;
    private Duration minimumTimeBeforeBooking;
    private List<PaymentMethod> paymentMethods;
    private Duration calSyncDelay;
    private Language language;
    private Duration reminder;
    private DeviceCalendar syncedCal;
    /**
     * Pending bank name for saveAccount; it starts from the existing account's name, or "" when
     * the business has no account.
     */
    private String newBankName;
    private int bookingScopeWeeks;

    public BusinessProfileAdvancedInteractor() {
        BusinessWizardInteractor.setLastOpenedStage(this);
        BusinessManager m = config.getBusinessManager();
        Business b = m.getBusinessUser().getBusiness();
        allowToPick = b.isAllowToPickEmployee();
        // The business stores the step and sync delay as whole minutes, so they are wrapped as
        // Durations here and turned back into int minutes in save.
        calendarStep = standardMinutes(b.getCalendarStepInMinutes());
        cancellationPolicy = b.getCancellationPolicy();
        minimumTimeBeforeBooking = b.getMinTimeBeforeBooking();
        reminder = m.getRemindBeforeAppointments();
        syncedCal = m.getSyncCalendar();
        calSyncDelay = standardMinutes(b.getCalendarSyncDelayInMinutes());
        language = config.getBusinessManager().getBusinessUser().getLanguage();
        paymentMethods = new SafeList<>(b.getPaymentMethods());
        if (b.getAccount() != null)
            newBankName = b.getAccount().getBankName();
        else
            newBankName = "";
        // Country comes from the locale manager, not from the business, and save writes it to
        // both.
        country = config.getLocaleManager().getLocale(false).country;
        bookingScopeWeeks = config.getBusinessManager().getBusinessUser().getBusiness().getCalendarWeeksForward();
    }

    public void clearSyncedCal() {
        syncedCal = null;
    }

    /**
     * Bank names come back directly from request, so the dialog opens only after they are fetched.
     * The current name is preselected by equality, giving -1 when it is "" or not listed.
     */
    public void clickBankName(final MainThreadCallback<Boolean> callback) {
        analytics(new AnalyticsEvent("BN_ProfileAdvancedBank_ClickName"));
        final List<String> names = getBankNames();
        int selection = names.indexOf(newBankName);
        config.getControllers()
                .createSingleChoiceDialog(index -> {
                    // Only the pending name changes here; the account itself is created in
                    // saveAccount.
                    newBankName = names.get(index);
                    callback.runOnMain(true);
                })
                .show(names, selection);
    }

    public void clickBookingPolicy(final MainThreadCallback<Boolean> callback) {
        showDurationChooser(index -> {
            minimumTimeBeforeBooking = BOOK_OPTIONS.get(index);
            callback.runOnMain(true);
        }, BOOK_OPTIONS, minimumTimeBeforeBooking);
    }

    public void clickBookingScope(final MainThreadCallback<Boolean> callback) {
        SafeList<String> strs = new SafeList<>();
        for (Integer i : BOOK_SCOPE_OPTIONS)
            strs.add(getBookingScopeString(i));
        // indexOf compares with equals, so a stored scope of 10 weeks preselects index 1, and a
        // scope outside the list gives -1.
        int selected = BOOK_SCOPE_OPTIONS.indexOf(new Integer(bookingScopeWeeks));
        config.getControllers()
                .createSingleChoiceDialog(index -> {
                    bookingScopeWeeks = BOOK_SCOPE_OPTIONS.get(index);
                    callback.runOnMain(true);
                })
                .show(strs, selected);
    }

    public void clickCalendarStep(final MainThreadCallback<Boolean> callback) {
        showDurationChooser(index -> {
            calendarStep = STEP_OPTIONS.get(index);
            callback.runOnMain(true);
        }, STEP_OPTIONS, calendarStep);
    }

    public void clickCalendarSyncDelay(final MainThreadCallback<Boolean> callback) {
        showDurationChooser(index -> {
            calSyncDelay = CAL_SYNC_DELAY_OPTIONS.get(index);
            callback.runOnMain(true);
        }, CAL_SYNC_DELAY_OPTIONS, calSyncDelay);
    }

    public void clickCancellationPolicy(final MainThreadCallback<Boolean> callback) {
        showDurationChooser(index -> {
            cancellationPolicy = CANCELLATION_OPTIONS.get(index);
            callback.runOnMain(true);
        }, CANCELLATION_OPTIONS, cancellationPolicy);
    }

    public void clickChooseEmployee(final MainThreadCallback<Boolean> callback) {
        // Index 0 is yes and index 1 is no; the delegate maps index 0 to true, and the
        // preselection maps true back to 0.
        SafeList<String> strs = SafeList.asList(string("GENERAL_YES"), string("GENERAL_NO"));
        config.getControllers()
                .createSingleChoiceDialog(index -> {
                    allowToPick = index == 0;
                    callback.runOnMain(true);
                })
                .show(strs, allowToPick ? 0 : 1);
    }

    /**
     * The current language is matched by language code, not by object. selectedIndex stays -1 when
     * no available language has that code.
     */
    public void clickLanguage(final MainThreadCallback<Boolean> callback) {
        final List<Language> availableLanguages = config.getDataHolder().getLanguages();
        List<String> strs = new SafeList<>();
        int selectedIndex = -1;
        for (int i = 0; i < availableLanguages.size(); ++i) {
            strs.add(availableLanguages.get(i).getDisplayName());
            if (language.getLanguageCode().equals(availableLanguages.get(i).getLanguageCode()))
                selectedIndex = i;
        }
        config.getControllers()
                .createSingleChoiceDialog(index -> {
                    language = availableLanguages.get(index);
                    callback.runOnMain(true);
                })
                .show(strs, selectedIndex);
    }

    /**
     * Two choices map onto the method list: index 0 is cash only, index 1 is cash plus membership.
     */
    public void clickPaymentMethods(final MainThreadCallback<Boolean> callback) {
        SafeList<String> strs = SafeList.asList(string("BPROFILE_ADVANCED_PAYMENT_METHOD_CC_CASH"),
                string("BPROFILE_ADVANCED_PAYMENT_METHOD_CC_CASH_SUBS"));
        int selected = 0;
        // Membership wins over cash when deciding the preselection, and a list with neither also
        // falls back to index 0.
        if (paymentMethods.contains(PaymentMethod.Membership))
            selected = 1;
        else if (paymentMethods.contains(PaymentMethod.Cash))
            selected = 0;
        config.getControllers()
                .createSingleChoiceDialog(index -> {
                    // The list is rebuilt on every pick, so any method other than Cash and
                    // Membership in the loaded list is dropped once the user chooses.
                    paymentMethods = new SafeList<>();
                    paymentMethods.add(PaymentMethod.Cash);
                    if (index > 0)
                        paymentMethods.add(PaymentMethod.Membership);
                    callback.runOnMain(true);
                })
                .show(strs, selected);
    }

    public void clickReminder(final MainThreadCallback<Boolean> callback) {
        showDurationChooser(index -> {
            reminder = REMINDER_OPTIONS.get(index);
            callback.runOnMain(true);
        }, REMINDER_OPTIONS, reminder);
    }

    /**
     * Calendars are matched by id through StringUtils.equals, which also accepts null ids. The
     * preselection stays -1 when nothing is synced or the synced calendar is no longer listed.
     */
    public void clickSyncCal(final MainThreadCallback<Boolean> callback) {
        List<String> strs = new SafeList<>();
        final int[] selected = new int[]{-1};
        final List<DeviceCalendar> calendars = config.getDeviceCalendarManager().getDeviceCalendars();
        for (int i = 0; i < calendars.size(); ++i) {
            strs.add(calendars.get(i).getName());
            if (syncedCal != null && StringUtils.equals(syncedCal.getId(), calendars.get(i).getId()))
                selected[0] = i;
        }
        config.getControllers()
                .createSingleChoiceDialog(index -> {
                    syncedCal = calendars.get(index);
                    callback.runOnMain(true);
                })
                .show(strs, selected[0]);
    }

    public boolean getAllowToPick() {
        return allowToPick;
    }

    /**
     * Straight from the data holder, so the caller gets whatever list it holds.
     */
    public List<Country> getAvailableCountries() {
        return config.getDataHolder().getCountries();
    }

    public BankAccount getBankAccount() {
        return config.getBusinessManager().getBusinessUser().getBusiness().getAccount();
    }

    public String getBankName() {
        return newBankName;
    }

    public String getBookingScopeString() {
        return getBookingScopeString(bookingScopeWeeks);
    }

    public Duration getCalendarStep() {
        return calendarStep;
    }

    public Duration getCalSyncDelay() {
        return calSyncDelay;
    }

    public Duration getCancellationPolicy() {
        return cancellationPolicy;
    }

    public Country getCountry() {
        return country;
    }

    public Language getLanguage() {
        return language;
    }

    public Duration getMinimumTimeBeforeBooking() {
        return minimumTimeBeforeBooking;
    }

    public List<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    /**
     * Same precedence as the payment picker: membership gives the cash-and-subscription text,
     * otherwise cash gives the cash text, and a list with neither gives the card-only text.
     */
    public String getPaymentMethodsString() {
        return paymentMethods.contains(PaymentMethod.Membership) ?
                string("BPROFILE_ADVANCED_PAYMENT_METHOD_CC_CASH_SUBS") :
                paymentMethods.contains(PaymentMethod.Cash) ? string("BPROFILE_ADVANCED_PAYMENT_METHOD_CC_CASH")
                        : string("BPROFILE_ADVANCED_PAYMENT_METHOD_CC");
    }

    public Duration getReminderBeforeAppointment() {
        return reminder;
    }

    public DeviceCalendar getSyncedCalendar() {
        return syncedCal;
    }

    /**
     * Copies every pending setting into the business manager, the business user and the locale
     * manager. It then sends the business and business slot updates, and also the user update when
     * signed in. It returns LanguageChanged after a successful relaunch, otherwise OK.
     */
    public BusinessProfileAdvancedInteractor.ReturnValues save() {
        BusinessWizardInteractor.setCompleted();
        // The comparison below uses != and so tests object identity, not language code.
        boolean languageChanged = false;
        // compare languages
        if (language != config.getBusinessManager().getBusinessUser().getLanguage())
            languageChanged = true;
        config.getBusinessManager().setSyncCalendar(syncedCal);
        config.getBusinessManager().getBusinessUser().getBusiness().setCalendarStepInMinutes((int) calendarStep.getStandardMinutes());
        config.getBusinessManager().getBusinessUser().getBusiness().setCalendarSyncDelayInMinutes((int) calSyncDelay.getStandardMinutes());
        config.getBusinessManager().setRemindBeforeAppointments(reminder);
        config.getBusinessManager().getBusinessUser().getBusiness().setCancellationPolicy(cancellationPolicy);
        config.getBusinessManager().getBusinessUser().getBusiness().setMinTimeBeforeBooking(minimumTimeBeforeBooking);
        config.getBusinessManager().getBusinessUser().getBusiness().setAllowToPickEmployee(allowToPick);
        config.getBusinessManager().getBusinessUser().getBusiness().setCalendarWeeksForward(bookingScopeWeeks);
        config.getBusinessManager().getBusinessUser().setLanguage(language);
        // The country is stored as its symbol on the business and the user, but as the whole
        // object for the guest locale.
        config.getBusinessManager().getBusinessUser().getBusiness().setCountrySymbol(country.symbol);
        config.getBusinessManager().getBusinessUser().getBusiness().setPaymentMethods(paymentMethods);
        config.getLocaleManager().setGuestCountry(country);
        config.getLocaleManager().setGuestLanguage(language);
        // A zero reminder, the first REMINDER_OPTIONS entry, removes all existing business
        // reminders instead of leaving them in place.
        if (reminder.getMillis() == 0)
            new ReminderInteractor().removeAllBusinessReminders();
        // Update business slot & business
        request(new UpdateBusiness());
        request(new UpdateBusinessSlot(config.getBusinessManager().getBusinessUser()));
        // The user record is updated only for a signed-in user; the business and slot updates are
        // sent regardless.
        if (config.getUserManager().isSignedIn()) {
            config.getUserManager().getUser().setLanguage(language);
            config.getUserManager().getUser().setCountrySymbol(country.symbol);
            request(new UpdateUser());
        }
        BusinessProfileAdvancedInteractor.ReturnValues values;
        if (languageChanged) {
            // Validate.isTrue throws IllegalArgumentException with this message when launch
            // returns false, so LanguageChanged is only returned after a successful relaunch.
            Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");
            values = BusinessProfileAdvancedInteractor.ReturnValues.LanguageChanged;
        } else
            values = BusinessProfileAdvancedInteractor.ReturnValues.OK;

        return values;
    }

    /**
     * Validates the pending bank name together with the given fields and returns the first failure
     * without sending anything. On OK it creates the account through the server and stores the
     * account returned by the request on the business. It then sends a business update.
     */
    public BusinessProfileAdvancedInteractor.ReturnValues saveAccount(String branch, String number, String beneficiary) {
        BusinessProfileAdvancedInteractor.ReturnValues valid = validate(newBankName, branch, number, beneficiary);
        if (valid == BusinessProfileAdvancedInteractor.ReturnValues.OK) {
            // validate has already required digit-only strings here, so parsing starts from
            // digits; a 3-digit branch such as "012" becomes 12.
            int branchInt = NumberUtils.toInt(branch);
            long numberLong = NumberUtils.toLong(number);
            BankAccount account = new BankAccount(newBankName, branchInt, numberLong, beneficiary);
            BankAccount savedAccount = request(new CreateBankAccount(account));
            config.getBusinessManager().getBusinessUser().getBusiness().setAccount(savedAccount);
            request(new UpdateBusiness());
            valid = BusinessProfileAdvancedInteractor.ReturnValues.OK;
        }

        return valid;
    }

    /**
     * Only the pending field changes; save applies it.
     */
    public void setCountry(Country country) {
        this.country = country;
    }

    /**
     * The employee picker is offered only when the business has more than one slot, e.g. two slots
     * gives true and one gives false.
     */
    public boolean showAllowToPickEmployee() {
        return config.getBusinessManager().getBusinessUser().getBusiness().getBusinessSlots().size() > 1;
    }

    /**
     * Package-private and separate from clickBankName, which gets its names only through this
     * method.
     */
    List<String> getBankNames() {
        return request(new GetBankNames());
    }

    /**
     * Zero means unlimited; any other count is the number followed by the localized weeks word,
     * e.g. 4 gives "4 " plus the GENERAL_WEEKS string.
     */
    private String getBookingScopeString(int bookingScopeWeeks) {
        return bookingScopeWeeks != 0 ?
                bookingScopeWeeks + " " + string("GENERAL_WEEKS") : string("BPROFILE_ADVANCED_UNLIMITED");
    }

    /**
     * Shared by the duration pickers: each option is formatted by DurationPresenter with the
     * GENERAL_NONE key passed along. The current value is preselected by indexOf, which relies on
     * Duration equality of the millisecond length.
     */
    private void showDurationChooser(SingleChoiceDialog.SingleChoiceDelegate delegate, List<Duration> options,
                                     Duration duration) {
        DurationPresenter dp = new DurationPresenter();
        List<String> names = new SafeList<>();
        for (int i = 0; i < options.size(); ++i)
            names.add(dp.presentWithZeroKey(options.get(i), "GENERAL_NONE"));
        config.getControllers()
                .createSingleChoiceDialog(delegate)
                .show(names, options.indexOf(duration));
    }

    /**
     * Checks run in order and the first failure wins. A blank name gives InvalidName. The branch
     * must be 1 to 3 digits, so "12a" or "1234" gives InvalidBranch. The number must be 2 to 100
     * digits, so "7" gives InvalidNumber. A blank beneficiary gives InvalidBeneficiary.
     */
    private BusinessProfileAdvancedInteractor.ReturnValues validate(String name, String branch, String number, String beneficiary) {

        return StringUtils.isBlank(name) ? BusinessProfileAdvancedInteractor.ReturnValues.InvalidName :
                StringUtils.isBlank(branch) || !NumberUtils.isDigits(branch) || branch.length() > MAX_BRANCH_LENGTH ?
                        BusinessProfileAdvancedInteractor.ReturnValues.InvalidBranch :
                        StringUtils.isBlank(number) || !NumberUtils.isDigits(number) || number.length() < MIN_BANK_NUM_LENGTH ||
                                number.length() > MAX_BANK_NUM_LENGTH ? BusinessProfileAdvancedInteractor.ReturnValues.InvalidNumber :
                                StringUtils.isBlank(beneficiary) ? BusinessProfileAdvancedInteractor.ReturnValues.InvalidBeneficiary :
                                        BusinessProfileAdvancedInteractor.ReturnValues.OK;
    }

    /**
     * Shared result type: save returns OK or LanguageChanged, while saveAccount returns OK or one
     * of the Invalid values.
     */
    public enum ReturnValues {OK, InvalidName, InvalidBranch, InvalidNumber, LanguageChanged, InvalidBeneficiary}
}
