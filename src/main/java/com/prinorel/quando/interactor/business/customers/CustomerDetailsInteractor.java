/*
 * Loads one user's profile and that user's statistics with the signed-in business, and hands out
 * birthday and anniversary marketing cards. loadData must run before getUser or getUserStats,
 * which return null until then. It fetches the user, then the stats, then reorders the stats'
 * appointments.
 */
package com.prinorel.quando.interactor.business.customers;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.business.BusinessMarketingInteractor;
import com.prinorel.quando.model.UserStats;
import com.prinorel.quando.model.comparator.AppointmentByBusinessIntervalComparator;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.request.user.GetUser;
import com.prinorel.quando.request.user.GetUserStats;

import java.util.Collections;

import org.apache.commons.collections4.ComparatorUtils;

public class CustomerDetailsInteractor extends Interactor {

    private final long userId;
    private User user;
    private UserStats userStats;

    public CustomerDetailsInteractor(long userId) {
        this.userId = userId;
    }

    /**
     * Each call builds a fresh BusinessMarketingInteractor to produce the card.
     */
    public MarketingCard getAnniversaryCard() {
        return new BusinessMarketingInteractor().getAnniversaryCard();
    }

    public MarketingCard getBirthdayCard() {
        return new BusinessMarketingInteractor().getBirthdayCard();
    }

    public User getUser() {
        return user;
    }

    public UserStats getUserStats() {
        return userStats;
    }

    public void loadData() {
        user = request(new GetUser(userId));
        userStats = request(new GetUserStats(Config.get().getBusinessManager().getBusinessId(), userId));
        // The appointments list inside the fetched stats is sorted in place, in the reverse of
        // AppointmentByBusinessIntervalComparator's order.
        Collections.sort(userStats.appointments, ComparatorUtils.reversedComparator(AppointmentByBusinessIntervalComparator.INSTANCE));
    }
}
