/*
 * Shows one customer's feedback on an appointment: a clickable row with the comment clipped to
 * three lines, a heart or broken-heart icon and a small link line, followed by a grey gap. bind
 * fills it from a BusinessRank or hides it. It then waits for the first frame to learn whether the
 * comment was cut off, and composes the link text from the reply, read-more and image states.
 */
package com.prinorel.quando.view.impl.appointment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

import org.apache.commons.lang3.StringUtils;

public class AppointmentFeedbackView extends LinearLayout {
  protected SuperTextView comment;
  private SuperImageView icon;
  private SuperTextView readMore;
  private final LinearLayout inner;
  private final Drawable cameraIcon;

  public AppointmentFeedbackView(Context context) {
    super(context);
    setOrientation(VERTICAL);

    inner = new HorizontalRTLLinearLayout(getContext());

    CompatUtils.setBackground(inner, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row spans the width and wraps its
    // content's height.
    addView(inner, -1, -2);
    RTLUtils.setPadding(inner, Density.cdp(5), Density.cdp(18), Density.cdp(20), Density.cdp(10));

    createTexts();
    createImage();
    createGap();

    cameraIcon = CompatUtils.getDrawable(R.drawable.ic_small_blue_camera);
    // Fixed 10dp bounds give the camera its size when it is set as a compound drawable on the link
    // text.
    cameraIcon.setBounds(0, 0, Density.cdp(10), Density.cdp(10));
  }

  public void bind(BusinessRank businessRank) {
    // A null rank hides the whole view, gap included, and leaves the previous texts in place.
    setVisibility(businessRank == null ? GONE : VISIBLE);
    if (businessRank != null) {
      comment.setText(businessRank.getUserComment());

      CompatUtils.setBackground(icon, businessRank.isLike() ? R.drawable.ic_big_heart : R.drawable.ic_big_broken_heart);

      boolean hasImage = !StringUtils.isBlank(businessRank.getReviewImageUrl());
      RTLUtils.setCompoundDrawables(readMore, null, null, hasImage ? cameraIcon : null, null);

      // ellipsizing is only known once the comment has been laid out
      UIUtils.runOnFirstFrame(this, () -> {
        boolean showOpen = UIUtils.isEllipsized(comment);
        StringBuilder openTxt = new StringBuilder();

        // Pieces join with " | ": with a reply, an ellipsized comment and an image the text is the
        // reply label, " | ", the read-more label, then a trailing " | " beside the camera icon.
        // An image alone gives empty text with just the camera icon, and none of the three hides
        // the line.
        if (businessRank.hasBusinessReply())
          openTxt.append(App.string("CBIZPROFILE_COMMENTS_1COMMENT"));

        if (businessRank.hasBusinessReply() && showOpen)
          openTxt.append(" | ");

        if (showOpen)
          openTxt.append(App.string("CBIZPROFILE_READMORE"));

        if (hasImage && (showOpen || businessRank.hasBusinessReply()))
          openTxt.append(" | ");

        readMore.setVisibility(hasImage || showOpen || businessRank.hasBusinessReply() ? VISIBLE : GONE);
        readMore.setText(openTxt);
      });
    }
  }

  @Override
  public void setOnClickListener(View.OnClickListener l) {
    // Clicks go to the inner row, so its touch-feedback background reacts and the gap below stays
    // unclickable.
    inner.setOnClickListener(l);
  }

  private void createGap() {
    View space = new View(getContext());
    space.setBackgroundColor(AppColors.grey8);
    addView(space, -1, Density.cdp(8));
  }

  private void createImage() {
    FrameLayout frame = new FrameLayout(getContext());
    inner.addView(frame, Density.cdp(45), -1);
    // Keeps the row at least 45dp plus 10dp tall even when the comment is one short line.
    inner.setMinimumHeight(Density.cdp(45) + Density.cdp(10));

    icon = new SuperImageView(getContext());
    frame.addView(icon, new FrameLayout.LayoutParams(Density.cdp(22), Density.cdp(22), Gravity.CENTER_HORIZONTAL | Gravity.TOP));
  }

  private void createTexts() {
    LinearLayout texts = new LinearLayout(getContext());
    texts.setOrientation(VERTICAL);
    inner.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));

    comment = new SuperTextView(getContext());
    // The three-line cap with end ellipsis is what bind later checks to decide whether to offer
    // read-more.
    comment.setMaxLines(3);
    comment.setEllipsize(TextUtils.TruncateAt.END);
    comment.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
    comment.setGravity(RTLUtils.start());
    texts.addView(comment, -1, -2);

    readMore = new SuperTextView(getContext());
    readMore.setGravity(RTLUtils.end());
    readMore.setTextSizeColorTypeface(R.dimen.text40, AppColors.cyan, R.raw.regular);
    // bind overwrites this text after the first frame, so it shows only until then.
    readMore.setText(App.string("CBIZPROFILE_READMORE"));
    texts.addView(readMore, -1, -2);
  }
}
