/*
 * Builds one JSON adapter for each model type used with the webservice and hands them out through
 * getters. Every adapter is created by a field initializer when the registry is constructed, so a
 * registry always holds a complete, fixed set. Callers ask the registry for the adapter matching
 * the model class they are handling and reuse it, so each getter on one registry returns the same
 * instance every time. Registries share no state with each other: constructing a second registry
 * builds a second, separate set of adapters.
 */
package com.prinorel.quando.json;

import com.prinorel.quando.json.webservice.AddressJsonWeb;
import com.prinorel.quando.json.webservice.AppointmentJsonWeb;
import com.prinorel.quando.json.webservice.BankAccountJsonWeb;
import com.prinorel.quando.json.webservice.BookingJsonWeb;
import com.prinorel.quando.json.webservice.BusinessCategoryJsonWeb;
import com.prinorel.quando.json.webservice.BusinessHomeDataJsonWeb;
import com.prinorel.quando.json.webservice.BusinessJsonWeb;
import com.prinorel.quando.json.webservice.BusinessOfTheWeekJsonWeb;
import com.prinorel.quando.json.webservice.BusinessRankJsonWeb;
import com.prinorel.quando.json.webservice.BusinessSlotDeviceJsonWeb;
import com.prinorel.quando.json.webservice.BusinessSlotJsonWeb;
import com.prinorel.quando.json.webservice.BusinessStatsJsonWeb;
import com.prinorel.quando.json.webservice.BusinessSubserviceJsonWeb;
import com.prinorel.quando.json.webservice.BusinessTypeJsonWeb;
import com.prinorel.quando.json.webservice.CountryJsonWeb;
import com.prinorel.quando.json.webservice.CouponJsonWeb;
import com.prinorel.quando.json.webservice.CoverageAreaJsonWeb;
import com.prinorel.quando.json.webservice.FacebookDataJsonWeb;
import com.prinorel.quando.json.webservice.FacebookFriendJsonWeb;
import com.prinorel.quando.json.webservice.FacebookFriendProfileJsonWeb;
import com.prinorel.quando.json.webservice.FacebookGraphUserInfoJsonWeb;
import com.prinorel.quando.json.webservice.MarketingCardJsonWeb;
import com.prinorel.quando.json.webservice.MarketingMessageJsonWeb;
import com.prinorel.quando.json.webservice.NewsItemJsonWeb;
import com.prinorel.quando.json.webservice.PaymentDetailsJsonWeb;
import com.prinorel.quando.json.webservice.PaymentHistoryModelJsonWeb;
import com.prinorel.quando.json.webservice.PaymentsModelJsonWeb;
import com.prinorel.quando.json.webservice.PromotionJsonWeb;
import com.prinorel.quando.json.webservice.PromotionStatsJsonWeb;
import com.prinorel.quando.json.webservice.RecurringItemJsonWeb;
import com.prinorel.quando.json.webservice.SearchResultJsonWeb;
import com.prinorel.quando.json.webservice.SlotServiceJsonWeb;
import com.prinorel.quando.json.webservice.SubserviceJsonWeb;
import com.prinorel.quando.json.webservice.UserJsonWeb;
import com.prinorel.quando.json.webservice.UserStatsJsonWeb;
import com.prinorel.quando.json.webservice.WorkhoursJsonWeb;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.BusinessOfTheWeek;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.Coupon;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.model.FacebookData;
import com.prinorel.quando.model.FacebookFriend;
import com.prinorel.quando.model.FacebookFriendProfile;
import com.prinorel.quando.model.FacebookGraphUserInfo;
import com.prinorel.quando.model.NewsItem;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.PromotionStats;
import com.prinorel.quando.model.UserStats;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.business.BankAccount;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessHomeData;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.business.BusinessStats;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.business.payments.PaymentDetails;
import com.prinorel.quando.model.business.payments.PaymentHistoryModel;
import com.prinorel.quando.model.business.payments.PaymentsModel;
import com.prinorel.quando.model.businesslist.SearchResult;
import com.prinorel.quando.model.calendar.RecurringItem;
import com.prinorel.quando.model.datetime.Workhours;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.model.subservice.SlotService;
import com.prinorel.quando.model.subservice.Subservice;
import com.prinorel.quando.model.user.User;

/**
 * Each field is final and set before the constructor returns, so once a caller has a registry
 * reference, any thread sees every adapter reference set. Nothing is created lazily: constructing
 * a registry pays for every adapter at once, even ones never requested.
 */
public class JsonWebserviceRegistry {
    /**
     * The fields are grouped by model area and are ordered differently from the getters below;
     * renaming or adding an adapter means touching both the field and its getter.
     */
    private final JsonTypeAdapter<User> userJson = new UserJsonWeb();
    private final JsonTypeAdapter<UserStats> userStatsJson = new UserStatsJsonWeb();

    private final JsonTypeAdapter<BusinessRank> businessRankJson = new BusinessRankJsonWeb();

    private final JsonTypeAdapter<Subservice> subserviceJson = new SubserviceJsonWeb();
    private final JsonTypeAdapter<BusinessSubservice> businessSubserviceJson = new BusinessSubserviceJsonWeb();

