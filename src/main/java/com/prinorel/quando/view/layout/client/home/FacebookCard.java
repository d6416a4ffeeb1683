/*
 * Builds a home-screen card with no title or action row: a horizontal strip in Facebook blue
 * holding the 'f' logo and two lines of text, with a thin dark band along the bottom. The whole
 * strip forwards taps to the home activity. bind switches both text lines between a signed-in
 * message and a login prompt.
 */
package com.prinorel.quando.view.layout.client.home;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.utils.image.ColorFactory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.Card;
import com.prinorel.quando.view.cards.CardDecorator;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

class FacebookCard extends Card {

  private final LinearLayout inner;
  private SuperTextView text1, text2;

  public FacebookCard(UActivityHome activity) {
    super(activity);
    setShowAction(false);
    setShowTitle(false);

    inner = new LinearLayout(getContext());
    inner.setOrientation(LinearLayout.HORIZONTAL);
    // The touch-feedback drawable is created from the Facebook blue, so the strip keeps that color
    // and still shows feedback when pressed.
    CompatUtils.setBackground(inner, TouchFeedbackDrawable.create(AppColors.fbBlue));
    CardDecorator.addInnerView(this, inner);

    // The order matters: the logo must be added before the text column so it sits at the start of
    // the horizontal strip, and the shadow is added to the card itself after the strip.
    createF();
    createTexts();
    createShadow();

    inner.setOnClickListener(v -> activity.clickFacebookCard());
  }

  @Override
  protected boolean isBusinessSide() {
    return false;
  }

  private void createF() {
    SuperImageView f = new SuperImageView(getContext());
    CompatUtils.setBackground(f, R.drawable.img_fb_f);
    // The 56 cdp height matches the text column's height, so logo and text line up in one row.
    inner.addView(f, Density.cdp(66), Density.cdp(56));
  }

  private void createShadow() {
    View v = new View(getContext());
    // Black with alpha set to 0.1 gives a faint band rather than a solid line.
    v.setBackgroundColor(ColorFactory.setAlpha(0xff000000, 0.1f));
    // The band spans the card's full width, is 4 cdp tall and is pinned to the bottom by
    // Gravity.BOTTOM.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Density.cdp(4), Gravity.BOTTOM);
    addView(v, params);
  }

  private void createTexts() {
    LinearLayout texts = new LinearLayout(getContext());
    texts.setOrientation(LinearLayout.VERTICAL);
    texts.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
    texts.setGravity(Gravity.CENTER_VERTICAL);
    // A width of 0 with weight 1.0 makes the column take all the width left after the 66 cdp logo.
    inner.addView(texts, new LinearLayout.LayoutParams(0, Density.cdp(56), 1.0f));

    text1 = new SuperTextView(getContext());
    text1.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
    text1.setGravity(RTLUtils.start());
    texts.addView(text1, -1, -2);

    text2 = new SuperTextView(getContext());
    text2.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
    text2.setGravity(RTLUtils.start());
    texts.addView(text2, -1, -2);
  }

  /**
   * true shows the friends message, false the login prompt; both lines are always replaced, so the
   * card never mixes texts from the two states.
   */
  public void bind(boolean fbSignedIn) {
    if (fbSignedIn) {
      text1.setText(App.string("CHOME_CARDS_FB_YOUR_FRIENDS"));
      text2.setText(App.string("CHOME_CARDS_FB_IN_QUANDO"));
    }
    else {
      text1.setText(App.string("CHOME_CARDS_FB_WANT_TO_SEE"));
      text2.setText(App.string("CHOME_CARDS_FB_LOGIN"));
    }
  }
}
