/*
 * Holds four immutable promotion figures: appointment count and income overall, and the same pair
 * for active appointments.
 */
package com.prinorel.quando.model;

public class PromotionStats {
  public final int totalAppointments;
  public final int totalIncome;
  public final int totalActiveAppointments;
  public final int totalActiveIncome;

  public PromotionStats(final int totalAppointments, final int totalIncome, final int totalActiveAppointments,
    final int totalActiveIncome) {
    this.totalAppointments = totalAppointments;
    this.totalIncome = totalIncome;

    this.totalActiveAppointments = totalActiveAppointments;
    this.totalActiveIncome = totalActiveIncome;
  }
}
