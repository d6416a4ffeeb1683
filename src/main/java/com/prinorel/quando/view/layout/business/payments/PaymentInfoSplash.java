/*
 * Builds an informational splash on a fixed image: a large title, a divider, two short paragraphs
 * 12 apart, another divider and a close control, in call order.
 */
package com.prinorel.quando.view.layout.business.payments;

import android.content.Context;

import com.prinorel.quando.R;
import com.prinorel.quando.view.base.Splash;

public class PaymentInfoSplash extends Splash {
  public PaymentInfoSplash(Context context) {
    super(context, R.drawable.img_splash_i);
    createLargeText("BSIDE_PAYMENTS");
    createDivider();
    createSmallText("BPAYMENT_SPLASH_1");
    createSpace(12);
    createSmallText("BPAYMENT_SPLASH_2");
    createDivider();
    createClose("BPROFILE_BASIC_READ");
  }
}
