/*
 * Builds share links for a business profile, a promotion and a rank by appending the given id to a
 * fixed address on the app server.
 */
package com.prinorel.quando.interactor;

public class SharingInteractor extends Interactor {

    public String getBusinessProfileUrl(long businessId) {
        return "http://services.appserver.example/api/Facebook/ShareSP/" + businessId;
    }

    public String getPromotionUrl(long promotionId) {
        return "http://services.appserver.example/api/Facebook/SharePromotion?PromotionID=" + promotionId;
    }

    public String getRankUrl(long rankId) {
        return "http://services.appserver.example/api/Facebook/ShareRank?rankId=" + rankId;
    }


}
