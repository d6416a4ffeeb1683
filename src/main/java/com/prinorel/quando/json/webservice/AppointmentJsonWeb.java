/*
 * Maps appointments to and from the web service's JSON. The concrete Appointment subclass is
 * chosen from the AppointmentType string, and subtype fields go into a nested ExtraData JSON
 * string. read resolves the address, business, subservices and bookings through the adapters in
 * the shared Config registry, and it reuses the signed-in business's own objects when ids match,
 * so its result depends on session state. write sends the business, address and subservices only
 * as ids, so a written appointment does not carry everything read looks for. Failures in either
 * direction surface as a RuntimeException.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.AppointmentType;
import com.prinorel.quando.model.appointment.CalendarAppointment;
import com.prinorel.quando.model.appointment.EmergencyAppointment;
import com.prinorel.quando.model.appointment.ManualAppointment;
import com.prinorel.quando.model.appointment.ManualPersonalAppointment;
import com.prinorel.quando.model.appointment.RecurringAppointment;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentJsonWeb implements JsonTypeAdapter<Appointment> {

	private static final String APPOINTMENT_ID = "AppointmentID";
	private static final String START_TIME = "StartTime";
	private static final String END_TIME_USER = "EndTimeUser";
	private static final String END_TIME_BUSINESS = "EndTimeSP";
	private static final String CAPACITY = "Capacity";
	private static final String SLOT_ID = "SlotID";
	/**
	 * Only write uses this key. On read, the full address comes from the nested Q_Address object
	 * instead.
	 */
	private static final String ADDRESS_ID = "AddressID";
	private static final String TYPE = "AppointmentType";
	private static final String BUSINESS_ID = "ServiceProviderID";
	private static final String BUSINESS = "ServiceProviders";
	private static final String ADDRESS = "Q_Address";
	private static final String EXTRA_DATA = "ExtraData";
	private static final String APPOINTMENT_SUB_SERVICES = "Q_AppointmentSubServices";
	private static final String SERVICE_PROVIDER_SERVICE_ID = "ServiceProviderServiceID";
	private static final String ADDED_BY_SP = "AddedBySP";
	private static final String DISCOUNT_PERCENTAGE = "DiscountPercentage";
	private static final String SERVICE_PROVIDER_SERVICES = "ServiceProviderServices";

	/**
	 * Bookings are read and written as an array through the registry's booking adapter.
	 */
	private static final String BOOKINGS = "Q_AppointmentUsers";

	// Extra data.
	private static final String ORIGINAL_START_TIME = "OriginalStartTime";

	// Emergency.
	private static final String EMERGENCY_DESCRIPTION = "Description";
	private static final String EMERGENCY_IMAGES = "Images";

	// Manual.
	private static final String MANUAL_EXTRADATA_TITLE = "Title";
	private static final String MANUAL_EXTRADATA_SOURCE = "Source";
	private static final String MANUAL_EXTRADATA_SYNCEVENTID = "SyncEventId";

	/**
	 * The calendar keys, like the emergency, manual and personal ones, live inside the ExtraData
	 * object rather than the top level, so a key such as Title can be shared by two subtypes
	 * without clashing.
	 */
	private static final String CALENDAR_EVENT_ID = "CalendarEventId";
	private static final String CALENDAR_EVENT_TITLE = "CalendarEventTitle";
	
	// ManualPersonal.
	private static final String MANUALPERSONAL_TITLE = "Title";

	/**
	 * Returns null for empty input, unlike the address adapter. createByType must run first,
	 * because readExtraData later switches on r.getType() and casts r to the subclass built there.
	 */
	@Override
	public Appointment read(JSONObject o) {
		Appointment r;
		if (JsonUtils.isEmpty(o)) {
			r = null;
		} else {
			try {

				// ID and type.
				r = createByType(o);
				r.setId(o.optLong(APPOINTMENT_ID));

				// Interval.
				DateTime start = DateTimeJson.read(JsonUtils.readString(o, START_TIME));
				DateTime endUser = DateTimeJson.read(JsonUtils.readString(o, END_TIME_USER));
				DateTime endBusiness = DateTimeJson.read(JsonUtils.readString(o, END_TIME_BUSINESS));
				// Both intervals start at StartTime and differ only in their end: EndTimeUser for
				// the user and EndTimeSP for the business. Joda's Interval throws
				// IllegalArgumentException when an end precedes the start, and the catch below
				// turns that into a RuntimeException.
				r.setInterval(new Interval(start, endUser));
				r.setIntervalForBusiness(new Interval(start, endBusiness));

				// Appointment data.
				r.setCapacity(Math.max(0, o.optInt(CAPACITY)));
				r.setSlotId(o.optLong(SLOT_ID));

				// Address.
				r.setAddress(Config.get().getJsonWebserviceRegistry().getAddressJson()
						.read(o.optJSONObject(ADDRESS)));

				// Business.
				if (Config.get().getBusinessManager().isSignedIn()
						&& Config.get().getBusinessManager().getBusinessId() == o.optLong(BUSINESS_ID)) {

					// From user session.
					r.setBusiness(Config.get().getBusinessManager().getBusinessUser().getBusiness());

				} else {

					// From server data.
					r.setBusiness(Config.get().getJsonWebserviceRegistry().getBusinessJson()
							.read(o.optJSONObject(BUSINESS)));
				}

				// Service / sub-services.
				readAppointmentSubservicesAndDiscounts(r, o);

				// User's bookings.
				r.setBookings(JsonUtils.readList(o.optJSONArray(BOOKINGS),
						Config.get().getJsonWebserviceRegistry().getBookingJson()));

				// Extra data.
				readExtraData(r, o);

			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return r;
	}

	/**
	 * A null appointment yields an empty object. Otherwise getInterval, getIntervalForBusiness,
	 * getBusiness, getAddress and getType are dereferenced without null checks, so all of them
	 * must be set before writing.
	 */
	@Override
	public JSONObject write(Appointment object) {
		JSONObject o;
		try {
			if (object == null) {
				o = new JSONObject();
			} else {

				o = new JSONObject();

				// ID and type.
				o.put(TYPE, object.getType().name());
				// An id of 0 or less is left out, so an appointment without an assigned id is sent
				// without AppointmentID.
				if (object.getId() > 0) {
					o.put(APPOINTMENT_ID, object.getId());
				}

				// Interval, with seconds rounded down.
				o.put(START_TIME, object.getInterval().getStart().secondOfMinute().roundFloorCopy().toString());
				// For example, 10:15:42.750 becomes 10:15:42.000 before toString renders Joda's
				// ISO-8601 text.
				o.put(END_TIME_USER, object.getInterval().getEnd().secondOfMinute().roundFloorCopy().toString());
				o.put(END_TIME_BUSINESS, object.getIntervalForBusiness().getEnd().secondOfMinute().roundFloorCopy().toString());

				// Appointment data.
				o.put(SLOT_ID, object.getSlotId());
				// Only the business id is sent, although read expects a nested ServiceProviders
				// object.
				o.put(BUSINESS_ID, object.getBusiness().getId());
				
				// A capacity of zero is sent as -1.
				if(object.getCapacity()==0){
					o.put(CAPACITY, -1);
				}else{
					o.put(CAPACITY, object.getCapacity());
				}

				// Address.
				if (object.getAddress().getId() != 0) {
					// Only the address reference is sent, and an address with id 0 adds nothing.
					o.put(ADDRESS_ID, object.getAddress().getId());
				}

				// Extra data.
				writeExtraData(o, object);

				// User's bookings.
				o.put(BOOKINGS, JsonUtils.writeList(new SafeList<>(object.getAllBookings()),
						Config.get().getJsonWebserviceRegistry().getBookingJson()));
				
				// Subservices are written last, and only when the list is non-empty.
				writeSubservices(o, object);
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	/**
	 * AppointmentType.parse turns the TYPE text into a type that selects the subclass. Any type
	 * without a case here gets a plain Appointment, and the extra-data code then treats it as
	 * having no subtype fields.
	 */
	private Appointment createByType(JSONObject o) {

		AppointmentType type = AppointmentType.parse(JsonUtils.readString(o, TYPE));

		Appointment r;
		switch (type) {

		case Emergency:
			r = new EmergencyAppointment();
			break;

		case Recurring:
			r = new RecurringAppointment();
			break;

		case Manual:
			r = new ManualAppointment();
			break;

		case ManualPersonal:
			r = new ManualPersonalAppointment();
			break;

		case Calendar:
			r = new CalendarAppointment();
			break;

		default:
			r = new Appointment();
		}
		return r;
	}

	/**
	 * Looks the subservice up in the signed-in business's own data, so read can reuse that
	 * instance. It returns null when no business is signed in, and the caller then parses the
	 * nested copy instead.
	 */
	private BusinessSubservice getConnectedBusinessSubservice(long bsId) {
		return !Config.get().getBusinessManager().isSignedIn() ? null : Config.get().getBusinessManager()
				.getBusinessUser().getBusiness().getBusinessSubservice(bsId);
	}

	/**
	 * Replaces the appointment's services only when the Q_AppointmentSubServices array is present;
	 * a missing array leaves the services untouched. Each entry supplies a subservice id, a
	 * discount percentage and an AddedBySP flag.
	 */
	private void readAppointmentSubservicesAndDiscounts(Appointment r, JSONObject o) throws JSONException {

		JSONArray aptSubsArray = o.optJSONArray(APPOINTMENT_SUB_SERVICES);
		if (aptSubsArray != null) {

			List<AppointmentService> aptSubs = new SafeList<AppointmentService>();
			JsonTypeAdapter<BusinessSubservice> subservicesAdapter = Config.get().getJsonWebserviceRegistry()
					.getBusinessSubserviceJson();

			for (int i = 0; i < aptSubsArray.length(); i++) {

				JSONObject relation = aptSubsArray.getJSONObject(i);
				long bsId = relation.optLong(SERVICE_PROVIDER_SERVICE_ID);
				int discountPercentage = relation.optInt(DISCOUNT_PERCENTAGE);
				// BooleanUtils.toBoolean returns true for text such as "true", "yes" or "on" in
				// any case. A null or empty value gives false.
				boolean createdByBusiness = BooleanUtils
						.toBoolean(JsonUtils.readString(relation, ADDED_BY_SP));

				BusinessSubservice businessSubservice = getConnectedBusinessSubservice(bsId);
				// The session lookup found nothing, so the subservice is built from the nested
				// ServiceProviderServices object in this entry.
				if (businessSubservice == null) {
					businessSubservice = subservicesAdapter.read(relation
							.optJSONObject(SERVICE_PROVIDER_SERVICES));
				}

				AppointmentService aptService = new AppointmentService(businessSubservice);
				aptService.setDiscountPercentage(discountPercentage);
				aptService.setCreatedByBusiness(createdByBusiness);

				aptSubs.add(aptService);
			}

			r.setAppointmentServices(aptSubs);
		}
	}

	/**
	 * ExtraData arrives as a JSON string rather than an object, so it is parsed here. Malformed
	 * text throws JSONException, which surfaces from read as a RuntimeException. A blank string
	 * skips every extra field, including the original start.
	 */
	private void readExtraData(Appointment r, JSONObject o) throws JSONException {

		String extraDataStr = JsonUtils.readString(o, EXTRA_DATA);
		if (!StringUtils.isBlank(extraDataStr)) {

			JSONObject extraData = new JSONObject(extraDataStr);

			// Base properties.
			DateTime originalStart = DateTimeJson.read(JsonUtils.readString(extraData, ORIGINAL_START_TIME));
			r.setOriginalStart(originalStart);

			// Subtype properties.
			switch (r.getType()) {

			// These casts assume getType agrees with the subclass created by createByType.
			// Recurring and plain appointments take only the original start from ExtraData.
			case Emergency:
				readTypeEmergency((EmergencyAppointment) r, extraData);
				break;

			case Manual:
				readTypeManual((ManualAppointment) r, extraData);
				break;

			case ManualPersonal:
				readTypeManualPersonal((ManualPersonalAppointment) r, extraData);
				break;
				
			case Calendar:
				readTypeCalendar((CalendarAppointment) r, extraData);
				break;

			default:
				break;
			}
		}
	}

	private void readTypeCalendar(CalendarAppointment r, JSONObject extraData) throws JSONException {
		r.setEventId(JsonUtils.readString(extraData, CALENDAR_EVENT_ID));
		r.setEventTitle(JsonUtils.readString(extraData, CALENDAR_EVENT_TITLE));
	}

	private void readTypeEmergency(EmergencyAppointment r, JSONObject extraData) throws JSONException {
		r.setDescription(JsonUtils.readString(extraData, EMERGENCY_DESCRIPTION));
		// Images are kept as text inside ExtraData: the text is read with readStringUrl, converted
		// to a JSONArray and then to a string list. writeTypeEmergency produces that text with
		// writeListString.
		r.setImages(JsonUtils.readListString(JsonUtils.toJsonArray(JsonUtils.readStringUrl(extraData,
				EMERGENCY_IMAGES))));
	}

	private void readTypeManual(ManualAppointment r, JSONObject extraData) {
		r.setMetadataTitle(JsonUtils.readString(extraData, MANUAL_EXTRADATA_TITLE));
		r.setMetadataSource(JsonUtils.readString(extraData, MANUAL_EXTRADATA_SOURCE));
		// A missing SyncEventId reads as 0.
		r.setMetadataSyncEventId(extraData.optLong(MANUAL_EXTRADATA_SYNCEVENTID));
	}

	private void readTypeManualPersonal(ManualPersonalAppointment r, JSONObject extraData)
			throws JSONException {
		r.setTitle(JsonUtils.readString(extraData, MANUALPERSONAL_TITLE));
	}

	/**
	 * Builds the ExtraData object for every appointment type, even when it ends up empty.
	 * OriginalStartTime is added only when an original start exists.
	 */
	private void writeExtraData(JSONObject o, Appointment object) throws JSONException {

		JSONObject extraData = new JSONObject();

		// Base properties.
		if (object.getOriginalStart() != null) {
			extraData.put(ORIGINAL_START_TIME, DateTimeJson.write(object.getOriginalStart()));
		}

		// Subtype properties.
		switch (object.getType()) {

		case Emergency:
			writeTypeEmergency(extraData, (EmergencyAppointment) object);
			break;

		case Manual:
			writeTypeManual(extraData, (ManualAppointment) object);
			break;

		case ManualPersonal:
			writeTypeManualPersonal(extraData, (ManualPersonalAppointment) object);
			break;
		
		case Calendar:
			writeTypeCalendar(extraData, (CalendarAppointment) object);
			break;

		default:
			break;
		}

		// The object is stored as its string form, matching the string parse in readExtraData. An
		// empty object is sent as "{}".
		o.put(EXTRA_DATA, extraData.toString());
	}
	
	/**
	 * Sends only each service's id and discount percentage; the AddedBySP flag that read accepts
	 * is not part of the output. A null or empty list leaves the key out entirely.
	 */
	private void writeSubservices(JSONObject o, Appointment object) throws JSONException{
		
		if(!CollectionUtils.isEmpty(object.getAppointmentServices())){
			
			JSONArray arr=new JSONArray();
			JSONObject obj;
			
			for(AppointmentService bs:object.getAppointmentServices()){
				obj=new JSONObject();
				obj.put(SERVICE_PROVIDER_SERVICE_ID, bs.getId());
				obj.put(DISCOUNT_PERCENTAGE, bs.getDiscountPercentage());
				arr.put(obj);
			}
			
			o.put(APPOINTMENT_SUB_SERVICES, arr);
		}
	}

	private void writeTypeCalendar(JSONObject extraData, CalendarAppointment object) throws JSONException {
		extraData.put(CALENDAR_EVENT_ID, object.getEventId());
		extraData.put(CALENDAR_EVENT_TITLE, object.getEventTitle());
	}

	private void writeTypeEmergency(JSONObject extraData, EmergencyAppointment object) throws JSONException {
		extraData.put(EMERGENCY_DESCRIPTION, object.getDescription());
		extraData.put(EMERGENCY_IMAGES, JsonUtils.writeListString(object.getImages()));
	}

	private void writeTypeManual(JSONObject extraData, ManualAppointment object) throws JSONException {
		extraData.put(MANUAL_EXTRADATA_TITLE, object.getMetadataTitle());
		extraData.put(MANUAL_EXTRADATA_SOURCE, object.getMetadataSource());
		extraData.put(MANUAL_EXTRADATA_SYNCEVENTID, object.getMetadataSyncEventId());
	}

	private void writeTypeManualPersonal(JSONObject extraData, ManualPersonalAppointment object)
			throws JSONException {
		extraData.put(MANUALPERSONAL_TITLE, object.getTitle());
	}
}
