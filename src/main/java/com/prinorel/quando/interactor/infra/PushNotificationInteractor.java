/*
 * Turns a push notification JSON payload into an interactor and acts on it when the notification
 * is received or clicked. create parses the type, title, alert text, numeric data id and extra
 * data, falling back to empty values if parsing throws. canHandle maps each type to the role it
 * targets, checking whether a user and/or business is signed in. handleClick and handleReceive
 * both launch the app and require canHandle before switching on the type. Most handlers load the
 * appointment by the notification id as a booking id, then open a screen or update appointment
 * state and reminders.
 */
package com.prinorel.quando.interactor.infra;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.LauncherInteractor;
import com.prinorel.quando.interactor.ReminderInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.NotificationType;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.request.appointment.GetAppointmentByBooking;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.json.JSONObject;

class PushNotificationInteractor extends Interactor {
    /**
     * Keys read from the payload; the alert key supplies the message and the data key supplies the
     * id.
     */
    private final static String TYPE = "type";
    private final static String TITLE = "title";
    private final static String ALERT = "alert";
    private final static String DATA = "data";
    private final static String EXTRA_DATA = "extraData";
    final NotificationType type;
    final String title;
    final String message;
    /**
     * Booking id taken from the payload, passed to GetAppointmentByBooking and getBookingById.
     */
    final long id;
    /**
     * Passed unchanged to deep-link handling.
     */
    final String extraData;

    /**
     * optString returns "" and optLong returns 0 for a missing key, so an incomplete payload still
     * yields an interactor. Any exception, such as malformed JSON, produces an interactor built
     * from empty strings and id 0 instead of propagating.
     */
    static PushNotificationInteractor create(final String json) {
        PushNotificationInteractor interactor;
        try {
            final JSONObject o = new JSONObject(json);
            final String type = o.optString(PushNotificationInteractor.TYPE);
            final String title = o.optString(PushNotificationInteractor.TITLE);
            final String message = o.optString(PushNotificationInteractor.ALERT);
            final long id = o.optLong(PushNotificationInteractor.DATA);
            final String extraData = o.optString(PushNotificationInteractor.EXTRA_DATA);
            interactor = create(type, title, message, id, extraData);
        } catch (final Exception e) {
            interactor = create("", "", "", 0L, "");
        }
        return interactor;
    }

    /**
     * StringUtils.defaultString turns null into "", so title, message and extraData are never null
     * after this.
     */
    static PushNotificationInteractor create(final String type, final String title, final String message, final long id, final String extraData) {
        return new PushNotificationInteractor(NotificationType.parse(type), StringUtils.defaultString(title),
                StringUtils.defaultString(message), id, StringUtils.defaultString(extraData));
    }