    private final JsonTypeAdapter<Appointment> appointmentJson = new AppointmentJsonWeb();
    private final JsonTypeAdapter<Booking> bookingJson = new BookingJsonWeb();

    private final JsonTypeAdapter<Business> businessJson = new BusinessJsonWeb();
    
    /**
     * BusinessSlot has two adapters of the same generic type, so the compiler cannot tell them
     * apart: swapping them between fields or getters would still compile. Only the field name, and
     * the getter that returns it, picks which one a caller gets.
     */
    private final JsonTypeAdapter<BusinessSlot> businessSlotJson = new BusinessSlotJsonWeb();
    private final JsonTypeAdapter<BusinessSlot> businessSlotDeviceJson = new BusinessSlotDeviceJsonWeb();
    private final JsonTypeAdapter<SlotService> slotServiceJson = new SlotServiceJsonWeb();
    private final JsonTypeAdapter<BusinessStats> businessStatsJson = new BusinessStatsJsonWeb();
    private final JsonTypeAdapter<BusinessType> businessTypeJson = new BusinessTypeJsonWeb();
    private final JsonTypeAdapter<BusinessCategory> businessCategoryJson = new BusinessCategoryJsonWeb();

    private final JsonTypeAdapter<Promotion> promotionJson = new PromotionJsonWeb();
    
    private final JsonTypeAdapter<Address> addressJson = new AddressJsonWeb();

    /**
     * The field and its getter are named "account", but both are typed to BankAccount, so a search
     * for "bankAccount" will not find them.
     */
    private final JsonTypeAdapter<BankAccount> accountJson = new BankAccountJsonWeb();
    private final JsonTypeAdapter<PaymentsModel> paymentsModelJson = new PaymentsModelJsonWeb();
    private final JsonTypeAdapter<PaymentHistoryModel> paymentHistoryModelJson = new PaymentHistoryModelJsonWeb();
    private final JsonTypeAdapter<PaymentDetails> paymentDetailsJson = new PaymentDetailsJsonWeb();

    private final JsonTypeAdapter<MarketingCard> marketingCardJson = new MarketingCardJsonWeb();
    private final JsonTypeAdapter<MarketingMessage> marketingMessageJson = new MarketingMessageJsonWeb();

    private final JsonTypeAdapter<BusinessHomeData> businessHomeDataJson = new BusinessHomeDataJsonWeb();
    private final JsonTypeAdapter<NewsItem> newsItemJson = new NewsItemJsonWeb();
    private final JsonTypeAdapter<BusinessOfTheWeek> businessOfTheWeekJson = new BusinessOfTheWeekJsonWeb();
    private final JsonTypeAdapter<Coupon> couponJson = new CouponJsonWeb();
    private final JsonTypeAdapter<CoverageArea> coverageAreaJson = new CoverageAreaJsonWeb();
    private final JsonTypeAdapter<FacebookData> facebookDataJson = new FacebookDataJsonWeb();
    private final JsonTypeAdapter<FacebookFriend> facebookFriendJson = new FacebookFriendJsonWeb();
    private final JsonTypeAdapter<FacebookFriendProfile> facebookFriendProfileJson = new FacebookFriendProfileJsonWeb();
    /**
     * Unlike its neighbours, this field has no "Json" suffix. It is still returned by
     * getFacebookGraphUserInfoJson, which does use the suffix.
     */
    private final JsonTypeAdapter<FacebookGraphUserInfo> facebookGraphUserInfo = new FacebookGraphUserInfoJsonWeb();
    private final JsonTypeAdapter<PromotionStats> promotionStatsJson = new PromotionStatsJsonWeb();
    private final JsonTypeAdapter<Country> countryJson = new CountryJsonWeb();
    private final JsonTypeAdapter<SearchResult> searchResultJson = new SearchResultJsonWeb();
    private final JsonTypeAdapter<Workhours> workhoursJson = new WorkhoursJsonWeb();
    private final JsonTypeAdapter<RecurringItem> recurringItemJson = new RecurringItemJsonWeb();

    /**
     * The body is empty because all set-up happens in the field initializers. Java runs those
     * before the constructor body, in the order the fields are declared.
     */
    public JsonWebserviceRegistry() {
    }

    /**
     * Every getter returns its field directly, with no copy and no null check. Because the fields
     * are final and always initialized, none of these getters can return null.
     */
    public JsonTypeAdapter<Address> getAddressJson() {
        return addressJson;
    }

    /**
     * Returns the adapter for BankAccount. The shorter getter name matches the field, not the
     * model class.
     */
    public JsonTypeAdapter<BankAccount> getAccountJson() {
        return accountJson;
    }

    public JsonTypeAdapter<Appointment> getAppointmentJson() {
        return appointmentJson;
    }

    public JsonTypeAdapter<Booking> getBookingJson() {
        return bookingJson;
    }

    public JsonTypeAdapter<Business> getBusinessJson() {
        return businessJson;
    }

