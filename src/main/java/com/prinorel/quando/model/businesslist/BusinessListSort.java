/*
 * Orders the businesses in a list for each sort choice. A factory maps a BusinessListSortType to
 * one comparator: stateless orders share a singleton, and orders that need per-call maps or a
 * location are built new. Count-based orders put the larger count first. Map-based orders put
 * businesses missing from the map last. The distance order chains area coverage, aerial distance
 * and likes. The friends-based comparators read the Facebook data from the global Config on every
 * comparison.
 */
package com.prinorel.quando.model.businesslist;

import com.prinorel.quando.Config;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.FacebookData;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.utils.SafeList;

import java.util.Comparator;
import java.util.Map;

import org.apache.commons.collections4.comparators.BooleanComparator;
import org.apache.commons.collections4.comparators.ComparatorChain;
import org.joda.time.DateTime;

public abstract class BusinessListSort implements Comparator<Business> {

    /**
     * Distance falls through to default. With an empty address there is no point to measure from,
     * so the list falls back to ranking by likes. areaId is used only by the distance order, and
     * the two maps only by the availability and price orders.
     */
    public static BusinessListSort createSort(BusinessListSortType type, Address address, long areaId,
                                              Map<Long, DateTime> availabilityByBusinessId,
                                              Map<Long, IntRange> priceByBusinessId) {
        switch (type) {
            case Availability:
                return new BusinessListSortByAvailability(availabilityByBusinessId);
            case Relevancy:
                return BusinessListSortByRelevancy.INSTANCE;
            case Reviews:
                return BusinessListSortByReviews.INSTANCE;
            case Regulars:
                return BusinessListSortByRegulars.INSTANCE;
            case Price:
                return new BusinessListSortByPrice(priceByBusinessId);
            case Friends:
                return BusinessListSortByFriendsRegulars.INSTANCE;
            case Rank:
                return BusinessListSortByRank.INSTANCE;
            default:
                return !Address.isEmpty(address) ? new BusinessListSortByDistance(address.location, areaId)
                        : BusinessListSortByRank.INSTANCE;
        }
    }


    /**
     * Sorts by earliest next free time. A business with no entry, or with one equal to
     * TimeUtils.ZERO, counts as having no availability and goes last.
     */
    public static class BusinessListSortByAvailability extends BusinessListSort {

        private final Map<Long, DateTime> nextFreeByBusinessId;

        public BusinessListSortByAvailability(Map<Long, DateTime> nextFreeByBusinessId) {
            this.nextFreeByBusinessId = nextFreeByBusinessId;
        }

        @Override
        public int compare(Business o1, Business o2) {

            DateTime d1 = nextFreeByBusinessId.get(o1.getId());
            DateTime d2 = nextFreeByBusinessId.get(o2.getId());

            boolean d1Zero = d1 == null || d1.equals(TimeUtils.ZERO);
            boolean d2Zero = d2 == null || d2.equals(TimeUtils.ZERO);

            // Example: o1 has no entry and o2 is free at 10:00, so d1Zero is true and 1 is
            // returned, placing o1 after o2. Two unavailable businesses tie.
            if (d1Zero && d2Zero) return 0;
            else if (d1Zero) return 1;
            else if (d2Zero) return -1;
            else return d1.compareTo(d2);

        }
    }

    /**
     * Sorts by the IntRange's own ordering. Businesses with no price range go after all priced
     * ones and tie among themselves.
     */
    public static class BusinessListSortByPrice extends BusinessListSort {

        private final Map<Long, IntRange> pricesByBusinessId;

        public BusinessListSortByPrice(Map<Long, IntRange> pricesByBusinessId) {
            this.pricesByBusinessId = pricesByBusinessId;
        }

        @Override
        public int compare(Business o1, Business o2) {

            IntRange range1 = pricesByBusinessId.get(o1.getId());
            IntRange range2 = pricesByBusinessId.get(o2.getId());

            return range1 == null && range2 == null ? 0 : range1 == null ? 1 :
                    range2 == null ? -1 : range1.compareTo(range2);
        }
    }

    /**
     * Ranks first by how many friends favorited the business. Only when neither has favorites does
     * it rank by how many friends reviewed it, and when neither has reviews either, by total
     * likes. Each level puts the higher count first.
     */
    public static class BusinessListSortByFriends extends BusinessListSort {

        public static final BusinessListSortByFriends INSTANCE = new BusinessListSortByFriends();

        private BusinessListSortByFriends() {}

        @Override
        public int compare(Business o1, Business o2) {

            FacebookData data = Config.get().getDataHolder().getFacebookData();

            int o1Faved = data.getNumberOfFriendsFavorited(o1.getId());
            int o2Faved = data.getNumberOfFriendsFavorited(o2.getId());

            // A positive favorite count on either side decides the order on favorites alone, even
            // if the other side has zero.
            if (o1Faved <= 0 && o2Faved <= 0) {

                int o1Reviewed = data.getNumberOfFriendsReviewed(o1.getId());
                int o2Reviewed = data.getNumberOfFriendsReviewed(o2.getId());

                if (o1Reviewed <= 0 && o2Reviewed <= 0) {
                    return Integer.compare(o2.getTotalLikes(), o1.getTotalLikes());
                } else return Integer.compare(o2Reviewed, o1Reviewed);

            } else return Integer.compare(o2Faved, o1Faved);

        }
    }

    /**
     * Orders by friends' favorites only, higher first, with no tie-break, so businesses without
     * friend favorites all compare equal.
     */
    public static class BusinessListSortByFriendsRegulars extends BusinessListSort {

        public static final BusinessListSortByFriendsRegulars INSTANCE = new BusinessListSortByFriendsRegulars();

        private BusinessListSortByFriendsRegulars() {
        }


