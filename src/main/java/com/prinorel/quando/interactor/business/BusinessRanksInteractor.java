/*
 * Loads the signed-in business's ranks, sorted newest appointment first, and splits them into read
 * and unread lists. It also marks a rank as read and posts the business's reply, sending each
 * change as an UpdateRank request. The business is fixed when the interactor is constructed.
 * loadData must run before the read and unread getters, because both filter allRanks.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.comparator.RankNewestAptDateComparator;
import com.prinorel.quando.request.rank.GetBusinessRanks;
import com.prinorel.quando.request.rank.UpdateRank;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.DateTime;

public class BusinessRanksInteractor extends Interactor {

    private final Business business;
    private List<BusinessRank> allRanks;

    public BusinessRanksInteractor() {
        // The business is captured once, so a later change of business user does not affect this
        // instance.
        business = config.getBusinessManager().getBusinessUser().getBusiness();
    }

    /**
     * Static, so it sends through the global Config network rather than the interactor's request
     * helper. The flag is set on the local object before the request goes out.
     */
    public static void markAsRead(BusinessRank rank) {
        rank.setReadByBusiness(true);
        Config.get().getNetwork().performRequest(new UpdateRank(rank));
    }

    public List<BusinessRank> getReadRanks() {
        // Both filtered lists keep the newest-appointment-first order set by loadData.
        return CollectionUtils.select(allRanks, BusinessRank::isReadByBusiness, new SafeList<>());
    }

    public List<BusinessRank> getUnreadRanks() {
        return CollectionUtils.select(allRanks, rank -> !rank.isReadByBusiness(), new SafeList<>());
    }

    public void loadData() {
        allRanks = request(new GetBusinessRanks(business.getId()));
        Collections.sort(allRanks, RankNewestAptDateComparator.INSTANCE);
    }

    public ReturnValues reply(BusinessRank rank, String reply) {
        String replyToRank = Utils.normalize(reply);
        // After normalizing, a reply must be 2 to 1500 characters long, so a single character
        // gives InvalidReply.
        if (replyToRank.length() < 2 || replyToRank.length() > 1500) {
            return ReturnValues.InvalidReply;
        }
        rank.setBusinessReply(replyToRank);
        rank.setBusinessReplyDate(DateTime.now());
        // Replying counts as read for the business and marks the rank unread for the user.
        rank.setReadByBusiness(true);
        rank.setReadByUser(false);
        request(new UpdateRank(rank));
        return ReturnValues.OK;
    }

    public enum ReturnValues {
        OK, InvalidReply
    }
}
