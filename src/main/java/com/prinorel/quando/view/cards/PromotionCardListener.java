/*
 * Callback the promotion card uses when its share icon is tapped.
 */
package com.prinorel.quando.view.cards;

import com.prinorel.quando.model.Promotion;

public interface PromotionCardListener {
  void clickSharePromotion(Promotion promotion);
}
