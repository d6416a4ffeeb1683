/*
 * Shows a recurring appointment as a scrolling main layout of numbered headers (what,
 * participants, who, where), with the booking rows, a floating plus button and a save button, plus
 * a full-size users section stacked in the same frame. openUsers and closeUsers swap which of the
 * two is visible and record that in usersOpen, which the activity can query. The headers start
 * hidden, and bind fills and reveals them from a RecurringAppointmentInteractor, so bind must run
 * before the page shows content. bind can be called again, since it rebuilds the booking rows each
 * time.
 */
package com.prinorel.quando.view.layout.business.recurring;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.BActivityRecurringAppointment;
import com.prinorel.quando.interactor.business.appointment.RecurringAppointmentInteractor;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.presenter.AddressPresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.PlusButton;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;
import com.prinorel.quando.view.impl.userslist.UsersSectionView;

public class BActRecurringAppointmentView extends FrameLayout {

    private final BActivityRecurringAppointment activity;
    private InnerScrollLayout mainLayout;
    private EmptyHeader what, who, where, usersHeader;
    private AnimatingActionButton save;
    private PlusButton plus;
    private LinearLayout bookingsLayout;
    private UsersSectionView usersSection;
    /**
     * True only between openUsers and closeUsers; starts false to match the hidden users section.
     */
    private boolean usersOpen;
    /**
     * Gap after the who header, shown and hidden together with it.
     */
    private Space whoGap;

    public BActRecurringAppointmentView(BActivityRecurringAppointment activity) {
        super(activity);
        this.activity = activity;
        createMainLayout();
        // Added second, so the users section draws above the main layout when it is visible.
        createUsersLayout();
    }

    public void bind(RecurringAppointmentInteractor interactor) {
        what.setVisibility(VISIBLE);
        usersHeader.setVisibility(VISIBLE);
        what.setSubtitle(interactor.getPresenter().getSubserviceString());
        who.setSubtitle(interactor.getPresenter().getSlotName());

        // Clearing first keeps repeated binds from stacking duplicate rows.
        bookingsLayout.removeAllViews();
        for (Booking b : interactor.getAppointment().getAllBookings()) {
            addBooking(b);
        }

        // With no bookings the subtitle says there are no participants; otherwise it invites the
        // user to see the bookings.
        if (interactor.getAppointment().getAllBookings().isEmpty()) {
            usersHeader.setSubtitle(App.string("BAPP_RECURR_NO_PARTICPANTS"));
        } else {
            usersHeader.setSubtitle(App.string("BAPP_RECURR_SEE_BOOKING"));
        }

        save.setText(App.string(interactor.getPresenter().getActionKey()));
        // Save is hidden when the interactor's action is None.
        save.setVisibility(interactor.getAction().equals(RecurringAppointmentInteractor.Action.None) ? View.GONE : View.VISIBLE);
        // Where is numbered right after who: 4 when who is shown and 3 when it is hidden, so the
        // numbers stay consecutive after what (1) and participants (2).
        who.setVisibility(interactor.shouldShowWho() ? View.VISIBLE : View.GONE);
        whoGap.setVisibility(interactor.shouldShowWho() ? View.VISIBLE : View.GONE);
        where.bindNum(interactor.shouldShowWho() ? 4 : 3);

        // The where header shows only for businesses that are portable or both.
        boolean isBoth = App.config.getBusinessManager().getBusinessUser().getBusiness().isPortableOrBoth();
        where.setVisibility(isBoth ? View.VISIBLE : View.GONE);
        where.setSubtitle(new AddressPresenter(interactor.getAppointment().getAddress()).presentExtendedString());
        usersSection.bind(interactor.getCurrentCustomers());

        // Plus shows only while the interactor allows adding a customer.
        plus.setVisibility(interactor.canAddCustomer() ? View.VISIBLE : View.GONE);
    }

    public void closeUsers() {
        mainLayout.setVisibility(View.VISIBLE);
        usersSection.setVisibility(View.GONE);
        usersOpen = false;
    }

    public boolean isUsersOpen() {
        return usersOpen;
    }

    public void openUsers() {
        mainLayout.setVisibility(View.GONE);
        usersSection.setVisibility(View.VISIBLE);
        usersOpen = true;
    }

    private void addBooking(Booking booking) {
        BookingItem item = new BookingItem(activity);
        item.bind(booking);
        bookingsLayout.addView(item, -1, -2);
    }

    private void createMainLayout() {
        mainLayout = new InnerScrollLayout(getContext());
        // The headers below are added in display order, which matches their numbers 1 to 4.
        addView(mainLayout, -1, -1);
        createWhat();
        mainLayout.createGap();
        createUsersHeader();
        createUsers();
        mainLayout.createGap();
        createWho();
        whoGap = mainLayout.createGap();
        // Hidden until bind learns whether who is shown.
        whoGap.setVisibility(GONE);
        createWhere();
        createPlus();
        createSave();
    }

    private void createPlus() {
        plus = new PlusButton(getContext());
        LayoutParams lp = new LayoutParams(-2, -2, Gravity.BOTTOM | RTLUtils.end());
        // Pinned to the bottom end corner with a 60dp bottom margin.
        lp.setMargins(Density.cdp(12), Density.cdp(8), Density.cdp(12), Density.cdp(60));
        plus.setOnClickListener(v -> activity.clickAddBooking());
        // A 78dp spacer at the end of the scroll content reserves scrollable room under the last
        // header where the floating plus sits.
        mainLayout.inner.addView(new Space(getContext()), -1, Density.cdp(78));
        mainLayout.scrollFrame.addView(plus, lp);
    }

    private void createSave() {
        save = new AnimatingActionButton(getContext());
        save.setOnClickListener(v -> activity.clickAction());
        mainLayout.addActionButton(save);
    }

    private void createUsers() {
        // Container for the BookingItem rows, one per booking, filled by bind.
        bookingsLayout = new LinearLayout(getContext());
        bookingsLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.inner.addView(bookingsLayout, -1, -2);
    }

    private void createUsersHeader() {
        usersHeader = new EmptyHeader(getContext(), "BAPP_RECURR_PARTICIPANTS");
        // Placeholder subtitle; bind replaces it depending on whether there are bookings.
        usersHeader.setSubtitle(App.string("BAPP_RECURR_SEE_BOOKING"));
        CompatUtils.setBackground(usersHeader, new LineBackgroundDrawable());
        usersHeader.bindNum(2);
        usersHeader.setVisibility(View.GONE);
        mainLayout.inner.addView(usersHeader, -1, -2);
    }

    private void createUsersLayout() {
        usersSection = new UsersSectionView(activity, activity);
        usersSection.setVisibility(View.GONE);
        addView(usersSection, -1, -1);
    }

    private void createWhat() {
        what = new EmptyHeader(getContext(), "CBOOK_WHAT");
        CompatUtils.setBackground(what, new LineBackgroundDrawable());
        what.bindNum(1);
        what.setVisibility(View.GONE);
        mainLayout.inner.addView(what, -1, -2);
    }

    private void createWhere() {
        where = new EmptyHeader(getContext(), "CBOOK_WHERE");
        CompatUtils.setBackground(where, new LineBackgroundDrawable());
        where.bindNum(4);
        where.setVisibility(View.GONE);
        mainLayout.inner.addView(where, -1, -2);
    }

    private void createWho() {
        who = new EmptyHeader(getContext(), "CBOOK_WHO");
        CompatUtils.setBackground(who, new LineBackgroundDrawable());
        who.bindNum(3);
        who.setVisibility(View.GONE);
        mainLayout.inner.addView(who, -1, -2);
    }
}
