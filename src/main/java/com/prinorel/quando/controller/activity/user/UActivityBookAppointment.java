/*
 * Runs the screen where a user books an appointment with a business. onCreateValid reads a
 * business (or only its id), optional promotions and preselected subservices from the launching
 * Intent, then builds a UserBookAppointmentInteractor through App.dispatch and binds it to a
 * UActBookAptMainView. Taps on the What, Who, When, Where and Pay sections go through
 * onClickSection, and selection callbacks update the interactor's sub-interactors, rebind the view
 * and often close sections after CLOSE_DELAY. Booking checks sign-in first, and the
 * waitingForLogin flag carries that flow through the login screen and back via onResumeValid. The
 * interactor field is assigned only inside the dispatched init work, so every UI callback that
 * uses it assumes that work has completed.
 */
package com.prinorel.quando.controller.activity.user;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.dialog.TextInputDialogBuilder;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.user.UserPromotionsInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentInteractor;
import com.prinorel.quando.interactor.user.booking.UserBookAppointmentWhat;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressBuilder;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.impl.appointment.payments.SectionPay;
import com.prinorel.quando.view.impl.appointment.where.SectionWhere;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;
import com.prinorel.quando.view.layout.client.bookapt.ConfirmSplash;
import com.prinorel.quando.view.layout.client.bookapt.UActBookAptMainView;
import com.prinorel.quando.view.layout.client.bookapt.when.SyncCalendarSplash;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.Interval;
import org.joda.time.YearMonth;

public class UActivityBookAppointment extends UBaseActivityMainMenuActionBar implements SectionWhere.SectionWhereListener, SectionPay.PaySectionListener {

    /**
     * Milliseconds handed to View.postDelayed. Sections close a quarter second after a selection
     * rather than at once.
     */
    private static final int                    CLOSE_DELAY     = 250;
    /**
     * Each extra key is prefixed with the class name. The business and the lists travel as the
     * strings returned by the DTO manager's save, and onCreateValid turns them back into objects
     * with load.
     */
    private static final String                 EXTRA_BUSINESS              = UActivityBookAppointment.class.getName() + ".EXTRA_BUSINESS";
    private static final String                 EXTRA_BUSINESS_ID           = UActivityBookAppointment.class.getName() + ".EXTRA_BUSINESS_ID";
    private static final String                 EXTRA_PROMOTIONS            = UActivityBookAppointment.class.getName() + ".EXTRA_PROMOTIONS";
    private static final String                 EXTRA_SUBSERVICES           = UActivityBookAppointment.class.getName() + ".EXTRA_SUBSERVICES";
    private static final String                 EXTRA_SUBSERVICES_OPEN      = UActivityBookAppointment.class.getName() + ".EXTRA_SUBSERVICES_OPEN";

    private UserBookAppointmentInteractor       interactor;
    private UActBookAptMainView                 view;
    private SyncCalendarSplash                  syncCalendarSplash;
    /**
     * Loaded from EXTRA_SUBSERVICES in onCreateValid. It is applied only after the interactor
     * exists, in selectIncomingServices, because toggling needs the interactor's What part.
     */
    private List<Subservice>                    incomingSubservices;
    /**
     * Set by clickSave when it sends a signed-out user to login. onResumeValid then calls
     * clickSave again. If the user is still signed out, that second call clears the flag instead
     * of reopening login, so backing out of login does not loop.
     */
    private boolean                             waitingForLogin;
    /**
     * False until the What section has taken a first selection or incoming subservices were
     * applied. It is passed to view.openWhat, and selectSubservice uses it to close sections only
     * after the very first selection.
     */
    private boolean                             whatOpenedPreviously        = false;

