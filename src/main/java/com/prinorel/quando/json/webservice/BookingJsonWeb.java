/*
 * Maps a user's booking of an appointment to and from JSON. read fills the scalar fields first,
 * then resolves the user and at most one rank through the Config registry's adapters. The user
 * comes from the signed-in session or, failing that, from the nested Users object. write sends
 * only the scalar fields and the user id; neither the user object nor the rank is written.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.Config;
import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.appointment.AppointmentState;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.appointment.PaymentMethod;
import com.prinorel.quando.model.user.User;

import java.util.List;

import org.json.JSONObject;

public class BookingJsonWeb implements JsonTypeAdapter<Booking> {

	private static final String BOOKING_ID = "AppointmentUserID";
	private static final String USER_ID = "UserID";
	private static final String APPOINTMENT_ID = "AppointmentID";
	private static final String ORIGINAL_PRICE = "OriginalPrice";
	private static final String TOTAL_PRICE = "TotalPrice";
	private static final String COUPON_ID = "CouponID";
	private static final String PAYMENT_METHOD = "PaymentMethod";
	private static final String STATE = "State";
	private static final String USERS = "Users";
	private static final String RANKS = "Q_Ranks";
	
	@Override
	public Booking read(JSONObject o) {

		Booking result;
		
		if(JsonUtils.isEmpty(o)){
			
			result=null;
			
		}else{
			
			result=new Booking();
			
			result.setId(o.optLong(BOOKING_ID));
			result.setAppointmentId(o.optLong(APPOINTMENT_ID));
			// State and PaymentMethod arrive as text and go through their parse methods, while
			// write puts the objects back as they are.
			result.setState(AppointmentState.parse(JsonUtils.readString(o, STATE)));
			// Prices are read as ints, and missing values become 0.
			result.setOriginalPrice(o.optInt(ORIGINAL_PRICE));
			result.setTotalPrice(o.optInt(TOTAL_PRICE));
			result.setCouponId(o.optLong(COUPON_ID));
			result.setPaymentMethod(PaymentMethod.parse(JsonUtils.readString(o, PAYMENT_METHOD)));
			result.setUserId(o.optLong(USER_ID));
			
			result.setUser(readUser(o));
			result.setRank(readRank(o));
		}
		
		return result;
	}

	@Override
	public JSONObject write(Booking object) {
		JSONObject o;
		
		// A null booking becomes an empty object. Only failures from put, inside the try, are
		// wrapped as RuntimeException.
		if(object==null){
			
			o=new JSONObject();
			
		}else{
			
			try{
			
				o=new JSONObject();
				
				o.put(BOOKING_ID, object.getId());
				o.put(APPOINTMENT_ID, object.getAppointmentId());
	
				o.put(STATE, object.getState());
				o.put(ORIGINAL_PRICE, object.getOriginalPrice());
				o.put(TOTAL_PRICE, object.getTotalPrice());
				o.put(COUPON_ID, object.getCouponId());
				o.put(PAYMENT_METHOD, object.getPaymentMethod());
				
				o.put(USER_ID, object.getUserId());
			
			}catch(Exception e){
				throw new RuntimeException(e);
			}
		}
		
		return o;
	}
	
	/**
	 * Only the first entry of Q_Ranks is kept: two ranks yield the first one, and an empty list
	 * yields null.
	 */
	private BusinessRank readRank(JSONObject o) {

		List<BusinessRank> list=JsonUtils.readList(o.optJSONArray(RANKS), Config.get().getJsonWebserviceRegistry().getBusinessRankJson());
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * When the booking's UserID matches the signed-in user, that session User instance is reused,
	 * so the booking shares it. Otherwise the nested Users object is parsed. A missing UserID is
	 * read as 0 for the comparison.
	 */
	private User readUser(JSONObject o){
		
		User user;
		
		if(Config.get().getUserManager().isSignedIn() && Config.get().getUserManager().getUserId()==o.optLong(USER_ID)){
			// From user session.
			user=Config.get().getUserManager().getUser();
		} else {
			// From server data.
			user=Config.get().getJsonWebserviceRegistry().getUserJson().read(o.optJSONObject(USERS));
		}
		return user;
	}
}
