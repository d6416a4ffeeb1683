/*
 * A vertical list row that shows a customer's full name above their phone number, each with its
 * matched part coloured cyan. bind() stores the item and sets both texts from separate [start,
 * length] highlight pairs. getUser returns the last bound item, or null if bind() has not run yet.
 * The views are created once in the constructor and reused for every bind.
 */
package com.prinorel.quando.view.layout.business.customers;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.user.HighlightedUser;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

import static com.prinorel.quando.config.Density.cdp;

public class NewCustomerItemView extends LinearLayout {
    private SuperTextView nameTV;
    private SuperTextView phoneTV;

    /**
     * This is the last item passed to bind(). It lets outside code find which customer a tapped
     * row stands for.
     */
    private HighlightedUser user;

    public NewCustomerItemView(Context context) {
        super(context);

        setMinimumHeight(cdp(56));
        setOrientation(VERTICAL);
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        setGravity(Gravity.CENTER_VERTICAL);
        RTLUtils.setPadding(this, cdp(18), 0, cdp(12), 0);

        createName();
        createPhone();
    }

    public void bind(HighlightedUser item) {
        user = item;

        SpannableString nameSpan = new SpannableString(item.getFullName());

        // The name highlight uses the same [start, length] convention, colouring characters start
        // through start+length-1.
        nameSpan.setSpan(new ForegroundColorSpan(AppColors.cyan), item.getNameHighlightIndexAndLength()[0], item
                .getNameHighlightIndexAndLength()[0] + item.getNameHighlightIndexAndLength()[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameTV.setText(nameSpan);

        SpannableString phoneSpan = new SpannableString(item.getPhoneNumber());

        // The phone has its own highlight pair. For example, [0, 3] on "0521234567" colours "052".
        // The pair must fit inside the number's length.
        phoneSpan.setSpan(new ForegroundColorSpan(AppColors.cyan), item.getPhoneHighlightIndexAndLength()[0], item
                .getPhoneHighlightIndexAndLength()[0] + item.getPhoneHighlightIndexAndLength()[1],
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        phoneTV.setText(phoneSpan);
    }

    public HighlightedUser getUser() {
        return user;
    }

    private void createName() {
        nameTV = new SuperTextView(getContext());
        nameTV.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey1, R.raw.regular);
        nameTV.setGravity(RTLUtils.start());
        RTLUtils.setPadding(nameTV, cdp(12), 0, cdp(8), 0);
        addView(nameTV, -2, -2);
    }

    private void createPhone() {
        phoneTV = new SuperTextView(getContext());
        phoneTV.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey1, R.raw.regular);
        phoneTV.setGravity(RTLUtils.start());
        RTLUtils.setPadding(phoneTV, cdp(12), 0, cdp(8), 0);
        addView(phoneTV, -2, -2);
    }
}
