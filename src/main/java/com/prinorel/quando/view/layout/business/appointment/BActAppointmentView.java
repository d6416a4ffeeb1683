/*
 * Builds and refreshes the business appointment screen as a vertical stack of section views inside
 * a scroll layout, with one options action button. build() throws away the previous sections,
 * creates one view per presenter component in the presenter's order, appends a bottom spacer, sets
 * the action bar title, wires the main and secondary actions, and sets up a showcase hint on the
 * button's menu frame. Sections that implement AppointmentScreenComponent are remembered, and
 * bind() hands the presenter to each of them so content can refresh without rebuilding. bind only
 * reaches sections once build has filled the list.
 */
package com.prinorel.quando.view.layout.business.appointment;

import android.view.View;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.business.BActivityAppointment;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.presenter.BusinessAppointmentScreenPresenter;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.OptionsActionButton;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;

import java.util.List;

public class BActAppointmentView extends InnerScrollLayout implements AppointmentScreenComponent {

    /**
     * Serves both as the context for sections that need the activity and as the receiver of every
     * click on this screen.
     */
    private final BActivityAppointment activity;
    /**
     * Holds only the sections that implement AppointmentScreenComponent; each build clears and
     * refills it, so bind never reaches a view that has been removed.
     */
    private final List<AppointmentScreenComponent> bindableComponents = new SafeList<>();

    /**
     * Created once in the constructor and reused by every build, which only rewires its listener
     * and options.
     */
    private OptionsActionButton actionButton;

    public BActAppointmentView(BActivityAppointment activity) {
        super(activity);
        this.activity = activity;

        createActionButton();
    }

    @Override
    public void bind(BusinessAppointmentScreenPresenter presenter) {
        // Goes in build order; rows that don't implement the interface, such as ChooseLine, were
        // never registered and get no refresh.
        for (AppointmentScreenComponent c : bindableComponents)
            c.bind(presenter);
    }

    public void build(BusinessAppointmentScreenPresenter presenter, SubtitleActionBar bar) {
        // Both are cleared together so the registered components always match the views shown;
        // skipping this would duplicate sections on a rebuild.
        bindableComponents.clear();
        inner.removeAllViews();
        for (BusinessAppointmentScreenPresenter.Component component : presenter.getComponents()) {
            buildComponent(component, presenter);
        }
        // Full-width empty space of ActionButton.AB_HEIGHT, leaving room at the end of the list
        // equal to the action button's height.
        inner.addView(new Space(getContext()), -1, ActionButton.AB_HEIGHT);

        bar.setTitleKey(presenter.getTitleKey(), false);

        setupActions(presenter);

        // Runs on each build and targets the button's menu frame, which exists because the
        // constructor always creates the button.
        new ShowcaseManager(activity).setup(ShowcaseInteractor.Showcase.B_APT_ACTIONS, new ViewTarget(actionButton.getMenuFrame())).show();
    }

    protected void setTotalPaidGreen() {}

    private void buildComponent(BusinessAppointmentScreenPresenter.Component component, BusinessAppointmentScreenPresenter presenter) {
        View v = null;
        // Gap is handled by createGap itself and gives no view, so v stays null and nothing below
        // runs; any component without a case is skipped the same way.
        switch (component) {

            case UserSection: v = createUser(); break;

            case When: v = createWhen(presenter); break;
            case Where: v = createWhere(presenter); break;
            case Emergency: v = createEmergency(presenter); break;
            case PayRequestBanner: v = createPayRequestBanner(); break;
            case What: v = createWhat(presenter); break;
            case Who: v = createWho(presenter); break;
            case PendingClient: v = createPendingClient(); break;
            case PayMethod: v = createPayMethod(); break;

            case Gap: createGap(); break;

            case Feedback: v = createFeedback(); break;
            case CancellationUserReason: v = createCancel(false); break;
            case CancellationBusinessReason: v = createCancel(true); break;

            case ChooseEmployee: v = createChooseEmployee(); break;
            case ChooseTime: v = createChooseTime(); break;
            case EditSubservices: v = createEditSubservices(); break;

        }
        // A view can be both registered for bind and shown; registration happens before it is
        // added.
        if (v instanceof AppointmentScreenComponent)
            bindableComponents.add((AppointmentScreenComponent)v);
        // Width -1 is match-parent and height -2 is wrap-content, so each section spans the screen
        // and sizes to its content.
        if (v != null)
            inner.addView(v, -1, -2);
    }

    private void createActionButton() {
        actionButton = new OptionsActionButton(activity);
        addActionButton(actionButton);
    }

