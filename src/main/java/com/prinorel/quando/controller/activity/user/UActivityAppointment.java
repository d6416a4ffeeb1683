/*
 * Shows one appointment to the user and carries out the actions offered for it, such as
 * cancelling, paying, coupons, favourites, calling, SMS, navigation, rescheduling and feedback.
 * The appointment id and one-shot flags arrive as intent extras. onCreateValid builds the view and
 * a UserAppointmentDetailsInteractor for that id, and each resume refreshes the data and rebinds
 * the view. Clicks from the view go through handleAction to private helpers. Most of these run
 * interactor work through App.dispatch, and the completion rebinds the view from the interactor.
 * The view, interactor and aptId fields are set only in onCreateValid, so every click handler
 * relies on it having run first.
 */
package com.prinorel.quando.controller.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.dialog.TextInputDialogBuilder;
import com.prinorel.quando.interactor.user.StatusReportInteractor;
import com.prinorel.quando.interactor.user.UserAppointmentDetailsInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.CreditCardDetails;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.presenter.UserAppointmentScreenPresenter;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.appointment.NoResponseSplash;
import com.prinorel.quando.view.layout.client.appointment.UActAppointmentView;
import com.prinorel.quando.view.layout.client.appointment.WaitForFeedbackSplash;

import org.joda.time.YearMonth;

public class UActivityAppointment extends UBaseActivityMainMenuActionBar {
    /**
     * Each extra key is prefixed with the class name, which keeps it distinct from keys that other
     * code puts on the same intent.
     */
    private static final String EXTRA_APPOINTMENT_ID = UActivityAppointment.class.getName() + ".EXTRA_APPOINTMENT_ID";
    private static final String EXTRA_PAYMENT = UActivityAppointment.class.getName() + ".EXTRA_PAYMENT";
    private static final String EXTRA_SHOW_NO_RESPONSE = UActivityAppointment.class.getName() + ".EXTRA_SHOW_NO_RESPONSE";
    /**
     * Request code handed to UActivityFeedback.startForResult by writeFeedback.
     */
    private static final int REQUEST_FEEDBACK = 1111;
    private UserAppointmentDetailsInteractor interactor;
    private UActAppointmentView view;
    /**
     * Copied from the intent in onCreateValid. It is 0 when the extra is absent, and it tags every
     * analytics event sent from this screen.
     */
    private long aptId;

    public static Intent createIntent(Context act, Appointment apt) {
        // Same as the three-argument form with the no-response splash turned off.
        return createIntent(act, apt, false);

    }

    public static Intent createIntent(Context act, Appointment apt, boolean showNoResponse) {
        final Intent intent = new Intent(act, UActivityAppointment.class);
        intent.putExtra(EXTRA_APPOINTMENT_ID, apt.getId());
        // The payment flag is written as false explicitly. refresh treats a true value as a
        // request to open the pay screen once.
        intent.putExtra(EXTRA_PAYMENT, false);
        intent.putExtra(EXTRA_SHOW_NO_RESPONSE, showNoResponse);
        return intent;
    }

    /**
     * No EXTRA_SHOW_NO_RESPONSE is set here, so refresh reads its default of false and the splash
     * never opens from this intent.
     */
    public static Intent createPaymentIntent(Context act, Appointment apt) {
        final Intent intent = new Intent(act, UActivityAppointment.class);
        intent.putExtra(EXTRA_APPOINTMENT_ID, apt.getId());
        intent.putExtra(EXTRA_PAYMENT, true);
        return intent;
    }

    /**
     * Takes a raw id instead of an Appointment and starts the screen at once. Like startPayment,
     * it leaves out the no-response flag.
     */
    public static void start(SuperActivity act, long id) {
        final Intent intent = new Intent(act, UActivityAppointment.class);
        intent.putExtra(EXTRA_APPOINTMENT_ID, id);
        intent.putExtra(EXTRA_PAYMENT, false);
        act.startActivity(intent);
    }

