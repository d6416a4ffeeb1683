/*
 * Builds a home-screen card that features one business: a cover image with a type icon, and a side
 * panel holding the business name, a description of up to five lines and an action button. The
 * constructor lays out every view once, and bind only fills them, so it can be called again to
 * show a different business.
 */
package com.prinorel.quando.view.layout.client.home;

import android.graphics.Color;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardActionButton;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.image.SuperImageView;

class BusinessOfWeekCard extends Card {

  private final CardImageView image;
  private final SuperImageView typeIcon;
  private final LinearLayout panel;
  private final SuperTextView nameTxt;
  private final SuperTextView text;
  private final CardActionButton action;

  public BusinessOfWeekCard(UActivityHome activity) {
    super(activity);
    setShowAction(false);
    setTitleTextKey("CHOME_CARDS_BIZ_OF_WEEK_TITLE");

    image = CardDecorator.addBusinessImageMainView(this);
    typeIcon = CardDecorator.addTypeIcon(this);

    panel = CardDecorator.addSidePanel(this);
    nameTxt = CardDecorator.addBusinessName(this, panel);

    text = new SuperTextView(getContext());
    text.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
    text.setMaxLines(5);
    text.setGravity(RTLUtils.start());
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the description spans the panel's width and
    // grows in height up to its five-line limit; it sits between the name and the action button
    // because the panel keeps the order in which views are added.
    panel.addView(text, -1, -2);

    action = CardDecorator.addCardActionButton(this, panel, R.drawable.ic_biz_week_action,
        "CHOME_CARDS_BIZ_OF_WEEK_ACTION");
    // The listener passes no business to the activity; it only reports the tap.
    action.setOnClickListener(v -> activity.clickBizOfWeekAction());
  }

  @Override
  protected boolean isBusinessSide() {
    return false;
  }

  public void bind(Business business, String desc) {
    image.setImageUrl(business.getFirstCoverImageUrlOrDefault());
    // The icon comes from the business type that the app config's data holder finds for this
    // business's type id.
    typeIcon.setImageUrl(App.config.getDataHolder().findBusinessType(business.getTypeId()).getBaseIconUrl());
    nameTxt.setText(business.getName());
    text.setText(desc);
  }
}
