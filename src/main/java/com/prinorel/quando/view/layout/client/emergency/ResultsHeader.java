/*
 * A white header row for the results list. It holds a vertical text column with a fixed localized
 * title and a settable subtitle, and beside it a small availability icon. The text column takes
 * all the width the 50-unit icon column leaves. After construction, setSubtitle is the only way to
 * change the content. texts and subtitleTV are protected, so subclasses can reach them.
 */
package com.prinorel.quando.view.layout.client.emergency;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;

class ResultsHeader extends HorizontalRTLLinearLayout {
    /**
     * This field initializer runs after the super constructor, so getContext() already has a value
     * here.
     */
    protected LinearLayout texts = new LinearLayout(getContext());

    private final SuperTextView titleTV;
    protected final SuperTextView subtitleTV;
    private final SuperImageView icon;

    public ResultsHeader(Context context) {
        super(context);

        // texts
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(RTLUtils.start() | Gravity.CENTER_HORIZONTAL);
        titleTV = new SuperTextView(getContext());
        titleTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.bold);
        titleTV.setText(App.string("CEMERGENCY_WHOISFREE"));
        texts.addView(titleTV, WRAP_CONTENT, WRAP_CONTENT);

        subtitleTV = new SuperTextView(getContext());
        subtitleTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey3, R.raw.regular);
        // The subtitle may wrap up to five lines, unlike the single-line subtitle in
        // DescriptionHeader.
        subtitleTV.setMaxLines(5);
        texts.addView(subtitleTV, WRAP_CONTENT, WRAP_CONTENT);

        FrameLayout iconFrame = new FrameLayout(getContext());
        icon = new SuperImageView(getContext());
        CompatUtils.setBackground(icon, R.drawable.ic_available);

        setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the text column fill whatever horizontal space the icon
        // column leaves.
        addView(texts, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1));
        // The 20 by 20 icon is pinned to the top center of its frame. It stays near the title
        // instead of centering vertically when the subtitle wraps to several lines.
        iconFrame.addView(icon, new FrameLayout.LayoutParams(Density.cdp(20), Density.cdp(20), Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        // The icon frame is 50 units wide and as tall as the row.
        addView(iconFrame, Density.cdp(50), MATCH_PARENT);

        // bg
        setBackgroundColor(Color.WHITE);

        // Plain setPadding is left, top, right, bottom, so the 8-unit side padding stays on the
        // right whatever the layout direction.
        setPadding(0, Density.cdp(6), Density.cdp(8), Density.cdp(6));
    }

    /**
     * The text is set as given; the caller builds the count sentence.
     */
    public void setSubtitle(String name) {
        subtitleTV.setText(name);
    }
}
