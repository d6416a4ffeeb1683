/*
 * Builds the home screen as a pull-to-refresh scroll holding a user or guest header above a
 * vertical column of cards, and fills that column from a UserHomeInteractor. The constructor
 * creates views in a fixed order because each step adds to layouts made by the step before. Each
 * bind call clears the card column and re-adds the Facebook, appointment, marketing, news,
 * business-of-the-week, promotion and category cards in that order. Swiping an appointment or
 * marketing card away reports it to the home activity and removes it. Pull-to-refresh goes to the
 * activity, and the spinner stops once appointments are bound or cancelRefresh is called.
 */
package com.prinorel.quando.view.layout.client.home;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.interactor.ShowcaseInteractor;
import com.prinorel.quando.interactor.user.UserHomeInteractor;
import com.prinorel.quando.model.BusinessOfTheWeek;
import com.prinorel.quando.model.NewsItem;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentCardItem;
import com.prinorel.quando.model.appointment.AppointmentCardType;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.anim.LinearLayoutCardAnimator;
import com.prinorel.quando.view.cards.PromotionCard;
import com.prinorel.quando.view.cards.appointment.AppointmentCard;
import com.prinorel.quando.view.cards.appointment.AptCardCancelled;
import com.prinorel.quando.view.cards.appointment.AptCardConfirmed;
import com.prinorel.quando.view.cards.appointment.AptCardLate;
import com.prinorel.quando.view.cards.appointment.AptCardNewTime;
import com.prinorel.quando.view.cards.appointment.AptCardNext;
import com.prinorel.quando.view.cards.appointment.AptCardOnTheWay;
import com.prinorel.quando.view.cards.appointment.AptCardPendingFeedback;
import com.prinorel.quando.view.cards.appointment.AptCardPendingPayment;
import com.prinorel.quando.view.cards.category.CategoryCard;
import com.prinorel.quando.view.cards.components.CardSwipeDismissTouchListener;
import com.prinorel.quando.view.impl.RoundedButton;
import com.prinorel.quando.view.impl.showcase.PointTarget;
import com.prinorel.quando.view.impl.showcase.ShowcaseManager;

import java.util.List;

/**
 * THIS CLASS MANAGES THE APPOINTMENT CARDS
 */

@SuppressLint("ViewConstructor")
public class UActHomeView extends SwipeRefreshLayout {

	// VIEWS
	private final BusinessOfWeekCard bizWeekCard;
	private CategoryCard categoryCard;
	private FacebookCard fbCard;
	private PromotionCard promotionCard;
	/**
	 * Shared by the card column's touch dispatch and its touch listener, and its dismiss callback
	 * decides which card type was swiped.
	 */
	private CardSwipeDismissTouchListener cardSwipeListener;
	private final NewsItemsCard newsCard;
	/**
	 * cardLayout holds every card; inner holds the two headers, a spacer and cardLayout.
	 */
	private LinearLayout cardLayout;
	private LinearLayout inner;

	private final UActivityHome activity;

	// TOP VIEW
	private UserTopView topUserView;
	private GuestTopView topGuestView;

	/**
	 * The scroll view must exist before inner, and inner before the headers and card column, since
	 * each is added to the one made before it.
	 */
	public UActHomeView(final UActivityHome homeActivity) {
		super(homeActivity);
		activity = homeActivity;
		ScrollView scroll = createSwipeRefreshScroll(homeActivity);
		createInnner(scroll);
		createTopViews(homeActivity);
		createCardLayout();
		createFacebookCard();
		newsCard = new NewsItemsCard(homeActivity);
		bizWeekCard = new BusinessOfWeekCard(homeActivity);
		// The promotion and category cards are only created here; they enter the screen when bind
		// adds them to cardLayout.
		createPromotionCard(homeActivity, inner);
		createCategoryCard(homeActivity, inner);

	}