    public static void startPayment(SuperActivity act, long id) {
        final Intent intent = new Intent(act, UActivityAppointment.class);
        intent.putExtra(EXTRA_APPOINTMENT_ID, id);
        intent.putExtra(EXTRA_PAYMENT, true);
        act.startActivity(intent);
    }

    /**
     * Lets the view trigger any presenter action through the same dispatcher that the main button
     * uses.
     */
    public void clickAction(UserAppointmentScreenPresenter.Action action) {
        handleAction(action);
    }

    public void clickBusinessTop() {
        // Reads the business from the loaded appointment, so it depends on the interactor already
        // holding appointment data.
        UActivityBusinessProfile.start(this, interactor.getAppointment().getBusiness().getId());
    }

    public void clickChangeCC() {
        view.showCCDetails();
    }

    public void clickFeedback() {
        UActivityBusinessSingleComment.start(this, interactor.getAppointment().getBusiness(), interactor.getFeedback(), false);
    }

    public void clickMainAction() {
        // The presenter picks which action the main button performs. This method only forwards
        // that choice.
        handleAction(interactor.getPresenter().getMainAction());
    }

    public void clickNoResponseCancel() {
        // Opens the cancel dialog with a localized reason already typed in, whereas cancel() opens
        // it empty.
        showCancelDialog(App.string("CAPP_NO_RESPONSE_REASON"));
    }

    public void clickSaveCCDetails(String num, String cvv, YearMonth exp, String email) {
        // A true result hides the card form and rebinds. A false result leaves the form open with
        // the user's entries still in it.
        App.dispatch(() -> interactor.updateCC(new CreditCardDetails(num, cvv, exp, email)), result -> {
            if (result) {
                view.hideCCDetails();
                view.bind(interactor);
            }
        });
    }

    public String getCanceledText() {
        return interactor.getCanceledText();
    }

    public BusinessRank getFeedback() {
        return interactor.getFeedback();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open card form. Only when the form is closed does the normal back
        // behaviour leave the screen.
        if (view.isCcOpen()) {
            view.hideCCDetails();
        } else {
            super.onBackPressed();
        }
    }

    public void showNoResponse() {
        new NoResponseSplash(this).show(interactor.getAppointment().getBusiness());
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();

        // Reloads through loadData rather than refreshData, then rebinds. The Boolean result is
        // always true and is ignored.
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, result -> view.bind(interactor));
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new UActAppointmentView(this);
        // The view must exist before any dispatch completes, because every completion calls
        // view.bind.
        setContentView(view);

        // Get intent data.
        aptId = getIntent().getLongExtra(EXTRA_APPOINTMENT_ID, 0L);

