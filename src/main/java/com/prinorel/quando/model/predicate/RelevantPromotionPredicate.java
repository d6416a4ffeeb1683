/*
 * Decides whether a promotion is relevant to a selection: it must fall in time on the search
 * interval and share at least one subservice id with the selected subservices.
 */
package com.prinorel.quando.model.predicate;

import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.subservice.BusinessSubservice;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Interval;

/**
 * A predicate that evaluates to true if a promotion matches some selected subservices and in a given interval starts, or overlaps.
 */
public class RelevantPromotionPredicate implements Predicate<Promotion> {
    private final List<BusinessSubservice> selectedSubservices;
    private final Interval interval;

    public RelevantPromotionPredicate(List<BusinessSubservice> selectedSubservices, DateTime startTime) {
        // Builds a zero-length interval at startTime, so only a promotion starting at that instant
        // or overlapping it matches.
        this(selectedSubservices, new Interval(startTime, Duration.ZERO));
    }

    public RelevantPromotionPredicate(List<BusinessSubservice> selectedSubservices, Interval interval) {
        this.selectedSubservices = selectedSubservices;
        this.interval = interval;
    }

    @Override
    public boolean evaluate(Promotion promotion) {
        // The time test runs first, so the subservice lists are scanned only for promotions that
        // match in time.
        return overlapsOrStartAtInterval(promotion) && hasAnyMatchingServiceByBaseId(promotion.getSubservices());
    }

    private boolean hasAnyMatchingServiceByBaseId(List<BusinessSubservice> subservices) {
        return CollectionUtils.exists(subservices, new Predicate<BusinessSubservice>() {
            @Override
            public boolean evaluate(final BusinessSubservice object) {
                // Compares every promotion subservice with every selected one by subservice id, so
                // the cost grows with the product of both list sizes, and an empty list on either
                // side gives false.
                return CollectionUtils.exists(selectedSubservices, new Predicate<BusinessSubservice>() {
                    @Override
                    public boolean evaluate(BusinessSubservice selected) {
                        return selected.getSubserviceId() == object.getSubserviceId();
                    }
                });
            }
        });
    }

    private boolean overlapsOrStartAtInterval(Promotion promotion) {
        // Equal start instants count as a match on their own, which covers a zero-length search
        // interval placed exactly at the promotion's start.
        return promotion.getInterval().getStartMillis() == interval.getStartMillis() || promotion.getInterval().overlaps(interval);
    }
}
