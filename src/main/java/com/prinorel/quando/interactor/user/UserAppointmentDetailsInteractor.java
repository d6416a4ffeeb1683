/*
 * Drives a user's screen for a single appointment: it loads the appointment and the current user's
 * booking, works out which screen state applies, and carries out the user's actions on that
 * booking. The appointment, booking, coupon, tip and user-entered price are kept in fields that
 * every action reads, so loadData or refreshData must run before any other method. Actions such as
 * accepting a time, cancelling, choosing a payment method, applying a coupon and paying save the
 * booking with UpdateBooking. Many of them also push a notification to the business and then
 * recalculate the screen state. Dialog-driven actions report back through a MainThreadCallback
 * once the user picks an option.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.SingleChoiceDialog;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.interactor.infra.AppointmentInteractor;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.NotificationType;
import com.prinorel.quando.model.PriceCalculator;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.presenter.AddressPresenter;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.presenter.UserAppointmentScreenPresenter;
import com.prinorel.quando.request.GetCoupon;
import com.prinorel.quando.request.UseCoupon;
import com.prinorel.quando.request.appointment.DeleteCouponFromBooking;
import com.prinorel.quando.request.appointment.GetBookingCanceledText;
import com.prinorel.quando.request.appointment.GetUserAppointment;
import com.prinorel.quando.request.appointment.HasFreeTime;
import com.prinorel.quando.request.appointment.UpdateBooking;
import com.prinorel.quando.request.notification.SendPushToBusiness;
import com.prinorel.quando.request.user.ChargeUser;
import com.prinorel.quando.request.user.IsUserCharged;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.PredicateUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;

public class UserAppointmentDetailsInteractor extends Interactor {

    public static final int MIN_TIP = 0;
    public static final int MAX_TIP = 100;
    public static final int MIN_PRICE = 0;
    public static final int MAX_PRICE = 99999;

    /**
     * Delay choices offered by clickDelayed; the dialog's selected index is read back from this
     * same list, so labels and values must stay in this order.
     */
    private static final List<Duration> DELAY_OPTIONS = SafeList.asList(
            Duration.standardMinutes(10),
            Duration.standardMinutes(15),
            Duration.standardMinutes(30),
            Duration.standardHours(1));
    /**
     * Tip percentages offered by clickTip, shown as "0%" to "20%"; the chosen entry is stored in
     * tip as a plain percent.
     */
    private static final List<Integer> TIP_OPTIONS = SafeList.asList(0, 5, 10, 15, 20);

    /**
     * Fixed at construction; refreshData fetches by this id and the pay paths remove reminders by
     * it.
     */
    private final long appointmentId;

    /**
     * Stays null until refreshData runs; loadData uses that null to decide whether a fetch is
     * needed.
     */
    private Appointment appointment;
    private Booking booking;
    private Coupon coupon;
    private String canceledText;
    /**
     * Always derived by calculateInnerState from the booking state, never set directly by callers.
     */
    private InnerState state;
    /**
     * Tip percent and user-entered price live only in memory until a pay path writes them onto the
     * booking.
     */
    private int tip;
    private int userPrice;

    // Test switch: simulates a failed charge for cards expiring in 2022
    boolean mockChargeFailureOn2022 = false;

    public UserAppointmentDetailsInteractor(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    /**
     * If the business interval is busy, returns IntervalBusy and leaves the booking untouched;
     * otherwise it confirms the booking, saves it, notifies the business and recalculates the
     * state.
     */
    public ReturnValues acceptTime() {
        if (!request(new HasFreeTime(appointment.getSlotId(), appointment.getIntervalForBusiness(), SafeList.asList(appointment.getId()))))
            return ReturnValues.IntervalBusy;

        booking.setState(AppointmentState.Confirmed);
        request(new UpdateBooking(booking));

        request(new SendPushToBusiness(booking.getId(), NotificationType.ClientScheduleResponse));

        calculateInnerState();

        return ReturnValues.OK;
    }

    public boolean cancel(String reason) {
        // Re-fetches the appointment so the cancellation policy is checked against the server's
        // current data.
        appointment = request(new GetUserAppointment(appointment.getId(), config.getUserManager().getUserId()));

        if (config.getPolicy().userCanCancelBooking(appointment.getBusiness(), appointment, booking)) {
            // Captured before the state is overwritten, because it decides whether the business is
            // told a request was aborted or an appointment was cancelled.
            boolean wasPending = booking.getState() == AppointmentState.PendingServiceProvider;
            booking.setState(AppointmentState.CancelByUser);
            request(new UpdateBooking(booking));
            AppointmentInteractor appointmentInteractor = new AppointmentInteractor();
            // Besides the booking update, the appointment itself is also cancelled through
            // AppointmentInteractor.
            appointmentInteractor.cancelUserAppointment(appointment);
            if (wasPending) {
                request(new SendPushToBusiness(booking.getId(), NotificationType.ScheduleRequestAbort, reason));
            } else {
                request(new SendPushToBusiness(booking.getId(), NotificationType.CancelAppointment, reason));
            }

            calculateInnerState();
            return true;
        } else {
            return false;
        }
    }

    public void clickDelayed(final MainThreadCallback<ReturnValues> callback) {
        DurationPresenter p = new DurationPresenter();

        // Labels are built in DELAY_OPTIONS order so that the dialog's index maps straight back to
        // a duration.
        List<String> values = new SafeList<>();

        for (int i = 0; i < DELAY_OPTIONS.size(); i++) {
            values.add(p.present(DELAY_OPTIONS.get(i)));
        }

        config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
            @Override
            public void onSelect(int which) {
                // The delay goes to the business as whole minutes, for example picking the 1-hour
                // option sends "60"; the booking itself is not changed.
                request(new SendPushToBusiness(booking.getId(), NotificationType.DelayedAppointment, String.valueOf(DELAY_OPTIONS.get(which).getStandardMinutes())));
                calculateInnerState();

                callback.runOnMain(ReturnValues.OK);

            }
        }).show(values);
    }

    public void clickPaymentMethod(final MainThreadCallback<ReturnValues> callback) {
        final List<PayOptions> options = getPayOptions();
        final List<String> strs = getPayStrings(options);

        int selected;

        // Preselects the entry that matches the booking's current payment method; any method other
        // than credit card or cash maps to membership.
        if (booking.getPaymentMethod() == PaymentMethod.CreditCard)
            selected = options.indexOf(PayOptions.CC);
        else if (booking.getPaymentMethod() == PaymentMethod.Cash)
            selected = options.indexOf(PayOptions.CASH);
        else
            selected = options.indexOf(PayOptions.MEMBERSHIP);

        config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
            @Override
            public void onSelect(int which) {
                // handlePayDialogResult saves the choice before the callback receives the result
                // on the main thread.
                ReturnValues ret = handlePayDialogResult(options, which);
                callback.runOnMain(ret);
            }
        }).show(strs, selected);
    }

    public void clickTip(final MainThreadCallback<Boolean> callback) {
        final List<String> strs = new SafeList<>();

        // Stays -1 when the current tip is not one of the options, for example a tip of 7.
        int checked = -1;

        for (int i = 0; i < TIP_OPTIONS.size(); i++) {
            int tipOption = TIP_OPTIONS.get(i);

            strs.add(tipOption + "%");

            if (tip == tipOption)
                checked = i;
        }

        config.getControllers().createSingleChoiceDialog(new SingleChoiceDialog.SingleChoiceDelegate() {
            @Override
            public void onSelect(int which) {
                // The tip is only stored in memory here; it reaches the booking when a pay path
                // runs.
                setTipPercent(TIP_OPTIONS.get(which));
                callback.runOnMain(true);
            }
        }).show(strs, checked);
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public TypedAddress getAppointmentAddress() {
        // The address type resolved here, relative to the business and the current user, is what
        // calculateInnerState uses to choose between the static and dynamic confirmed states.
        return new AddressPresenter(appointment.getAddress()).getTypedAddress(appointment.getBusiness(), config.getUserManager().getUser());
    }

    public BusinessSlot getAppointmentSlot() {
        // Looks up the business slot whose id matches the appointment's slot id;
        // CollectionUtils.find returns null when none matches.
        return CollectionUtils.find(appointment.getBusiness().getBusinessSlots(), new IdPredicate(appointment.getSlotId()));
    }

    public Booking getBooking() {
        // Reads the booking from the appointment on each call rather than returning the cached
        // booking field.
        return appointment.getBookingForCurrentUser();
    }

    public String getCanceledText() {
        return canceledText;
    }

    public BusinessRank getFeedback() {
        return booking.getRank();
    }

    public UserAppointmentScreenPresenter getPresenter() {
        // Checks whether the business id appears in the user's favorites, so the presenter can
        // show the favorite mark.
        boolean isFav = CollectionUtils.exists(config.getUserManager().getUser().getFavoriteBusinesses(), PredicateUtils.equalPredicate(appointment.getBusiness().getId()));
        return new UserAppointmentScreenPresenter(appointment, booking.getRank(), coupon, isFav);
    }

    public PriceCalculator getPriceCalculator() {
        // The coupon may be null when none is applied to the booking.
        return PriceCalculator.calculate(appointment, coupon);
    }

    public InnerState getState() {
        return state;
    }

    public int getTipPercent() {
        return tip;
    }

    public int getUserPrice() {
        return userPrice;
    }

    public int getUserPriceWithTip() {
        // Total that payCC charges and that both pay paths store as the booking's total price.
        return PriceCalculator.priceWithTip(userPrice, tip);
    }

    public boolean isFavorite() {
        return config.getUserManager().getUser().isFavorite(appointment.getBusiness().getId());
    }

    /**
     * Fetches only the first time; call refreshData to force a reload.
     */
    public void loadData() {
        if (appointment == null) {
            refreshData();
        }
    }

    /**
     * Any failure from validation is returned as is; credit card goes through the charge flow,
     * while cash and membership only record the price and method.
     */
    public ReturnValues pay(PaymentMethod method) {
        ReturnValues validations = payValidations(method);

        if (validations == ReturnValues.OK) {
            if (method == PaymentMethod.CreditCard) {
                validations = payCC();
            } else {
                validations = payCashOrMembership(method);
            }
        }

        return validations;
    }

    public void refreshData() {
        appointment = request(new GetUserAppointment(appointmentId, config.getUserManager().getUserId()));
        // The booking must be set before calculateInnerState, which switches on its state.
        booking = appointment.getBookingForCurrentUser();

        calculateInnerState();

        // Cancellation text is fetched only for business cancellations and is read from the
        // returned map by the booking id.
        if (state == InnerState.CanceledByBusiness)
            canceledText = request(new GetBookingCanceledText(booking.getId())).get(booking.getId());

        // A coupon id of 0 means no coupon; in that case the coupon field is left as it was.
        if (booking.getCouponId() != 0L) {
            coupon = request(new GetCoupon(booking.getCouponId()));
        }
    }

    /**
     * Does nothing when no coupon is attached; otherwise it clears the coupon locally and then
     * asks the server to remove it.
     */
    public void removeCoupon() {
        if (booking.getCouponId() != 0L) {
            booking.setCouponId(0L);
            coupon = null;
            request(new DeleteCouponFromBooking(booking));
        }
    }

    public Coupon.ReturnValues setCoupon(String couponCode) {
        // The local variable shadows the field, so the field and the booking change only when the
        // code is found and valid; any other validity result is returned without saving anything.
        Coupon coupon = request(new GetCoupon(couponCode));

        if (coupon == null) {
            return Coupon.ReturnValues.NoCoupon;
        } else {
            Coupon.ReturnValues valid = coupon.isValid(appointment.getBusiness(), appointment.getAppointmentServices());

            if (valid == Coupon.ReturnValues.Valid) {
                this.coupon = coupon;
                booking.setCouponId(coupon.getId());
                request(new UpdateBooking(booking));
            }

            return valid;
        }
    }

    public void setFavorite(boolean fav) {
        new UserSettingsInteractor().setFavorite(appointment.getBusiness().getId(), fav);
    }

    public void setPaymentMethod(PaymentMethod method) {
        booking.setPaymentMethod(method);
        request(new UpdateBooking(booking));
    }

    public void setUserPrice(String userPrice) {
        // NumberUtils.toInt yields 0 for null or non-numeric text, and the result is then passed
        // through Utils.truncate with MIN_PRICE and MAX_PRICE as bounds.
        this.userPrice = Utils.truncate(MIN_PRICE, NumberUtils.toInt(userPrice), MAX_PRICE);
    }

    public boolean shouldShowStageWho() {
        // The employee-picking stage is shown only when the business allows it and has more than
        // one slot to choose from.
        return appointment.getBusiness().isAllowToPickEmployee() && appointment.getBusiness().getBusinessSlots().size() > 1;
    }

    public boolean updateCC(CreditCardDetails details) {
        // The payment method switches to credit card only after the card has been saved.
        boolean result = new UserSettingsInteractor().saveCC(details);

        if (!result)
            return false;

        setPaymentMethod(PaymentMethod.CreditCard);
        return true;
    }

    public boolean verifyCanCancel() {
        // When the policy refuses, the toast shown depends on whether the current time is still
        // before the end of the appointment's interval.
        if (config.getPolicy().userCanCancelBooking(appointment.getBusiness(), appointment, booking)) {
            return true;
        } else {
            if (DateTime.now().isBefore(appointment.getInterval().getEnd())) {
                toastKey("CTOAST_CANT_CANCEL_EARLY");
            } else {
                toastKey("CTOAST_CANT_CANCEL_STARTED");
            }
            return false;
        }
    }

    /**
     * Package-private setter that the tip dialog uses.
     */
    void setTipPercent(int tip) {
        this.tip = tip;
    }

    /**
     * Confirmed splits three ways: pending payment as decided by the policy, then a business
     * address (static), then any other address (dynamic). Completed splits on whether the booking
     * has a rank yet. Any booking state not listed, such as CancelByUser, leaves the previous
     * state in place.
     */
    private void calculateInnerState() {
        switch (booking.getState()) {
            case CancelByServiceProvider:
                state = InnerState.CanceledByBusiness;
                break;
            case PendingServiceProvider:
                state = InnerState.PendingBusiness;
                break;
            case Confirmed:
                if (config.getPolicy().isBookingPendingPayment(appointment, booking)) {
                    state = InnerState.PendingPayment;
                } else if (getAppointmentAddress().type == AddressType.Business) {
                    state = InnerState.ConfirmedStatic;
                } else {
                    state = InnerState.ConfirmedDynamic;
                }
                break;
            case Completed:
                // Reads the rank through the appointment's booking rather than the booking field.
                if (appointment.getBookingForCurrentUser().getRank() == null) {
                    state = InnerState.PendingFeedback;
                } else {
                    state = InnerState.Completed;
                }
                break;
            case PendingClient:
                state = InnerState.PendingClient;
                break;
        }
    }

    private boolean chargeUser(int totalPrice) {
        if (mockChargeFailureOn2022) {
            // With the switch on, this returns false only when the card's expiry year is 2022, and
            // no charge request is made.
            return config.getUserManager().getUser().getCcExpDate().getYear() != 2022;
        }
        // When the booking is already charged, this returns success without charging again.
        if (request(new IsUserCharged(appointment.getBookingForCurrentUser().getId())))
            return true;

        return request(new ChargeUser(totalPrice, appointment.getBookingForCurrentUser().getId()));
    }

    /**
     * Adds cash and then membership, each only when the business accepts it.
     */
    private List<PayOptions> getPayOptions() {
        final List<PayOptions> options = new SafeList<>();

        if (appointment.getBusiness().getPaymentMethods().contains(PaymentMethod.Cash))
            options.add(PayOptions.CASH);

        if (appointment.getBusiness().getPaymentMethods().contains(PaymentMethod.Membership))
            options.add(PayOptions.MEMBERSHIP);

        return options;
    }

    private List<String> getPayStrings(List<PayOptions> options) {
        final List<String> strs = new SafeList<>();

        // Labels follow the options' order so that the dialog's index maps back; the default
        // branch covers CHANGE_CC.
        for (PayOptions opt : options) {
            switch (opt) {
                case ADD_CC:
                    strs.add(string("CBOOK_ADD_CC"));
                    break;
                case CASH:
                    strs.add(string("CBOOK_CASH"));
                    break;
                case CC:
                    // left-to-right marks keep the masked card number in order in RTL layouts
                    strs.add(config.getDataHolder().getStrings().getDirectionMark() + string("CBOOK_CREDIT_CARD") + " | \u200e\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022\u200e " + config.getUserManager().getUser().getCCLast4Digits() + "\u200e ");
                    break;
                case MEMBERSHIP:
                    strs.add(string("CBOOK_SUBSCRIPTION"));
                    break;
                default:
                    strs.add(string("CBOOK_CHANGE_CC"));
                    break;
            }
        }

        return strs;
    }

    /**
     * ADD_CC and CHANGE_CC (the default branch) only tell the caller to open the card flow and
     * leave the booking unchanged; every other option sets the payment method and saves it.
     */
    private ReturnValues handlePayDialogResult(List<PayOptions> options, int index) {
        ReturnValues ret;

        switch (options.get(index)) {
            case ADD_CC:
                ret = ReturnValues.AddCC;
                break;
            case CASH:
                booking.setPaymentMethod(PaymentMethod.Cash);
                ret = ReturnValues.OK_Cash;
                request(new UpdateBooking(booking));
                break;
            case CC:
                booking.setPaymentMethod(PaymentMethod.CreditCard);
                ret = ReturnValues.OK_CC;
                request(new UpdateBooking(booking));
                break;
            case MEMBERSHIP:
                booking.setPaymentMethod(PaymentMethod.Membership);
                ret = ReturnValues.OK_Membership;
                request(new UpdateBooking(booking));
                break;
            default:
                ret = ReturnValues.ChangeCC;
                break;
        }

        return ret;
    }

    /**
     * Stores the price, the total with tip and the method, but does not mark the booking
     * Completed, so the recalculated state depends on the policy's pending-payment check.
     */
    private ReturnValues payCashOrMembership(PaymentMethod method) {
        int userPrice = getUserPrice();
        int totalPrice = getUserPriceWithTip();

        booking.setOriginalPrice(userPrice);
        booking.setTotalPrice(totalPrice);
        booking.setPaymentMethod(method);
        request(new UpdateBooking(booking));

        new ReminderInteractor().removeAllReminders(appointmentId);

        calculateInnerState();

        return ReturnValues.OK;
    }

    private ReturnValues payCC() {
        int userPrice = getUserPrice();
        int totalPrice = getUserPriceWithTip();

        // The coupon is applied before any charge; if it fails, InvalidCoupon is returned and no
        // charge is attempted.
        ReturnValues useCouponOnBooking = useCouponOnBooking();

        if (useCouponOnBooking == ReturnValues.OK)
        {
            boolean chargeUser = chargeUser(totalPrice);

            // On a failed charge only the business is notified and the booking is left unchanged;
            // on success the booking is completed with the prices and the credit card method, and
            // its reminders are removed.
            if (!chargeUser) {
                request(new SendPushToBusiness(booking.getId(), NotificationType.PaymentFailed));
            } else {
                booking.setOriginalPrice(userPrice);
                booking.setTotalPrice(totalPrice);
                booking.setState(AppointmentState.Completed);
                booking.setPaymentMethod(PaymentMethod.CreditCard);
                request(new UpdateBooking(booking));

                request(new SendPushToBusiness(booking.getId(), NotificationType.PaymentReceived));

                new ReminderInteractor().removeAllReminders(appointmentId);
            }

            calculateInnerState();

            // The same variable is reused to carry the charge outcome back to the caller.
            useCouponOnBooking = chargeUser ? ReturnValues.OK : ReturnValues.ChargeCCFailed;
        }

        return useCouponOnBooking;
    }

    private ReturnValues payValidations(PaymentMethod method) {
        // The booking must be Confirmed; cash and membership then skip the price and card checks
        // below.
        if (booking.getState() != AppointmentState.Confirmed) {
            return ReturnValues.InvalidBookingState;
        }

        if ((method == PaymentMethod.Cash || method == PaymentMethod.Membership)) {
            return ReturnValues.OK;
        }

        if (userPrice <= 0) {
            return ReturnValues.InvalidUserPrice;
        }

        if (!config.getUserManager().getUser().hasCC()) {
            return ReturnValues.NoCC;
        }

        final User u = config.getUserManager().getUser();
        // The card is checked from the stored CVV, expiry date and email, with an empty string
        // passed as the first argument.
        if (!new CreditCardDetails("", u.getCcCVV(), u.getCcExpDate(), u.getEmail()).isValidValues()) {
            return ReturnValues.InvalidCC;
        }

        return ReturnValues.OK;
    }

    private ReturnValues useCouponOnBooking() {
        // With no coupon this returns OK at once. Otherwise the coupon id is set on the booking
        // only in memory; payCC saves it after a successful charge. The coupon is then revalidated
        // against the business and services and marked used via UseCoupon.
        if (coupon != null) {
            booking.setCouponId(coupon.getId());

            Coupon.ReturnValues valid = coupon.isValid(appointment.getBusiness(), appointment.getAppointmentServices());
            if (valid != Coupon.ReturnValues.Valid)
                return ReturnValues.InvalidCoupon;

            final boolean   couponUsedSuccesfully = request(new UseCoupon(coupon));

            if (!couponUsedSuccesfully)
                return ReturnValues.InvalidCoupon;
        }

        return ReturnValues.OK;
    }

    /**
     * Kinds of entries the payment dialog can hold; getPayStrings and handlePayDialogResult both
     * switch on them.
     */
    enum PayOptions {
        CC, CHANGE_CC, ADD_CC, CASH, MEMBERSHIP
    }

    /**
     * Results returned to the screen; the OK_ values report which payment method the dialog set.
     */
    public enum ReturnValues {
        OK, InvalidBookingState, NoCC, InvalidCC, InvalidUserPrice, ChargeCCFailed, InvalidCoupon, IntervalBusy, AddCC, ChangeCC, OK_Cash, OK_CC, OK_Membership
    }

    /**
     * Screen states produced by calculateInnerState.
     */
    public enum InnerState {
        ConfirmedDynamic, ConfirmedStatic, PendingBusiness, Completed, PendingFeedback, PendingPayment, CanceledByBusiness, PendingClient
    }
}
