/*
 * Shows one recurring appointment to a business user and routes its actions (confirm, feedback
 * request, delay, cancel), booking taps and customer additions to a
 * RecurringAppointmentInteractor. onCreateValid builds the interactor either from an appointment
 * id or from a DTO passed in the intent. Every reload goes through refresh, which runs loadData
 * inside App.dispatch and rebinds the view in the result lambda. A customer created in
 * BActivityNewCustomer comes back through onActivityResult, which only stores its id. The next
 * refresh then finds that customer in the loaded list and books it. Several actions show a toast
 * and close the screen once their result arrives.
 */
package com.prinorel.quando.controller.activity.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.activity.business.customers.BActivityNewCustomer;
import com.prinorel.quando.controller.dialog.TextInputDialogBuilder;
import com.prinorel.quando.interactor.business.appointment.RecurringAppointmentInteractor;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.impl.userslist.UsersSectionView;
import com.prinorel.quando.view.layout.business.recurring.BActRecurringAppointmentView;

import org.apache.commons.collections4.CollectionUtils;

public class BActivityRecurringAppointment extends BBaseActivityMainMenuActionBar implements UsersSectionView.UsersSectionListener {

    /**
     * Each extra key is prefixed with this class name so it cannot clash with extras other screens
     * put on the same intent.
     */
    private static final String EXTRA_APPOINTMENT = BActivityRecurringAppointment.class.getName() + ".EXTRA_APPOINTMENT";
    private static final String EXTRA_APPOINTMENT_ID = BActivityRecurringAppointment.class.getName() + ".EXTRA_APPOINTMENT_ID";
    /**
     * Matched in onActivityResult to recognise the result of the add-customer screen started by
     * clickAddUser.
     */
    private static final int ADD_USER_REQUEST_CODE = 1234;
    private static final String EXTRA_ADDED_USER_ID = BActivityRecurringAppointment.class.getName() + ".EXTRA_ADDED_USER_ID";

    private RecurringAppointmentInteractor interactor;
    private BActRecurringAppointmentView view;

    // Id of a customer created via the add flow; it gets booked once the data has been reloaded
    private long pendingSelectUserId;

    /**
     * The appointment is always stored through the DTO manager, and its key goes in the intent.
     * The id extra is added only for a non-zero id. onCreateValid checks the id extra first, so an
     * appointment with id 0 is rebuilt from the DTO instead.
     */
    public static Intent creatIntent(Context act, RecurringAppointment appointment){
        Intent intent = new Intent(act, BActivityRecurringAppointment.class);
        intent.putExtra(EXTRA_APPOINTMENT, App.instance.getDtoManager().save(appointment));
        if(appointment.getId() != 0){
            intent.putExtra(EXTRA_APPOINTMENT_ID, appointment.getId());
        }
        return intent;
    }

    public static void start(SuperActivity act, RecurringAppointment appointment){
        Intent intent = creatIntent(act, appointment);
        act.startActivity(intent);
    }

    /**
     * The single action button's meaning comes from interactor.getAction(). Each handled case logs
     * its own analytics event with the appointment id and then runs the matching private method.
     * An action with no case here does nothing.
     */
    public void clickAction() {
        switch (interactor.getAction()){
            case Confirm:
                App.analytics(
                        new AnalyticsEvent("BN_RecApt_ClickConfirm")
                                .param(AnalyticsEvent.AnalyticsParam.AppointmentID, interactor.getAppointment().getId()));

                confirm();
                break;
            case RequestFeedback:
                App.analytics(
                        new AnalyticsEvent("BN_RecApt_ClickRequestFeedback")
                                .param(AnalyticsEvent.AnalyticsParam.AppointmentID, interactor.getAppointment().getId()));

                requestFeedback();
                break;
            case SendDelay:
                App.analytics(
                        new AnalyticsEvent("BN_RecApt_ClickDelay")
                                .param(AnalyticsEvent.AnalyticsParam.AppointmentID, interactor.getAppointment().getId()));

                sendDelay();
                break;
            case Cancel:
                App.analytics(
                        new AnalyticsEvent("BN_RecApt_ClickCancel")
                        .param(AnalyticsEvent.AnalyticsParam.AppointmentID, interactor.getAppointment().getId()));

                cancel();
                break;
        }
    }

    /**
     * Opens the users panel; a tap on a user there arrives in selectUser.
     */
    public void clickAddBooking(){
        view.openUsers();
    }

    @Override
    public void clickAddUser() {
        // The new-customer screen is told which extra key should carry the created customer's id
        // back to this screen.
        BActivityNewCustomer.startForAdd(this, EXTRA_ADDED_USER_ID, ADD_USER_REQUEST_CODE);
    }

    public void clickBooking(Booking booking){

        App.analytics(
                new AnalyticsEvent("BN_RecApt_ClickAptUser")
                        .param(AnalyticsEvent.AnalyticsParam.AppointmentID, interactor.getAppointment().getId())
                        .param(AnalyticsEvent.AnalyticsParam.UserID, booking.getUserId()));

        // Opens the single-appointment screen for this appointment and the tapped booking's user.
        BActivityAppointment.start(this, interactor.getAppointment().getId(), booking.getUserId());
    }

    @Override
    public boolean isSelectedUser(User user) {
        // No user is ever shown as selected in the users panel.
        return false;
    }

