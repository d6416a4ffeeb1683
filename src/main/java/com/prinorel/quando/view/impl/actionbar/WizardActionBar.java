/*
 * Builds a custom action bar for wizard screens. It has a row with a tappable info icon at one end
 * and a subtitle and title pushed to the other, plus an optional step progress strip along the
 * bottom edge. The constructor builds the row first and, only when a stage is given, the progress
 * strip, whose filled length comes from the stage's ordinal. Taps on the icon go to the listener
 * passed in, and the public setters later replace the texts or show and hide the strip.
 */
package com.prinorel.quando.view.impl.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class WizardActionBar extends RelativeLayout {
  public interface InfoActionBarListener {
    void clickInfo();
  }

  private final InfoActionBarListener listener;

  /**
   * Created only when the constructor got a non-null stage; otherwise it stays null.
   */
  private WizardProgressBar progressBar;
  private SuperTextView subtitleTV;
  private SuperTextView titleTV;

  public WizardActionBar(Context context, InfoActionBarListener listener, WizardStage wizardStage) {
    super(context);
    this.listener = listener;
    setGravity(Gravity.CENTER_VERTICAL);

    createMain(wizardStage);
    if (wizardStage != null)
      createProgress(wizardStage);

    setBackgroundColor(AppColors.grey2);
    // Matching the parent on both axes with FILL gravity lets this view take the whole action bar
    // area it is placed in.
    ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.FILL);
    setLayoutParams(params);
  }

  public void setShowProgress(boolean showProgress) {
    progressBar.setVisibility(showProgress ? VISIBLE : GONE);
  }

  public void setSubtitleKey(String subtitleKey) {
    subtitleTV.setText(App.string(subtitleKey));
  }

  public void setTitleKey(String titleKey) {
    // The title always carries a trailing " | " so it reads as separated from the subtitle placed
    // beside it in the row.
    titleTV.setText(App.string(titleKey) + " | ");
  }

  private void createI(LinearLayout ll) {
    ImageView imageI = new ImageView(getContext());
    CompatUtils.setBackground(imageI, TouchFeedbackDrawable.create(CompatUtils.getDrawable(R.drawable.ic_black_circle_i)));
    ll.addView(imageI, Density.cdp(30), Density.cdp(30));
    imageI.setOnClickListener(view -> listener.clickInfo());
  }

  private void createMain(WizardStage wizardStage) {
    LinearLayout ll = new HorizontalRTLLinearLayout(getContext());
    ll.setGravity(Gravity.CENTER_VERTICAL);
    ll.setPadding(Density.cdp(12), 0, Density.cdp(12), 0);
    ll.setBaselineAligned(true);

    createI(ll);

    // A zero-width space with weight 1 takes all spare width, pushing the subtitle and title away
    // from the info icon.
    ll.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));

    createSubtitle(ll, wizardStage);
    createTitle(ll);

    // Without a stage the title stays empty, as the subtitle does in createSubtitle.
    if (wizardStage != null)
      setTitleKey("BPROFILE_BASIC_PROFILE");

    addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  private void createProgress(WizardStage wizardStage) {
    progressBar = new WizardProgressBar(getContext(), wizardStage.ordinal());
    // An 8dp strip pinned to the bottom; because the row fills the parent and the strip is added
    // after it, the strip draws over the row's lower edge.
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Density.cdp(8));
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    addView(progressBar, params);
  }

  private void createSubtitle(LinearLayout ll, WizardStage wizardStage) {
    subtitleTV = new SuperTextView(getContext());
    if (wizardStage != null)
      setSubtitleKey(wizardStage.getTitleKey());

    subtitleTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey8, R.raw.regular);

    ll.addView(subtitleTV);
  }

  private void createTitle(LinearLayout ll) {
    titleTV = new SuperTextView(getContext());
    titleTV.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);

    ll.addView(titleTV);
  }
}