	public void bind(UserHomeInteractor interactor) {
		// A View can have only one parent, so the reused cards must be removed before they are
		// added again; without this a second bind would throw.
		cardLayout.removeAllViews();
		cardLayout.addView(fbCard);
		// The card is bound with true only when the user is signed in and Facebook reports a
		// connection.
		fbCard.bind(App.config.getUserManager().isSignedIn() && App.config.getControllers().getFacebookController().isConnected());
		bindAppointments(interactor.getAppointments());
		bindMarketingMessages(interactor.getMarketingMessages());
		// The news card is re-added without new data; its items come from bindNews.
		cardLayout.addView(newsCard);
		cardLayout.addView(bizWeekCard);

		// The card is added first and then hidden here if there is no business of the week.
		bindBizOfWeek(interactor.getBusinessOfTheWeek());
		cardLayout.addView(promotionCard);
		bindPromotion(interactor.getNearestPromotion());
		// The category card's contents come from bindCategory, not from this bind.
		cardLayout.addView(categoryCard);
	}

	public void bindCategory(BusinessCategory category) {
		categoryCard.bind(category);
	}

	public void bindNews(List<NewsItem> newsItems) {
		newsCard.bind(newsItems);
	}

	/**
	 * A null user shows the guest header and a non-null user shows the user header; only the user
	 * header is bound. The showcase waits for the first frame of the visible search button,
	 * because getSearchWordTarget measures the word inside laid-out text.
	 */
	public void bindUser(User user) {
		topUserView.setVisibility(user == null ? View.GONE : View.VISIBLE);
		topGuestView.setVisibility(user == null ? View.VISIBLE : View.GONE);
		if (user != null) topUserView.bind(user);
		RoundedButton search = user == null ? topGuestView.getSearch() : topUserView.getSearch();
		UIUtils.runOnFirstFrame(search, () -> new ShowcaseManager(activity)
				.setup(ShowcaseInteractor.Showcase.U_HOME_SEARCH, getSearchWordTarget(search))
				.show());
	}

	public void cancelRefresh() {
		setRefreshing(false);
	}

