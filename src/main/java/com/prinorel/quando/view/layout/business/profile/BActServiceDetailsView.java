/*
 * Builds the scrollable form for viewing or editing one business subservice: its name, a price
 * that can be a single amount or a from-to range, customer and business durations, and an
 * explanatory note. The owning activity receives taps on the name, durations and save button, and
 * it is expected to call bind with an edit interactor, or with null to show the form empty and
 * disabled. The range switch and the second price line share the isRange flag, which getPrice
 * reads to build the result.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.profile.BActivityServiceDetails;
import com.prinorel.quando.interactor.business.profile.BusinessProfileServicesInteractor;
import com.prinorel.quando.model.IntRange;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.presenter.DurationPresenter;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.CurrencyInputLine;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.SlidingSwitch;

/**
 * Reacts to the range switch through onCheckChanged, which keeps isRange in step with the switch.
 */
public class BActServiceDetailsView extends InnerScrollLayout implements SlidingSwitch.SlidingSwitchListener {

    private final BActivityServiceDetails activity;
    private final InputLine nameLine, userTimeLine, busTimeLine;
    private final DurationPresenter durationPresenter;
    private CurrencyInputLine priceRangeLine;
    private SuperTextView range;
    private SlidingSwitch rangeSwitch;
    private CurrencyInputLine priceToLine;
    private AnimatingActionButton save;
    /**
     * Starts false, so the "to" price line is created disabled, and it mirrors the switch after
     * bind or a toggle.
     */
    private boolean isRange;

    /**
     * Views are added to the inner container in call order, so the order of these calls fixes the
     * on-screen order: name, gap, price pair, gap, the two durations, then the note.
     */
    public BActServiceDetailsView(final BActivityServiceDetails activity) {
        super(activity);
        this.activity = activity;
        nameLine = createLine("BPROFILE_SERVICES_NAME");
        nameLine.setHintTextColor(AppColors.grey6);
        nameLine.setHint(App.string("BPROFILE_SERVICES_CHOOSE_SERVICE"));
        // With no key listener the name cannot be typed; it is chosen through the click handler
        // set in bind.
        nameLine.setKeyListener(null);
        nameLine.setEllipsis();

        setBackgroundColor(AppColors.grey8);
        createGap();
        createPriceRange();
        createGap();
        userTimeLine = createLine("BPROFILE_SERVICES_USER_DURATION");
        userTimeLine.setOnClickListener(v -> activity.clickUserTime());
        busTimeLine = createLine("BPROFILE_SERVICES_BUSINESS_DURATION");
        busTimeLine.setOnClickListener(v -> activity.clickBusinessTime());
        createText();
        createSave();
        durationPresenter = new DurationPresenter();
    }

    public void animErrorBusinessDuration() {
        UIUtils.animateErrorShake(busTimeLine);
    }

    public void animErrorPrice() {
        UIUtils.animateErrorShake(priceRangeLine);
        UIUtils.animateErrorShake(priceToLine);
    }

    public void animErrorUserDuration() {
        UIUtils.animateErrorShake(userTimeLine);
    }

    public void bind(@Nullable final BusinessProfileServicesInteractor.BusinessProfileServiceEditInteractor subservicePriceDurationInteractor) {
        // Only a null interactor or a new subservice leaves the name enabled, because an existing
        // subservice's name is fixed.
        nameLine.setEnabled(subservicePriceDurationInteractor == null || subservicePriceDurationInteractor.isNewBusinessSubservice());
        final boolean hasSub = subservicePriceDurationInteractor != null;
        priceRangeLine.setEnabled(hasSub);
        userTimeLine.setEnabled(hasSub);
        busTimeLine.setEnabled(hasSub);
        rangeSwitch.setEnabled(hasSub);
        range.setTextColor(hasSub ? AppColors.grey5 : AppColors.grey6);
        if (subservicePriceDurationInteractor == null || subservicePriceDurationInteractor.isNewBusinessSubservice()) {
            nameLine.setOnClickListener(v -> activity.clickName());
            // For a new subservice this hidden state is overridden when hasSub sets save visible
            // below, so save stays hidden only when there is no interactor.
            save.setVisibility(View.GONE);
        } else {
            nameLine.setOnClickListener(null);
            nameLine.setEnabled(false);
        }
        if (hasSub) {
            final BusinessSubservice busSub = subservicePriceDurationInteractor.getBusinessSubservice();
            nameLine.setText(busSub.getSubservice().getName());

            isRange = busSub.getPriceRange().isRange();
            // Single price: the "to" line looks disabled but still takes touches, and a tap turns
            // the switch on, enables the line and opens the keyboard.
            if (isRange) {
                priceToLine.setEnabled(isRange);
            } else {
                priceToLine.setDisabledWithTouch();
                priceToLine.setOnClickListener(v -> {
                    rangeSwitch.setChecked(true);
                    priceToLine.setEnabled(true);
                    priceToLine.showKeyboard();
                });
            }

            // Both bounds are shown even for a single price, so the "to" line keeps a value that
            // is ready for use if the range is switched on.
            priceRangeLine.setText(String.valueOf(busSub.getPriceRange().getMin()));
            rangeSwitch.setChecked(isRange);
            priceToLine.setText(String.valueOf(busSub.getPriceRange().getMax()));
            bindDurations(subservicePriceDurationInteractor);
            save.setVisibility(View.VISIBLE);
        } else {
            priceRangeLine.setText("0");
            priceToLine.setText("0");
            priceToLine.setEnabled(false);
            priceToLine.setOnClickListener(null);
        }
    }