        @Override
        public int compare(Business o1, Business o2) {

            int friendsRegulars1 = Config.get().getDataHolder().getFacebookData().getNumberOfFriendsFavorited(o1.getId());
            int friendsRegulars2 = Config.get().getDataHolder().getFacebookData().getNumberOfFriendsFavorited(o2.getId());

            // The arguments are swapped for descending order: 3 favorites against 7 gives
            // Integer.compare(7, 3) = 1, so o1 sorts after o2. The reviews, regulars and rank
            // orders work the same way.
            return Integer.compare(friendsRegulars2, friendsRegulars1);
        }
    }

    public static class BusinessListSortByReviews extends BusinessListSort {

        public static final BusinessListSortByReviews INSTANCE = new BusinessListSortByReviews();

        private BusinessListSortByReviews() {
        }

        @Override
        public int compare(Business o1, Business o2) {
            // A higher comment count comes first.
            return Integer.compare(o2.getTotalComments(), o1.getTotalComments());
        }
    }

    public static class BusinessListSortByRegulars extends BusinessListSort {

        public static final BusinessListSortByRegulars INSTANCE = new BusinessListSortByRegulars();

        private BusinessListSortByRegulars() {
        }

        @Override
        public int compare(Business o1, Business o2) {
            // A higher favorite count comes first.
            return Integer.compare(o2.getTotalFavorites(), o1.getTotalFavorites());
        }
    }

    public static class BusinessListSortByRelevancy extends BusinessListSort {

        public static final BusinessListSortByRelevancy INSTANCE = new BusinessListSortByRelevancy();

        private BusinessListSortByRelevancy() {
        }

        @Override
        public int compare(Business o1, Business o2) {
            // Ascending, unlike the count-based orders: a lower priority value sorts earlier.
            return Integer.compare(o1.getPriority(), o2.getPriority());
        }
    }

    public static class BusinessListSortByRank extends BusinessListSort {

        public static final BusinessListSortByRank INSTANCE = new BusinessListSortByRank();

        private BusinessListSortByRank() {
        }

        @Override
        public int compare(Business o1, Business o2) {
            return Integer.compare(o2.getTotalLikes(), o1.getTotalLikes());
        }
    }
    

    /**
     * Orders through a ComparatorChain, which returns the first non-zero result of its comparators
     * in order: area coverage for portable businesses, then aerial distance for static ones, then
     * likes.
     */
    public static class BusinessListSortByDistance extends BusinessListSort {

        private final Location target;
        private final ComparatorChain<Business> chain;

        public BusinessListSortByDistance(Location target, long areaId) {

            this.target = target;

            Comparator<Business> firstLevel = new FirstLevelComparator(areaId);
            Comparator<Business> secondLevel = new SecondLevelComparator(target);
            // Likes break any remaining ties, as in the rank order.
            Comparator<Business> thirdLevel = BusinessListSortByRank.INSTANCE;

            chain = new ComparatorChain<>(SafeList.asList(firstLevel, secondLevel, thirdLevel));
        }

        @Override
        public int compare(Business o1, Business o2) {
            // A zero target makes every pair compare equal, so the final order is left to how the
            // sort handles ties.
            return target.isZero() ? 0 : chain.compare(o1, o2);
        }

        static class FirstLevelComparator implements Comparator<Business> {

            private final long areaId;

            public FirstLevelComparator(long areaId) {
                this.areaId = areaId;
            }

            @Override
            public int compare(Business o1, Business o2) {

                // The -1 default survives only when o1 alone is portable and covers the area,
                // putting o1 first. When neither is portable the result is 0 and distance decides.
                int result = -1;

                boolean p1 = o1.isPortable();
                boolean p2 = o2.isPortable();

                if (p1 && p2) {

                    // When both are portable, the one covering the area comes first; if both cover
                    // it or both miss it, the tie passes to distance.
                    result = BooleanComparator.getTrueFirstComparator().compare(o1.isAreaCovered(areaId),
                            o2.isAreaCovered(areaId));

                } else if (p1) {
                    if (!o1.isAreaCovered(areaId)) result = 1;
                } else if (p2) {
                    // When only o2 is portable, o1 goes first if o2 misses the area; otherwise o2
                    // goes first.
                    if (!o2.isAreaCovered(areaId)) result = -1;
                    else result = 1;
                } else result = 0;

                return result;
            }
        }

        /**
         * Orders by aerial distance from the target when at least one side is not portable. Pairs
         * of portable businesses stay tied here and fall through to likes.
         */
        static class SecondLevelComparator implements Comparator<Business> {

            private final Location target;

            public SecondLevelComparator(Location target) {
                this.target = target;
            }


            @Override
            public int compare(Business o1, Business o2) {

                int result = 0;

                if (!target.isZero() && (!o1.isPortable() || !o2.isPortable())) {

                    // A business counts as static only when isStaticOrBoth holds and it has a
                    // non-empty address, since measuring distance needs its location.
                    boolean o1Static = o1.isStaticOrBoth() && !Address.isEmpty(o1.getAddress()),
                            o2Static = o2.isStaticOrBoth() && !Address.isEmpty(o2.getAddress());

                    if (o1Static && o2Static) {

                        // compare distances
                        double d1 = o1.getAddress().location.getAerialDistanceFrom(target);
                        double d2 = o2.getAddress().location.getAerialDistanceFrom(target);

                        // Nearer comes first: 2.5 against 0.8 gives a positive result, placing o2
                        // ahead.
                        result = Double.compare(d1, d2);
                    } else if (o1Static) {
                        // A static business with an address goes before one without; two
                        // non-static ones stay tied.
                        result = -1;
                    } else if (o2Static) {
                        result = 1;
                    }
                }

                return result;
            }
        }

    }
}
