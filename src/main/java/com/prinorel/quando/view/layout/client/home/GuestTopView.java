/*
 * Builds the top area of the home screen for a guest: over a checkered background, a horizontally
 * centered vertical column holds a logo, a search button and a sign-in button with fixed gaps
 * between them, while a menu icon sits in the top start corner. Every control forwards its tap to
 * the home activity. The search button is kept in a field so callers can reach it through
 * getSearch.
 */
package com.prinorel.quando.view.layout.client.home;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityHome;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.RoundedButton;

class GuestTopView extends FrameLayout {

  private final LinearLayout inner;
  private final UActivityHome homeActivity;
  private RoundedButton search;

  public GuestTopView(UActivityHome activity) {
    super(activity);
    homeActivity = activity;

    inner = new LinearLayout(getContext());
    inner.setOrientation(LinearLayout.VERTICAL);
    inner.setGravity(Gravity.CENTER_HORIZONTAL);
    // The pattern is set on this frame, not on the column, so it fills the whole area behind the
    // column and the menu icon.
    CompatUtils.setBackground(this, new CheckeredPattern());

    // Creation order is the vertical order in the column: logo, 44 cdp gap, search, 22 cdp gap,
    // sign-in button; the menu icon goes straight into this frame instead.
    createLogo();
    createSpace(44);
    createSearch();
    createSpace(22);
    createButton();
    createMenuIcon();

    addView(inner);
  }

  /**
   * Non-null once the constructor has run, since createSearch assigns it there.
   */
  public RoundedButton getSearch() {
    return search;
  }

  private void createButton() {
    ActionButton button = new ActionButton(getContext());
    button.setText(App.string("CHOME_SIGNIN"));
    button.setOnClickListener(v -> homeActivity.onClickLogin());
    inner.addView(button);
  }

  private void createLogo() {
    ImageView logo = new ImageView(getContext());
    logo.setBackgroundResource(R.drawable.img_reg_logo);
    LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(Density.cdp(194), Density.cdp(53));
    // The logo and the menu icon both take their top margin from adjustTopMargin applied to 32
    // cdp, so they start at the same height.
    logoParams.topMargin = CompatUtils.adjustTopMargin(Density.cdp(32));
    inner.addView(logo, logoParams);
  }

  private void createMenuIcon() {
    SuperImageView menuIcon = new SuperImageView(getContext());
    LayoutParams p = new LayoutParams(Density.cdp(32), Density.cdp(32));
    // start | TOP puts the icon top-left in left-to-right layouts and top-right in right-to-left
    // ones; startMargin keeps the 8 cdp inset on that same side.
    p.gravity = RTLUtils.start() | Gravity.TOP;
    p.topMargin = CompatUtils.adjustTopMargin(Density.cdp(32));
    RTLUtils.startMargin(p, Density.cdp(8));
    CompatUtils.setBackground(menuIcon, R.drawable.ic_circle_menu);
    menuIcon.setOnClickListener(v -> homeActivity.onClickMenu());
    addView(menuIcon, p);
  }

  private void createSearch() {
    search = new RoundedButton(getContext());
    search.setIconRes(R.drawable.ic_small_search);
    search.setText(App.string("CHOME_SEARCH_TEXT"));
    search.setOnClickListener(v -> homeActivity.onClickSearch());
    inner.addView(search, Density.cdp(260), Density.cdp(32));
  }

  private void createSpace(int height) {
    // Width 0 is enough because in a vertical column only the spacer's height takes up room.
    inner.addView(new Space(getContext()), 0, Density.cdp(height));
  }
}