    public JsonTypeAdapter<BusinessOfTheWeek> getBusinessOfTheWeekJson() {
        return businessOfTheWeekJson;
    }

    public JsonTypeAdapter<BusinessRank> getBusinessRankJson() {
        return businessRankJson;
    }

    /**
     * Returns the BusinessSlotDeviceJsonWeb instance, the second of the two BusinessSlot adapters.
     * Callers that want the other one must use getBusinessSlotJson, since both share the return
     * type JsonTypeAdapter<BusinessSlot>.
     */
    public JsonTypeAdapter<BusinessSlot> getBusinessSlotDeviceJson() {
        return businessSlotDeviceJson;
    }

    /**
     * Returns the BusinessSlotJsonWeb instance, the first of the two BusinessSlot adapters.
     */
    public JsonTypeAdapter<BusinessSlot> getBusinessSlotJson() {
        return businessSlotJson;
    }

    public JsonTypeAdapter<BusinessSubservice> getBusinessSubserviceJson() {
        return businessSubserviceJson;
    }

    /**
     * The plural getter name covers one adapter typed to a single CoverageArea. Any list handling
     * is left to the caller or the adapter, not to this registry.
     */
    public JsonTypeAdapter<CoverageArea> getCoverageAreasJson() {
        return coverageAreaJson;
    }

    public JsonTypeAdapter<Country> getCountryJson() {
        return countryJson;
    }

    public JsonTypeAdapter<Coupon> getCouponJson() {
        return couponJson;
    }

    public JsonTypeAdapter<FacebookData> getFacebookDataJson() {
        return facebookDataJson;
    }

    public JsonTypeAdapter<MarketingCard> getMarketingCardJson() {
        return marketingCardJson;
    }

    public JsonTypeAdapter<MarketingMessage> getMarketingMessageJson() {
        return marketingMessageJson;
    }

    public JsonTypeAdapter<NewsItem> getNewsItemJson() {
        return newsItemJson;
    }

    public JsonTypeAdapter<PaymentDetails> getPaymentDetailsJson() {
        return paymentDetailsJson;
    }

    /**
     * Payment data has three separate adapters, one each for PaymentsModel, PaymentHistoryModel
     * and PaymentDetails. Each getter returns only its own type, so a caller must choose the one
     * matching the model it holds.
     */
    public JsonTypeAdapter<PaymentHistoryModel> getPaymentHistoryModelJson() {
        return paymentHistoryModelJson;
    }

    public JsonTypeAdapter<PaymentsModel> getPaymentsModelJson() {
        return paymentsModelJson;
    }

    public JsonTypeAdapter<SearchResult> getSearchResultJson() {
        return searchResultJson;
    }

    public JsonTypeAdapter<SlotService> getSlotServiceJson() {
        return slotServiceJson;
    }

    public JsonTypeAdapter<Subservice> getSubserviceJson() {
        return subserviceJson;
    }

    /**
     * For example, two calls to getUserJson on the same registry return the same UserJsonWeb
     * object. Two registries each return their own, distinct UserJsonWeb.
     */
    public JsonTypeAdapter<User> getUserJson() {
        return userJson;
    }

    public JsonTypeAdapter<BusinessHomeData> getBusinessHomeDataJson() {
        return businessHomeDataJson;
    }

    public JsonTypeAdapter<FacebookFriend> getFacebookFriendJson() {
        return facebookFriendJson;
    }

    public JsonTypeAdapter<FacebookFriendProfile> getFacebookFriendProfileJson() {
        return facebookFriendProfileJson;
    }

    /**
     * Returns the field facebookGraphUserInfo. The getter keeps the "Json" suffix that the field
     * lacks.
     */
    public JsonTypeAdapter<FacebookGraphUserInfo> getFacebookGraphUserInfoJson() {
        return facebookGraphUserInfo;
    }

    public JsonTypeAdapter<BusinessStats> getBusinessStatsJson() {
        return businessStatsJson;
    }

    public JsonTypeAdapter<Promotion> getPromotionJson() {
        return promotionJson;
    }

    /**
     * Returns the UserStats adapter, which is declared at the top beside the User adapter although
     * its getter sits among the later ones.
     */
    public JsonTypeAdapter<UserStats> getUserStatsJson() {
        return userStatsJson;
    }

    public JsonTypeAdapter<PromotionStats> getPromotionStatsJson() {
        return promotionStatsJson;
    }

    /**
     * BusinessType and BusinessCategory each have their own adapter and getter, even though their
     * fields are declared next to each other.
     */
    public JsonTypeAdapter<BusinessType> getBusinessTypeJson() {
        return businessTypeJson;
    }

    public JsonTypeAdapter<BusinessCategory> getBusinessCategoryJson() {
        return businessCategoryJson;
    }

    public JsonTypeAdapter<Workhours> getWorkhoursJson() {
        return workhoursJson;
    }

    /**
     * This is the last adapter declared and the last getter. A new model adapter needs a final
     * field with an initializer and a getter like this one so that it is built with the rest at
     * construction.
     */
    public JsonTypeAdapter<RecurringItem> getRecurringItemJson() {
        return recurringItemJson;
    }
}
