/*
 * Android screen that shows one business appointment and lets the business act on it. The
 * appointment id and user id arrive as intent extras. onCreateValid builds a
 * BusinessAppointmentInteractor from them, has App.dispatch run loadData, and then builds and
 * binds the view from the interactor's presenter. Taps from the view come in through clickAction
 * and the public click methods. These call the interactor and then either rebind the view or open
 * the agenda and finish. Every handler reads the interactor field, so onCreateValid must have run
 * before any of them.
 */
package com.prinorel.quando.controller.activity.business;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AnalyticsEvent.AnalyticsParam;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.controller.activity.business.comments.BActivityCommentReply;
import com.prinorel.quando.controller.dialog.TextInputDialogBuilder;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.interactor.business.appointment.BusinessAppointmentInteractor;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.appointment.BActAppointmentView;

public class BActivityAppointment extends BBaseActivityMainMenuActionBar {

    /**
     * Both keys are prefixed with the full class name so they cannot collide with other extras
     * carried in the same intent.
     */
    private final static String EXTRA_APPOINTMENT_ID = BActivityAppointment.class.getName() + ".EXTRA_APPOINTMENT_ID";
    private final static String EXTRA_USER_ID = BActivityAppointment.class.getName() + ".EXTRA_USER_ID";

    private SubtitleActionBar bar;
    private BActAppointmentView view;
    private BusinessAppointmentInteractor interactor;

    /**
     * Packs both ids as long extras under the keys that onCreateValid reads back, so callers
     * should build the intent here rather than by hand.
     */
    public static Intent createIntent(Context context, long aptId, long userId) {
        Intent i = new Intent(context, BActivityAppointment.class);
        i.putExtra(EXTRA_APPOINTMENT_ID, aptId);
        i.putExtra(EXTRA_USER_ID, userId);
        return i;
    }

    public static void start(SuperActivity act, long aptId, long userId) {
        Intent i = createIntent(act, aptId, userId);
        act.startActivity(i);
    }