    @Override
    public void onBackPressed(){
        // While the users panel is open, Back only closes the panel; a second Back leaves the
        // screen.
        if(view.isUsersOpen()){
            view.closeUsers();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onSearchTextChanged(String text) {
        interactor.onInputChanged(text);
    }

    @Override
    public void selectUser(User user) {

        // The users panel is closed whatever doAddCustomer returns. Only OK reloads the data, and
        // a result with no case here shows nothing.
        App.dispatch(
            () -> this.interactor.doAddCustomer(user),
            r -> {
                view.closeUsers();
                switch (r){
                    case NotEnoughCapacity:
                        UIUtils.toastKey("BAPP_RECURR_ADD_FULL");
                        break;
                    case OK:
                        refresh();
                        break;
                    case IntervalBusy:
                        UIUtils.toastKey("BAPP_RECURR_ADD_BUSY");
                        break;
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful add sets a pending id. A missing extra yields 0, which refresh treats
        // as "nothing pending".
        if(requestCode == ADD_USER_REQUEST_CODE && resultCode == RESULT_OK){
            pendingSelectUserId = data.getLongExtra(EXTRA_ADDED_USER_ID, 0);
        }
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();

        refresh();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        this.view = new BActRecurringAppointmentView(this);

        setContentView(this.view);

        // Used only for the analytics event at the end, so both branches must set it.
        long aptId;
        // When an id was passed, the interactor is built from that id. Its callback binds the view
        // once the interactor reports back.
        if(getIntent().hasExtra(EXTRA_APPOINTMENT_ID)){
            aptId = getIntent().getLongExtra(EXTRA_APPOINTMENT_ID, 0);

            interactor = new RecurringAppointmentInteractor(aptId, r -> {
                view.bind(interactor);
            });
        }else{
            // Without an id, the appointment is restored from the DTO key that creatIntent stored.
            RecurringAppointment apt = (RecurringAppointment) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_APPOINTMENT));
            interactor = new RecurringAppointmentInteractor(apt, r -> {
                view.bind(interactor);
            });

            aptId = apt.getId();
        }

        App.analytics(
                new AnalyticsEvent("BN_RecApt_Open")
                        .param(AnalyticsEvent.AnalyticsParam.AppointmentID, aptId));

    }

    @Override
    protected void onResumeValid(){
        super.onResumeValid();

        // Reloads on every resume. Android delivers onActivityResult before onResume, so a
        // customer just created is picked up by this refresh.
        refresh();
    }

    @Override
    protected View setupActionBar() {
        SubtitleActionBar bar = new SubtitleActionBar(this);
        bar.setTitleKey("BAPP_RECURR_TITLE", false);
        return bar;
    }

    private void cancel() {

        // Item 0 cancels only this instance and item 1 cancels all instances. The chosen index i
        // later selects the interactor call.
        CharSequence[] items = new CharSequence[]{
                App.string("BAPP_RECURR_CANCEL_THIS"),
                App.string("BAPP_RECURR_CANCEL_ALL_INSTANCES")};

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setNegativeButton(App.string("GENERAL_BACK"), null)
                .setSingleChoiceItems(items, -1, (d, i) -> {
                    d.dismiss();
                    new TextInputDialogBuilder(this, r -> {
                        App.dispatch(
                                () -> i == 0 ?
                                        interactor.doCancelThisInstance(r) :
                                        interactor.doCancelAllInstances(r),
                                (o) -> {
                                    // An invalid reason or a past appointment leaves the screen
                                    // open. Any other outcome is treated as a successful cancel
                                    // and closes the screen.
                                    switch (o){
                                        case InvalidCancelReason:
                                            UIUtils.toastKey("BTOAST_APT_INVALID_CANCEL_REASON");
                                            break;
                                        case CantCancelPastApt:
                                            UIUtils.toastKey("BTOAST_APT_CANCEL_PAST");
                                            break;
                                        default:
                                            UIUtils.toastKey("BTOAST_APT_CANCELLED");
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
                })
                .create();

        showDialog(dialog);
    }

    /**
     * A full appointment shows a capacity toast and stays open. Every other result counts as
     * confirmed and closes the screen.
     */
    private void confirm() {
        App.dispatch(
                interactor::doConfirm,
                (r) -> {
                    switch (r) {
                        case NotEnoughCapacity:
                            UIUtils.toastKey("BTOAST_APT_INVALID_CAPACITY_FULL");
                            break;
                        default:
                            UIUtils.toastKey("BTOAST_APT_CONFIRMED");
                            finish();
                            break;
                    }
                });
    }

    private void refresh() {
        // loadData returns nothing here, so the lambda returns true just to give dispatch a result
        // to pass on.
        App.dispatch(
                () -> {
                    interactor.loadData();
                    return true;
                },
                r -> {
                    // A pending customer is booked only after the data is loaded, because it must
                    // be found in getAllCustomers. Resetting the id to 0 stops later refreshes
                    // from adding the same customer again.
                    if(pendingSelectUserId != 0){
                        // Each customer is cast to HighlightedUser to compare ids, and the first
                        // match is passed to selectUser. If that add returns OK, selectUser calls
                        // refresh once more.
                        selectUser(CollectionUtils.select(interactor.getAllCustomers(), u -> ((HighlightedUser)u).getId() == pendingSelectUserId).iterator().next());
                        pendingSelectUserId = 0;
                        view.closeUsers();
                    }

                    // Runs on every refresh, after any pending selection has been started.
                    view.bind(interactor);
                });
    }

    /**
     * The outcome of doRequestFeedback is not inspected; the toast and finish follow whenever
     * dispatch delivers a result.
     */
    private void requestFeedback(){
        App.dispatch(
                () -> {
                    interactor.doRequestFeedback();
                    return true;
                },
                r -> {
                    UIUtils.toastKey("BTOAST_APT_FEEDBACK_REQUEST_SENT");
                    finish();
                });
    }

    private void sendDelay() {
        // The delay flow is left to the interactor. The screen closes whatever Boolean the
        // callback receives.
        interactor.clickDelay(new AndroidMainThreadCallback<Boolean>(r -> {
            finish();
        }));
    }
}
