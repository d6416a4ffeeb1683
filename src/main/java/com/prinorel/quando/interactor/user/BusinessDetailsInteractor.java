/*
 * Builds the data a business profile screen shows. That data is the business with its route time
 * and next free slot, reviews that have text or an image, active promotions, and up to three top
 * subservices paired with those promotions. loadData hands four loaders to the dispatcher's
 * dispatchAndWait, and each one fills a shared BusinessProfileData or the coverageAreaId field.
 * After they return, it combines business and promotions into top subservices. getData and
 * coversArea read what loadData stored, so loadData must run first, and setPreselectedSubservices
 * must come before it to affect the next-free search.
 */
package com.prinorel.quando.interactor.user;

import com.prinorel.quando.async.RunnableExecutable;
import com.prinorel.quando.interactor.CoverageAreaInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.interactor.MultiSchedulesInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.comparator.PromotionComparator;
import com.prinorel.quando.model.predicate.UniqueBaseIdPredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.BusinessSubservicePromotion;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.request.business.GetBusiness;
import com.prinorel.quando.request.location.GoogleDistanceMatrix;
import com.prinorel.quando.request.promotion.GetActivePromotionsForBusiness;
import com.prinorel.quando.request.rank.GetBusinessRanks;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.joda.time.Duration;

public class BusinessDetailsInteractor extends Interactor {

    /**
     * A walking route longer than this switches the reported route to driving.
     */
    private static final Duration MAX_WALKING_TIME = Duration.standardMinutes(15);
    private final long businessId;
    private final Location originLocation;
    /**
     * The summed durations of these subservices set how long a free slot the next-free search
     * looks for; null means a zero duration.
     */
    private List<Subservice> preselected;

    public BusinessDetailsInteractor(long businessId) {
        this(businessId, Location.ZERO);
    }

    public BusinessDetailsInteractor(long businessId, Location originLocation) {
        this.businessId = businessId;
        // A zero origin is replaced by the device location when one is known; otherwise the given
        // origin is kept, and a zero origin turns off the route and coverage checks.
        if (originLocation.isZero() && config.getLocaleManager().hasDeviceLocation())
            this.originLocation = config.getLocaleManager().getDeviceLocation();
        else
            this.originLocation = originLocation;
    }

    /**
     * Written by loadCoverageArea during loadData and read by coversArea.
     */
    private long coverageAreaId;

    private BusinessProfileData data;

    public boolean coversArea() {
        // With no origin there is no area to test, so the business counts as covering it;
        // otherwise data must already be set by loadData.
        if (originLocation.isZero())
            return true;
        return data.business.isAreaCovered(coverageAreaId);
    }

    public BusinessProfileData getData() {
        return data;
    }

    public int getNumberOfFriendsFavorited() {
        return config.getDataHolder().getFacebookData().getNumberOfFriendsFavorited(businessId);
    }

    public int getNumberOfFriendsReviewed() {
        return config.getDataHolder().getFacebookData().getNumberOfFriendsReviewed(businessId);
    }

    public Location getOriginLocation() {
        return originLocation;
    }

    public boolean isFavorite() {
        if (!config.getUserManager().isSignedIn())
            return false;
        return config.getUserManager().getUser().getFavoriteBusinesses().contains(businessId);
    }