        App.analytics(new AnalyticsEvent("C_Appointment_Open").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));

        // Created last, after analytics, and shared by all click handlers and completions for the
        // life of the activity.
        interactor = new UserAppointmentDetailsInteractor(aptId);
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // Refreshing on every resume means data changed on screens opened from here, such as pay
        // or feedback, shows up on return.
        refresh();
    }

    @Override
    protected View setupActionBar() {
        final CustomActionBar bar = new CustomActionBar(this);
        bar.setTitleKey("CAPP_MYAPP");
        return bar;
    }

    private void acceptTime() {
        // Only IntervalBusy gets a toast. Every outcome, including success, ends with a rebind.
        App.dispatch(() -> interactor.acceptTime(), result -> {
            switch (result) {
                case IntervalBusy:
                    UIUtils.toastKey("CTOAST_APP_NEW_TIME_BUSY");
                    break;
                default:
                    break;
            }

            view.bind(interactor);
        });
    }

    private void addCoupon() {
        // The builder's callback receives the typed coupon text. The inner completion names its
        // parameter result1 because Java forbids a nested lambda parameter from reusing the
        // enclosing lambda's parameter name result.
        final TextInputDialogBuilder builder = new TextInputDialogBuilder(this, result ->
                App.dispatch(() -> interactor.setCoupon(result), result1 -> {
                    // Each known rejection shows its own toast, and any other non-Valid outcome
                    // shows the generic invalid-coupon toast. Only Valid rebinds the view.
                    switch (result1) {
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
                            view.bind(interactor);
                            break;
                        default:
                            UIUtils.toastKey("CTOAST_COUPON_INVALID");
                            break;
                    }
                })
        );

        builder.setTitle(App.string("CBOOK_HAVE_COUPON")).show();
    }

    private void call() {
        App.analytics(new AnalyticsEvent("C_Appointment_Call").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
        // The call report runs with no completion, and dialling starts immediately without waiting
        // for the report to finish.
        App.dispatch(() -> {
            new StatusReportInteractor(interactor.getAppointment().getBusiness().getId()).reportCallBusiness();
            return true;
        });
        ActivityIntentUtils.startDialNumber(this, interactor.getAppointment().getBusiness().getPhone());
    }

    private void cancel() {
        App.analytics(new AnalyticsEvent("C_Appointment_Cancel").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
        // The analytics event above fires even when cancelling is not allowed. The dialog opens
        // only when verifyCanCancel returns true.
        if (interactor.verifyCanCancel()) {
            showCancelDialog("");
        }
    }

    private void changePayMethod() {
        // The result comes back through a callback passed straight to the interactor instead of
        // App.dispatch. AddCC and ChangeCC open the card form, and any other outcome just rebinds.
        interactor.clickPaymentMethod(new AndroidMainThreadCallback<>(result -> {
            switch (result) {
                case AddCC:
                case ChangeCC:
                    view.showCCDetails();
                    break;
                default:
                    view.bind(interactor);
                    break;
            }
        }));
    }

    private void delayed() {
        // The result value is ignored. Every completion rebinds the view and confirms with the
        // delay-sent toast.
        interactor.clickDelayed(new AndroidMainThreadCallback<>(result -> {
            view.bind(interactor);
            UIUtils.toastKey("CTOAST_DELAY_SENT");
        }));
    }

    private void handleAction(UserAppointmentScreenPresenter.Action action) {
        // AddToFavs and RemoveFromFavs both call toggleFav, which flips the current state instead
        // of applying the state the action names. Any action not listed here does nothing.
        switch (action) {
            case AcceptTime:
                acceptTime();
                break;
            case AddCoupon:
                addCoupon();
                break;
            case RemoveCoupon:
                removeCoupon();
                break;
            case AddToFavs:
            case RemoveFromFavs:
                toggleFav();
                break;
            case Call:
                call();
                break;
            case Cancel:
                cancel();
                break;
            case ChangePayMethod:
                changePayMethod();
                break;
            case Delayed:
                delayed();
                break;
            case Nav:
                navigate();
                break;
            case Pay:
                pay();
                break;
            case Reschedule:
                reschedule();
                break;
            case SMS:
                sms();
                break;
            case WriteFeedback:
                writeFeedback();
                break;
        }
    }

    private void navigate() {
        App.analytics(new AnalyticsEvent("C_Appointment_Navigate").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
        // Coordinates come from the appointment's own address, not from the business record used
        // by call and SMS.
        ActivityIntentUtils.startNavigation(this, 0, interactor.getAppointment().getAddress().location.latitude, interactor.getAppointment().getAddress().location.longitude);
    }

    private void pay() {
        UActivityPay.start(this, interactor);
    }

    private void refresh() {
        App.dispatch(() -> {
            interactor.refreshData();
            return true;
        }, result -> {
            view.bind(interactor);
            // Each flag is removed right after use, so later resumes refresh without reopening the
            // pay screen or the splash. The view is bound first, so both run with fresh data.
            if (getIntent().getBooleanExtra(EXTRA_PAYMENT, false)) {
                getIntent().removeExtra(EXTRA_PAYMENT);
                pay();
            }

            if (getIntent().getBooleanExtra(EXTRA_SHOW_NO_RESPONSE, false)) {
                getIntent().removeExtra(EXTRA_SHOW_NO_RESPONSE);
                showNoResponse();
            }
        });
    }

    private void removeCoupon() {
        App.dispatch(() -> {
            // The Boolean result is always true, and the shared bindOnComplete only rebinds.
            interactor.removeCoupon();
            return true;
        }, bindOnComplete);
    }

    /**
     * Field initializers run when the activity is constructed, so this is set before any click can
     * reach removeCoupon, even though it is declared below that method.
     */
    private final OnComplete<Boolean> bindOnComplete = result -> view.bind(interactor);

    private void reschedule() {
        App.analytics(new AnalyticsEvent("C_Appointment_Reschedule").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
        // Starts a new booking for the same business. Nothing here changes the current
        // appointment.
        UActivityBookAppointment.start(this, interactor.getAppointment().getBusiness().getId());
    }

    private void showCancelDialog(String initialReason) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(App.string("CMYAPP_CANCELAPP"));
        alert.setMessage(App.string("CMYAPP_REASONFORCANCEL"));
        final EditText input = new EditText(this);
        input.setGravity(Gravity.CENTER);
        // The reason field starts with the given text, which is empty from cancel() and the
        // localized no-response text from clickNoResponseCancel.
        input.setText(initialReason);
        alert.setView(input);
        alert.setPositiveButton(App.string("CMYAPP_CANCELYES"), (dialog, whichButton) -> {
            // This is the same event name that cancel() sends, so one confirmed cancel from the
            // Cancel action logs it twice.
            App.analytics(new AnalyticsEvent("C_Appointment_Cancel").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
            final String value = input.getText().toString();
            // The reason is read on the UI thread before dispatch. A true result toasts and closes
            // the screen, and false shows the too-early toast and stays open.
            App.dispatch(() -> interactor.cancel(value), result -> {
                if (result) {
                    UIUtils.toastKey("CTOAST_APP_CANCEL_USER");
                    finish();
                } else {
                    UIUtils.toastKey("CTOAST_CANT_CANCEL_EARLY");
                }
            });
        });

        // A null listener makes the negative button just dismiss the dialog with no further
        // action.
        alert.setNegativeButton(App.string("CMYAPP_CANCELNO"), null);
        showDialog(alert.create());
    }

    private void sms() {
        App.analytics(new AnalyticsEvent("C_Appointment_SMS").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
        // The SMS opens to the business phone with an empty message body.
        ActivityIntentUtils.startSMS(this, 0, "", interactor.getAppointment().getBusiness().getPhone());
    }

    private void toggleFav() {
        App.analytics(new AnalyticsEvent("C_Appointment_AddFavs")
                .param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId)
                .param(AnalyticsEvent.AnalyticsParam.BoolVal, !interactor.isFavorite()));
        App.dispatch(() -> {
            // The current state is read and flipped within the same dispatched job. The completion
            // then reads the new state to pick between the add and remove toasts.
            interactor.setFavorite(!interactor.isFavorite());
            return true;
        }, result -> {
            UIUtils.toastKey(interactor.isFavorite() ? "CTOAST_ADD_FAVS" : "CTOAST_DEL_FAVS");
            view.bind(interactor);
        });
    }

    private void writeFeedback() {
        App.analytics(new AnalyticsEvent("C_Appointment_Click_Feedback").param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));
        // The presenter decides eligibility. When it refuses, a waiting splash appears and the
        // feedback screen does not open.
        if (interactor.getPresenter().canWriteFeedback()) {
            UActivityFeedback.startForResult(this, interactor.getAppointment().getId(), REQUEST_FEEDBACK);
        } else {
            showDialog(new WaitForFeedbackSplash(this));
        }
    }
}