    /**
     * Each case first logs an analytics event tagged with the appointment id and the user id of
     * the presenter's booking, then acts. Call and SMS use the phone number of the first booking's
     * user. Navigate uses the latitude and longitude of the appointment's address. Confirm, Delay,
     * Cancel and RequestFeedback go to the private methods below.
     */
    public void clickAction(BusinessAppointmentScreenPresenter.Action mainAction) {
        switch (mainAction) {
            case Call:
                App.analytics(new AnalyticsEvent("BN_Apt_ClickCall")
                        .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
                ActivityIntentUtils.startDialNumber(this, interactor.getAppointment().getFirstBooking().getUser().getPhoneNumber());
                break;
            case SMS:
                App.analytics(new AnalyticsEvent("BN_Apt_ClickSMS")
                        .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
                ActivityIntentUtils.startSMS(this, 0, "", interactor.getAppointment().getFirstBooking().getUser().getPhoneNumber());
                break;
            case Confirm:
                App.analytics(new AnalyticsEvent("BN_Apt_ClickConfirm")
                        .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
                confirm();
                break;
            case Delay:
                App.analytics(new AnalyticsEvent("BN_Apt_ClickDelay")
                        .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
                delay();
                break;
            case Cancel:
                App.analytics(new AnalyticsEvent("BN_Apt_ClickCancel")
                        .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
                cancel();
                break;
            case Navigate:
                App.analytics(new AnalyticsEvent("BN_Apt_ClickNavigate")
                        .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
                ActivityIntentUtils.startNavigation(this, 0, interactor.getAppointment().getAddress().location.latitude, interactor.getAppointment().getAddress().location.longitude);
                break;
            case RequestFeedback:
                App.analytics(new AnalyticsEvent("BN_Apt_ClickRequestFeedback")
                        .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
                requestFeedback();
                break;
        }
    }

    /**
     * Wrapping the callback in AndroidMainThreadCallback puts startAgenda and finish on the main
     * thread. On success the agenda replaces this screen, so the user sees the new time there.
     */
    public void clickChangeTime() {
        interactor.clickChangeTime(new AndroidMainThreadCallback<>(result -> {
            startAgenda();
            finish();
        }));
    }

    /**
     * Unlike the time change, this only rebinds the existing view with the updated presenter. The
     * screen stays open and is not rebuilt.
     */
    public void clickChooseEmployee() {
        interactor.clickChooseEmployee(new AndroidMainThreadCallback<>(result -> {
            view.bind(interactor.getPresenter());
        }));
    }

    /**
     * Same rebind-only pattern as choosing an employee: after the services are edited, the
     * presenter is bound again in place.
     */
    public void clickEditSubservice() {
        interactor.clickEditServices(new AndroidMainThreadCallback<>(result -> {
            view.bind(interactor.getPresenter());
        }));
    }

    public void clickReplyFeedback() {
        App.analytics(new AnalyticsEvent("BN_Apt_ClickReplyFeedback")
                .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
        // Logs the event, then passes the booking's rank to the comment reply screen.
        BActivityCommentReply.start(this, interactor.getBooking().getRank());
    }

    /**
     * A refresh broadcast reloads the appointment and then builds and binds the view again. It
     * follows the same load-then-build-then-bind order as onCreateValid, so the screen reflects
     * data changed elsewhere.
     */
    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, result -> {
            view.build(interactor.getPresenter(), bar);
            view.bind(interactor.getPresenter());
        });
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActAppointmentView(this);
        setContentView(view);
        // A missing appointment id falls back to 0. A missing user id falls back to the id of the
        // user held by the app's user manager.
        final long aptId = getIntent().getLongExtra(EXTRA_APPOINTMENT_ID, 0);
        final long userId = getIntent().getLongExtra(EXTRA_USER_ID, App.config.getUserManager().getUserId());
        interactor = new BusinessAppointmentInteractor(aptId, userId);
        // App.dispatch takes the work lambda and a result lambda. The view is built and bound only
        // in the result lambda, after loadData has returned true.
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, result -> {
            view.build(interactor.getPresenter(), bar);
            view.bind(interactor.getPresenter());
            // The open event is logged only after loading, because its parameters are read from
            // the loaded appointment and booking.
            App.analytics(new AnalyticsEvent("BN_Apt_Open")
                    .param(AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                    .param(AnalyticsParam.UserID, interactor.getPresenter().getBooking().getUserId()));
        });

    }

    @Override
    protected View setupActionBar() {
        // The bar is kept in a field because view.build receives it on every load and refresh.
        bar = new SubtitleActionBar(this);
        return bar;
    }

    /**
     * A text dialog asks for a reason, and on send the typed text is passed to doCancel. The
     * returned ReturnValues decides the outcome. InvalidCancelReason and CantCancelPastApt only
     * show a toast and keep the screen open. Any other value counts as a successful cancel: a
     * toast, then the agenda opens and this screen finishes.
     */
    private void cancel() {
        new TextInputDialogBuilder(this,
                o -> {
                    String result = o;
                    App.dispatch(() -> interactor.doCancel(result),
                            result1 -> {
                                switch ((BusinessAppointmentInteractor.ReturnValues) result1) {
                                    case InvalidCancelReason:
                                        UIUtils.toastKey("BTOAST_APT_INVALID_CANCEL_REASON");
                                        break;
                                    case CantCancelPastApt:
                                        UIUtils.toastKey("BTOAST_APT_CANCEL_PAST");
                                        break;
                                    default:
                                        UIUtils.toastKey("BTOAST_APT_CANCELLED");
                                        startAgenda();
                                        finish();
                                        break;
                                }
                            });
                })
                .setTitle(App.string("BAPP_CANCEL"))
                .setPositiveText(App.string("GENERAL_SEND"))
                .setNegativeText(App.string("GENERAL_BACK"))
                .setHint(App.string("BAPP_CANCEL_HINT"))
                .show();
    }

    /**
     * OK is the only result that leaves the screen. InvalidCapacityFull gets its own toast. Every
     * other value shows the busy toast and leaves the appointment open for another try.
     */
    private void confirm() {
        App.dispatch(() -> interactor.doConfirm(),
                result -> {
                    switch ((BusinessAppointmentInteractor.ReturnValues) result) {
                        case OK:
                            UIUtils.toastKey("BTOAST_APT_CONFIRMED");
                            startAgenda();
                            finish();
                            break;
                        case InvalidCapacityFull:
                            UIUtils.toastKey("BTOAST_APT_INVALID_CAPACITY_FULL");
                            break;
                        default:
                            UIUtils.toastKey("BTOAST_APT_BUSY");
                            break;
                    }
                });
    }

    /**
     * The interactor runs the delay flow. Its main-thread callback then returns to the agenda, as
     * changing the time does.
     */
    private void delay() {
        interactor.clickDelay(new AndroidMainThreadCallback<>(result -> {
            startAgenda();
            finish();
        }));
    }

    /**
     * The work lambda returns true whatever doRequestFeedback does. So whenever the result lambda
     * runs, the sent toast is shown and the screen closes.
     */
    private void requestFeedback() {
        App.dispatch(() -> {
            interactor.doRequestFeedback();
            return true;
        }, result -> {
            UIUtils.toastKey("BTOAST_APT_FEEDBACK_REQUEST_SENT");
            startAgenda();
            finish();
        });
    }

    // Opens the agenda in the last seen mode (week or day) at the appointment's date
    private void startAgenda() {
        // Both branches take the start of the appointment's business interval and drop the time
        // with toLocalDate, so the agenda opens on that calendar day.
        if (BusinessCalendarInteractor.isLastSeenWeek())
            BActivityAgendaWeek.startWithDate(this, interactor.getAppointment().getIntervalForBusiness().getStart().toLocalDate());
        else
            BActivityAgendaDay.startWithDate(this, interactor.getAppointment().getIntervalForBusiness().getStart().toLocalDate());
    }

}
