/*
 * Computes appointment price ranges in a fixed order. It totals the services, subtracts the
 * promotion discount and adds the remote cost, then subtracts a coupon worked out from that
 * subtotal. For example, services of 100 and 50-80 total 150-180. A 10 percent promotion on the
 * first service takes off 10, and a remote cost of 20 brings the subtotal to 160-190. A 10 percent
 * coupon of 16-19 then leaves a suggested total of 144-171. The public calculate overloads each
 * build a discount map keyed by service id and feed one shared core. Results are read back through
 * accessors, and each starts at zero.
 */
package com.prinorel.quando.model;

import com.prinorel.quando.model.appointment.Appointment;
import com.prinorel.quando.model.appointment.Booking;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.subservice.AppointmentService;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.SafeList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PriceCalculator {
  public static int priceWithTip(final int price, final int tipInPercentage) {
    // Adds the tip and truncates, for example 200 with 15 percent gives 230, and 99 with 15
    // percent gives 113.
    return (int)(price + (price * tipInPercentage / 100.0));
  }

  static IntRange calcCouponPrice(final Coupon coupon, final Business business,
                                  final List<BusinessSubservice> appointmentServices, final IntRange priceBeforeCoupon) {
    IntRange result;

    // The coupon is worth nothing when it is null, when there is nothing to discount, or when it
    // is not valid for this business and these services.
    if (coupon == null || priceBeforeCoupon.isZero()
            || coupon.isValid(business, appointmentServices) != Coupon.ReturnValues.Valid) {
      result = IntRange.ZERO;
    } else {
      if (coupon.isDiscountPercentage()) {
        result = priceBeforeCoupon.multiply(coupon.getDiscount());
      } else { // absolute amount, capped at the max price
        // An absolute coupon becomes a single value no larger than the subtotal's upper bound, so
        // 25 off 160-190 is 25-25, and 200 off it is 190-190.
        final int maxCoupon = Math.min(coupon.getDiscount(), priceBeforeCoupon.getMax());
        result = new IntRange(maxCoupon);
      }
    }
    return result;
  }

  static IntRange calcPriceBeforeCoupon(final IntRange servicesPrice, final IntRange promotionDiscount,
                                         final int remoteAppointmentCost) {
    // Order matters here: subtract first, then add. Both add and subtract skip a zero operand, so
    // with no promotion or no remote cost the services range passes through unchanged.
    return servicesPrice.subtract(promotionDiscount).add(new IntRange(remoteAppointmentCost));
  }

  /**
   * Services missing from the map, or mapped to zero or a negative percentage, add nothing. Each
   * discounted service adds its own price range scaled by its percentage.
   */
  static IntRange calcPromotionDiscount(final List<BusinessSubservice> appointmentServices,
                                       final Map<Long, Integer> discountForBSId) {
    IntRange result = new IntRange(0);
    for (final BusinessSubservice bs : appointmentServices) {
      if (discountForBSId.containsKey(bs.getId())) {
        final int discountPercentage = discountForBSId.get(bs.getId());
        if (discountPercentage > 0) {
          result = result.add(bs.getPriceRange().multiply(discountPercentage));
        }
      }
    }
    return result;
  }

  static IntRange calcServicesPrice(final List<BusinessSubservice> appointmentServices) {
    IntRange result = new IntRange(0);
    for (final BusinessSubservice businessSubservice : appointmentServices) {
      result = result.add(businessSubservice.getPriceRange());
    }
    return result;
  }

  static PriceCalculator calculate(final List<BusinessSubservice> appointmentServices, final Business business,
                                  final int remoteAppointmentCost, final Map<Long, Integer> discountForBusinessSubserviceId,
                                  final Coupon coupon) {
    final PriceCalculator result = new PriceCalculator();
    // If either input is null, every value keeps its zero default.
    if (appointmentServices != null && business != null) {
      // services price:
      result.servicesPrice = calcServicesPrice(appointmentServices);

      // promotion:
      result.promotionDiscount = calcPromotionDiscount(appointmentServices, discountForBusinessSubserviceId);

      // remote:
      result.remoteAppointmentCost = remoteAppointmentCost;

      // price before coupon:
      final IntRange priceBeforeCoupon = calcPriceBeforeCoupon(result.servicesPrice, result.promotionDiscount,
              result.remoteAppointmentCost);

      // coupon:
      result.couponPrice = calcCouponPrice(coupon, business, appointmentServices, priceBeforeCoupon);

      // total price:
      result.suggestedTotalPrice = priceBeforeCoupon.subtract(result.couponPrice);
    }

    return result;
  }

  private IntRange promotionDiscount = IntRange.ZERO;
  private IntRange servicesPrice = IntRange.ZERO;
  private int remoteAppointmentCost = 0;
  private IntRange couponPrice = IntRange.ZERO;
  private IntRange suggestedTotalPrice = IntRange.ZERO;

  private PriceCalculator() {
  }

  public IntRange bookingTotalPrice(final Booking booking) {
    // A positive stored booking total wins as an exact single value; otherwise the suggested total
    // range is used.
    return booking != null && booking.getTotalPrice() > 0 ? new IntRange(booking.getTotalPrice()) : suggestedTotalPrice;
  }

  public IntRange couponPrice() {
    return couponPrice;
  }

  public IntRange promotionDiscount() {
    return promotionDiscount;
  }

  public int remoteAppointmentCost() {
    return remoteAppointmentCost;
  }

  public IntRange servicesPrice() {
    return servicesPrice;
  }

  public IntRange suggestedTotalPrice() {
    return suggestedTotalPrice;
  }

  public static PriceCalculator calculate(final Appointment appointment) {
    return calculate(appointment, null);
  }

  public static PriceCalculator calculate(final Appointment appointment, final Coupon coupon) {
    PriceCalculator result;

    // A null appointment yields a calculator whose values are all zero.
    if(appointment == null) {
      result = new PriceCalculator();
    }
    else {
      // Each service's own discount percentage is keyed by the same getId that
      // calcPromotionDiscount reads, so each service picks up its own percentage.
      final Map<Long, Integer> discountForBSId = new HashMap<>();
      for (final AppointmentService as : appointment.getAppointmentServices()) {
        discountForBSId.put(as.getId(), as.getDiscountPercentage());
      }

      result = calculate(new SafeList(appointment.getAppointmentServices()),
              appointment.getBusiness(), appointment.getRemoteCost(), discountForBSId, coupon);
    }

    return result;
  }

  public static PriceCalculator calculate(final List<BusinessSubservice> appointmentServices, final Business business,
                                           final Promotion promotion, final Coupon coupon, final int remoteAppointmentCost) {
    // Every subservice in the promotion gets the promotion's one percentage; services outside it
    // get no discount.
    final Map<Long, Integer> discountForBSId = new HashMap<>();
    if (promotion != null) {
      for (final BusinessSubservice subservice : promotion.getSubservices()) {
        discountForBSId.put(subservice.getId(), promotion.getDiscountPercentage());
      }
    }

    return calculate(appointmentServices, business, remoteAppointmentCost, discountForBSId, coupon);
  }

}