    /**
     * Needs a non-null interactor, so it is only safe once a subservice is present; the activity
     * can also call it alone to refresh the durations after they are picked.
     */
    public void bindDurations(final BusinessProfileServicesInteractor.BusinessProfileServiceEditInteractor subservicePriceDurationInteractor) {
        userTimeLine.setText(durationPresenter.present(subservicePriceDurationInteractor.getBusinessSubservice().getDuration()));
        busTimeLine.setText(durationPresenter.present(subservicePriceDurationInteractor.getBusinessSubservice().getDurationForBusiness()));
    }

    /**
     * The upper bound is raised to at least the lower bound and used only in range mode; for
     * example, from 50 and to 30 gives 50–50 in range mode, from 50 and to 80 gives 50–80, and
     * with range off it always gives 50–50.
     */
    public IntRange getPrice() {
        final int fromVal = priceRangeLine.getAmount();
        final int toVal = Math.max(priceToLine.getAmount(), fromVal);
        return new IntRange(fromVal, isRange ? toVal : fromVal);
    }

    @Override
    public void onCheckChanged(final boolean checked) {
        isRange = checked;
        if (checked) {
            priceToLine.setEnabled(true);
        } else {
            priceToLine.setDisabledWithTouch();
            priceToLine.setOnClickListener(v -> {
                rangeSwitch.setChecked(true);
                priceToLine.setEnabled(true);
                priceToLine.showKeyboard();
            });
        }
    }

    /**
     * Each line starts non-editable, and callers react to clicks instead of typed text.
     */
    private InputLine createLine(final String keystring) {
        final InputLine line = new InputLine(getContext(), keystring);
        line.setEditable(false);
        inner.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return line;
    }

    private void createPriceRange() {
        createPriceRangeLine();
        createPriceToLine();
    }

    private void createPriceRangeLine() {
        priceRangeLine = new CurrencyInputLine(getContext(), "BPROFILE_SERVICES_PRICE");
        range = new SuperTextView(getContext());
        range.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
        range.setText(App.string("BPROFILE_SERVICES_RANGE"));
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The range label and the switch sit at the end of the main price line, and the start and
        // end margins are set through RTLUtils so the layout mirrors in right-to-left languages.
        priceRangeLine.addViewToEnd(range, lParams);
        rangeSwitch = new SlidingSwitch(getContext(), this);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RTLUtils.startMargin(lParams, Density.cdp(2));
        RTLUtils.endMargin(lParams, Density.cdp(20));
        priceRangeLine.addViewToEnd(rangeSwitch, lParams);
        inner.addView(priceRangeLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void createPriceToLine() {
        priceToLine = new CurrencyInputLine(getContext(), "BPROFILE_SERVICES_PRICE_TO");
        // isRange is still false here, so this always starts disabled until bind or the switch
        // changes it.
        priceToLine.setEnabled(isRange);
        inner.addView(priceToLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void createSave() {
        // Created hidden, and only bind shows it, once a subservice is present.
        save = new AnimatingActionButton(getContext(), View.GONE);
        save.setText(App.string("BPROFILE_BASIC_SAVE"));
        save.setOnClickListener(v -> {
            activity.save();
        });
        addActionButton(save);
    }

    private void createText() {
        final SuperTextView text = new SuperTextView(getContext());
        text.setPadding(Density.cdp(20), Density.cdp(8), Density.cdp(20), 0);
        text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        text.setText(App.string("BPROFILE_SERVICES_EXPLANATION"));
        // Caps the explanation at five centred lines below the duration fields.
        text.setMaxLines(5);
        text.setGravity(Gravity.CENTER);
        inner.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
