/*
 * Builds a swipeable home-screen card for one marketing message: a background image from the
 * message's card data, with a title and subtitle centered over it. Tapping the text block or the
 * card's action passes the same message to the home activity. All content is set in the
 * constructor and there is no bind, so showing another message means creating a new card.
 */
package com.prinorel.quando.view.layout.client.home;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.model.marketing.MarketingMessage;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.cards.components.CardImageView;
import com.prinorel.quando.view.cards.components.CardSwipeDismissTouchListener;

class MarketingMessageCard extends Card implements CardSwipeDismissTouchListener.Swipable {

  private final MarketingMessage message;
  private final CardImageView image;
  private final LinearLayout inner;

  public MarketingMessageCard(UActivityHome activity, MarketingMessage message) {
    super(activity);
    this.message = message;
    setShowTitle(false);
    setActionTextKey("CHOME_CARDS_READ_MESSAGE");

    // The image is filled here, at construction, from the message's card background.
    image = CardDecorator.addBusinessImageMainView(this);
    image.setImageUrl(message.card.bgImage);

    inner = new LinearLayout(getContext());
    inner.setOrientation(LinearLayout.VERTICAL);
    inner.setGravity(Gravity.CENTER);
    // -2 is WRAP_CONTENT; with CENTER_IN_PARENT the text block stays as small as its text and sits
    // centered over the image.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    CardDecorator.addInnerView(this, inner, params);

    // The title is added first, so it appears above the subtitle.
    createTitle(message);
    createSubtitle(message);

    setAction(v -> activity.clickMarketingMessage(message));
    inner.setOnClickListener(v -> activity.clickMarketingMessage(message));
  }

  private void createSubtitle(MarketingMessage message) {
    SuperTextView subtitleTV = new SuperTextView(getContext());
    subtitleTV.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
    // A black shadow with radius 10, offset 3 down, helps the white text stand out against the
    // background image.
    subtitleTV.setShadowLayer(10, 0, 3, Color.BLACK);
    // The subtitle is built by App.stringReplace from the card's subtitle value and the message's
    // business name.
    subtitleTV.setText(App.stringReplace(message.card.cardSubtitleTransVal, message.businessName));
    inner.addView(subtitleTV, -2, -2);
  }

  private void createTitle(MarketingMessage message) {
    SuperTextView titleTV = new SuperTextView(getContext());
    // The title uses the larger text75 size and the black typeface, against text50 and regular for
    // the subtitle.
    titleTV.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.black);
    titleTV.setShadowLayer(10, 0, 3, Color.BLACK);
    titleTV.setText(message.title);
    inner.addView(titleTV, -2, -2);
  }

  @Override
  protected boolean isBusinessSide() {
    return false;
  }

  @Override
  public boolean canSwipe() {
    return true;
  }

  public MarketingMessage getMessage() {
    return message;
  }
}