    /**
     * Private, so instances come only through the create factories.
     */
    private PushNotificationInteractor(final NotificationType type, final String title, final String message, final long id, final String extraData) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.id = id;
        this.extraData = extraData;
    }

    /**
     * User-only types need a signed-in user, business-only types need a signed-in business, and
     * CancelAppointment and DelayedAppointment accept either. Any type not listed, such as
     * DeepLinking, returns true. Only sign-in is checked here, not whether the role has launched.
     */
    public boolean canHandle() {
        final boolean res;
        switch (type) {
            case AppointmentServicesChanged:
                res = isUser();
                break;
            case AppTimePassed:
                res = isUser();
                break;
            case BizCommentEdit:
                res = isUser();
                break;
            case CancelAppointment:
                res = isUser() || isBusiness();
                break;
            case ClientCommentEdit:
                res = isBusiness();
                break;
            case ClientScheduleRequest:
                res = isUser();
                break;
            case ClientScheduleResponse:
                res = isBusiness();
                break;
            case DelayedAppointment:
                res = isUser() || isBusiness();
                break;
            case NewComment:
                res = isBusiness();
                break;
            case NewReply:
                res = isUser();
                break;
            case PaymentFailed:
                res = isBusiness();
                break;
            case PaymentReceived:
                res = isBusiness();
                break;
            case RequestFeedback:
                res = isUser();
                break;
            case RequestPayment:
                res = isUser();
                break;
            case ScheduleRequest:
                res = isBusiness();
                break;
            case ScheduleRequestAbort:
                res = isBusiness();
                break;
            case ScheduleResponse:
                res = isUser();
                break;
            case TimePassSoon:
                res = isBusiness();
                break;
            case TimePassedClientCancelBiz:
                res = isBusiness();
                break;
            case TimePassedClientCancelClient:
                res = isUser();
                break;
            case TimePassedSPCancelBiz:
                res = isBusiness();
                break;
            case TimePassedSPCancelClient:
                res = isUser();
                break;
            default:
                res = true;
                break;
        }
        return res;
    }

    /**
     * Validate.isTrue throws IllegalArgumentException with the given message when false. The
     * launcher runs first, then canHandle is checked again, so a caller that skipped canHandle
     * still cannot dispatch an unsuitable type.
     */
    public void handleClick() {
        Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");
        Validate.isTrue(canHandle(), "canHandle()=false");
        switch (type) {
            case AppointmentServicesChanged:
                handleClickOpenUserApt();
                break;
            case AppTimePassed:
                handleClickUserAppTimePassed();
                break;
            case BizCommentEdit:
                handleClickBizCommentEdit();
                break;
            case CancelAppointment:
                handleClickCancelAppointment();
                break;
            case ClientCommentEdit:
                handleClickClientCommentEdit();
                break;
            case ClientScheduleRequest:
                handleClickOpenUserApt();
                break;
            case ClientScheduleResponse:
                handleClickNewAptTimeResponse();
                break;
            case DelayedAppointment:
                handleClickDelayedAppointment();
                break;
            // DeepLinking is absent from canHandle and passes through its default true.
            case DeepLinking:
                handleClickDeepLinking();
                break;
            case NewComment:
                handleClickBusinessAppointmentDetails();
                break;
            case NewReply:
                // NewReply opens the same user rank screen as BizCommentEdit.
                handleClickBizCommentEdit();
                break;
            case PaymentFailed:
                handleClickBusinessAppointmentDetails();
                break;
            case PaymentReceived:
                handleClickBusinessAppointmentDetails();
                break;
            case RequestFeedback:
                handleClickUserRequestFeedback();
                break;
            case RequestPayment:
                handleClickUserRequestPayment();
                break;
            case ScheduleRequest:
                handleClickBusinessAppointmentDetails();
                break;
            case ScheduleRequestAbort:
                handleClickBusinessAppointmentDetails();
                break;
            case ScheduleResponse:
                handleClickUserScheduleResponse();
                break;
            case TimePassSoon:
                handleClickBusinessAppointmentDetails();
                break;
            case TimePassedClientCancelBiz:
                handleClickBusinessAppointmentDetails();
                break;
            case TimePassedClientCancelClient:
                // no screen is opened for this type
                break;
            case TimePassedSPCancelBiz:
                handleClickBusinessAppointmentDetails();
                break;
            case TimePassedSPCancelClient:
                handleClickOpenUserApt();
                break;
            // Types with no dedicated handler open the launcher screen.
            default:
                handleClickGeneric();
                break;
        }
    }

    /**
     * Only CancelAppointment and ScheduleResponse change state on receipt; every other type just
     * launches and validates.
     */
    public void handleReceive() {
        Validate.isTrue(new LauncherInteractor().launch(), "LauncherInteractor=false");
        Validate.isTrue(canHandle(), "canHandle()=false");
        switch (type) {
            case CancelAppointment:
                handleReceiveCancelAppointment();
                break;
            case ScheduleResponse:
                handleReceiveUserScheduleResponse();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the rank from the current user's booking, not from the booking named by id.
     */
    private void handleClickBizCommentEdit() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        final BusinessRank rank = appointment.getBookingForCurrentUser().getRank();
        config.getControllers().getScreenHandler().userRank(rank);
    }

    private void handleClickBusinessAppointmentDetails() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        // The booking shown is the one whose id came in the payload.
        config.getControllers().getScreenHandler().businessAppointmentDetails(appointment, appointment.getBookingById(id));
    }

    /**
     * The user branch is tried first: a user whose own booking was cancelled by the provider goes
     * home. Otherwise a business sees details only if the appointment belongs to it and the
     * notified booking was cancelled by the user. If neither condition holds, no screen opens. The
     * null check before getState relies on && short-circuiting.
     */
    private void handleClickCancelAppointment() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        if (isUser() && appointment.getBookingForCurrentUser() != null &&
                appointment.getBookingForCurrentUser().getState() == AppointmentState.CancelByServiceProvider) {
            config.getControllers().getScreenHandler().userHome();
        } else if (isBusiness() && appointment.getBusiness().getId() == config.getBusinessManager().getBusinessId() &&
                appointment.getBookingById(id).getState() == AppointmentState.CancelByUser) {
            config.getControllers().getScreenHandler().businessAppointmentDetails(appointment, appointment.getBookingById(id));
        }
    }

    /**
     * The business side reads the rank from the booking named by id.
     */
    private void handleClickClientCommentEdit() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        final BusinessRank rank = appointment.getBookingById(id).getRank();
        config.getControllers().getScreenHandler().businessRank(rank);
    }

    private void handleClickDeepLinking() {
        new LifecycleInteractor().onDeepLinking(extraData);
    }

    /**
     * A user with a booking on the appointment goes home; otherwise a business that owns the
     * appointment sees the booking details.
     */
    private void handleClickDelayedAppointment() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        if (isUser() && appointment.getBookingForCurrentUser() != null) {
            config.getControllers().getScreenHandler().userHome();
        } else if (isBusiness() && appointment.getBusiness().getId() == config.getBusinessManager().getBusinessId()) {
            config.getControllers().getScreenHandler().businessAppointmentDetails(appointment, appointment.getBookingById(id));
        }
    }

    private void handleClickGeneric() {
        config.getControllers().getScreenHandler().launcher();
    }

    private void handleClickNewAptTimeResponse() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        config.getControllers().getScreenHandler().businessAppointmentDetails(appointment, appointment.getBookingById(id));
    }

    private void handleClickOpenUserApt() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        config.getControllers().getScreenHandler().userAppointmentDetails(appointment);
    }

    private void handleClickUserAppTimePassed() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        config.getControllers().getScreenHandler().userAptTimePassed(appointment);
    }

    private void handleClickUserRequestFeedback() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        // The feedback screen opens only for a completed booking whose business differs from the
        // business signed in on this device.
        if (appointment.getBookingForCurrentUser().getState() == AppointmentState.Completed &&
                appointment.getBusiness().getId() != config.getBusinessManager().getBusinessId()) {
            config.getControllers().getScreenHandler().userFeedback(appointment);
        }
    }

    private void handleClickUserRequestPayment() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        config.getControllers().getScreenHandler().userPayment(appointment);
    }

    private void handleClickUserScheduleResponse() {
        config.getControllers().getScreenHandler().userHome();
    }

    /**
     * Receive-side counterpart of the cancel click. A user's cancellation goes through
     * AppointmentInteractor. For a business, the appointment's reminders are removed by
     * appointment id and the business ping delay is reset.
     */
    private void handleReceiveCancelAppointment() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        if (isUser() && appointment.getBookingForCurrentUser() != null &&
                appointment.getBookingForCurrentUser().getState() == AppointmentState.CancelByServiceProvider) {
            new AppointmentInteractor().cancelUserAppointment(appointment);
        } else if (isBusiness() && appointment.getBusiness().getId() == config.getBusinessManager().getBusinessId() &&
                appointment.getBookingById(id).getState() == AppointmentState.CancelByUser) {
            new ReminderInteractor().removeAllReminders(appointment.getId());
            LifecycleInteractor.resetBusinessPingDelay();
        }
    }

    /**
     * Confirms or cancels according to the current user's booking state; any other state leaves
     * the appointment alone.
     */
    private void handleReceiveUserScheduleResponse() {
        final Appointment appointment = request(new GetAppointmentByBooking(id));
        if (appointment.getBookingForCurrentUser().getState() == AppointmentState.Confirmed) {
            new AppointmentInteractor().confirmUserAppointment(appointment);
        } else if (appointment.getBookingForCurrentUser().getState() == AppointmentState.CancelByServiceProvider) {
            new AppointmentInteractor().cancelUserAppointment(appointment);
        }
    }

    /**
     * isBusiness and isUser are independent checks, so both can be true on one device, and then
     * both user and business types pass canHandle.
     */
    private boolean isBusiness() {
        return config.getBusinessManager().isSignedIn();
    }

    private boolean isUser() {
        return config.getUserManager().isSignedIn();
    }
}
