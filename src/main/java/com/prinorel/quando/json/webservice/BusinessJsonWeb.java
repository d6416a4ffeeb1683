/*
 * Converts a Business to and from the web service's JSON through the JsonTypeAdapter contract.
 * read takes flat fields with org.json opt getters and hands nested address, bank account, work
 * hours, services and slots to adapters from the Config registry. It then passes every value to a
 * single Business constructor. write builds a smaller flat object in which those related records
 * go out as ids only, or not at all. Portability travels as two booleans that readPortability and
 * writePortability translate, and three lists travel as JSON array text inside string fields.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.LocalDateJson;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.business.BankAccount;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.Business.BusinessPortability;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.datetime.Workhours;
import com.prinorel.quando.model.predicate.UniquePredicate;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.json.JSONObject;

public class BusinessJsonWeb implements JsonTypeAdapter<Business>{

    private static final String ID = "ServiceProviderID";
    private static final String TYPE_ID = "TypeID";
    private static final String NAME = "Name";
    private static final String ADDRESS_ID = "AddressID";
    /**
     * The value under this key is a string whose content is JSON array text of image URLs, not a
     * JSON array value.
     */
    private static final String IMAGES = "CoverImagesSerialized";
    private static final String LOGO_URL = "LogoURL";
    private static final String PHONE_NUMBER = "PhoneNumber";
    private static final String TOTAL_LIKES = "TotalLikes";
    private static final String TOTAL_DISLIKES = "TotalDislikes";
    private static final String PRICE_RANGE = "PriceRange";
    private static final String DESCRIPTION = "Description";

    /**
     * Q_ADDRESS and ACCOUNT name nested objects that read parses, while write sends only the
     * matching ADDRESS_ID and ACCOUNT_ID numbers instead.
     */
    private static final String Q_ADDRESS = "Q_Address";
    private static final String IS_BOTH_STATIC_AND_PORTABLE = "IsDualServices";
    private static final String STATIC_LOCATION = "StaticLocation";
    private static final String SERVICE_PROVIDER_SERVICES = "ServiceProviderServices";
    private static final String SERVICE_PROVIDER_SLOTS = "ServiceProviderSlots";
    private static final String OFF_HOURS_NOTIFICATIONS = "OffHoursNotifications";
    private static final String SERVICE_PROVIDER_WORK_HOURS = "ServiceProviderWorkHours";
    private static final String CANCELATION_POLICY_IN_MINUTES = "CancelationPolicyInMinutes";
    private static final String ALLOW_EMPLOYEE_PICKING = "AllowEmployeePicking";
    private static final String CALENDAR_STEP_IN_MINUTES = "CalendarStepInMinutes";
    private static final String TOTAL_COMMENTS = "TotalComments";
    private static final String TOTAL_FAVS = "TotalFavorites";
    private static final String EMERGENCY = "IsEmergency";

    private static final String FACEBOOK_URL = "FacebookURL";
    private static final String WEBSITE_URL = "WebSiteURL";
    private static final String ACCOUNT = "ServiceProviderBankAccounts";
    private static final String REMOTE_APPOINTMENT_COST = "RemoteAppointmentCost";
    /**
     * Like IMAGES and PAYMENT_METHODS, coverage areas are carried as array text inside a string,
     * so areas 3 and 7 appear as the string [3,7].
     */
    private static final String COVERAGE_AREAS = "CoverageAreaIDsSerialized";
    private static final String MINIMAL_TIME_BEFORE_BOOKING = "MinimalTimeBeforeBook";
    private static final String CREATED_DATE = "CreatedDate";
    private static final String IS_ACTIVE = "IsActive";
    private static final String CALENDAR_WEEKS_FORWARD = "CalendarWeeksForward";
    private static final String IS_SYNC_CAL = "IsCalendarSyncActive";
    private static final String CALENDAR_SYNC_DELAY_MINUTES = "CalendaySyncIntervalMinutes";
    private static final String COUNTRY_CODE = "CountryCode";
    private static final String ACCOUNT_ID = "AccountID"; // Sending only
    private static final String SEARCH_POSITION = "SearchPosition";
    private static final String PAYMENT_METHODS = "SupportedPaymentMethodsSerialized";

    /**
     * Returns null when JsonUtils.isEmpty reports the input empty. Otherwise each field is read
     * with a default instead of failing: opt getters give 0 or false for absent keys, so a missing
     * duration becomes zero minutes and a missing flag becomes false.
     */
    @Override
    public Business read(JSONObject data) {
        Business result;
        if(JsonUtils.isEmpty(data)){
            result = null;
        }
        else{
            long id = data.optLong(ID);
            long typeId = data.optLong(TYPE_ID);
            String name = JsonUtils.readString(data, NAME);
            String logoUrl = JsonUtils.readStringUrl(data, LOGO_URL);
            String phone = JsonUtils.readString(data, PHONE_NUMBER);
            int totalLikes = data.optInt(TOTAL_LIKES);
            int totalDislikes = data.optInt(TOTAL_DISLIKES);
            IntRange priceRange = IntRange.parse(JsonUtils.readString(data, PRICE_RANGE));
            String description = JsonUtils.readString(data, DESCRIPTION);
            // Nested objects are parsed by the matching adapter from the Config registry, so their
            // key mapping lives in those adapters rather than in this class.
            Address address = (Address) Config.get().getJsonWebserviceRegistry().getAddressJson().read(data.optJSONObject(Q_ADDRESS));
            // Portability is derived from two boolean keys rather than from one field.
            BusinessPortability portability = readPortability(data);
            // The string is read as a URL string, parsed into a JSONArray, then turned into a list
            // of strings.
            List<String> coverImageUrls = JsonUtils.readListString(JsonUtils.toJsonArray(JsonUtils.readStringUrl(data, IMAGES)));
            boolean offHoursNotifsEnabled = data.optBoolean(OFF_HOURS_NOTIFICATIONS);
            List<BusinessSubservice> businessSubservices = JsonUtils.readList(data.optJSONArray(SERVICE_PROVIDER_SERVICES), Config.get().getJsonWebserviceRegistry().getBusinessSubserviceJson());
            List<BusinessSlot> businessSlots = JsonUtils.readList(data.optJSONArray(SERVICE_PROVIDER_SLOTS), Config.get().getJsonWebserviceRegistry().getBusinessSlotJson());
            Workhours workhours = (Workhours) Config.get().getJsonWebserviceRegistry().getWorkhoursJson().read(data.optJSONObject(SERVICE_PROVIDER_WORK_HOURS));

            // Minutes are turned into a Joda Duration, so 30 gives a 30-minute policy and an
            // absent key gives optLong's 0, which is Duration.ZERO.
            Duration cancellationPolicy = Duration.standardMinutes(data.optLong(CANCELATION_POLICY_IN_MINUTES));
            boolean allowToPickEmployee = data.optBoolean(ALLOW_EMPLOYEE_PICKING);
            int calendarStepInMinutes = data.optInt(CALENDAR_STEP_IN_MINUTES);
            int totalComments = data.optInt(TOTAL_COMMENTS);
            int totalFavorites = data.optInt(TOTAL_FAVS);
            boolean emergency = data.optBoolean(EMERGENCY, false);
            String facebookUrl = JsonUtils.readStringUrl(data, FACEBOOK_URL);
            String websiteUrl = JsonUtils.readStringUrl(data, WEBSITE_URL);
            BankAccount account = (BankAccount) Config.get().getJsonWebserviceRegistry().getAccountJson().read(data.optJSONObject(ACCOUNT));
            int remoteAppointmentCost = data.optInt(REMOTE_APPOINTMENT_COST);
            // Same embedded-array pattern as the images, but the elements are read as longs.
            List<Long> coverageAreas = JsonUtils.readListLong(JsonUtils.toJsonArray(JsonUtils.readString(data, COVERAGE_AREAS)));
            Duration minTimeBeforeBooking = Duration.standardMinutes(data.optLong(MINIMAL_TIME_BEFORE_BOOKING));
            LocalDate createdDate = LocalDateJson.read(JsonUtils.readString(data, CREATED_DATE));
            boolean isActive = data.optBoolean(IS_ACTIVE);
            int calendarWeeksForward = data.optInt(CALENDAR_WEEKS_FORWARD);
            int calendarSyncDelayInMinutes =  data.optInt(CALENDAR_SYNC_DELAY_MINUTES);
            String countrySymbol = JsonUtils.readString(data, COUNTRY_CODE);
            int priority = data.optInt(SEARCH_POSITION);
            List<String> paymentMethodStrings = JsonUtils.readListString(JsonUtils.toJsonArray(JsonUtils.readString(data, PAYMENT_METHODS)));
            // Each name from the embedded array is mapped through PaymentMethod.parse into a fresh
            // SafeList. CollectionUtils.collect returns the output collection it was given, which
            // is why the cast back to SafeList holds.
            SafeList<PaymentMethod> paymentMethods = (SafeList<PaymentMethod>) CollectionUtils.collect(paymentMethodStrings, m -> PaymentMethod.parse(m), new SafeList<>());
            // An absent or empty list of methods is treated as accepting Cash and CreditCard.
            if(paymentMethods.isEmpty()){
                paymentMethods.addMultiple(PaymentMethod.Cash, PaymentMethod.CreditCard);
            }
            // CollectionUtils.filter removes in place each element the uniqueness predicate
            // rejects. It runs after the fallback so that it covers both the server list and the
            // defaults.
            CollectionUtils.filter(paymentMethods, UniquePredicate.create());

            // The argument order must match the Business constructor exactly. Many neighbouring
            // parameters share a type (int, boolean, String), so a swap would still compile.
            result = new Business(id, typeId, name, logoUrl, phone, totalLikes, totalDislikes, priceRange, description, address, portability, offHoursNotifsEnabled,businessSubservices, businessSlots, coverImageUrls, workhours, cancellationPolicy, allowToPickEmployee, calendarStepInMinutes, totalComments, totalFavorites, emergency, facebookUrl, websiteUrl, account, remoteAppointmentCost, coverageAreas, minTimeBeforeBooking, createdDate, isActive, calendarWeeksForward, calendarSyncDelayInMinutes, countrySymbol, priority, paymentMethods);
        }
        return result;
    }

    /**
     * A null business is sent as an empty object, and any exception is rethrown unchecked. Likes,
     * dislikes, comments, favorites, services, slots, work hours, creation date and search
     * position are read but never written here.
     */
    @Override
    public JSONObject write(Business object) {
        try {
            JSONObject result;
            if(object == null){
                result = new JSONObject();
            }
            else{
                result = new JSONObject();
                result.put(ID, object.getId());
                result.put(NAME, object.getName());
                // An address id of 0 leaves ADDRESS_ID out entirely, and the nested address itself
                // is never sent.
                if(object.getAddress().getId() != 0){
                    result.put(ADDRESS_ID, object.getAddress().getId());
                }
                // The URL list is serialized to JSON array text and stored as a string value,
                // which is the shape read expects under IMAGES.
                result.put(IMAGES, JsonUtils.writeListString(object.getCoverImageUrls()).toString());
                result.put(PHONE_NUMBER, object.getPhone());
                result.put(OFF_HOURS_NOTIFICATIONS, object.isOffHoursNotifsEnabled());
                writePortability(result, object);
                result.put(PRICE_RANGE, object.getPriceRange().toString());
                result.put(TYPE_ID, object.getTypeId());
                result.put(LOGO_URL, object.getLogoUrl());
                result.put(CALENDAR_STEP_IN_MINUTES, object.getCalendarStepInMinutes());
                result.put(DESCRIPTION, object.getDescription());
                // A zero cancellation policy is sent as -1 instead of 0. Other values are sent as
                // whole minutes, so 90 minutes goes out as 90, and any seconds are truncated by
                // getStandardMinutes.
                if(object.getCancellationPolicy().isEqual(Duration.ZERO)){
                    result.put(CANCELATION_POLICY_IN_MINUTES, -1);
                }
                else{
                    result.put(CANCELATION_POLICY_IN_MINUTES, object.getCancellationPolicy().getStandardMinutes());
                }
                result.put(ALLOW_EMPLOYEE_PICKING, object.isAllowToPickEmployee());
                result.put(EMERGENCY, object.isEmergency());
                result.put(FACEBOOK_URL, object.getFacebookUrl());
                result.put(WEBSITE_URL, object.getWebsiteUrl());
                // Only the account id is sent, under a key that read never uses. With no account,
                // the key is left out.
                if(object.getAccount() != null){
                    result.put(ACCOUNT_ID, object.getAccount().getId());
                }
                result.put(REMOTE_APPOINTMENT_COST, object.getRemoteAppointmentCost());
                result.put(COVERAGE_AREAS, JsonUtils.writeListLong(object.getCoverageAreas()).toString());
                // Same rule as the cancellation policy: zero goes out as -1, anything else as
                // whole minutes.
                if(object.getMinTimeBeforeBooking().isEqual(Duration.ZERO)){
                    result.put(MINIMAL_TIME_BEFORE_BOOKING, -1);
                }
                else {
                    result.put(MINIMAL_TIME_BEFORE_BOOKING, object.getMinTimeBeforeBooking().getStandardMinutes());
                }
                result.put(CALENDAR_SYNC_DELAY_MINUTES, object.getCalendarSyncDelayInMinutes());
                // A week count of 0 is likewise sent as -1.
                if(object.getCalendarWeeksForward() == 0){
                    result.put(CALENDAR_WEEKS_FORWARD, -1);
                }
                else{
                    result.put(CALENDAR_WEEKS_FORWARD, object.getCalendarWeeksForward());
                }
                result.put(COUNTRY_CODE, object.getCountrySymbol());
                // The calendar-sync flag is added only when the signed-in business manager's
                // business id equals this business's id. Its value is whether that manager has a
                // sync calendar set, so writing any other business never includes the key.
                if(Config.get().getBusinessManager().isSignedIn() && Config.get().getBusinessManager().getBusinessId() == object.getId()){  // Only when signed in
                    result.put(IS_SYNC_CAL, Config.get().getBusinessManager().getSyncCalendar() != null);
                }
                // Payment methods are sent as their enum constant names inside array text, so Cash
                // and CreditCard become a string holding ["Cash","CreditCard"].
                result.put(PAYMENT_METHODS, JsonUtils.writeListString((SafeList)CollectionUtils.collect(object.getPaymentMethods(), m -> m.name(), new SafeList<>())).toString());
                result.put(IS_ACTIVE, object.isActive());
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The dual flag is checked first, so IsDualServices true gives Both whatever StaticLocation
     * says. With both keys absent, optBoolean yields false and the result is PortableLocation.
     */
    private BusinessPortability readPortability(JSONObject data){
        BusinessPortability result;
        if(data.optBoolean(IS_BOTH_STATIC_AND_PORTABLE)){
            result = BusinessPortability.Both;
        }
        else if(data.optBoolean(STATIC_LOCATION)){
            result = BusinessPortability.StaticLocation;
        }
        else{
            result = BusinessPortability.PortableLocation;
        }
        return result;
    }

    /**
     * Mirrors readPortability: Both sets both flags true and StaticLocation sets only the static
     * one, so reading this output back gives the same portability.
     */
    private void writePortability(JSONObject result, Business object) throws Exception {
        if(object.getPortability() == BusinessPortability.PortableLocation){
            result.put(STATIC_LOCATION, false);
            result.put(IS_BOTH_STATIC_AND_PORTABLE, false);
        }
        else if(object.getPortability() == BusinessPortability.StaticLocation){
            result.put(STATIC_LOCATION, true);
            result.put(IS_BOTH_STATIC_AND_PORTABLE, false);
        }
        else{ // Both
            result.put(STATIC_LOCATION, true);
            result.put(IS_BOTH_STATIC_AND_PORTABLE, true);
        }
    }

}