    public BusinessProfileData loadData() {
        // The profile view is reported in the background and only for signed-in users; loading
        // does not wait for it.
        if (config.getUserManager().isSignedIn())
            config.getDispatcher().dispatch(new RunnableExecutable(() -> new StatusReportInteractor(businessId).reportProfileView()));

        // The local object is filled by the loaders and stored in the field only after every step
        // succeeds, so a failed load leaves earlier data in place.
        BusinessProfileData data = new BusinessProfileData();
        try {
            config.getDispatcher().dispatchAndWait(
                    () -> loadBusinessData(data),
                    () -> loadComments(data),
                    () -> loadPromotions(data),
                    this::loadCoverageArea);

            // Needs business and topPromotions from two separate loaders, so it runs only after
            // the dispatched work.
            data.topSubs = getTopSubs(data.business, data.topPromotions);
            this.data = data;
            return data;
        } catch (Exception e) {
            // Any loader failure reaches the caller as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public void setPreselectedSubservices(List<Subservice> preselected) {
        this.preselected = preselected;
    }

    public void toggleFavorite() {
        if (config.getUserManager().isSignedIn()) {
            // Flips the current favorite state; signed-out users get no change.
            new UserSettingsInteractor().setFavorite(businessId, !isFavorite());
        }
    }

    /**
     * Filters the business's subservices with UniqueBaseIdPredicate, keeps those that at least one
     * slot supports, and sorts them by ascending priority. It caps the result at three, so
     * supported priorities 4, 1, 3, 2, 5 give 1, 2, 3. Each one is then paired with the promotions
     * through BusinessSubservicePromotion.create.
     */
    private List<BusinessSubservicePromotion> getTopSubs(Business business, List<Promotion> promotions) {
        List<BusinessSubservice> subs = new SafeList<>(business.getBusinessSubservices());
        CollectionUtils.filter(subs, new UniqueBaseIdPredicate());
        CollectionUtils.filter(subs, object -> {
            for (BusinessSlot slot : business.getBusinessSlots())
                if (slot.supports(object))
                    return true;
            return false;
        });
        // A lower priority value sorts first.
        Collections.sort(subs, (o1, o2) -> Integer.compare(o1.getPriority(), o2.getPriority()));
        if (subs.size() > 3)
            subs = subs.subList(0, 3);

        List<BusinessSubservicePromotion> subPromotions = new SafeList<>();
        for (BusinessSubservice sub : subs)
            subPromotions.add(BusinessSubservicePromotion.create(sub, promotions));

        return subPromotions;
    }

    private void loadBusinessData(BusinessProfileData data) {
        data.business = request(new GetBusiness(businessId));
        Pair<Duration, Boolean> routeTimeAndType = loadBusinessData_getRouteTimeAndType(data.business);
        data.routeTime = routeTimeAndType.getLeft();
        data.routeDriving = routeTimeAndType.getRight();

        // Businesses at a static location get empty coverage-area lists; for others the top list
        // is the first three entries of the full list.
        if (data.business.getPortability() == Business.BusinessPortability.StaticLocation) {
            data.allCoverageAreas = new SafeList<>();
            data.topCoverageAreas = new SafeList<>();
        } else {
            data.allCoverageAreas = config.getDataHolder().findCoverageAreas(data.business.getCoverageAreas());
            data.topCoverageAreas = data.allCoverageAreas;
            if (data.topCoverageAreas.size() > 3)
                data.topCoverageAreas = data.topCoverageAreas.subList(0, 3);
        }

        // Next-free search length is the sum of the preselected durations, for example 30 plus 45
        // minutes gives 75 minutes.
        Duration duration = Duration.ZERO;
        if (preselected != null)
            for (Subservice sub : preselected)
                duration = duration.plus(sub.getDuration());

        MultiSchedulesInteractor interactor = MultiSchedulesInteractor.createForNextFree(SafeList.asList(data.business));
        // The search covers only this business, and its result is looked up by businessId.
        data.nextFree = interactor.getNextFree(DateTime.now(), duration).get(businessId);
    }

    /**
     * Asks for walking time first; a walk over 15 minutes triggers a second request for driving
     * time, flagged true. So a 22-minute walk returns the driving time and true, and a 10-minute
     * walk returns 10 minutes and false. A zero origin or any request failure gives zero and
     * false.
     */
    private Pair<Duration, Boolean> loadBusinessData_getRouteTimeAndType(Business business) {
        if (originLocation.isZero())
            return new ImmutablePair<>(Duration.ZERO, false);

        try {
            Duration walkingTime = request(new GoogleDistanceMatrix(originLocation, business.getAddress().location, false)).duration;
            if (walkingTime.isLongerThan(MAX_WALKING_TIME)) {
                Duration drivingTime = request(new GoogleDistanceMatrix(originLocation, business.getAddress().location, true)).duration;
                return new ImmutablePair<>(drivingTime, true);
            } else
                return new ImmutablePair<>(walkingTime, false);
        } catch (Exception e) {
            return new ImmutablePair<>(Duration.ZERO, false);
        }
    }

    private void loadComments(BusinessProfileData data) {
        List<BusinessRank> comments = request(new GetBusinessRanks(businessId));
        // Keeps only ranks with a non-blank comment or review image.
        CollectionUtils.filter(comments, c -> StringUtils.isNotBlank(c.getUserComment()) || StringUtils.isNotBlank(c.getReviewImageUrl()));
        // Newest appointment date first.
        Collections.sort(comments, (o1, o2) -> o2.getAppointmentDate().compareTo(o1.getAppointmentDate()));

        // Taken before the friend split, so the top three can include friends' comments.
        if (comments.size() > 3)
            data.topComments = new SafeList<>(comments.subList(0, 3));
        else
            data.topComments = new SafeList<>(comments);

        // friendComments comes from Utils.subtract with a friend-id predicate; otherComments is
        // the same comments list as it stands after that call.
        data.friendComments = Utils.subtract(comments, c -> config.getDataHolder().getFacebookData().getFriendIds().contains(c.getUserId()));
        data.otherComments = comments;
    }

    private long loadCoverageArea() {
        CoverageAreaInteractor coverageAreaInteractor = new CoverageAreaInteractor();
        // Also stores the area id in coverageAreaId for coversArea.
        return coverageAreaId = coverageAreaInteractor.getArea(originLocation);
    }

    private void loadPromotions(BusinessProfileData data) {
        data.topPromotions = request(new GetActivePromotionsForBusiness(businessId));
        Collections.sort(data.topPromotions, PromotionComparator.INSTANCE);
    }

    /**
     * Result holder whose public fields are written by the loaders in loadData and getTopSubs.
     */
    public static class BusinessProfileData {
        public List<CoverageArea> allCoverageAreas;
        public List<CoverageArea> topCoverageAreas;
        public Business business;
        public List<BusinessRank> friendComments;
        public DateTime nextFree;
        public List<BusinessRank> otherComments;
        public boolean routeDriving;
        public Duration routeTime;
        public List<BusinessRank> topComments;
        public List<BusinessSubservicePromotion> topSubs;
        public List<Promotion> topPromotions;
    }
}
