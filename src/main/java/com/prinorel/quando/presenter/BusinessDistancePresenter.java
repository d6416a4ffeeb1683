/*
 * Composes the location and distance text shown for one business on search cards, map info and the
 * profile. Each builder branches on the business's portability (portable, static or both), on
 * whether the searcher is covered and on whether a location is known. It places the direction mark
 * from the shared strings around each piece. Labels come from the strings holder, read through
 * both the inherited config and Config.get(). Distances go through the shared NUMBER_FORMAT, and
 * getProfileString adds travel time from getRouteStrings.
 */
package com.prinorel.quando.presenter;

import com.prinorel.quando.Config;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Location;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.NumberFormatBuilder;

import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrBuilder;
import org.joda.time.Duration;

public class BusinessDistancePresenter extends Interactor {
  /**
   * Shared formatter with digit grouping and at most one fraction digit, used for every aerial
   * distance in this class.
   */
  private static final NumberFormat NUMBER_FORMAT =
      NumberFormatBuilder.number().grouping(true).maxFractions(1).build();
  private final Business business;

  public BusinessDistancePresenter(Business business) {
    this.business = business;
  }

  /**
   * Card text, built in order: a reach or get-over-here note for portable types, an "or" joiner
   * when a both-type business covers the searcher, the address for static-or-both businesses, and
   * the distance when a location is known. For example, a covering both-type business with a
   * location yields get-over-here, or, address, then " | " with the distance and its label.
   */
  public String getCardString(boolean isCovered, Location location) {
    StrBuilder s = new StrBuilder();
    s.append(config.getDataHolder().getStrings().getDirectionMark());

    // The first branch is only for a portable business that doesn't cover the searcher; a
    // both-type business that doesn't cover the searcher gets neither text.
    if (business.isPortable() && !isCovered) {
      s.append(config.getDataHolder().getStrings().getDirectionMark()
          + string("CSEARCHRESULTS_DOESNTREACH")
          + config.getDataHolder().getStrings().getDirectionMark());
    } else if (business.isPortableOrBoth() && isCovered) {
      s.append(string("CSEARCHRESULTS_GETOVERHERE")
          +
          config.getDataHolder().getStrings().getDirectionMark());
    }

    if (business.isBoth() && isCovered) {
      s.append(config.getDataHolder().getStrings().getDirectionMark() + " "
          + string("GENERAL_OR")
          + " " + config.getDataHolder().getStrings().getDirectionMark());
    }

    if (business.isStaticOrBoth()) {
      s.append(config.getDataHolder().getStrings().getDirectionMark()
          + business.getAddress().address
          + config.getDataHolder().getStrings().getDirectionMark());
    }

    // A location for which isZero() is true adds no distance part.
    if (business.isStaticOrBoth() && !location.isZero()) {
      s.append(" | " + config.getDataHolder().getStrings().getDirectionMark());
      String distance =
          NUMBER_FORMAT.format(business.getAddress()
              .location.getAerialDistanceFrom(location));
      s.append(distance);
      s.append(config.getDataHolder().getStrings().getDirectionMark() + " "
          + Config.get().getDataHolder().getStrings().get("CSEARCHRESULTS_KMFROMEE"));
    }

    return s.build();
  }

  /**
   * Map info text: the address, then join1 and the bracketed distance when a location is known,
   * then join2 for both-type businesses, then the portability text. A portable-only business gets
   * just the portability text.
   */
  public String getMapInfoString(Location location, String join1, String join2) {
    StrBuilder s = new StrBuilder();

    if (business.isStaticOrBoth()) {
      s.append(
          Config.get().getDataHolder().getStrings().getDirectionMark()
              + business.getAddress().address);

      if (!location.isZero()) {
        s.append(join1);
        s.append(Config.get().getDataHolder().getStrings().getDirectionMark());

        String distance =
            NUMBER_FORMAT.format(business.getAddress()
                .location.getAerialDistanceFrom(location));
        s.append("("
            + distance
            + " "
            + Config.get().getDataHolder().getStrings().get("CSEARCHRESULTS_KMFROMEE")
            + ")");
      }

    }

    if (business.isBoth()) {
      s.append(Config.get().getDataHolder().getStrings().getDirectionMark() + join2);
    }

    s.append(getPortabilityString());

    return s.toString();
  }