    private View createCancel(boolean byBusiness) {
        View v = new CancellationReason(getContext(), byBusiness);
        return v;
    }

    /**
     * The three ChooseLine rows aren't bindable; their text is fixed and a tap goes straight to
     * the activity.
     */
    private View createChooseEmployee() {
        View v = new ChooseLine(getContext(), "BAPP_CHOOSE_EMPLOYEE");
        v.setOnClickListener(view -> activity.clickChooseEmployee());
        return v;
    }

    private View createChooseTime() {
        View v = new ChooseLine(getContext(), "BAPP_CHANGE_TIME");
        v.setOnClickListener(view -> activity.clickChangeTime());
        return v;
    }

    private View createEditSubservices() {
        // Passes a pencil icon in place of ChooseLine's default plus icon.
        View v = new ChooseLine(getContext(), "BAPP_EDIT_SERVICES", R.drawable.ic_blue_circle_pencil);
        v.setOnClickListener(view -> activity.clickEditSubservice());
        return v;
    }

    private View createEmergency(BusinessAppointmentScreenPresenter presenter) {
        EmergencyComponent v = new EmergencyComponent(getContext());
        // The section number is read once from the presenter here; bind does not update it.
        v.bindNum(presenter.getNumForStage(BusinessAppointmentScreenPresenter.Component.Emergency));
        return v;
    }

    private View createFeedback() {
        View v = new FeedbackReplyEditView(activity);
        return v;
    }

    private View createPayMethod() {
        PayHeaderWrapper v = new PayHeaderWrapper(getContext());
        return v;
    }

    private View createPayRequestBanner() {
        View v = new PayRequestBannerView(getContext());
        return v;
    }

    private View createPendingClient() {
        PendingClientBar v = new PendingClientBar(getContext());
        return v;
    }

    private View createUser() {
        View v = new UserHeader(activity);
        return v;
    }

    private View createWhat(BusinessAppointmentScreenPresenter presenter) {
        View v = new WhatDetails(activity);
        // What, When, Where and Who all get the same line background and a stage number fixed at
        // build time.
        CompatUtils.setBackground(v, new LineBackgroundDrawable());
        ((WhatDetails)v).bindNum(presenter.getNumForStage(BusinessAppointmentScreenPresenter.Component.What));
        return v;
    }

    private View createWhen(BusinessAppointmentScreenPresenter presenter) {
        View v = new WhenSummaryWrapper(activity);
        CompatUtils.setBackground(v, new LineBackgroundDrawable());
        ((WhenSummaryWrapper)v).bindNum(presenter.getNumForStage(BusinessAppointmentScreenPresenter.Component.When));
        return v;
    }

    private View createWhere(BusinessAppointmentScreenPresenter presenter) {
        View v = new WhereHeaderWrapper(activity);
        CompatUtils.setBackground(v, new LineBackgroundDrawable());
        ((WhereHeaderWrapper)v).bindNum(presenter.getNumForStage(BusinessAppointmentScreenPresenter.Component.Where));
        return v;
    }

    private View createWho(BusinessAppointmentScreenPresenter presenter) {
        // The anonymous subclass supplies the bind EmptyHeaderWrapper leaves abstract, setting the
        // slot name as the subtitle each time the screen binds.
        View v = new EmptyHeaderWrapper(getContext(), "CBOOK_WHO") {
            @Override
            public void bind(BusinessAppointmentScreenPresenter presenter) {
                setSubtitle(presenter.getSlotName());
            }
        };
        CompatUtils.setBackground(v, new LineBackgroundDrawable());
        ((EmptyHeaderWrapper)v).bindNum(presenter.getNumForStage(BusinessAppointmentScreenPresenter.Component.Who));
        return v;
    }

    private void setupActions(BusinessAppointmentScreenPresenter presenter) {
        // The lambda calls getMainAction at click time, so the click follows the presenter's
        // current action while the label stays as set here until the next build.
        actionButton.setOnClickListener(view -> activity.clickAction(presenter.getMainAction()));
        actionButton.setText(App.string(presenter.getMainAction().getKey()));

        // The button outlives builds, so old options must go first or each rebuild would add them
        // again.
        actionButton.clearOptions();
        for (BusinessAppointmentScreenPresenter.Action action : presenter.getOtherActions()) {
            // Each option captures its own action, so tapping it reports exactly that action to
            // the activity.
            actionButton.addOption(new OptionsActionButton.Option(action.getKey(), () -> activity.clickAction(action)));
        }
    }

}
