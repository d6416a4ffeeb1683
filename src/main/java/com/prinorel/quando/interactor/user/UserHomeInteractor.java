/*
 * Builds the data behind a signed-in user's home screen: appointment cards, a promotion, marketing
 * messages, the business of the week, a rotating category and a news feed. loadData runs four
 * loaders through the dispatcher and waits for them; each loader replaces its own field, which the
 * getters then return. Appointment loading fetches the user's appointments, looks up late
 * durations, canceled texts and feedback ranks by booking id, and sorts each appointment into
 * typed cards through predicate classes. The news feed and the category rotation run as repeating
 * dispatcher tasks that push results to a listener until stopped.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.Config;
import com.prinorel.quando.async.Executable;
import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.dispatch.LoopingTask;
import com.prinorel.quando.interactor.FacebookInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.BusinessOfTheWeek;
import com.prinorel.quando.model.FacebookGraphUserInfo;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.NewsItem;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.StraightRect;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentCardItem;
import com.prinorel.quando.model.appointment.AppointmentCardType;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.comparator.AppointmentByBusinessIntervalComparator;
import com.prinorel.quando.model.comparator.IntervalComparator;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.request.GetBusinessOfTheWeek;
import com.prinorel.quando.request.GetNews;
import com.prinorel.quando.request.appointment.GetBookingCanceledText;
import com.prinorel.quando.request.appointment.GetBookingsLate;
import com.prinorel.quando.request.appointment.GetBookingsRanks;
import com.prinorel.quando.request.appointment.GetUserHomeAppointments;
import com.prinorel.quando.request.businessslot.GetBusinessSlot;
import com.prinorel.quando.request.marketing.GetUserMarketingMessages;
import com.prinorel.quando.request.marketing.SetMarketingCardRead;
import com.prinorel.quando.request.promotion.GetUserHomePromotion;
import com.prinorel.quando.utils.GoogleStaticMapUrlBuilder;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

public class UserHomeInteractor extends Interactor {
    /**
     * Local-storage key; it stays unset until setShownTutorial runs.
     */
    private static final String HAS_SHOWN_TUTORIAL = "HAS_SHOWN_TUTORIAL";
    private static final Duration TIMER_INTERVAL = Duration.standardSeconds(10);
    private static final Duration NEWS_FEED_INTERVAL = Duration.standardSeconds(10);
    /**
     * Static, so the rotation position is shared by every CategoryChangeTask and every instance of
     * this interactor.
     */
    static final AtomicInteger categoryChangeTaskIndex = new AtomicInteger(0);
    /**
     * Replaced as a whole by loadAppointments rather than edited in place, so getAppointments
     * returns either the previous list or the complete new one.
     */
    private List<AppointmentCardItem> appointmentCards = new SafeList<>();
    private List<MarketingMessage> marketingMessages = new SafeList<>();
    private Promotion promotion;
    private LoopingTask<BusinessCategory> categoryChangeTask;
    private LoopingTask<List<NewsItem>> newsFeedTask;
    private BusinessOfTheWeek businessOfTheWeek;
    /**
     * Booking id to how late the business is; filled by getLateMap and read by AptBusinessIsLate
     * and getBusinessLateDuration.
     */
    private Map<Long, Duration> mapOfLates = new HashMap<>();
    /**
     * Booking id to the business's cancellation text; filled by getCanceledTextMap for canceled
     * cards only.
     */
    private Map<Long, String> mapOfCanceled = new HashMap<>();

    /**
     * The decision is left to the configured policy, which gets both the appointment and the
     * current user's booking.
     */
    public boolean canWriteFeedback(Appointment apt) {
        return config.getPolicy().userCanWriteFeedback(apt, apt.getBookingForCurrentUser());
    }

    /**
     * Reports false at once when nobody is signed in; otherwise reports true after the connection
     * completes and the returned profile has been stored.
     */
    public void connectWithFacebook(final MainThreadCallback<Boolean> callback) {
        if (!config.getUserManager().isSignedIn()) {
            callback.runOnMain(false);
            return;
        }
        new FacebookInteractor().connect(new OnComplete<FacebookGraphUserInfo>() {
            @Override
            public void completed(FacebookGraphUserInfo fbUserInfo) {
                new FacebookInteractor().updateFacebookUserInfo(fbUserInfo);
                callback.runOnMain(true);
            }
        });
    }

    /**
     * Records a dismissal only for Confirmed or CancelByServiceProvider bookings; the key matches
     * the prefix that AptConfirmed and AptCanceled check, so the card is left out on the next
     * load. Other states are ignored.
     */
    public void dismiss(Appointment apt) {
        if (apt.getBookingForCurrentUser().getState() == AppointmentState.Confirmed) {
            config.getLocalStorage().save(AptConfirmed.KEY_PREFIX + apt.getId(), "true");
        } else if (apt.getBookingForCurrentUser().getState() == AppointmentState.CancelByServiceProvider) {
            config.getLocalStorage().save(AptCanceled.KEY_PREFIX + apt.getId(), "true");
        }
    }

    public List<AppointmentCardItem> getAppointments() {
        return appointmentCards;
    }

    public String getBusinessCanceledText(Appointment apt) {
        // Returns an empty string when signed out or when the booking has no entry, since
        // defaultString turns a null lookup into "".
        if (!config.getUserManager().isSignedIn()) return "";
        return StringUtils.defaultString(mapOfCanceled.get(apt.getBookingForCurrentUser().getId()));
    }

    public Duration getBusinessLateDuration(Appointment apt) {
        // Duration.ZERO stands for "not late", both when signed out and when the booking id has no
        // entry in mapOfLates.
        if (!config.getUserManager().isSignedIn()) return Duration.ZERO;
        Duration result = mapOfLates.get(apt.getBookingForCurrentUser().getId());
        return result == null ? Duration.ZERO : result;
    }

    public BusinessOfTheWeek getBusinessOfTheWeek() {
        return businessOfTheWeek;
    }

    public String getMapUrlForAppointment(Appointment apt, StraightRect requestedSize) {
        // The slot is looked up on the business by slot id; for Near and Late cards
        // loadMissingSlotsForLateAndNear has already fetched it if it was absent.
        BusinessSlot slot = apt.getBusiness().getBusinessSlot(apt.getSlotId());
        Location l = slot.getLocation();
        // Zoom 16 centred on the slot location, with one marker at the same point.
        return new GoogleStaticMapUrlBuilder()
                .size(requestedSize)
                .centerZoom(l, 16)
                .markers(l)
                .build();
    }

    public List<MarketingMessage> getMarketingMessages() {
        return marketingMessages;
    }

    public Promotion getNearestPromotion() {
        return promotion;
    }

    /**
     * The four loaders write separate fields, so none depends on another's result; the call
     * returns only once the dispatcher has finished all of them.
     */
    public void loadData() {
        config.getDispatcher().dispatchAndWait(
            new Runnable() {
                @Override
                public void run() {
                    loadAppointments();
                }
            },
            new Runnable() {
                @Override
                public void run() {
                    loadPromotion();
                }
            },
            new Runnable() {
                @Override
                public void run() {
                    loadMarketingMessages();
                }
            },
            new Runnable() {
                @Override
                public void run() {
                    loadBusinessOfTheWeek();
                }
            }
        );
    }

    public void setMarketingMessageRead(MarketingMessage msg) {
        request(new SetMarketingCardRead(msg.id));
    }

    public void setShownTutorial() {
        // Stored as the string "true" so shouldShowTutorial can read it back with
        // BooleanUtils.toBoolean.
        config.getLocalStorage().save(HAS_SHOWN_TUTORIAL, Boolean.toString(true));
    }

    public boolean shouldShowTutorial() {
        // A missing value loads as null, which toBoolean reads as false, so the tutorial shows
        // until setShownTutorial has run.
        return !BooleanUtils.toBoolean(config.getLocalStorage().load(HAS_SHOWN_TUTORIAL));
    }

    public void startNewsFeed(OnComplete<List<NewsItem>> listener) {
        // Stopping first keeps a second call from leaving an earlier repeating task running
        // alongside the new one.
        stopNewsFeed();
        // Repeats every NEWS_FEED_INTERVAL (10 seconds), passing each sorted news list to the
        // listener.
        newsFeedTask = config.getDispatcher().dispatchWithFixedDelay(
            new NewsFeedTask(), listener, NEWS_FEED_INTERVAL);
    }

    public void startOnCategoryChangeTimer(OnComplete<BusinessCategory> listener) {
        // Same restart pattern as startNewsFeed; each 10-second tick hands the next category to
        // the listener.
        stopOnCategoryChangeTimer();
        categoryChangeTask = config.getDispatcher().dispatchWithFixedDelay(
            new CategoryChangeTask(), listener, TIMER_INTERVAL);
    }

    public synchronized void stopNewsFeed() {
        if (newsFeedTask != null) {
            newsFeedTask.stop();
        }
    }

    public synchronized void stopOnCategoryChangeTimer() {
        if (categoryChangeTask != null) {
            categoryChangeTask.stop();
        }
    }

    /**
     * Wraps each list's appointments in a card of the matching type; the order of the loops here
     * only matters for ties, since structureFetchAndSort re-sorts the result by card type and
     * interval afterwards.
     */
    private void addAll(List<AppointmentCardItem> result,
        List<Appointment> aptBusinessLate,
        List<Appointment> aptBusinessNear,
        List<Appointment> aptConfirmed,
        List<Appointment> aptPendingClient,
        List<Appointment> aptCanceled,
        List<Appointment> aptNext,
        List<Appointment> aptPendingPayment,
        List<Appointment> aptPendingFeedbacks
    ) {
        for (Appointment apt : aptBusinessNear) {
            result.add(new AppointmentCardItem(AppointmentCardType.Near, apt));
        }
        for (Appointment apt : aptBusinessLate) {
            result.add(new AppointmentCardItem(AppointmentCardType.Late, apt));
        }
        for (Appointment apt : aptConfirmed) {
            result.add(new AppointmentCardItem(AppointmentCardType.Confirmed, apt));
        }
        for (Appointment apt : aptPendingClient) {
            result.add(new AppointmentCardItem(AppointmentCardType.PendingClient, apt));
        }
        for (Appointment apt : aptCanceled) {
            result.add(new AppointmentCardItem(AppointmentCardType.Canceled, apt));
        }
        for (Appointment apt : aptNext) {
            result.add(new AppointmentCardItem(AppointmentCardType.Next, apt));
        }
        for (Appointment apt : aptPendingPayment) {
            result.add(new AppointmentCardItem(AppointmentCardType.Payment, apt));
        }
        for (Appointment apt : aptPendingFeedbacks) {
            result.add(new AppointmentCardItem(AppointmentCardType.Feedback, apt));
        }
    }

    private void getCanceledTextMap(List<Appointment> canceledApts) {
        // An empty list skips the request and leaves an empty map, so stale texts from the
        // previous load never remain.
        if (canceledApts.isEmpty()) {
            mapOfCanceled = new HashMap<>();
        } else {
            mapOfCanceled = request(new GetBookingCanceledText(idsOfBookings(canceledApts)));
        }
    }

    private Map<Long, Boolean> getFeedbackMap(List<Appointment> allAppointments) {
        Map<Long, Boolean> mapOfFeedbacks;
        if (allAppointments.isEmpty()) {
            mapOfFeedbacks = new HashMap<>();
        } else {
            // The ranks map is keyed by booking id; AptPendingFeedback treats a false value as
            // feedback not yet given.
            mapOfFeedbacks = request(new GetBookingsRanks(idsOfBookings(allAppointments)));
        }
        return mapOfFeedbacks;
    }

    private void getLateMap(List<Appointment> allAppointments) {
        // Filters a copy, so allAppointments keeps every appointment for the later card
        // predicates.
        List<Appointment> lateCandidates = new SafeList<>(allAppointments);
        CollectionUtils.filter(lateCandidates, new AptBusinessIsLateCandidate());
        if (lateCandidates.isEmpty()) {
            mapOfLates = new HashMap<>();
        } else {
            // Late durations are requested only for bookings within the late window, so most loads
            // send few or no ids.
            mapOfLates = request(new GetBookingsLate(idsOfBookings(lateCandidates)));
        }
    }

    /**
     * Gives one booking id per appointment, in list order, always using the current user's
     * booking.
     */
    private List<Long> idsOfBookings(List<Appointment> apts) {
        List<Long> ids = new SafeList<>();
        for (Appointment apt : apts) {
            ids.add(apt.getBookingForCurrentUser().getId());
        }
        return ids;
    }

    private void loadAppointments() {
        List<AppointmentCardItem> result = new SafeList<>();
        // Signed-out users get an empty card list, with no requests made.
        if (config.getUserManager().isSignedIn()) {
            List<Appointment> allAppointments = request(new GetUserHomeAppointments());
            if (!allAppointments.isEmpty()) {
                structureFetchAndSort(result, allAppointments);
            }
            // Runs even when there were no appointments; result is then empty and no slot requests
            // are dispatched.
            loadMissingSlotsForLateAndNear(result);
        }
        appointmentCards = result;
    }

    private void loadBusinessOfTheWeek() {
        businessOfTheWeek = request(new GetBusinessOfTheWeek());
    }

    private void loadMarketingMessages() {
        // When signed out the previous messages are kept rather than cleared.
        if (config.getUserManager().isSignedIn()) {
            marketingMessages = request(new GetUserMarketingMessages());
        }
    }

    /** Ensure that the Near and the Late appointments have their BusinessSlot objects loaded. */
    private void loadMissingSlotsForLateAndNear(List<AppointmentCardItem> result) {
        // One request per Near or Late card whose slot is missing; the appointment's business gets
        // the fetched slot, so getMapUrlForAppointment can find it later.
        List<Runnable> tasks = new SafeList<>();
        for (final AppointmentCardItem cardItem : result) {
            if (!(cardItem.type == AppointmentCardType.Near || cardItem.type == AppointmentCardType.Late)) continue;
            BusinessSlot slot = cardItem.appointment.getBusiness().getBusinessSlot(cardItem.appointment.getSlotId());
            if (slot != null) continue;
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    BusinessSlot slot =
                        config.getNetwork().performRequest(new GetBusinessSlot(cardItem.appointment.getSlotId()));
                    cardItem.appointment.getBusiness().getBusinessSlots().add(slot);
                }
            });
        }
        config.getDispatcher().dispatchAndWait(tasks);
    }

    private void loadPromotion() {
        promotion = request(new GetUserHomePromotion());
    }

    private void structureFetchAndSort(List<AppointmentCardItem> result,
        List<Appointment> allAppointments
    ) {
        // Must run before the predicates below, because AptBusinessIsLate reads the mapOfLates
        // that this call replaces.
        getLateMap(allAppointments);
        // Sorting by business interval first makes AptNext, which matches only once, pick the
        // earliest upcoming appointment.
        Collections.sort(allAppointments, AppointmentByBusinessIntervalComparator.INSTANCE);
        // Here the order is important - it's the priority of the card types.
        List<Appointment> aptBusinessLate = Utils.subtract(allAppointments, new AptBusinessIsLate(mapOfLates));
        List<Appointment> aptBusinessNear = Utils.subtract(allAppointments, new AptBusinessIsNear());
        List<Appointment> aptNext = Utils.subtract(allAppointments, new AptNext());
        List<Appointment> aptPendingPayment = Utils.subtract(allAppointments, new AptPendingPayment());
        List<Appointment> aptConfirmed = Utils.subtract(allAppointments, new AptConfirmed());
        List<Appointment> aptPendingClient = Utils.subtract(allAppointments, new AptPendingClient());
        List<Appointment> aptCanceled = Utils.subtract(allAppointments, new AptCanceled());
        // Requested after the canceled set is known, so texts are fetched only for bookings that
        // will show a Canceled card.
        getCanceledTextMap(aptCanceled);
        // Ranks are requested for whatever allAppointments holds at this point, after the card
        // predicates above have been applied.
        Map<Long, Boolean> feedbackMap = getFeedbackMap(allAppointments);
        List<Appointment> aptPendingFeedbacks = Utils.subtract(allAppointments, new AptPendingFeedback(feedbackMap));
        addAll(result,
                aptBusinessLate,
                aptBusinessNear,
                aptConfirmed,
                aptPendingClient,
                aptCanceled,
                aptNext,
                aptPendingPayment,
                aptPendingFeedbacks);
        // Final order is the declaration order of AppointmentCardType, then appointment interval;
        // Collections.sort is stable, so equal pairs keep their addAll order.
        Collections.sort(result, new AppointmentCardItemComparator());
    }

    static class NewsFeedTask implements Executable<List<NewsItem>>, Comparator<NewsItem> {
        @Override
        public int compare(NewsItem o1, NewsItem o2) {
            // Arguments are swapped, so the newest timestamp comes first.
            return o2.timestamp.compareTo(o1.timestamp);
        }

        @Override
        public List<NewsItem> execute() {
            // Runs on each tick of the fixed-delay task and builds a new comparator-sorted list
            // each time.
            List<NewsItem> news = Config.get().getNetwork().performRequest(new GetNews());
            Collections.sort(news, this);
            return news;
        }
    }

    static class CategoryChangeTask implements Executable<BusinessCategory> {
        @Override
        public BusinessCategory execute() {
            // Wraps to the start once the index passes the end; with three categories the ticks
            // return indexes 0, 1, 2, then reset to 0.
            if (categoryChangeTaskIndex.get() >= Config.get().getDataHolder().getCategories().size()) {
                categoryChangeTaskIndex.set(0);
            }
            return Config.get().getDataHolder().getCategories().get(categoryChangeTaskIndex.getAndIncrement());
        }
    }

    static class AptPendingPayment implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment apt) {
            // Pending payment is decided entirely by the configured policy.
            return Config.get().getPolicy().isBookingPendingPayment(apt, apt.getBookingForCurrentUser());
        }
    }

    static class AptPendingFeedback implements Predicate<Appointment> {
        private final Map<Long, Boolean> mapOfFeedbacks;

        public AptPendingFeedback(Map<Long, Boolean> mapOfFeedbacks) {
            this.mapOfFeedbacks = mapOfFeedbacks;
        }

        @Override
        public boolean evaluate(Appointment apt) {
            Booking booking = apt.getBookingForCurrentUser();
            // Needs a Completed booking that ended within the last week and has a rank entry of
            // false; checking containsKey first keeps a missing id from unboxing a null. Example:
            // ended three days ago with a rank entry of false gives a Feedback card.
            return booking.getState() == AppointmentState.Completed && isNewerThan7Days(apt)
                    && mapOfFeedbacks.containsKey(booking.getId())
                    && !mapOfFeedbacks.get(booking.getId());
        }

        private boolean isNewerThan7Days(Appointment apt) {
            return apt.getInterval().getEnd().isAfter(DateTime.now().minusWeeks(1));
        }
    }

    static class AptPendingClient implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment apt) {
            return apt.getBookingForCurrentUser().getState() == AppointmentState.PendingClient;
        }
    }

    static class AptNext implements Predicate<Appointment> {
        /**
         * Instance state: once one appointment has matched, every later call returns false, so
         * each AptNext yields at most one Next card. structureFetchAndSort creates a new one on
         * each load.
         */
        private boolean evaluated = false;

        @Override
        public boolean evaluate(Appointment apt) {
            if (evaluated) return false;
            // Upcoming means the start is still ahead; a started but unfinished appointment does
            // not qualify.
            evaluated = isByState(apt) && DateTime.now().isBefore(apt.getInterval().getStart());
            return evaluated;
        }

        private boolean isByState(Appointment apt) {
            AppointmentState state = apt.getBookingForCurrentUser().getState();
            // Any state other than the two cancellations and PendingClient counts, including
            // Confirmed.
            return state != AppointmentState.CancelByUser &&
                    state != AppointmentState.CancelByServiceProvider &&
                    state != AppointmentState.PendingClient;
        }
    }

    static class AptIsFuture implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment apt) {
            // Checks the end, not the start, so an appointment in progress still counts as future.
            return apt.getInterval().getEnd().isAfterNow();
        }
    }

    static class AptConfirmed extends AptIsFuture {
        public static final String KEY_PREFIX = "AptConfirmedDismissedKey_";
        @Override
        public boolean evaluate(Appointment apt) {
            // Dismissed confirmations stay hidden for good, because dismiss writes the key and
            // nothing here clears it.
            return super.evaluate(apt) &&
                    apt.getBookingForCurrentUser().getState() == AppointmentState.Confirmed &&
                    !isDismissed(apt.getId());
        }

        private boolean isDismissed(long aptId) {
            String value = Config.get().getLocalStorage().load(KEY_PREFIX + aptId);
            return BooleanUtils.toBoolean(value);
        }
    }

    static class AptCanceled extends AptIsFuture {
        public static final String KEY_PREFIX = "AptCanceledDismissedKey_";
        @Override
        public boolean evaluate(Appointment apt) {
            // Stricter than the parent: the start must still be ahead, so a cancellation stops
            // showing once its time slot has begun.
            return super.evaluate(apt) &&
                    apt.getBookingForCurrentUser().getState() == AppointmentState.CancelByServiceProvider &&
                    DateTime.now().isBefore(apt.getInterval().getStart()) &&
                    !isDismissed(apt.getId());
        }

        private boolean isDismissed(long aptId) {
            String value = Config.get().getLocalStorage().load(KEY_PREFIX + aptId);
            return BooleanUtils.toBoolean(value);
        }
    }

    /** Is the appointment near, given that it is confirmed and not at the business's address. */
    static class AptBusinessIsNear extends AptIsFuture {
        @Override
        public boolean evaluate(Appointment apt) {
            return super.evaluate(apt) &&
                    apt.getBookingForCurrentUser().getState() == AppointmentState.Confirmed &&
                    apt.getAddress().getId() != apt.getBusiness().getAddress().getId() &&
                    isInTimeRange(apt);
        }

        private boolean isInTimeRange(Appointment apt) {
            // Opens 15 minutes before the start and closes at the end; with 14:00 to 14:30, the
            // check is true from 13:45 up to, but not including, 14:30, since a Joda interval
            // excludes its end.
            Interval window =
                new Interval(apt.getInterval().getStart().minusMinutes(15), apt.getInterval().getEnd());
            return window.containsNow();
        }
    }

    /** Matches appointments that meet the general conditions for being late:
     * confirmed, not at the business's address and within an hour before the start. */
    static class AptBusinessIsLateCandidate implements Predicate<Appointment> {
        @Override
        public boolean evaluate(Appointment apt) {
            // Unlike AptBusinessIsNear this does not extend AptIsFuture; the window's end bound
            // keeps finished appointments out anyway.
            return apt.getBookingForCurrentUser().getState() == AppointmentState.Confirmed &&
                    apt.getAddress().getId() != apt.getBusiness().getAddress().getId() &&
                    isInTimeRange(apt);
        }

        private boolean isInTimeRange(Appointment apt) {
            // One hour before the start until the end; for 14:00 to 14:30, 13:10 is inside and
            // 12:55 is not.
            Interval window =
                new Interval(apt.getInterval().getStart().minusHours(1), apt.getInterval().getEnd());
            return window.containsNow();
        }
    }

    static class AptBusinessIsLate extends AptBusinessIsLateCandidate {
        private final Map<Long, Duration> latesMap;

        public AptBusinessIsLate(Map<Long, Duration> latesMap) {
            this.latesMap = latesMap;
        }

        @Override
        public boolean evaluate(Appointment apt) {
            Duration duration = latesMap.get(apt.getBookingForCurrentUser().getId());
            // Needs a positive duration from the server plus the candidate conditions; an entry of
            // 5 minutes inside the window gives a Late card, while Duration.ZERO or no entry does
            // not.
            return duration != null &&
                    super.evaluate(apt) &&
                    duration.isLongerThan(Duration.ZERO);
        }
    }

    static class AppointmentCardItemComparator implements Comparator<AppointmentCardItem> {
        @Override
        public int compare(AppointmentCardItem a, AppointmentCardItem b) {
            // Uses the enum's declaration order, so card-type priority is set by
            // AppointmentCardType and not by addAll.
            int byOrdinal = a.type.compareTo(b.type);
            if (byOrdinal != 0) return byOrdinal;
            // Cards of the same type fall back to interval order, earliest first as
            // IntervalComparator defines it.
            return IntervalComparator.INSTANCE.compare(a.appointment.getInterval(), b.appointment.getInterval());
        }
    }
}