	/**
	 * -1 is MATCH_PARENT, so this vertical column fills the scroll view.
	 */
	public void createInnner(ScrollView scroll) {
		inner = new LinearLayout(getContext());
		scroll.addView(inner, -1, -1);
		inner.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * The scroll view is added full width with wrap-content height, and fillViewport stretches its
	 * content to at least the visible height.
	 */
	public ScrollView createSwipeRefreshScroll(final UActivityHome homeActivity) {
		setSize(SwipeRefreshLayout.DEFAULT);
		setColorSchemeColors(AppColors.cyan);
		setOnRefreshListener(() -> homeActivity.onRefresh());
		ScrollView scroll = new ScrollView(getContext());
		scroll.setFillViewport(true);
		addView(scroll, -1, -2);
		return scroll;
	}

	/**
	 * Both headers start hidden until bindUser shows one of them, and an 8 dp Space separates them
	 * from the cards.
	 */
	public void createTopViews(final UActivityHome homeActivity) {
		topUserView = new UserTopView(homeActivity);
		inner.addView(topUserView, -1, -2);

		topGuestView = new GuestTopView(homeActivity);
		inner.addView(topGuestView, -1, -2);
		inner.addView(new Space(getContext()), -1, Density.cdp(8));

		topGuestView.setVisibility(GONE);
		topUserView.setVisibility(GONE);

	}

	/**
	 * Cards are appended in list order. An empty list adds no cards, but the animator still runs
	 * and the spinner still stops.
	 */
	private void bindAppointments(List<AppointmentCardItem> apts) {
		for (AppointmentCardItem item : apts) bindApt(item.type, item.appointment);
		new LinearLayoutCardAnimator(inner).animate();
		setRefreshing(false);
	}

	/**
	 * Any type not matched below, including a confirmed appointment, gets the confirmed card. Only
	 * the cancelled card asks the activity for a cancel reason.
	 */
	private void bindApt(AppointmentCardType type, Appointment i) {

		AppointmentCard card;
		switch (type) {
			case Payment: {
				card = new AptCardPendingPayment(getContext(), activity);
				break;
			}
			case PendingClient: {
				card = new AptCardNewTime(getContext(), activity);
				break;
			}
			case Near: {
				card = new AptCardOnTheWay(getContext(), activity);
				break;
			}
			case Next: {
				card = new AptCardNext(getContext(), activity);
				break;
			}
			case Late: {
				card = new AptCardLate(getContext(), activity);
				break;
			}
			case Canceled: {
				card = new AptCardCancelled(getContext(), activity, activity.getCancelReason(i));
				break;
			}
			case Feedback: {
				card = new AptCardPendingFeedback(getContext(), activity);
				break;
			}
			default: {
				card = new AptCardConfirmed(getContext(), activity);
				break;
			}
		}
		card.bind(i);
		cardLayout.addView(card);

	}

	/**
	 * A null value hides the card and skips binding.
	 */
	private void bindBizOfWeek(final BusinessOfTheWeek businessOfTheWeek) {
		bizWeekCard.setVisibility(businessOfTheWeek == null ? GONE : VISIBLE);
		if (businessOfTheWeek != null) bizWeekCard.bind(businessOfTheWeek.business, businessOfTheWeek.reason);
	}

	private void bindMarketingMessages(List<MarketingMessage> messages) {
		for (final MarketingMessage m : messages) {
			cardLayout.addView(new MarketingMessageCard(activity, m), -1, -2);
		}
	}

	/**
	 * Unlike bindBizOfWeek, the card is bound even when the promotion is null.
	 */
	private void bindPromotion(Promotion promotion) {
		promotionCard.setVisibility(promotion == null ? GONE : VISIBLE);
		promotionCard.bind(promotion);
	}

	/**
	 * The subclass passes every touch event to the swipe listener after the children have handled
	 * it, so a swipe that starts on a clickable card is still seen. Either side handling the event
	 * reports it as consumed. Views that are neither appointment nor marketing cards are not
	 * dismissed.
	 */
	private void createCardLayout() {
		cardSwipeListener = new CardSwipeDismissTouchListener(getContext(), (view) -> {
			if (view instanceof AppointmentCard) onDismissApt((AppointmentCard) view);
			if (view instanceof MarketingMessageCard) onDismissMessage((MarketingMessageCard) view);
		});
		cardLayout = new LinearLayout(getContext()) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				boolean result = super.dispatchTouchEvent(ev);
				if (cardSwipeListener.onTouch(cardLayout, ev)) result = true;
				return result;
			}
		};
		cardSwipeListener.setLayout(cardLayout);
		cardLayout.setOrientation(LinearLayout.VERTICAL);
		cardLayout.setOnTouchListener(cardSwipeListener);
		inner.addView(cardLayout, -1, -1);
	}

	/**
	 * A tap on the inner area opens the current category, and the card action opens the list of
	 * all categories.
	 */
	private void createCategoryCard(final UActivityHome homeActivity, LinearLayout linear) {
		categoryCard = new CategoryCard(getContext());
		categoryCard.setInnerAction((view) -> homeActivity.onClickCategory());
		categoryCard.setAction((view) -> homeActivity.onClickAllCategories());
	}

	private void createFacebookCard() {
		fbCard = new FacebookCard(activity);
	}

	/**
	 * The card starts hidden so it stays invisible until bindPromotion receives a promotion.
	 */
	private void createPromotionCard(final UActivityHome homeActivity, LinearLayout linear) {
		promotionCard = new PromotionCard(getContext(), activity);
		promotionCard.setInnerAction((view) -> homeActivity.clickPromotion());
		promotionCard.setAction((view) -> homeActivity.onClickAllPromotions());
		promotionCard.setVisibility(GONE);
	}

	/**
	 * Circles the first word of the localized search text. The radius is half the diagonal of that
	 * word's bounds: a 60×20 px word gives √4000 ≈ 63.2, halved and truncated to 31. The centre is
	 * moved down 2 dp and the radius is widened by 4 dp.
	 */
	private PointTarget getSearchWordTarget(TextView search) {
		String targetWord = App.string("CHOME_SEARCH_TEXT").split(" ")[0];
		Rect rect = UIUtils.getLocationOfWordInTextView(targetWord, search);
		int radius = (int) (Math.pow(rect.width() * rect.width() + rect.height() * rect.height(), .5) / 2);
		return new PointTarget(search, rect.centerX(), rect.centerY() + Density.cdp(2), Density.cdp(4) + radius);
	}

	/**
	 * The activity is told first, then the card leaves the column; the next bind rebuilds the
	 * column from the interactor.
	 */
	private void onDismissApt(AppointmentCard view) {
		activity.onDismissAppointment(view.getApt());
		cardLayout.removeView(view);
	}

	private void onDismissMessage(MarketingMessageCard view) {
		activity.onDismissMessage(view.getMessage());
		cardLayout.removeView(view);
	}


}
