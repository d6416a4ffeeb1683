/*
 * Builds the business-side customer details screen inside a scrolling layout, with these sections
 * in order from top to bottom: user section, statistics pager, birthday and anniversary cards,
 * comments, appointment history and an empty-state block, plus a floating action button. The
 * constructor builds every section and hides the optional ones. `bind` then fills the sections
 * from a `CustomerDetailsInteractor` and decides which of them are shown. Clicks on the cards and
 * on the button call back into the activity.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.business.customers.BActivityCustomerDetails;
import com.prinorel.quando.interactor.business.customers.CustomerDetailsInteractor;
import com.prinorel.quando.model.UserStats;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.OptionsActionButton;
import com.prinorel.quando.view.impl.statspager.StatsPager;

public class BActCustomerDetailsView extends InnerScrollLayout {

    private final BActivityCustomerDetails activity;
    private SpecialCard bdayCard;
    private SpecialCard annivCard;
    private AppointmentsHistoryCard aptHistoryCard;
    private LinearLayout noApts;
    private CommentsHistoryCard commentsHistoryCard;
    private StatsPager statsPager;
    private UserDetails userDetails;

    public BActCustomerDetailsView(BActivityCustomerDetails activity) {
        super(activity);
        this.activity = activity;

        // The order of these calls is the vertical order of the sections in `inner`.
        createUserSection();
        createStatsPager();
        createGap();
        createMazalTovs();
        createCommentsCard();
        createAptsCard();
        createOptionsButton();
        createNotQuando();

        // Optional sections start hidden until `bind` decides what to show.
        bdayCard.setVisibility(GONE);
        annivCard.setVisibility(GONE);
        statsPager.setVisibility(GONE);
        commentsHistoryCard.setVisibility(GONE);
        aptHistoryCard.setVisibility(GONE);
        aptHistoryCard.setVisibility(GONE);
        noApts.setVisibility(GONE);
    }

    public void bind(CustomerDetailsInteractor interactor) {
        userDetails.bind(interactor.getUser());

        UserStats stats = interactor.getUserStats();


        // Statistics, comments and history are shown only when the customer has at least one
        // appointment and is a Quando customer.
        if (!stats.appointments.isEmpty() && interactor.getUser().isQuandoCustomer()) {
            statsPager.setVisibility(VISIBLE);
            commentsHistoryCard.setVisibility(VISIBLE);
            aptHistoryCard.setVisibility(VISIBLE);

            // Six values in page order, two per page: cancelled and total count, average gap and
            // last date, average and total payment. The doubles are truncated, so 12.8 days shows
            // "12". The date uses "d.M", so 5 March shows "5.3"; with no last date it shows "--".
            statsPager.bind(String.valueOf(stats.totalCanceledAppointments),
                    String.valueOf(stats.totalAppointments),
                    String.valueOf((int) stats.averageDaysBetweenAppointments),
                    stats.lastAppointmentDate == null ? "--" : stats.lastAppointmentDate.toString("d.M"),
                    String.valueOf((int) stats.averageAppointmentPayment),
                    String.valueOf((int) stats.totalAppointmentPayments)
            );

            commentsHistoryCard.bind(stats.comments, interactor.getUser());

            // The user id is set before `bind`, because the card builds its item views during
            // `bind` and each view reads the id.
            aptHistoryCard.setUserId(interactor.getUser().getId());
            aptHistoryCard.bind(stats.appointments);
        } else {
            // Hides these sections again, so rebinding a customer who has no appointments clears
            // the earlier content.
            statsPager.setVisibility(GONE);
            commentsHistoryCard.setVisibility(GONE);
            aptHistoryCard.setVisibility(GONE);
        }

        // The locale's first day of the week defines what counts as "this week" for the birthday
        // and anniversary checks.
        DayOfSundayWeek startOfWeek = App.config.getLocaleManager().getLocale(false).country.startOfWeek;
        // The empty-state block appears only when there are no appointments and no birthday or
        // anniversary falls this week. It does not depend on whether the user is a Quando
        // customer.
        noApts.setVisibility(stats.appointments.isEmpty() &&
                !interactor.getUser().isBirthdayThisWeek(startOfWeek) &&
                !interactor.getUser().isAnniversaryThisWeek(startOfWeek) ? VISIBLE : GONE);

        // Each special card is shown on its own condition, so both can be visible at once.
        bdayCard.setVisibility(interactor.getUser().isBirthdayThisWeek(startOfWeek) ? VISIBLE : GONE);
        annivCard.setVisibility(interactor.getUser().isAnniversaryThisWeek(startOfWeek) ? VISIBLE : GONE);

    }

    private void createAptsCard() {
        aptHistoryCard = new AppointmentsHistoryCard(activity);
        inner.addView(aptHistoryCard, -1, -2);
    }

    private void createCommentsCard() {
        commentsHistoryCard = new CommentsHistoryCard(activity);
        inner.addView(commentsHistoryCard, -1, -2);
    }

    /**
     * Adds birthday and anniversary cards, whose clicks go to the matching activity handlers.
     */
    private void createMazalTovs() {
        bdayCard = new SpecialCard(getContext(), SpecialCard.Type.Birthday);
        annivCard = new SpecialCard(getContext(), SpecialCard.Type.Anniversary);
        bdayCard.setOnClickListener((v) -> {
        });

        inner.addView(bdayCard);
        inner.addView(annivCard);

        bdayCard.setOnClickListener((v) -> activity.clickBday());
        annivCard.setOnClickListener((v) -> activity.clickAnniversary());
    }

    /**
     * Builds the centred empty-state block: a bold title above a regular subtitle, both grey and
     * centred.
     */
    private void createNotQuando() {
        noApts = new LinearLayout(getContext());
        noApts.setOrientation(LinearLayout.VERTICAL);
        noApts.setGravity(Gravity.CENTER);
        inner.addView(noApts, -1, -2);
        noApts.setPadding(Density.cdp(20), Density.cdp(40), Density.cdp(20), 0);

        SuperTextView notQuandoTitle = new SuperTextView(getContext());
        notQuandoTitle.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey4, R.raw.bold);
        notQuandoTitle.setText(App.string("BCUSTOMERS_NOT_QUANDO_TITLE"));
        notQuandoTitle.setGravity(Gravity.CENTER);
        noApts.addView(notQuandoTitle, -2, -2);

        SuperTextView notQuandoSubitle = new SuperTextView(getContext());
        notQuandoSubitle.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        notQuandoSubitle.setText(App.string("BCUSTOMERS_NOT_QUANDO_SUBTITLE"));
        notQuandoSubitle.setGravity(Gravity.CENTER);
        noApts.addView(notQuandoSubitle, -2, -2);
    }

    /**
     * The main button books an appointment; its extra options call or send an SMS to the customer.
     */
    private void createOptionsButton() {
        OptionsActionButton b = new OptionsActionButton(activity);
        b.setText(App.string("CBOOK_SCHEDULE"));
        b.setOnClickListener(v -> activity.clickBook());

        b.addOption(new OptionsActionButton.Option("BCUSTOMERS_CALL", () -> activity.clickCall()));
        b.addOption(new OptionsActionButton.Option("BCUSTOMERS_SMS", () -> activity.clickSMS()));
        addActionButton(b);
    }

    /**
     * Builds a pager of three pages with two statistics each; the labels are fixed here and the
     * values come from `bind`. The payment statistics use the currency symbol of the locale chosen
     * by the current `isUserSide` flag.
     */
    private void createStatsPager() {

        StatsPager.Page page1 = new StatsPager.Page(
                new StatsPager.Stat(App.string("BCUSTOMERS_AMOUNT_CANCELLED")),
                new StatsPager.Stat(App.string("BCUSTOMERS_AMOUNT_APPOINTMENTS"))
        );

        StatsPager.Page page2 = new StatsPager.Page(
                new StatsPager.Stat(App.string("BCUSTOMERS_AVERAGE_DAYS_BETWEEN"), App.string("BCUSTOMERS_DAYS"), true),
                new StatsPager.Stat(App.string("BCUSTOMERS_LAST_APPOINTMENT"))
        );

        StatsPager.Page page3 = new StatsPager.Page(
                new StatsPager.Stat(App.string("BCUSTOMERS_AVERAGE_PAYMENT"),
                        App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol, false),
                new StatsPager.Stat(App.string("BCUSTOMERS_TOTAL_PAYMENT"),
                        App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol, false

                )
        );

        statsPager = new StatsPager(getContext(), SafeList.asList(page1, page2, page3));

        // The pager spans the full width at a fixed height of 160 dp.
        inner.addView(statsPager, -1, Density.cdp(160));
    }

    private void createUserSection() {
        userDetails = new UserDetails(getContext());
        inner.addView(userDetails, -1, -2);
    }

}