    /**
     * A null promotions or subservices list leaves that extra out. onCreateValid then falls back
     * to initWithBusiness, and no subservices are preselected.
     */
    public static void start(final SuperActivity act, final Business business, final List<Promotion> activePromotions, final List<Subservice> subservices, final boolean openSubs) {
        final Intent i = new Intent(act, UActivityBookAppointment.class);
        i.putExtra(EXTRA_BUSINESS, App.instance.getDtoManager().save(business));
        if (activePromotions != null) {
            i.putExtra(EXTRA_PROMOTIONS, App.instance.getDtoManager().save(activePromotions));
        }
        if (subservices != null) {
            i.putExtra(EXTRA_SUBSERVICES, App.instance.getDtoManager().save(subservices));
        }
        i.putExtra(EXTRA_SUBSERVICES_OPEN, openSubs);
        act.startActivity(i);
    }
    /**
     * onCreateValid checks EXTRA_BUSINESS_ID before anything else. With this variant the
     * interactor therefore loads the business itself from the id.
     */
    public static void start(final SuperActivity act, final long businessId) {
        final Intent i = new Intent(act, UActivityBookAppointment.class);
        i.putExtra(EXTRA_BUSINESS_ID, businessId);
        act.startActivity(i);
    }
    public static void start(final UActivityBusinessProfile act, final Business business, final List<Promotion> activePromotions, final boolean openSubs) {
        start(act, business, activePromotions, null, openSubs);
    }
    public static void start(final UActivityBusinessProfile act, final Business business, final List<Promotion> activePromotions, final List<Subservice> subservices) {
        // The What section opens only when something was preselected. For example, a list of one
        // subservice gives true, while null or an empty list gives false.
        start(act, business, activePromotions, subservices, subservices != null && !subservices.isEmpty());
    }

    @Override
    public void clickAddChangeCC() {
        // Closing every section first keeps the credit card details from showing on top of an open
        // section.
        view.closeAllSections(interactor);
        view.openCCDetails();
    }

    @Override
    public void clickAddress(final TypedAddress address) {
        App.analytics(new AnalyticsEvent("C_BookAppointment_Where_Selected"));
        // Home and Business addresses are complete and are selected straight away. Every other
        // type, such as Current, opens the detail dialog, which ends in saveAddress.
        switch (address.type) {
            case Home:
            case Business:
                // select reports success as a boolean, and sections close only when it is true.
                // The view is not rebound on this path.
                App.dispatch(() -> interactor.getWhereInteractor().select(address), v -> {
                    if (v) view.closeAllSections(interactor);
                });
                break;

            default:
                view.openAddressDetails(address);
                break;

        }
    }

    @Override
    public void clickCash() {
        // clickCash, clickCC and clickSubscription share one pattern. They set the method on the
        // pay interactor, rebind so the Pay section shows it, and then close all sections.
        interactor.getPayInteractor().setPaymentMethod(PaymentMethod.Cash);
        view.bindInteractor(interactor);
        view.closeAllSections(interactor);
    }

    @Override
    public void clickCC() {
        interactor.getPayInteractor().setPaymentMethod(PaymentMethod.CreditCard);
        view.bindInteractor(interactor);
        view.closeAllSections(interactor);
    }

    @Override
    public void clickCoupon() {
        // The coupon button acts as a toggle. With no coupon on the What interactor it asks for a
        // code, and with one present it clears it. In both cases the change goes through the pay
        // interactor.
        if (interactor.getWhatInteractor().getCoupon() == null) {
            // Each known invalid outcome of setCoupon shows its own toast. Only Valid rebinds the
            // view, and any other outcome falls through to the generic invalid toast.
            new TextInputDialogBuilder(UActivityBookAppointment.this, result -> App.dispatch(() -> interactor.getPayInteractor().setCoupon(result), r -> {
                switch (r) {
                    case InvalidBusiness:
                        UIUtils.toastKey("CTOAST_COUPON_INVALID_BIZ");
                        break;
                    case InvalidExpDate:
                        UIUtils.toastKey("CTOAST_COUPON_EXPIRED");
                        break;
                    case InvalidSubservice:
                        UIUtils.toastKey("CTOAST_COUPON_INVALID_SERVICE");
                        break;
                    case InvalidType:
                        UIUtils.toastKey("CTOAST_COUPON_INVALID_TYPE");
                        break;
                    case InvalidUsage:
                        UIUtils.toastKey("CTOAST_COUPON_USED");
                        break;
                    case Valid:
                        view.bindInteractor(interactor);
                        break;
                    default:
                        UIUtils.toastKey("CTOAST_COUPON_INVALID");
                        break;
                }
            })).setTitle(App.string("CBOOK_HAVE_COUPON")).show();
        }
        else {
            // The view is rebound once the pay interactor reports through the callback that the
            // coupon was cleared.
            interactor.getPayInteractor().clickClearCoupon(new AndroidMainThreadCallback<>(result -> view.bindInteractor(interactor)));
        }
    }

