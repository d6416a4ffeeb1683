/*
 * Abstract vertical panel that aligns its content to the bottom: a flexible Space, then a card
 * preview, then whatever the subclass adds in createInner. Subclasses append rows with
 * createEditText and createButtons and implement send, which the send button calls, while the back
 * button calls activity.clickOutside. bind forwards card data to the preview.
 */
package com.prinorel.quando.view.layout.business.marketing;

import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.marketing.BActivityMarketingInner;
import com.prinorel.quando.model.marketing.MarketingCard;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.InnerMarketingCardView;

abstract class InnerMarketingView extends LinearLayout {

    /**
     * Shared row height, converted with Density.cdp, used for subclass rows and the button bar.
     */
    protected final static int INNER_VIEW_HEIGHT = Density.cdp(32);
    protected final BActivityMarketingInner activity;

    protected InnerMarketingCardView cardView;

    public InnerMarketingView(BActivityMarketingInner activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        // Zero height with weight 1 makes the Space take all spare height, pushing the card and
        // inputs to the bottom.
        addView(new Space(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        createCardView();
        // Runs before the subclass constructor body; at this point only activity and cardView are
        // set, so createInner may use cardView.
        createInner();

    }

    public void bind(MarketingCard data) {
        cardView.bind(data);
    }

    /**
     * Called before createInner, so the card sits above every row the subclass adds.
     */
    public void createCardView() {
        cardView = new InnerMarketingCardView(getContext());
        addView(cardView, -1, -2);
    }

    protected abstract void createInner();

    protected abstract void send();


    /**
     * buttonString is a key resolved through App.string. The bar holds send, a divider and back,
     * with the two buttons splitting the width equally by weight.
     */
    protected void createButtons(String buttonString) {
        LinearLayout buttonsLayout = new HorizontalRTLLinearLayout(getContext());
        CompatUtils.setBackground(buttonsLayout, new LineBackgroundDrawable());
        addView(buttonsLayout, -1, INNER_VIEW_HEIGHT);
        buttonsLayout.setGravity(Gravity.CENTER);

        SuperTextView sendBtn = new SuperTextView(getContext());
        sendBtn.setText(App.string(buttonString));
        sendBtn.setGravity(Gravity.CENTER);
        sendBtn.setTextSizeColorTypeface(R.dimen.text50, AppColors.cyan, R.raw.regular);
        CompatUtils.setBackground(sendBtn, TouchFeedbackDrawable.create(Color.WHITE));
        buttonsLayout.addView(sendBtn, new LinearLayout.LayoutParams(0, -1, 1));
        sendBtn.setOnClickListener(v -> send());

        View v = new View(getContext());
        v.setBackgroundColor(AppColors.grey6);
        // Divider one pixel wide, full bar height.
        buttonsLayout.addView(v, 1, -1);

        SuperTextView backBtn = new SuperTextView(getContext());
        backBtn.setText(App.string("GENERAL_BACK"));
        backBtn.setGravity(Gravity.CENTER);
        backBtn.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        CompatUtils.setBackground(backBtn, TouchFeedbackDrawable.create(Color.WHITE));
        buttonsLayout.addView(backBtn, new LinearLayout.LayoutParams(0, -1, 1));
        backBtn.setOnClickListener(v1 -> activity.clickOutside());
    }

    /**
     * Appends at the current end of the panel, so its place depends on when createInner calls it;
     * the field is returned so the subclass can read its text.
     */
    protected SuperEditText createEditText() {
        SuperEditText edt = new SuperEditText(getContext());
        CompatUtils.setBackground(edt, new LineBackgroundDrawable());
        // At least three lines tall even when empty.
        edt.setMinLines(3);
        edt.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey2, R.raw.regular);
        edt.setPadding(Density.cdp(12), Density.cdp(12), Density.cdp(12), Density.cdp(12));
        edt.setHint(App.string("BMARK_YOUR_TEXT"));
        edt.setHintTextColor(AppColors.grey5);
        edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edt.setGravity(RTLUtils.start() | Gravity.TOP);
        addView(edt, -1, -2);
        return edt;
    }


}
