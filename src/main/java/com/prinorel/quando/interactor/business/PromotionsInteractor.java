/*
 * Loads a business's promotion statistics and all of its promotions, orders the promotions by the
 * reversed IntervalComparator, and splits them into at most one active promotion and a list of the
 * rest. The getters return null or an empty list until loadData has run. stopPromotion sends its
 * request without refreshing this cached state, so loadData has to be called again to see the
 * change.
 */
package com.prinorel.quando.interactor.business;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.PromotionStats;
import com.prinorel.quando.model.comparator.IntervalComparator;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.request.promotion.DeletePromotion;
import com.prinorel.quando.request.promotion.GetAllPromotionsForBusiness;
import com.prinorel.quando.request.promotion.GetPromotionsStatsForBusiness;
import com.prinorel.quando.request.promotion.UpdatePromotion;
import com.prinorel.quando.utils.SafeList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;

public class PromotionsInteractor extends Interactor
{
    private Promotion activePromotion;
    private final List<Promotion> previousPromotions = new SafeList<>();
    private PromotionStats stats;

    public Promotion getActivePromotion()
    {
        return activePromotion;
    }

    public List<Promotion> getPreviousPromotions()
    {
        return previousPromotions;
    }

    public PromotionStats getPromotionStats()
    {
        return stats;
    }

    public void loadData()
    {
        stats = request(new GetPromotionsStatsForBusiness());

        List<Promotion> promotions = request(new GetAllPromotionsForBusiness());
        // The list returned by the request is sorted in place.
        Collections.sort(promotions, new LatestFirstComparator());

        filterActive(promotions);
    }

    public void stopPromotion(Promotion promo)
    {
        // A computed interval of zero length deletes the promotion; otherwise the new interval is
        // written into promo itself before the update request, so the caller's object changes too.
        Interval newInterval = TimeUtils.intervalBeforeEnd(promo.getInterval(), DateTime.now());
        if (newInterval.toDurationMillis() == 0)
        {
            request(new DeletePromotion(promo));
        }
        else
        {
            promo.setInterval(newInterval);
            request(new UpdatePromotion(promo));
        }
    }

    private void filterActive(List<Promotion> promotions)
    {
        // Cleared first, so repeated loads replace the lists rather than appending to them.
        previousPromotions.clear();
        activePromotion = null;

        for (Promotion promo : promotions)
        {
            // Only the first active promotion in sorted order is taken; any later active ones go
            // into the previous list.
            if (activePromotion == null && promo.isActive())
            {
                activePromotion = promo;
            }
            else
            {
                previousPromotions.add(promo);
            }
        }
    }

    static class LatestFirstComparator implements Comparator<Promotion>
    {
        @Override
        public int compare(Promotion a, Promotion b)
        {
            // The arguments are swapped to reverse IntervalComparator's order.
            return IntervalComparator.INSTANCE.compare(b.getInterval(), a.getInterval());
        }
    }

}