    /**
     * This has three states. Signed in: the confirm splash shows and the flag is cleared. Signed
     * out with the flag false: the flag is set and login opens. Signed out with the flag already
     * set, meaning the user came back from login without signing in: only the flag is cleared.
     */
    public void clickSave() {
        App.analytics(new AnalyticsEvent("C_BookAppointment_Click_Book"));
        if (App.config.getUserManager().isSignedIn()) {
            // A When interval must already be selected, because its start is read directly for the
            // splash.
            showDialog(new ConfirmSplash(this).bind(interactor.getWhenInteractor().getSelectedInterval().getStart(), interactor.getBusiness()));
            waitingForLogin = false;
        }
        else if (waitingForLogin) {
            waitingForLogin = false;
        }
        else {
            waitingForLogin = true;
            startActivity(UActivityLogin.createIntent(this, true));
        }
    }

    /**
     * After closing the sections, a toast warns when hasEmployeesForSubservices returns false for
     * the current What selection.
     */
    public void clickSaveSubs() {
        view.closeAllSections(interactor);
        if (!interactor.hasEmployeesForSubservices()) {
            UIUtils.toastKey("CTOAST_TOMANY_SERVICES");
        }
    }

    @Override
    public void clickSubscription() {
        interactor.getPayInteractor().setPaymentMethod(PaymentMethod.Membership);
        view.bindInteractor(interactor);
        view.closeAllSections(interactor);
    }

    public void confirm() {
        App.analytics(new AnalyticsEvent("C_BookAppointment_Splash_Book"));
        // On OK the booked appointment's id opens the appointment screen and this activity
        // finishes. The three known failures each toast. Any other result does nothing, since the
        // switch has no default. The third lambda handles an error thrown from the booking work
        // with the generic save toast.
        App.dispatch(() -> interactor.finishBookingProcess(), result -> {
            switch (result) {
                case OK:
                    UActivityAppointment.start(this, interactor.getBookedAppointment().getId());
                    finish();
                    break;
                case Overlapping:
                    UIUtils.toastKey("CTOAST_OVERLAP_BOOK");
                    break;
                case AreaNotCovered:
                    UIUtils.toastKey("CTOAST_BOOK_AREA_NOT_COVERED");
                    break;
                case Inactive:
                    UIUtils.toastKey("CTOAST_INVALID_INACTIVE");
                    break;
            }
        }, e -> UIUtils.toastKey("CTOAST_GENERIC_SAVE"));
    }

    public void handleGeocodedAddress(final TypedAddress address, final boolean isHome, final Address result) {
        // A null or empty geocoder result only toasts. Otherwise the geocoded location replaces
        // the typed one in selectGeocodedAddress.
        if (result == null || result.isEmpty()) {
            UIUtils.toastKey("CTOAST_NO_ADDRESS_FOUND");
        }
        else {
            selectGeocodedAddress(address, result, isHome);
        }
    }

