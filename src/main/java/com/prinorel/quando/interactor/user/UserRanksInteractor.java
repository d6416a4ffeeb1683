/*
 * Loads the user's business ranks, sorted by RankNewestAptDateComparator, and splits them into
 * read and unread lists. loadData has to run before either getter, because both filter the stored
 * list.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.comparator.RankNewestAptDateComparator;
import com.prinorel.quando.request.rank.GetUserRanks;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class UserRanksInteractor extends Interactor{

    private List<BusinessRank> ranks;




    public List<BusinessRank> getReadRanks() {
        // Each call filters into a new SafeList, keeping the order that loadData sorted into.
        return CollectionUtils.select(ranks, r -> r.isReadByUser(), new SafeList<>());
    }






    public List<BusinessRank> getUnreadRanks() {
        return CollectionUtils.select(ranks, r -> !r.isReadByUser(), new SafeList<>());
    }






    public void loadData() {
        ranks = request(new GetUserRanks());
        Collections.sort(ranks, RankNewestAptDateComparator.INSTANCE);
    }





}// End of class
