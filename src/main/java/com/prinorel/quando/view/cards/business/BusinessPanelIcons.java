/*
 * Shows three small icon-and-number counters side by side for a business panel. The constructor
 * builds the three labels with a shared styling helper, and bind later fills in the counts and
 * swaps the favourite icon depending on whether the item is a favourite.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

public class BusinessPanelIcons extends LinearLayout {

    private final SuperTextView likes;
    private final SuperTextView favs;
    private final SuperTextView comments;

    public BusinessPanelIcons(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        // Children are added in creation order, so the row reads comments, favourites, likes.
        comments = createTxt(R.drawable.ic_small_comments);
        favs = createTxt(R.drawable.ic_small_fav);
        likes = createTxt(R.drawable.ic_small_like);
    }

    private SuperTextView createTxt(int res) {
        SuperTextView result = new SuperTextView(getContext());
        Drawable drawable = CompatUtils.getDrawable(res);
        // Compound drawables are drawn using their own bounds, so each icon is given an 8-by-8 cdp
        // square before being attached.
        drawable.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
        RTLUtils.setCompoundDrawables(result, drawable, null, null, null);
        result.setCompoundDrawablePadding(Density.cdp(2));
        result.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        result.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey8, R.raw.light);
        // Every label has weight 1 over a wrap-content width, so any spare width is shared equally
        // among the three.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        addView(result, params);
        return result;
    }

    /**
     * Counts become text by string concatenation, so zero shows as "0". A fresh drawable is
     * fetched on each call, which is why its bounds are set again before it replaces the favourite
     * icon.
     */
    public void bind(int likes, int fav, int comments, boolean isFav) {
        this.likes.setText("" + likes);
        favs.setText("" + fav);
        this.comments.setText("" + comments);

        Drawable drawable = CompatUtils.getDrawable(isFav ? R.drawable.ic_biz_card_fav : R.drawable.ic_small_fav);
        drawable.setBounds(0, 0, Density.cdp(8), Density.cdp(8));
        RTLUtils.setCompoundDrawables(favs, drawable, null, null, null);
    }
}
