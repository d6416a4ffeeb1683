/*
 * Builds the business description wizard step: a website field, a Facebook link field and a
 * multi-line free-text description with a live character counter. The action button is always
 * visible. bind fills the three fields from a Business, and the getters return their current text
 * to the activity.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardDescription;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;

public class BActWizardDescriptionView extends WizardMainView
{
    private final InputLine siteLine;
    private final InputLine fbLine;
    private SuperEditText text;
    private SuperTextView counter;

    public BActWizardDescriptionView(BActivityWizardDescription activity)
    {
        super(activity);

        siteLine = new InputLine(getContext(), "BPROFILE_DESC_SITE");
        // Both link fields are capped at 50 characters through FormatLength(50) and use the URI
        // keyboard type.
        siteLine.addTextChangedListener(new FormatterDecorator(new FormatLength(50)));
        siteLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        inner.addView(siteLine, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        fbLine = new InputLine(getContext(), "BPROFILE_DESC_FB_LINK");
        fbLine.addTextChangedListener(new FormatterDecorator(new FormatLength(50)));
        fbLine.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        inner.addView(fbLine, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        inner.addView(new Space(getContext()), LayoutParams.MATCH_PARENT, Density.cdp(8));

        // The description watcher writes to counter, which createCounter assigns. The counter must
        // therefore exist before any text change reaches the description; both calls finish in the
        // constructor, before bind.
        createText();
        createCounter();

        action.setVisibility(VISIBLE);
    }

    /**
     * Setting the description fires its watcher, so the counter follows the bound text. For
     * example, a 120-character description shows "120/1500".
     */
    public void bind(Business business)
    {
        text.setText(business.getDescription());
        siteLine.setText(business.getWebsiteUrl());
        fbLine.setText(business.getFacebookUrl());
    }

    public String getDescription()
    {
        return text.getText().toString();
    }

    public String getFbLink()
    {
        return fbLine.getText().toString();
    }

    public String getWebsite()
    {
        return siteLine.getText().toString();
    }

    private void createCounter()
    {
        counter = new SuperTextView(getContext());
        // The initial "0/1500" matches the empty description shown before bind.
        counter.setText("0/1500");
        counter.setPadding(Density.cdp(20), Density.cdp(4), Density.cdp(20), 0);
        counter.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        counter.setGravity(RTLUtils.end());
        inner.addView(counter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createText()
    {
        text = new SuperEditText(getContext());
        text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        // setSingleLine(false) and the multi-line input type together allow line breaks, with at
        // least five visible lines.
        text.setMinLines(5);
        text.setHint(App.string("BPROFILE_DESC_FREE_TEXT"));
        RTLUtils.setPadding(text, Density.cdp(20), Density.cdp(6), Density.cdp(20), Density.cdp(6));
        text.setHintTextColor(AppColors.grey5);
        CompatUtils.setBackground(text, new LineBackgroundDrawable());
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        text.setSingleLine(false);
        // Text starts at the top and at the layout's start edge; RTLUtils.start() picks that edge
        // for right-to-left layouts.
        text.setGravity(Gravity.TOP | RTLUtils.start());

        // FormatLength(1500) caps the length, and the inner formatter shows s.length() against the
        // same 1500. Changing the limit means changing both numbers and the initial counter text.
        text.addTextChangedListener(new FormatterDecorator(new FormatLength(1500),
                                                           new BaseTextWatcherFormatter()
                                                           {
                                                               @Override
                                                               public void format(Editable s)
                                                               {
                                                                   counter.setText(s.length() + "/1500");
                                                               }
                                                           }));

        inner.addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
