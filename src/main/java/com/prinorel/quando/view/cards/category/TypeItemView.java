/*
 * Draws one tappable row for a BusinessType: its business count, its name followed by a separator,
 * and a small icon loaded from a URL. The row has a white background with a bottom line and touch
 * feedback. The constructor stores the type before creating the children, because each create
 * method reads it, and adds them in the order number, name, icon. onMeasure fixes every row at
 * HEIGHT, the same value CategoryListCard uses to offset its band and list. A tap passes the row's
 * type to TypeItemListener.onClickType.
 */
package com.prinorel.quando.view.cards.category;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.LineDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.image.SuperImageView;

public class TypeItemView extends HorizontalRTLLinearLayout {
    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * CONSTANTS
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    static final int HEIGHT = Density.cdp(43);

    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * FIELDS
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    private final BusinessType type;

    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * CONSTRUCTOR
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    public TypeItemView(Context context, final TypeItemListener listener, final BusinessType type) {
        super(context);
        this.type = type;

        // Style
        setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);
        // TouchFeedbackDrawable wraps a white LineBackgroundDrawable with a grey6 bottom line, so
        // stacked rows are visually separated.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(
                new LineBackgroundDrawable(Color.WHITE, LineDrawable.LineType.BottomHorizontal, AppColors.grey6)));

        // Content
        createNumber();
        createName();
        createIcon();

        // Listener
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null; it is used only when the row is tapped.
                listener.onClickType(type);
            }
        });
    }

    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * OVERRIDES
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The incoming height spec is ignored and replaced by an EXACTLY spec of HEIGHT, so the
        // row has that height whatever its content; the width goes through
        // UIUtils.MeasureSpecMatchParent.
        super.onMeasure(UIUtils.MeasureSpecMatchParent(widthSpec),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
    }

    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * PRIVATE METHODS
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    /**
     * Creates the icon of the sub-category
     */
    private void createIcon() {
        SuperImageView icon = new SuperImageView(getContext());
        // The icon has a fixed Density.cdp(17) square with Density.cdp(10) margins on both sides,
        // so the row's layout does not depend on the loaded image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(17), Density.cdp(17));
        params.leftMargin = params.rightMargin = Density.cdp(10);
        addView(icon, params);

        icon.setImageUrl(type.getBaseIconUrl());
    }

    /**
     * Creates the name of the sub-category
     */
    private void createName() {
        SuperTextView nameTxt = new SuperTextView(getContext());
        nameTxt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        // The RTLUtils direction mark comes before the name and " | " comes after it, e.g. a type
        // named Cafe shows the mark, then "Cafe | ".
        nameTxt.setText(RTLUtils.directionMark() + type.getName() + " | ");
        addView(nameTxt, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates the number of businesses of the sub-category
     */
    private void createNumber() {
        SuperTextView numTxt = new SuperTextView(getContext());
        numTxt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        // The count becomes text by concatenation, e.g. 7 becomes "7"; it uses a smaller size and
        // lighter grey than the name.
        numTxt.setText(type.getNumberOfBusinesses() + "");
        addView(numTxt, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /* * * * * * * * * * * * *  *  *  *  *  *  *  *  *  *
     * SUB-CLASSES
     * * * * * * * * * * * * *  *  *  *  *  *  *  *  */

    public interface TypeItemListener {
        /**
         * Receives the tapped row's own type.
         */
        void onClickType(BusinessType type);
    }
}
