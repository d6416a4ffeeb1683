/*
 * Builds a card whose body is a vertical list of tappable rows, each a line of text with a leading
 * icon. The constructor creates a centred vertical layout and registers it through CardDecorator
 * as the card's inner view. Subclasses add rows with the createLine overloads. Each overload fills
 * in defaults (this inner layout as container, bold typeface, text60 size) and passes them on
 * until the six-argument version styles the row, adds it and wires it.
 */
package com.prinorel.quando.view.cards;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.RawRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public abstract class LinesOptionsCard extends Card {

  /**
   * Holds the rows added by the overloads that take no container; it is created and attached once,
   * in the constructor.
   */
  protected final LinearLayout inner;

  public LinesOptionsCard(Context context) {
    super(context);
    inner = new LinearLayout(getContext());
    inner.setOrientation(LinearLayout.VERTICAL);
    inner.setGravity(Gravity.CENTER);

    CardDecorator.addInnerView(this, inner);
  }

  /**
   * Shortest form: the row goes into inner and gets the default bold typeface and text60 size by
   * way of the container overload.
   */
  protected SuperTextView createLine(CharSequence text, @DrawableRes int icRes, View.OnClickListener clickListener) {
    return createLine(text, icRes, clickListener, inner);
  }

  protected SuperTextView createLine(CharSequence text, @DrawableRes int icRes, View.OnClickListener clickListener, @RawRes int typeface, @DimenRes int dimen) {
    return createLine(text, icRes, clickListener, inner, typeface, dimen);
  }

  /**
   * Lets a subclass put a row in another ViewGroup while keeping the default bold typeface and
   * text60 size.
   */
  protected SuperTextView createLine(CharSequence text, @DrawableRes int icRes, View.OnClickListener clickListener, ViewGroup container) {
    return createLine(text, icRes, clickListener, container, R.raw.bold, R.dimen.text60);
  }

  /**
   * The container can be any ViewGroup, so rows may live outside inner; the returned view lets
   * callers change the row after it is built.
   */
  protected SuperTextView createLine(CharSequence text, @DrawableRes int icRes, View.OnClickListener clickListener, ViewGroup container, @RawRes int typeface, @DimenRes int dimen) {
    SuperTextView line = new SuperTextView(getContext());
    line.setTextSizeColorTypeface(dimen, AppColors.grey1, typeface);
    line.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
    line.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
    line.setText(text);
    line.setCompoundDrawablePadding(Density.cdp(8));
    Drawable ic = CompatUtils.getDrawable(icRes);
    // The icon's bounds are fixed to a 30dp square before it is set as the start-side compound
    // drawable, whatever its own size.
    ic.setBounds(0, 0, Density.cdp(30), Density.cdp(30));
    RTLUtils.setCompoundDrawables(line, ic, null, null, null);
    line.setMinimumHeight(Density.cdp(50));

    // Each row spans the container's width and grows with its text, never below the 50dp minimum
    // set above.
    container.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // A new LineBackgroundDrawable is made for each row, so rows do not share one background
    // instance.
    CompatUtils.setBackground(line, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));

    line.setOnClickListener(clickListener);

    return line;
  }
}
