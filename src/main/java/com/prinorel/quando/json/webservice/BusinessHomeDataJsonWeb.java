/*
 * Builds the business home screen summary from a single web service response. It collects the next
 * appointment, the active promotion, pending appointments, canceled bookings, unread rank ids and
 * a pending credit payments flag, then passes them all to one constructor. Nested values go
 * through the adapters in the Config registry, so each follows that adapter's own rules for empty
 * input; the appointment adapter, for one, returns null for an empty object. write is not
 * supported.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.business.BusinessHomeData;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.json.JSONObject;

public class BusinessHomeDataJsonWeb implements JsonTypeAdapter<BusinessHomeData> {

	// Names.
	private static final String NEXT_APPOINTMENT = "NextAppointment";
	private static final String ACTIVE_PROMOTION = "ActivePromotion";
	private static final String PENDING_APPOINTMENTS = "PendingAppointments";
	private static final String CANCELED_APPOINTMENTS = "CanceledAppointments";
	private static final String UNREAD_RANKS = "UnreadRanks";
	private static final String IS_CREDIT_PAYMENTS_PENDING = "IsCreditPaymentsPending";
	
	@Override
	public BusinessHomeData read(JSONObject o) {
		
		BusinessHomeData data;
		
		if(JsonUtils.isEmpty(o)){
			data=null;
		}else{
			
			Appointment nextAppoinment=Config.get().getJsonWebserviceRegistry().getAppointmentJson().read(o.optJSONObject(NEXT_APPOINTMENT));
			Promotion activePromotion=Config.get().getJsonWebserviceRegistry().getPromotionJson().read(o.optJSONObject(ACTIVE_PROMOTION));
			
			List<Appointment> pendingAppointments=JsonUtils.readList(o.optJSONArray(PENDING_APPOINTMENTS), Config.get().getJsonWebserviceRegistry().getAppointmentJson());
			// CanceledAppointments holds bookings rather than appointments, so it is read with the
			// booking adapter.
			List<Booking> canceledBookings=JsonUtils.readList(o.optJSONArray(CANCELED_APPOINTMENTS), Config.get().getJsonWebserviceRegistry().getBookingJson());
			
			List<Long> unreadRanksIds=JsonUtils.readListLong(o.optJSONArray(UNREAD_RANKS));
			
			// The flag is read as text and passed to BooleanUtils.toBoolean. "true", "yes" or "on"
			// in any case give true, and anything else, including a missing key, gives false.
			boolean isCreditPaymentsPending=BooleanUtils.toBoolean(JsonUtils.readString(o, IS_CREDIT_PAYMENTS_PENDING));
			
			data=new BusinessHomeData(nextAppoinment, activePromotion, pendingAppointments, canceledBookings, unreadRanksIds, isCreditPaymentsPending);
		}
		
		return data;
	}

	@Override
	public JSONObject write(BusinessHomeData object) {
		throw new UnsupportedOperationException();
	}
}