    public void initWithBusiness(final Business business) {
        // The business is bound at once. The interactor, which needs the active promotions fetched
        // by UserPromotionsInteractor, is built in dispatched work, and only then is it bound and
        // are incoming subservices applied.
        view.bindBusiness(business);

        App.dispatch(() -> {
            App.analytics(new AnalyticsEvent("C_BookAppointment_Open").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, business.getId()));
            interactor = new UserBookAppointmentInteractor(business, new UserPromotionsInteractor().getActivePromotions());
            return true;
        }, v -> {
            view.bindInteractor(interactor);
            selectIncomingServices();
        });
    }

    public void initWithBusinessAndPromotions(final Business business, final List<Promotion> promotions) {
        // The promotions come from the caller, so none are fetched. Unlike initWithBusiness, the
        // business is bound only after the interactor is ready.
        App.dispatch(() -> {
            App.analytics(new AnalyticsEvent("C_BookAppointment_Open").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, business.getId()));
            interactor = new UserBookAppointmentInteractor(business, promotions);
            return true;
        }, v -> {
            view.bindInteractor(interactor);
            selectIncomingServices();
            view.bindBusiness(business);
        });
    }

    public void initWithBusinessId() {
        App.dispatch(() -> {
            // When the extra is missing this falls back to 0, but onCreateValid calls this method
            // only when EXTRA_BUSINESS_ID is present.
            final long businessId = getIntent().getLongExtra(EXTRA_BUSINESS_ID, 0l);
            App.analytics(new AnalyticsEvent("C_BookAppointment_Open").param(AnalyticsEvent.AnalyticsParam.ServiceProviderID, businessId));
            interactor = new UserBookAppointmentInteractor(businessId);
            return true;
        }, v -> {
            view.bindInteractor(interactor);
            selectIncomingServices();
            // Only the id was passed, so the business is known only once the interactor has loaded
            // it, and it is bound last.
            view.bindBusiness(interactor.getBusiness());
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open section first, and leaves the screen only when no section is open.
        if (view.hasOpenSection()) {
            view.closeAllSections(interactor);
        }
        else {
            super.onBackPressed();
        }
    }

    public void onClickMoreSubs() {
        onClickSection(UserBookAppointmentInteractor.Stage.What);
    }

    public void onClickSection(final UserBookAppointmentInteractor.Stage stage) {
        // While any section is open, a tap on any section only closes them and ignores the stage.
        // A second tap is needed to open another section.
        if (view.hasOpenSection()) {
            view.closeAllSections(this.interactor);
        }
        else {
            switch (stage) {
                case What:
                    interactor.openStage(UserBookAppointmentInteractor.Stage.What);
                    view.openWhat(this.interactor, whatOpenedPreviously);
                    break;
                case Who:
                    interactor.openStage(UserBookAppointmentInteractor.Stage.Who);
                    view.openWho(this.interactor);
                    break;
                case When:
                    interactor.openStage(UserBookAppointmentInteractor.Stage.When);
                    // The When stage opens either the recurring picker or the calendar, depending
                    // on the When interactor. It then tries to offer calendar sync.
                    if (interactor.getWhenInteractor().isRecurring()) {
                        view.openWhenRecurring(interactor.getWhenInteractor());
                        App.analytics(new AnalyticsEvent("C_BookAppointment_When_Recurring_Open"));
                    }
                    else {
                        view.openWhenCalendar(interactor);
                        App.analytics(new AnalyticsEvent("C_BookAppointment_When_Regular_Open"));
                    }

                    // The sync offer needs READ_CALENDAR. When the permission is missing it is
                    // requested, and the dialog shows only if the request is granted. A denial
                    // leaves the section open without the dialog.
                    if (SystemUtils.checkPermission(Manifest.permission.READ_CALENDAR)) {
                        showCalendarDialog();
                    }
                    else {
                        requestPermissions(READ_CALENDAR_PERMISSIONS, r -> {
                            if (r) {
                                showCalendarDialog();
                            }
                        });
                    }
                    break;
                case Where:
                    interactor.openStage(UserBookAppointmentInteractor.Stage.Where);
                    // Where opens only when the Where interactor reports it selectable. Otherwise
                    // the stage is marked open but no section is shown.
                    if (interactor.getWhereInteractor().isSelectable()) {
                        view.openWhere(interactor.getWhereInteractor());
                    }
                    break;
                case Pay:
                    // Opening the Pay stage and section is left to the callback given to
                    // ShowcaseManager.setup for the U_BOOK_HOW_TO_PAY showcase. The target is the
                    // pay title view with a 34 dp value converted through Density.cdp.
                    new ShowcaseManager(this).setup(ShowcaseInteractor.Showcase.U_BOOK_HOW_TO_PAY, new ViewTarget(view.getPayTitleTV(), Density.cdp(34)), () -> {
                        interactor.openStage(UserBookAppointmentInteractor.Stage.Pay);
                        view.openPay(interactor);
                    }).show();

                    view.getPayTitleTV().invalidate();

                    break;
            }
        }
    }

    @Override
    public void onClickWhereSection() {
        onClickSection(UserBookAppointmentInteractor.Stage.Where);
    }

    public void onCloseSection(final UserBookAppointmentInteractor.Stage stage) {
        // Closing a stage is dispatched with no result handler, so the view is not rebound here.
        App.dispatch(() -> {
            interactor.closeStage(stage);
            return true;
        });
    }

    public void onSplashDismiss() {
        App.analytics(new AnalyticsEvent("C_BookAppointment_Splash_Dismiss"));
    }

    public void refreshCalendar() {
        // Calendar events are reloaded in dispatched work, and the When section is redrawn from
        // the When interactor afterwards.
        App.dispatch(() -> {
            interactor.refreshCalendarEvents();
            return true;
        }, v -> view.refreshWhen(interactor.getWhenInteractor()));
    }

    /**
     * Saves the address details entered for a typed address.
     *
     * @param address: the typed address selected
     * @param addressStr: the full address entered on the dialog
     * @param entrance: entrance to the street address on the dialog
     * @param directions: additional directions entered on the dialog
     * @param isHome: if the address user entered is intended to be the home address
     */
    @Override
    public void saveAddress(final TypedAddress address, final String addressStr, final String entrance, final String apartment, final String floor, final String directions, final boolean isHome) {
        // The new address keeps the location of the address that was tapped, but takes its text
        // and unit details from the dialog.
        final Address fullAddress = new AddressBuilder(address.address.location, addressStr).apartment(apartment).directions(directions).entrance(entrance).floor(floor).build();
        final TypedAddress fullTypedAddress = new TypedAddress(address.type, fullAddress);

        // A Current address whose text is unchanged already has a matching location, so it is
        // selected without geocoding. Changed text, or any other address type, goes through
        // geocode so the location matches the text.
        if (address.type.equals(AddressType.Current)) {
            if (StringUtils.equals(address.address.address, addressStr)) {
                App.dispatch(() -> {
                    // A successful select also closes the Where stage inside the same dispatched
                    // work.
                    final boolean r = interactor.getWhereInteractor().select(fullTypedAddress);
                    if (r) {
                        interactor.closeStage(UserBookAppointmentInteractor.Stage.Where);
                    }

                    return r;
                }, r -> {
                    if (r) {
                        view.closeAllSections(interactor);
                    }

                    // The view is rebound whether or not the selection succeeded, so a failure
                    // shows the unchanged state.
                    view.bindInteractor(interactor);
                    // The address is saved as home only after a successful selection. In that case
                    // the caller's TypedAddress is also retyped to Home inside the dispatched
                    // work.
                    if (isHome && r) {
                        App.dispatch(() -> {
                            interactor.getWhereInteractor().saveAddressAsMyHome(fullAddress);
                            address.type = AddressType.Home;
                            return true;
                        }, false);
                    }
                }, false);
            }
            else {
                geocode(fullTypedAddress, addressStr, isHome);
            }
        }
        else {
            geocode(fullTypedAddress, addressStr, isHome);
        }
    }

    public void saveCC(final String num, final String cvv, final YearMonth exp, final String email) {
        // The Pay stage closes inside the dispatched work only when saveNewCC succeeds. Afterwards
        // the credit card becomes the payment method and the sections close. On failure the
        // section stays open.
        App.dispatch(() -> {
            final boolean r = interactor.getPayInteractor().saveNewCC(num, cvv, exp, email);
            if (r) {
                interactor.closeStage(UserBookAppointmentInteractor.Stage.Pay);
            }

            return r;
        }, v -> {
            if (v) {
                interactor.getPayInteractor().setPaymentMethod(PaymentMethod.CreditCard);
                view.bindInteractor(interactor);
                view.closeAllSections(interactor);
            }
        });
    }

    @Override
    public void scrollViewToBottom() {
        view.scrollToBottom();
    }

    public void selectEmployee(final BusinessSlot slot) {
        if (slot != null) {
            App.analytics((new AnalyticsEvent("C_BookAppointment_Who_Selected")).param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, slot.getId()));
        }
        else {
            App.analytics(new AnalyticsEvent("C_BookAppointment_Who_Unselected"));
        }

        // A null slot means the don't-care choice was tapped, which toggles it. Tapping the
        // employee who is already selected clears the selection, and any other slot replaces it.
        if (slot == null) {
            // No slot given, toggle the dontcare
            if (interactor.getWhoInteractor().isDontCare()) {
                interactor.getWhoInteractor().selectDontCare(false);
            }
            else {
                interactor.getWhoInteractor().selectDontCare(true);
            }
        }
        else {
            // Slot was already selected, so clear it
            if ((interactor.getWhoInteractor().getSelectedEmployee() != null) && interactor.getWhoInteractor().getSelectedEmployee().equals(slot)) {
                interactor.getWhoInteractor().selectEmployee(null);
            }
            else {
                interactor.getWhoInteractor().selectEmployee(slot);
            }
        }

        view.bindInteractor(interactor, false);
        // Sections close after CLOSE_DELAY only when something is now chosen, either don't-care or
        // an employee. A tap that clears the choice leaves the section open.
        if (interactor.getWhoInteractor().isDontCare() || (interactor.getWhoInteractor().getSelectedEmployee() != null)) {
            view.postDelayed(() -> view.closeAllSections(interactor), CLOSE_DELAY);
        }
    }

    public void selectInterval(final Interval interval, final boolean selected) {
        AnalyticsEvent event;

        // The event name follows from the two flags. For example, selected=true with a
        // non-recurring When gives C_BookAppointment_When_Regular_Selected, and selected=false
        // with a recurring one gives C_BookAppointment_When_Recurring_Unselected.
        if (selected && interactor.getWhenInteractor().isRecurring()) {
            event = new AnalyticsEvent("C_BookAppointment_When_Recurring_Selected");
        }
        else if (!selected && interactor.getWhenInteractor().isRecurring()) {
            event = new AnalyticsEvent("C_BookAppointment_When_Recurring_Unselected");
        }
        else if (selected && !interactor.getWhenInteractor().isRecurring()) {
            event = new AnalyticsEvent("C_BookAppointment_When_Regular_Selected");
        }
        else {
            event = new AnalyticsEvent("C_BookAppointment_When_Regular_Unselected");
        }

        // The interval's string form is attached as extra data only when an interval is given, so
        // an unselect with null sends the bare event.
        if (interval != null) {
            event.param(AnalyticsEvent.AnalyticsParam.ExtraData, interval.toString());
        }

        App.analytics(event);

        // Selecting stores the interval and closes sections after CLOSE_DELAY. Unselecting clears
        // the stored interval and leaves the section open. The view is not rebound here.
        if (selected) {
            interactor.getWhenInteractor().select(interval);
            view.postDelayed(() -> view.closeAllSections(interactor), CLOSE_DELAY);
        }
        else {
            interactor.getWhenInteractor().select(null);
        }
    }

    public void selectSubservice(final BusinessSubservice businessSubservice, boolean selected) {
        if (selected) {
            App.analytics(new AnalyticsEvent("C_BookAppointment_What_Selected").param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, businessSubservice.getId()));
        }
        else {
            App.analytics(new AnalyticsEvent("C_BookAppointment_What_Unselected").param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, businessSubservice.getId()));
        }

        final UserBookAppointmentWhat whatInteractor = interactor.getWhatInteractor();

        // The subservice is toggled whatever the selected flag says. That flag only picks the
        // analytics event and feeds the delayed check below.
        whatInteractor.toggle(businessSubservice);

        // The flag is read when the delayed code runs, not at call time. On the first selection it
        // is still false, so all sections close and the flag becomes true. From then on this block
        // never closes sections, and the second branch only sets a flag that is already true.
        view.postDelayed(() -> {
            if (!whatOpenedPreviously || (!whatInteractor.isMultiSelectable() && selected)) {
                if (!whatOpenedPreviously) {
                    view.closeAllSections(interactor);
                }

                whatOpenedPreviously = true;
            }
        }, CLOSE_DELAY);

        // This rebind runs at once, before the delayed block, so the toggled state shows while the
        // section is still open.
        view.bindWhatOpen(whatInteractor);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // The view must exist before any init method runs, because they bind the business and
        // interactor to it. incomingSubservices is also loaded before init so that
        // selectIncomingServices sees it.
        view = new UActBookAptMainView(this);

        if (getIntent().hasExtra(EXTRA_SUBSERVICES)) {
            // The DTO manager returns an untyped object, which is cast through a raw List. A load
            // failure surfaces as the DTOException this method declares.
            incomingSubservices = (List) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_SUBSERVICES));
        }

        if (getIntent().hasExtra(EXTRA_BUSINESS_ID)) {
            initWithBusinessId();
        }
        else {
            final Business business = (Business) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_BUSINESS));
            if (getIntent().hasExtra(EXTRA_PROMOTIONS)) {
                final List<Promotion> promotions = (List) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_PROMOTIONS));
                initWithBusinessAndPromotions(business, promotions);
            }
            else {
                initWithBusiness(business);
            }
        }

        setContentView(view);
    }

    @Override
    protected void onPauseValid() {
        super.onPauseValid();
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();

        // After returning from login, the save button text is refreshed and clickSave is called
        // again to continue the booking flow.
        if (waitingForLogin) {
            view.refreshSaveText();
            clickSave();
        }
    }

    @Override
    protected View setupActionBar() {
        final CustomActionBar bar = new CustomActionBar(this);
        bar.setTitleKey("CBOOK_HEADER");

        return bar;
    }

    private void geocode(final TypedAddress address, final String addressStr, final boolean isHome) {
        App.dispatch(() -> {
            // The geocoder result reaches handleGeocodedAddress through an
            // AndroidMainThreadCallback, which captures the typed address and home flag given
            // here.
            interactor.getWhereInteractor().geocode(addressStr, new AndroidMainThreadCallback<>(result -> handleGeocodedAddress(address, isHome, result)));
            return true;
        });
    }

    private void selectGeocodedAddress(final TypedAddress address, final Address geocodedAddress, final boolean isHome) {
        // The location and address text come from the geocoder. The apartment, entrance, floor and
        // directions are kept from what the user typed.
        final Address updateAddress = new AddressBuilder(geocodedAddress.location, geocodedAddress.address).apartment(address.address.apartment).entrance(address.address.entrance).floor(address.address.floor).directions(address.address.directions).build();
        if (isHome) {
            // For a home address the Where stage is closed and the address is saved as home. What
            // gets selected is the user's stored home address read back from the user manager, not
            // updateAddress itself.
            App.dispatch(() -> {
                interactor.closeStage(UserBookAppointmentInteractor.Stage.Where);
                interactor.getWhereInteractor().saveAddressAsMyHome(updateAddress);
                final TypedAddress newAddress = new TypedAddress(AddressType.Home, App.config.getUserManager().getUser().getHomeAddress());
                return interactor.getWhereInteractor().select(newAddress);
            }, result -> {
                if (result)
                    view.closeAllSections(interactor);
                view.bindInteractor(interactor);
                // The Where stage is closed a second time here, after the view has been rebound.
                interactor.closeStage(UserBookAppointmentInteractor.Stage.Where);
            });
            // The passed address is retyped to Home right after dispatching, without waiting for
            // the save or the selection to finish.
            address.type = AddressType.Home;
        }
        else {
            App.dispatch(() -> {
                // A non-home address keeps its original type but takes the geocoded location.
                interactor.closeStage(UserBookAppointmentInteractor.Stage.Where);
                final TypedAddress newAddress = new TypedAddress(address.type, updateAddress);
                return interactor.getWhereInteractor().select(newAddress);
            }, result -> {
                if (result)
                    view.closeAllSections(interactor);
                view.bindInteractor(interactor);
            });
        }
    }

    private void selectIncomingServices() {
        if ((incomingSubservices != null) && !incomingSubservices.isEmpty()) {
            for (final Subservice sub : incomingSubservices) {
                // Each incoming Subservice is mapped to this business's matching
                // BusinessSubservice and toggled on in the What interactor.
                interactor.getWhatInteractor().toggle(interactor.getWhatInteractor().findBusinessSubserviceForSubservice(sub));
            }

            // Setting the flag keeps later What selections from closing sections, the same as
            // after a first manual selection. With exactly one incoming subservice, the What list
            // also scrolls to it.
            whatOpenedPreviously = true;
            if (incomingSubservices.size() == 1) {
                view.scrollWhatToSub(interactor.getWhatInteractor().findBusinessSubserviceForSubservice(incomingSubservices.get(0)));
            }
        }

        // The start variant that takes a subservice list sets this extra to true whenever the list
        // is non-empty, so preselected subservices open the What section.
        final boolean openSubs = getIntent().getBooleanExtra(EXTRA_SUBSERVICES_OPEN, false);
        if (openSubs) {
            onClickSection(UserBookAppointmentInteractor.Stage.What);
        }
    }

    private void showCalendarDialog() {
        // The sync offer shows at most once per activity, because the splash field is never
        // cleared. It also shows only while the When interactor says sync should be asked.
        if (interactor.getWhenInteractor().shouldAskToSyncCalendar() && (syncCalendarSplash == null)) {
            syncCalendarSplash = new SyncCalendarSplash(this);
            showDialog(syncCalendarSplash);
        }
    }
}
