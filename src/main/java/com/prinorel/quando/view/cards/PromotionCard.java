/*
 * Shows one promotion as a card: a business cover image, with a side panel for the business name,
 * a share icon, a discount line and a services line, and a time strip under the panel. The
 * constructor builds all the views once. bind fills them from a Promotion, or hides the whole card
 * when given null. Share taps go back to the PromotionCardListener with the promotion that was
 * bound last.
 */
package com.prinorel.quando.view.cards;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.HorizontalRTLTwoTextView;

import java.util.List;

public class PromotionCard extends Card {

  private final PromotionCardListener listener;

  private final CardImageView image;
  private final LinearLayout panel;
  private final SuperTextView busNameTxt;
  private final SuperImageView typeIcon;
  private final SuperImageView shareIcon;
  /**
   * These three are not final because the helper methods called from the constructor assign them,
   * not the constructor itself.
   */
  private SuperTextView percentTxt;
  private SuperTextView serviceTxt;
  private SuperTextView timeTxt;

  public PromotionCard(Context context, PromotionCardListener listener) {
    super(context);

    this.listener = listener;

    setTitleTextKey("CHOME_CARDS_HAPPY");
    setActionTextKey("CHOME_CARDS_ALLHAPPY");
    setTitleColor(AppColors.magenta);

    image = CardDecorator.addBusinessImageMainView(this);
    panel = CardDecorator.addSidePanel(this, AppColors.darkerPanelAlpha);
    // The panel must exist before the name is added to it, and the name must exist before the
    // share icon, which is placed relative to it.
    busNameTxt = CardDecorator.addBusinessName(this, panel);
    typeIcon = CardDecorator.addTypeIcon(this);
    shareIcon = CardDecorator.addShareIcon(this, panel, busNameTxt);

    // Call order sets the stacking in the panel: the discount line is added before the services
    // line.
    addPercentTexts();
    addServices();
    addTimeTxt();
  }

  @Override
  protected boolean isBusinessSide() {
    return false;
  }

  public void bind(Promotion promotion) {
    // With null the card becomes GONE and its views keep their old contents; any non-null
    // promotion makes it visible again.
    setVisibility(promotion == null ? GONE : VISIBLE);

    if (promotion != null) {

      image.setImageUrl(promotion.getBusiness().getFirstCoverImageUrlOrDefault());
      busNameTxt.setText(promotion.getBusiness().getName());
      percentTxt.setText(promotion.getDiscountPercentage() + "%");
      setServiceText(promotion);

      // Joins the interval's start and end as hours and minutes, e.g. 14:00 to 15:30 gives
      // "14:00-15:30"; the day words come from the start date alone.
      String timeText = promotion.getInterval().getStart().toString("HH:mm") + "-" + promotion.getInterval().getEnd().toString("HH:mm");
      String dayText = new DatePresenter().formatDayInShortWords(promotion.getInterval().getStart().toLocalDate());
      timeTxt.setText(timeText + " | " + dayText);

      // The type icon is looked up by the business's type id in the app's shared data holder and
      // raised above the other views.
      typeIcon.setImageUrl(App.config.getDataHolder().findBusinessType(promotion.getBusiness().getTypeId()).getBaseIconUrl());
      typeIcon.bringToFront();

      // A new listener replaces the old one on each bind, so a share tap always reports the
      // promotion bound last.
      shareIcon.setOnClickListener(v -> listener.clickSharePromotion(promotion));

      invalidate();
    }

  }

  /**
   * Enables touch feedback on the image and routes image taps to the given listener; the card sets
   * no image action on its own.
   */
  public void setInnerAction(View.OnClickListener onClickListener) {
    image.setFeedbackEnabled();
    image.setOnClickListener(onClickListener);
  }

  private void addPercentTexts() {

    HorizontalRTLTwoTextView percentLine = new HorizontalRTLTwoTextView(getContext());
    percentLine.getLeftTxt().setTextSizeColorTypeface(R.dimen.text50, AppColors.magenta, R.raw.regular);
    percentLine.getLeftTxt().setText(App.string("CPROMO_DISCOUNT"));
    percentLine.getRightTxt().setTextSizeColorTypeface(R.dimen.text140, AppColors.magenta, R.raw.regular);

    // Only the right text is kept, because bind writes the percentage into it; the left text keeps
    // its fixed label.
    percentTxt = percentLine.getRightTxt();

    panel.addView(percentLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  private void addServices() {
    serviceTxt = new SuperTextView(getContext());
    serviceTxt.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.regular);
    // One line with an ellipsis at the end, so a long list of services is cut off instead of
    // wrapping.
    serviceTxt.setLines(1);
    serviceTxt.setEllipsize(TextUtils.TruncateAt.END);

    panel.addView(serviceTxt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  private void addTimeTxt() {
    timeTxt = new SuperTextView(getContext());
    timeTxt.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
    timeTxt.setPadding(Density.cdp(8), Density.cdp(8), Density.cdp(8), Density.cdp(8));
    timeTxt.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);

    // The time strip goes under the panel, not inside it, and gets its own translucent background.
    CardDecorator.addViewUnderPanel(this, panel, timeTxt);

    timeTxt.setBackgroundColor(AppColors.panelAlpha);
  }

  private void setServiceText(Promotion promotion) {

    // A promotion on all subservices shows one fixed label; otherwise the names are joined with ",
    // ", e.g. two subservices A and B give the ON label, a space, then "A, B".
    if (promotion.isAllSubs()) {
      serviceTxt.setText(App.string("CPROMO_ONSERVICES"));
    } else {
      List<String> services = new SafeList<>();
      StrJoiner joiner = StrJoiner.on(", ");

      for (BusinessSubservice sub : promotion.getSubservices()) services.add(sub.getSubservice().getName());

      serviceTxt.setText(App.string("CPROMO_ON") + " " + joiner.join(services));
    }
  }

}
