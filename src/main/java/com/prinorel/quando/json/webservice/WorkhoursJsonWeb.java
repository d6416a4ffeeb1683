/*
 * Converts weekly opening hours between Workhours and JSON, with an always-open flag plus one
 * object per weekday holding a DateTimeIntervals array of From/To date-times. read keeps only the
 * time of day of each interval and attaches a Workday only to days that end up with at least one
 * non-empty shift. write emits day entries only for businesses that are not always open, and pins
 * every shift time to ORIGINDATE because the format carries full date-times. Unlike the other
 * adapters, read returns an empty Workhours instead of null for empty input.
 */
package com.prinorel.quando.json.webservice;

import com.prinorel.quando.json.JsonTypeAdapter;
import com.prinorel.quando.json.JsonUtils;
import com.prinorel.quando.json.convert.joda.DateTimeJson;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.LocalTimeRange;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.model.datetime.Workday;
import com.prinorel.quando.model.datetime.Workhours;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorkhoursJsonWeb implements JsonTypeAdapter<Workhours> {

	/**
	 * Fixed date that shift times are attached to when written
	 */
	private static final LocalDate ORIGINDATE = new LocalDate(2014, 2, 1);

	private static final String IS247_BUSINESS = "Is247Business";

	private static final String SUNDAY = "Sunday";
	private static final String MONDAY = "Monday";
	private static final String TUESDAY = "Tuesday";
	private static final String WEDNESDAY = "Wednesday";
	private static final String THURSDAY = "Thursday";
	private static final String FRIDAY = "Friday";
	private static final String SATURDAY = "Saturday";

	private static final String DATE_TIME_INTERVALS = "DateTimeIntervals";
	private static final String FROM = "From";
	private static final String TO = "To";

	@Override
	public Workhours read(JSONObject o) {
		// Never returns null; empty input leaves a default Workhours.
		Workhours workhours = new Workhours();
		if (!JsonUtils.isEmpty(o)) {
			// A missing flag reads as false.
			workhours.setAlwaysOpen(o.optBoolean(IS247_BUSINESS));
			readWorkday(o.optJSONObject(SUNDAY), DayOfSundayWeek.Sunday, workhours);
			readWorkday(o.optJSONObject(MONDAY), DayOfSundayWeek.Monday, workhours);
			readWorkday(o.optJSONObject(TUESDAY), DayOfSundayWeek.Tuesday, workhours);
			readWorkday(o.optJSONObject(WEDNESDAY), DayOfSundayWeek.Wednesday, workhours);
			readWorkday(o.optJSONObject(THURSDAY), DayOfSundayWeek.Thursday, workhours);
			readWorkday(o.optJSONObject(FRIDAY), DayOfSundayWeek.Friday, workhours);
			readWorkday(o.optJSONObject(SATURDAY), DayOfSundayWeek.Saturday, workhours);
		}
		return workhours;
	}

	@Override
	public JSONObject write(Workhours object) {
		JSONObject o;

		if (object == null) {
			o = new JSONObject();
		} else {
			try {
				o = new JSONObject();

				o.put(IS247_BUSINESS, object.isAlwaysOpen());
				// An always-open business is written with the flag alone and no day entries.
				if (!object.isAlwaysOpen()) {
					// writeWorkday gives null for a day without a Workday, and org.json's put with
					// a null value leaves the key out, so closed days are omitted.
					o.put(SUNDAY, writeWorkday(object.workday(DayOfSundayWeek.Sunday)));
					o.put(MONDAY, writeWorkday(object.workday(DayOfSundayWeek.Monday)));
					o.put(TUESDAY, writeWorkday(object.workday(DayOfSundayWeek.Tuesday)));
					o.put(WEDNESDAY, writeWorkday(object.workday(DayOfSundayWeek.Wednesday)));
					o.put(THURSDAY, writeWorkday(object.workday(DayOfSundayWeek.Thursday)));
					o.put(FRIDAY, writeWorkday(object.workday(DayOfSundayWeek.Friday)));
					o.put(SATURDAY, writeWorkday(object.workday(DayOfSundayWeek.Saturday)));
				}
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
		}
		return o;
	}

	private void readWorkday(JSONObject o, DayOfSundayWeek day, Workhours workhours) {
		if (!JsonUtils.isEmpty(o)) {
			JSONArray arr = o.optJSONArray(DATE_TIME_INTERVALS);
			// A day with a missing or empty interval array is skipped and keeps whatever the
			// default Workhours holds.
			if ((arr != null) && (arr.length() != 0)) {
				SafeList<LocalTimeRange> shifts = new SafeList<LocalTimeRange>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject timesObj = arr.optJSONObject(i);

					DateTime from = DateTimeJson.read(JsonUtils.readString(timesObj, FROM));
					DateTime to = DateTimeJson.read(JsonUtils.readString(timesObj, TO));
					// Intervals whose From or To cannot be read are dropped, and the date part is
					// discarded, so the ORIGINDATE used on write has no effect on read.
					if (!Utils.isAnyNull(from, to)) {
						LocalTimeRange shift = new LocalTimeRange(from.toLocalTime(), to.toLocalTime());
						// Ranges that report themselves empty are not kept.
						if (!shift.isEmpty()) {
							shifts.add(shift);
						}
					}
				}

				// If every interval was dropped, the day gets no Workday at all rather than one
				// with no shifts.
				if (!shifts.isEmpty()) {
					workhours.setWorkday(new Workday(day, shifts));
				}
			}
		}
	}

	private JSONObject writeWorkday(Workday workday) throws Exception {
		JSONObject o;

		if (workday == null) {
			o = null;
		} else {
			o = new JSONObject();

			JSONArray arr = new JSONArray();
			for (LocalTimeRange shift : workday.getShifts()) {
				JSONObject times = new JSONObject();
				// A shift starting at 09:00, for example, is sent as ORIGINDATE at 09:00; only the
				// time part matters to read.
				times.put(FROM, DateTimeJson.write(TimeUtils.dateTime(ORIGINDATE, shift.getStart())));
				times.put(TO, DateTimeJson.write(TimeUtils.dateTime(ORIGINDATE, shift.getEnd())));

				arr.put(times);
			}

			o.put(DATE_TIME_INTERVALS, arr);
		}
		return o;
	}

}
