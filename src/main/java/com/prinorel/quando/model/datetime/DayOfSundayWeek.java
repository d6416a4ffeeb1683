/*
 * Days of the week listed from Sunday, each carrying its ISO day number and three message keys for
 * short, medium and long labels. Joda dates are converted through fromIso, which depends on the
 * constants being declared in this order, with Sunday first. TimeUtils uses these values to choose
 * which day a week begins on.
 */
package com.prinorel.quando.model.datetime;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public enum DayOfSundayWeek{
	/**
	 * Declaration order matters: fromIso and previous index into values() by ordinal, so Sunday
	 * must stay at ordinal 0 and Monday through Saturday at 1 to 6.
	 */
	Sunday(7, "GENERAL_DAYS_SUNDAY_SHORT", "GENERAL_DAYS_SUNDAY_MEDIUM", "GENERAL_DAYS_SUNDAY_LONG"),
	Monday(1, "GENERAL_DAYS_MONDAY_SHORT", "GENERAL_DAYS_MONDAY_MEDIUM", "GENERAL_DAYS_MONDAY_LONG"),
	Tuesday(2, "GENERAL_DAYS_TUESDAY_SHORT", "GENERAL_DAYS_TUESDAY_MEDIUM", "GENERAL_DAYS_TUESDAY_LONG"),
	Wednesday(3, "GENERAL_DAYS_WEDNESDAY_SHORT", "GENERAL_DAYS_WEDNESDAY_MEDIUM", "GENERAL_DAYS_WEDNESDAY_LONG"),
	Thursday(4, "GENERAL_DAYS_THURSDAY_SHORT", "GENERAL_DAYS_THURSDAY_MEDIUM", "GENERAL_DAYS_THURSDAY_LONG"),
	Friday(5, "GENERAL_DAYS_FRIDAY_SHORT", "GENERAL_DAYS_FRIDAY_MEDIUM", "GENERAL_DAYS_FRIDAY_LONG"),
	Saturday(6, "GENERAL_DAYS_SATURDAY_SHORT", "GENERAL_DAYS_SATURDAY_MEDIUM", "GENERAL_DAYS_SATURDAY_LONG");

	public static DayOfSundayWeek fromDate(DateTime date) {
		// Joda's getDayOfWeek is ISO-numbered, with Monday 1 through Sunday 7.
		return fromIso(date.getDayOfWeek());
	}

	public static DayOfSundayWeek fromDate(LocalDate date) {
		return fromIso(date.getDayOfWeek());
	}

	public static DayOfSundayWeek fromIso(int dayInISO) {
		// ISO 7 (Sunday) % 7 = 0 is Sunday's ordinal, and ISO 1 to 6 map straight to ordinals 1 to
		// 6; input outside 1 to 7 can give a negative index or one past the end.
		return DayOfSundayWeek.values()[dayInISO % 7];
	}

	/**
	 * Matches the constant's name ignoring case, such as "monday" or "MONDAY"; returns null when
	 * nothing matches.
	 */
	public static DayOfSundayWeek parse(String string) {
		for (DayOfSundayWeek dayOfSundayWeek : DayOfSundayWeek.values()) {
			if (dayOfSundayWeek.name().equalsIgnoreCase(string)) {
				return dayOfSundayWeek;
			}
		}
		return null;
	}

	/**
	 * ISO number, with Monday 1 and Sunday 7, which differs from the ordinal only for Sunday.
	 */
	private final int dayOfIsoWeek;
	private final String shortKey;
	private final String mediumKey;
	private final String longKey;

	private DayOfSundayWeek(int dayOfIsoWeek, String shortKey, String mediumKey, String longKey) {
		this.dayOfIsoWeek = dayOfIsoWeek;
		this.shortKey = shortKey;
		this.mediumKey = mediumKey;
		this.longKey = longKey;
	}

	public int getDayOfIsoWeek() {
		return dayOfIsoWeek;
	}

	public String getLongKey() {
		return longKey;
	}

	public String getMediumKey() {
		return mediumKey;
	}

	public String getShortKey() {
		return shortKey;
	}

	public boolean isSameDay(LocalDate day) {
		// Compares against the ISO number, so it works without going through fromIso.
		return day.getDayOfWeek() == this.dayOfIsoWeek;
	}

	public DayOfSundayWeek previous() {
		// Adding 6 and taking mod 7 steps back one day without going negative, e.g. Sunday
		// (ordinal 0) gives 6, which is Saturday.
		return DayOfSundayWeek.values()[(ordinal() + 6) % 7];
	}
}
