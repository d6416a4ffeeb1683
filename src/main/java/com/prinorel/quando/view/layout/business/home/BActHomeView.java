/*
 * Builds the business home screen as a pull-to-refresh scroll of a top header followed by a stack
 * of cards. The constructor appends each view to inner in a fixed order, which becomes the
 * top-to-bottom order on screen. Most cards start INVISIBLE or GONE until bind fills them from a
 * BusinessHomeInteractor and its presenter and decides which ones show. The Facebook and calendar
 * cards are never touched by bind, so they keep their initial visibility. A showcase hint is
 * attached to the header's menu view, so the header must be created before it.
 */
package com.prinorel.quando.view.layout.business.home;

import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.business.BusinessHomeInteractor;
import com.prinorel.quando.presenter.BusinessHomePresenter;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;
import com.prinorel.quando.view.impl.showcase.ViewTarget;
import com.prinorel.quando.view.layout.business.happy.ActivePromtionCard;

public class BActHomeView extends InnerScrollLayout {
    private final BActivityHome activity;

    private HomeTopView topView;

    private PendingAptsCard pendingAptsCard;
    private NewNotificationsCard newNotifsCard;
    private UpdateCalendarCard updateCalCard;
    private FacebookCard fbCard;
    private UpdateProfileCard profileCard;
    private NewHappyCard newHappyCard;
    private ActivePromtionCard existingHappyCard;
    private ClientEmptyCard clientEmptyCard;
    private WeekEventsCard weekEventCard;

    public BActHomeView(BActivityHome activity) {
        super(activity);

        this.activity = activity;

        // Each create call adds one child to inner, so reordering these calls reorders the cards
        // on screen.
        createTopView();
        createGap();

        createFBCard();

        createPendingCard();

        createUpdateCalendarCard();

        createNewNotificationsCard();

        createUpdateProfileCard();

        createHappyHourCard();

        createNewHappyHourCard();

        createClientEmptyCard();

        createWeekEventCard();

        setRefreshable(true);
        // A pull gesture calls activity.refresh(true); the refreshed data is expected to come back
        // through bind.
        setOnRefreshListener(() -> activity.refresh(true));

        // Reads topView.getMenuView(), so createTopView must already have run or topView would
        // still be null here.
        new ShowcaseManager(activity)
                .setup(ShowcaseInteractor.Showcase.B_HOME_MENU, new ViewTarget(topView.getMenuView()))
                .show();
    }

    public void bind(BusinessHomeInteractor interactor) {
        final BusinessHomePresenter p = interactor.getPresenter();

        topView.bind(p.getGreetingSentence(), p.getMainText(), p.getSecondaryText(), p.getGreetingTime());

        // interactor.getPresenter() returns the same presenter already held in p.
        pendingAptsCard.bind(interactor.getPresenter().getUnrolledPendingAppointments());

        newNotifsCard.bind(interactor.getUnreadRanksIds().size(),
                interactor.isCreditCardPaymentReceived(),
                interactor.getUnreadCanceledBookings());

        profileCard.bind(p.isMissingType(),
                p.isMissingServices(),
                p.isMissingImages(),
                p.isMissingDescription(),
                p.isMissingLocation());

        // At most one of the two promotion cards ends up visible. For example, with no pending
        // confirmation and a non-null active promotion, the existing card is bound and shown and
        // the new-promotion card is hidden. With a null promotion, only the new-promotion card
        // shows. While awaiting confirmation, both are hidden, whatever the promotion is.
        if (interactor.isBusinessAwaitingConfirmation()) {
            existingHappyCard.setVisibility(GONE);
            newHappyCard.setVisibility(GONE);
        } else if (interactor.getActivePromotion() != null) {
            existingHappyCard.bind(interactor.getActivePromotion());
            existingHappyCard.setVisibility(VISIBLE);
            newHappyCard.setVisibility(GONE);
        } else {
            existingHappyCard.setVisibility(GONE);
            newHappyCard.setVisibility(VISIBLE);
        }

        // A business with at least one customer hides the empty-clients prompt entirely.
        clientEmptyCard.setVisibility(interactor.hasCustomers() ? GONE : VISIBLE);

        weekEventCard.bind(interactor.getUsersWithEventsThisWeek());
    }

    public void bindTopImages() {
        topView.bindTopImages();
    }


    public void createClientEmptyCard() {
        clientEmptyCard = new ClientEmptyCard(activity);
        // INVISIBLE keeps the card's space in the layout until bind switches it to GONE or
        // VISIBLE.
        clientEmptyCard.setVisibility(INVISIBLE);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, the same for every card in
        // this stack.
        inner.addView(clientEmptyCard, -1, -2);
    }

    public void createNewHappyHourCard() {
        newHappyCard = new NewHappyCard(activity);
        // Starts GONE rather than INVISIBLE, so it takes no space until bind decides a new
        // promotion may be offered.
        newHappyCard.setVisibility(GONE);
        inner.addView(newHappyCard, -1, -2);
    }

    public void createTopView() {
        topView = new HomeTopView(activity);
        inner.addView(topView, -1, -2);
    }

    public void createWeekEventCard() {
        weekEventCard = new WeekEventsCard(activity);
        weekEventCard.setVisibility(INVISIBLE);
        inner.addView(weekEventCard, -1, -2);
    }

    private void createFBCard() {
        fbCard = new FacebookCard(activity);

        inner.addView(fbCard, -1, -2);
    }

    private void createHappyHourCard() {
        existingHappyCard = new ActivePromtionCard(getContext(), activity);
        // The click goes to the activity's happy hour handler, not to a handler on the card
        // itself.
        existingHappyCard.setInnerClickListener(v -> activity.clickHappyHour());
        existingHappyCard.setVisibility(INVISIBLE);

        inner.addView(existingHappyCard, -1, -2);
    }

    private void createNewNotificationsCard() {
        newNotifsCard = new NewNotificationsCard(activity);

        newNotifsCard.setVisibility(INVISIBLE);

        inner.addView(newNotifsCard, -1, -2);
    }

    private void createPendingCard() {
        pendingAptsCard = new PendingAptsCard(activity);
        pendingAptsCard.setVisibility(INVISIBLE);

        inner.addView(pendingAptsCard, -1, -2);
    }

    private void createUpdateCalendarCard() {
        updateCalCard = new UpdateCalendarCard(activity);

        inner.addView(updateCalCard, -1, -2);
    }

    private void createUpdateProfileCard() {
        profileCard = new UpdateProfileCard(activity);
        profileCard.setVisibility(INVISIBLE);

        inner.addView(profileCard, -1, -2);
    }

}
