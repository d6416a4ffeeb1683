/*
 * Builds text about when a business next opens and how soon it is expected to answer a request.
 * The response time is half the time left until the appointment, rounded to the hour or to 15
 * minutes, with a fixed five hours for appointments ten or more hours away.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.datetime.TimeUtils;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Period;

public class BusinessResponseTimePresenter extends Interactor {

  public String getNextOpeningString(Business business) {
    String ret;
    DateTime dt = business.getWorkhours().nextOpening(DateTime.now());
    // Openings today or tomorrow use a day word; later ones use weekday plus date. Times use
    // "H:mm", for example 9:05 or 14:30.
    if (dt.toLocalDate().isEqual(LocalDate.now()) || dt.toLocalDate().isEqual(LocalDate.now().plusDays(1))) {
      //Next opening today or tomorrow
      String day = new DatePresenter().formatDayInWords(dt.toLocalDate()).toLowerCase();
      String time = dt.toLocalTime().toString("H:mm");
      ret = stringReplace("GENERAL_X_AT_X", day, time);
    } else {
      //Next opening later than tomorrow
      String day = new DatePresenter().getMediumStringForDate(dt.toLocalDate());
      String date = new DatePresenter().format(dt.toLocalDate());
      String time = dt.toLocalTime().toString("H:mm");
      ret = stringReplace("GENERAL_DAY_X_THE_X_AT_X", day, date, time);
    }

    return ret;
  }

  public String getResponseTimeString(Business business, DateTime appointmentStart) {
    String ret;
    Period period = getBusinessResponseTimeForAppointment(business, appointmentStart);
    // Only the hours or the minutes field is read. A 15-minute result of 60 has no hours field, so
    // it reads "60" plus the minutes label.
    if (period.getHours() > 0) {
      ret = period.getHours() + " " + string("GENERAL_HOURS");
    } else {
      ret = period.getMinutes() + " " + string("GENERAL_MINUTES");
    }

    return ret;
  }

  public boolean isBusinessOpen(Business business) {return business.getWorkhours().isOpenNow();}

  Period getBusinessResponseTimeForAppointment(Business business, DateTime appointmentStart) {
    Duration timeBetween = TimeUtils.durationBetween(DateTime.now(), appointmentStart);
    Duration halfTimeBetween = timeBetween.dividedBy(2);

    Period ret;
    // Subtracting 1 ms turns "longer than" into "at least", so 10 h or more always gives 5 h.
    if (timeBetween.isLongerThan(Duration.standardHours(10).minus(1))) {
      ret = Hours.FIVE.toPeriod();
    } else if (timeBetween.isLongerThan(Duration.standardHours(2)) || timeBetween.isEqual(Duration.standardHours(2))) {
      // From 2 h up to 10 h. For example, 5 h left gives a half of 150 min, and 150 % 60 = 30, so
      // the result is 3 h.
      ret = roundToNearestHour(halfTimeBetween);
    } else {
      // Under 2 h, so the half is below 60 min. For example, 100 min left gives 50 min, which
      // rounds to 45.
      ret = roundToNearest15Mins(halfTimeBetween);
    }
    return ret;
  }

  private int round(int num, int i) {
    int temp = num % i;
    // Remainders below i/2+1 round down. With i=15 the threshold is 8, so 52 (remainder 7) gives
    // 45 and 53 (remainder 8) gives 60.
    return temp < (i / 2 + 1) ? (num - temp) : (num + i - temp);
  }

  private Period roundToNearest15Mins(Duration halfTimeBetween) {
    // Seconds are truncated before rounding.
    int minutes = (int) halfTimeBetween.getStandardMinutes();
    return Period.minutes(round(minutes, 15));
  }

  private Period roundToNearestHour(Duration halfTimeBetween) {
    long hours = halfTimeBetween.getStandardHours();
    // Minutes past the whole hour of 30 or more round up, so 4 h 30 min gives 5 h and 4 h 29 min
    // gives 4 h.
    if (halfTimeBetween.getStandardMinutes() % 60 >= 30) {
      hours += 1;
    }
    return Period.hours((int) hours);
  }
}
