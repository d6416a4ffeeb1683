/*
 * Builds a section header row with a titled text column, holding an optional subtitle, on one side
 * and a large count in a 50dp column on the other. The constructor resolves the title and subtitle
 * keys to text. setEnabled switches the background and text colors between a white active look and
 * a dimmed grey one.
 */
package com.prinorel.quando.view.impl.appointment;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

public class EmptyHeader extends HorizontalRTLLinearLayout {
  private final SuperTextView titleTV;
  protected final SuperTextView subtitleTV;
  private final SuperTextView numTV;

  /**
   * The initializer runs right after super(context), so getContext() is already set when the
   * column is created.
   */
  protected LinearLayout texts = new LinearLayout(getContext());

  public EmptyHeader(Context context, String titleKey) {
    this(context, titleKey, null);
  }

  public EmptyHeader(Context context, String titleKey, String subtitleKey) {
    super(context);

    texts.setOrientation(LinearLayout.VERTICAL);
    texts.setGravity(RTLUtils.start() | Gravity.CENTER_HORIZONTAL);

    titleTV = new SuperTextView(getContext());
    titleTV.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.bold);
    titleTV.setText(App.string(titleKey));
    texts.addView(titleTV, -2, -2);

    subtitleTV = new SuperTextView(getContext());
    subtitleTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);

    // Without a key the subtitle view is still added, empty, so setSubtitle can fill it later.
    if (subtitleKey != null)
      subtitleTV.setText(App.string(subtitleKey));

    texts.addView(subtitleTV, -2, -2);

    numTV = new SuperTextView(getContext());
    numTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    numTV.setTextSizeColorTypeface(R.dimen.text180, AppColors.grey2, R.raw.regular);

    setGravity(Gravity.CENTER_VERTICAL);
    addView(texts, new LinearLayout.LayoutParams(0, -2, 1));
    addView(numTV, Density.cdp(50), -2);

    // Applies the enabled background, which the constructor sets nowhere else.
    setEnabled(true);
  }

  public void bindNum(int num) {
    // Appending to an empty string turns the count into its decimal text, e.g. 12 becomes "12".
    numTV.setText(num + "");
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    setBackgroundColor(enabled ? Color.WHITE : AppColors.grey9);
    titleTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
    numTV.setTextColor(enabled ? AppColors.grey2 : AppColors.grey4);
    subtitleTV.setTextColor(enabled ? AppColors.grey4 : AppColors.grey6);
  }

  public void setSubtitle(String name) {
    // Unlike the constructor, the text is shown as given, not looked up as a key.
    subtitleTV.setText(name);
  }
}