  /**
   * Uses the same opening as getCardString. Instead of a distance it appends the travel time from
   * getRouteStrings wrapped in '#' characters, and only when both route strings are non-empty.
   */
  public String getProfileString(Duration duration,
      boolean driving,
      boolean isCovered,
      Location location) {
    StrBuilder s = new StrBuilder();
    String[] routeStrings = getRouteStrings(duration, driving);

    s.append(config.getDataHolder().getStrings().getDirectionMark());

    if (business.isPortable() && !isCovered) {
      s.append(config.getDataHolder().getStrings().getDirectionMark()
          + string("CSEARCHRESULTS_DOESNTREACH")
          + config.getDataHolder().getStrings().getDirectionMark());
    } else if (business.isPortableOrBoth() && isCovered) {
      s.append(string("CSEARCHRESULTS_GETOVERHERE")
          +
          config.getDataHolder().getStrings().getDirectionMark());
    }

    if (business.isBoth() && isCovered) {
      s.append(config.getDataHolder().getStrings().getDirectionMark() + " "
          + string("GENERAL_OR")
          + " " + config.getDataHolder().getStrings().getDirectionMark());
    }

    if (business.isStaticOrBoth()) {
      s.append(config.getDataHolder().getStrings().getDirectionMark()
          + business.getAddress().address
          + config.getDataHolder().getStrings().getDirectionMark());
    }

    if (!StringUtils.isAnyEmpty(routeStrings[0], routeStrings[1])) {
      s.append(" | " + config.getDataHolder().getStrings().getDirectionMark());
      s.append("#");
      s.append(config.getDataHolder().getStrings().getDirectionMark() + routeStrings[0]
          + config.getDataHolder().getStrings()
              .getDirectionMark());
      s.append(" " + config.getDataHolder().getStrings().getDirectionMark());
      s.append(routeStrings[1]);
      s.append("#");
    }

    return s.build();
  }

  /**
   * Empty for StaticLocation, the or-get-over-here text for Both, and the get-over-here text for
   * any other portability.
   */
  private String getPortabilityString() {
    return business.getPortability() == Business.BusinessPortability.StaticLocation
        ? ""
        : business.getPortability() == Business.BusinessPortability.Both
            ? Config.get().getDataHolder().getStrings().get("CSEARCHRESULTS_ORGETOVERHERE")
            : Config.get().getDataHolder().getStrings().get("CSEARCHRESULTS_GETOVERHERE");
  }

  /**
   * Returns {minutes, label}. Both are empty strings when the business isn't static or both, or
   * when the duration is null or zero. Otherwise the minutes are whole minutes (754000 ms gives
   * 12) and the label is the drive or walk text plus the lowercased from-me text.
   */
  private String[] getRouteStrings(Duration duration, boolean driving) {
    String[] result = new String[2];

    if (!business.isStaticOrBoth() || duration == null || duration.getMillis() == 0) {
      result = new String[] { "", "" };
    } else {
      StrBuilder time = new StrBuilder();
      result[0] = duration.getStandardMinutes() + "";

      if (driving) {
        time.append(Config.get().getDataHolder().getStrings().get("CBIZPROFILE_MIN_DRIVE"));
      } else {
        time.append(Config.get().getDataHolder().getStrings().get("CBIZPROFILE_MIN_WALK"));
      }
      time.append(" "
          + Config.get().getDataHolder().getStrings().get("CBIZPROFILE_FROM_ME").toLowerCase());

      result[1] = time.toString();
    }

    return result;
  }
}
