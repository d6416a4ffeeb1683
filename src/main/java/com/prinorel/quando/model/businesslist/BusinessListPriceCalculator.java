/*
 * Computes a price range for each business from a fixed set of selected subservices and
 * promotions, plus one range combining all of them. calculatePrices must run before get,
 * getPriceByBusinessId or getTotalPrice, which return null until then; each call replaces the
 * earlier results. For one business, only slots that can serve every selected subservice are
 * priced. Each subservice adds the combined range of its supported offerings, and a promotion
 * discount applies only when the promotion covers every selected subservice.
 */
package com.prinorel.quando.model.businesslist;

import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class BusinessListPriceCalculator {

    private final List<Subservice> services;
    private final List<Promotion> promotions;
    private Map<Long, IntRange> priceByBusinessId;
    private IntRange totalPrice;

    public BusinessListPriceCalculator(List<Subservice> services, List<Promotion> promotions) {
        this.services = services;
        this.promotions = promotions;
    }

    public void calculatePrices(List<Business> businesses) {
        priceByBusinessId = new HashMap<>();
        totalPrice = null;

        for(Business biz : businesses) {
            IntRange bpr = calculatePrice(biz);
            priceByBusinessId.put(biz.getId(), bpr);
            // totalPrice starts null, so the first business's range becomes the starting value for
            // IntRange.or.
            totalPrice = IntRange.or(totalPrice, bpr);
        }

        // An empty business list leaves totalPrice null, so it falls back to ZERO.
        if (totalPrice == null) { totalPrice = IntRange.ZERO; }
    }

    public IntRange get(long businessId) {
        return priceByBusinessId.get(businessId);
    }

    public int getDiscountForBusiness(long businessId) {
        int discount = 0;

        // Only the first promotion found for this business is considered.
        Promotion bizPromotion = CollectionUtils.find(promotions,
                promotion -> promotion.getBusinessId() == businessId);

        if (bizPromotion != null) {
            // With no subservices selected, the promotion applies unconditionally.
            if (services.isEmpty()) {
                discount = bizPromotion.getDiscountPercentage();
            } else {
                boolean allServicesInPromotion = true;

                // Each selected subservice id must appear among the promotion's subservices. With
                // A and B selected and a promotion covering only A, the loop stops at B and the
                // discount stays 0.
                for (Subservice ss : services) {
                    allServicesInPromotion = CollectionUtils.exists(bizPromotion.getSubservices(),
                            bs -> bs.getSubserviceId() == ss.getId());

                    if (!allServicesInPromotion) { break; }
                }

                if (allServicesInPromotion) {
                    discount = bizPromotion.getDiscountPercentage();
                }
            }
        }

        return discount;
    }

    public Map<Long, IntRange> getPriceByBusinessId() {
        return priceByBusinessId;
    }

    public IntRange getTotalPrice() {
        return totalPrice;
    }

    IntRange calculatePrice(Business biz) {
        IntRange total;

        // No selection, or no slot able to serve every selected subservice, gives ZERO rather than
        // a partial price.
        if (services.isEmpty()) {
            total = IntRange.ZERO;
        } else {
            List<BusinessSlot> slots = getSlotsSupportingAllServices(biz);

            if (slots.isEmpty()) {
                total = IntRange.ZERO;
            } else {
                total = new IntRange(0);

                for (Subservice ss : services) {
                    IntRange subTotal = null;
                    List<BusinessSubservice> bsubs = getBusinessSubsForSubservice(biz, ss);

                    // Every remaining slot supports at least one offering of each selected
                    // subservice, so subTotal is non-null by the time it is added.
                    for (BusinessSlot slot : slots) {
                        for (BusinessSubservice bs : bsubs) {
                            if (slot.supports(bs)) {
                                // Several offerings or slots for one subservice widen its range
                                // through IntRange.or instead of adding up.
                                subTotal = IntRange.or(subTotal, bs.getPriceRange());
                            }
                        }
                    }

                    total = total.add(subTotal);
                }

                int discount = getDiscountForBusiness(biz.getId());

                // Applies the percentage from getDiscountForBusiness to the summed range; the
                // percentage is 0 when no promotion applies.
                total = total.subMultiply(discount);
            }
        }

        return total;
    }

    private List<BusinessSubservice> getBusinessSubsForSubservice(Business biz, Subservice ss) {
        // Matches the business's offerings to the selected subservice by id.
        return CollectionUtils.select(biz.getBusinessSubservices(),
                object -> object.getSubservice().getId() == ss.getId(),
                new SafeList<>()
        );
    }

    private List<BusinessSlot> getSlotsSupportingAllServices(Business biz) {
        // Narrowed once per selected subservice, keeping a slot only if it supports at least one
        // of the business's offerings for that subservice.
        List<BusinessSlot> slots = new SafeList<>(biz.getBusinessSlots());

        for (Subservice ss : services) {
            List<BusinessSubservice> bsubs = getBusinessSubsForSubservice(biz, ss);

            CollectionUtils.filter(slots, slot -> CollectionUtils.exists(bsubs, bs -> slot.supports(bs)));
        }

        return slots;
    }

}
