/*
 * Receives requests to move one year back or forward from a date.
 */
package com.prinorel.quando.view.layout.business.stats;

import org.joda.time.LocalDate;

public interface YearSwitcherListener {

    void moveYearBack(LocalDate date);

    void moveYearForward(LocalDate date);

}
