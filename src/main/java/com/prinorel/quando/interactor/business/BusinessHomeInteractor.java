/*
 * Loads and keeps the data behind the business home screen and tracks what the business has
 * already seen. loadData fetches the home data with the two stored read days and the customer
 * list, then removes cancelled bookings whose ids are stored as read. The set...Read methods
 * update local storage and the in-memory state, and setReadAll also sends one request per unread
 * review. The getters return whatever the last successful load left, or empty lists and null
 * values before it.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.business.appointment.ManualAppointmentBusyInteractor;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.business.BusinessHomeData;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.presenter.BusinessHomePresenter;
import com.prinorel.quando.request.business.GetBusinessCustomers;
import com.prinorel.quando.request.business.GetBusinessHomeData;
import com.prinorel.quando.request.rank.UpdateRankReadByBusiness;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

/**
 * The business home screen's data. The read marks are kept on the device: the day the card
 * payments and the cancellations were last read (sent with every load), and the cancelled bookings
 * read one by one since then. Unread reviews are marked read on the server.
 */
public class BusinessHomeInteractor extends Interactor {
    /**
     * Local storage keys: the first two hold a LocalDate written with toString, the third a JSON
     * array of booking ids.
     */
    private static final String LAST_READ_CC = "BusinessHomeInteractor_LastReadCC";
    private static final String LAST_READ_CANCELED = "BusinessHomeInteractor_LastReadCanceled";
    private static final String READ_CANCELED_BOOKINGS = "BusinessHomeInteractor_ReadCanceledBookings";

    /**
     * Empty starting data, so the list getters return empty lists and the promotion and next
     * appointment are null until a load succeeds.
     */
    private BusinessHomeData data = new BusinessHomeData(null, null, new SafeList<>(), new SafeList<>(), new SafeList<>(), false);
    private List<Booking> unreadCanceledBookings = new SafeList<>();
    private boolean creditCardPaymentReceived;
    private List<User> customers = new SafeList<>();

    /**
     * Blocks the chosen part of today; false when it is already busy.
     */
    public boolean createBusyManualAppointment(ManualTime time) {
        return new ManualAppointmentBusyInteractor(time).save();
    }

    public Promotion getActivePromotion() {
        return data.activePromotion;
    }

    public Appointment getNextAppointment() {
        return data.nextAppointment;
    }

    public List<Appointment> getPendingAppointments() {
        return data.pendingAppointments;
    }

    public BusinessHomePresenter getPresenter() {
        return new BusinessHomePresenter(this);
    }

    public List<Booking> getUnreadCanceledBookings() {
        return unreadCanceledBookings;
    }

    public List<Long> getUnreadRanksIds() {
        return data.unreadRanksIds;
    }

    public List<User> getUsersWithEventsThisWeek() {
        // The week used for birthdays and anniversaries starts on the day the locale's country
        // sets.
        DayOfSundayWeek startOfWeek = config.getLocaleManager().getLocale(false).country.startOfWeek;
        // The result goes into a new list, so customers itself is left unchanged.
        return CollectionUtils.select(customers,
                u -> u.isBirthdayThisWeek(startOfWeek) || u.isAnniversaryThisWeek(startOfWeek), new SafeList<>());
    }

    public boolean hasCustomers() {
        // Stays false until loadData's second task has filled customers.
        return !customers.isEmpty();
    }

    public boolean isBusinessAwaitingConfirmation() {
        // A business whose account is not yet active is shown as awaiting confirmation.
        return !config.getBusinessManager().getBusinessUser().getBusiness().isActive();
    }

    public boolean isCreditCardPaymentReceived() {
        return creditCardPaymentReceived;
    }

    public void loadData() {
        // The two tasks set separate fields, so neither needs the other's result.
        config.getDispatcher().dispatchAndWait(
                () -> {
                    // A null result keeps the earlier data, unread bookings and card flag as they
                    // were.
                    BusinessHomeData loaded = request(new GetBusinessHomeData(lastRead(LAST_READ_CC), lastRead(LAST_READ_CANCELED)));
                    if (loaded != null) {
                        List<Long> read = getReadCanceledBookingIds();
                        // For example, with loaded cancellations 5, 7 and 9 and stored read ids
                        // [7], the unread list becomes 5 and 9.
                        unreadCanceledBookings = CollectionUtils.selectRejected(loaded.canceledBookings,
                                b -> read.contains(b.getId()), new SafeList<>());
                        creditCardPaymentReceived = loaded.isCreditPaymentsPending;
                        data = loaded;
                    }
                },
                () -> customers = request(new GetBusinessCustomers())
        );
    }

    public void setCanceledBookingRead(Booking booking) {
        List<Long> read = getReadCanceledBookingIds();
        // The id is appended without a duplicate check, so marking the same booking twice stores
        // it twice.
        read.add(booking.getId());
        config.getLocalStorage().save(READ_CANCELED_BOOKINGS, JsonUtils.writeListLong(read).toString());
        // filterInverse removes the bookings the predicate matches, taking this one out of the
        // unread list in place.
        CollectionUtils.filterInverse(unreadCanceledBookings, new IdPredicate<>(booking.getId()));
    }

    public void setCreditCardPaymentReceivedRead() {
        // Saved as yyyy-MM-dd, the form lastRead reads back with LocalDate.parse.
        config.getLocalStorage().save(LAST_READ_CC, LocalDate.now().toString());
        creditCardPaymentReceived = false;
    }

    /**
     * Marks the unread reviews read on the server and moves both read days to today. The
     * cancellations shown now stay read even if today's are sent again.
     */
    public void setReadAll() {
        // One request per review id, in list order; the list itself stays as loaded until the next
        // loadData.
        for (Long rankId : data.unreadRanksIds) {
            request(new UpdateRankReadByBusiness(rankId));
        }
        config.getLocalStorage().save(LAST_READ_CANCELED, LocalDate.now().toString());
        // The stored ids are replaced by those of the currently loaded cancellations instead of
        // being added to.
        config.getLocalStorage().save(READ_CANCELED_BOOKINGS,
                JsonUtils.writeListLong(IdPredicate.idsOf(data.canceledBookings)).toString());
        unreadCanceledBookings = new SafeList<>();
        // Also saves today under the card payment key and clears the flag.
        setCreditCardPaymentReceivedRead();
    }

    private List<Long> getReadCanceledBookingIds() {
        return JsonUtils.readListLong(JsonUtils.toJsonArray(config.getLocalStorage().load(READ_CANCELED_BOOKINGS)));
    }

    /**
     * Nothing read yet gives the zero date, so everything counts as unread.
     */
    private LocalDate lastRead(String key) {
        String value = config.getLocalStorage().load(key);
        // isBlank also treats null and whitespace as missing; any other value must be in the form
        // the setters wrote.
        return StringUtils.isBlank(value) ? TimeUtils.ZERODATE : LocalDate.parse(value);
    }

    /**
     * The part of today that createBusyManualAppointment hands to ManualAppointmentBusyInteractor.
     */
    public enum ManualTime {
        AllDay, Morning, Noon, Evening, Other
    }
}
