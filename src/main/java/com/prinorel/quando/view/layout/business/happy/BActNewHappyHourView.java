/*
 * Builds the form for creating a happy-hour promotion: read-only date, start and end lines, a hint
 * text, a discount block with a large number and a one-thumb slider, a services line, and a save
 * action button. Taps on the lines and on save, and slider moves, are forwarded to the owning
 * activity. bind later pushes a CreatePromotionInteractor's values back into the views. Save
 * starts hidden and is shown only while date, start and end all hold non-blank text, rechecked by
 * a text watcher shared by those three lines.
 */
package com.prinorel.quando.view.layout.business.happy;

import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.happy.BActivityNewHappyHour;
import com.prinorel.quando.interactor.business.CreatePromotionInteractor;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.RangeSeekBar;

import org.apache.commons.lang3.StringUtils;

public class BActNewHappyHourView extends InnerScrollLayout {

    private static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final BActivityNewHappyHour activity;
    private AnimatingActionButton save;

    private InputLine startLine;
    private InputLine endLine;
    private InputLine dateLine;
    private InputLine serviceLine;
    private RangeSeekBar discountSlider;
    private SuperTextView discount;
    private LinearLayout discountLL;

    /**
     * Attached only to the date, start and end lines, so text on the service line never changes
     * whether save is shown.
     */
    private final BaseTextWatcherFormatter showSaveWatcher = new BaseTextWatcherFormatter() {
        @Override
        public void format(Editable s) {
            showSaveIfShould();
        }
    };

    /**
     * isAnyBlank is true if any of the three texts is empty or whitespace-only, so a set date and
     * start with an empty end gives GONE. It reads all three lines and save, which the constructor
     * has created by the time bind changes any text.
     */
    private void showSaveIfShould() {

        boolean showSave = !StringUtils.isAnyBlank(
            dateLine.getText().toString(),
            startLine.getText().toString(),
            endLine.getText().toString()
        );

        save.setVisibility(showSave ? View.VISIBLE : View.GONE);

    }

    /**
     * Each create step appends to inner, so this call order is the top-to-bottom order on screen;
     * save is created last and placed through addActionButton instead of inner.
     */
    public BActNewHappyHourView(BActivityNewHappyHour activity) {
        super(activity);
        this.activity = activity;

        createDate();
        createGap();
        createStart();
        createEnd();
        createLimitText();
        createDiscount();
        createGap();
        createServices();

        createSave();
    }

    private void createLimitText() {

        SuperTextView limit = new SuperTextView(getContext());
        limit.setText(App.string("BHAPPY_FOUR_HOURS"));
        limit.setGravity(Gravity.CENTER);
        limit.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey4, R.raw.regular);
        limit.setMinimumHeight(Density.cdp(42));

        inner.addView(limit, MP, WC);

    }

    private void createServices() {

        serviceLine = new InputLine(getContext(), "BHAPPY_SERVICES");
        serviceLine.setEditable(false);
        serviceLine.setSingleLine(true);
        serviceLine.setEllipsis();

        serviceLine.setOnClickListener(v -> activity.clickServices());

        inner.addView(serviceLine);

    }

    private void createEnd() {

        endLine = new InputLine(getContext(), "BHAPPY_END");
        endLine.setEditable(false);
        endLine.addTextChangedListener(showSaveWatcher);

        endLine.setOnClickListener(v -> activity.clickEnd());

        inner.addView(endLine, MP, WC);

    }

    private void createDate() {

        dateLine = new InputLine(getContext(), "BHAPPY_WHEN");
        dateLine.setEditable(false);
        dateLine.addTextChangedListener(showSaveWatcher);

        dateLine.setOnClickListener(v -> activity.clickDate());

        inner.addView(dateLine, MP, WC);

    }

    private void createStart() {

        startLine = new InputLine(getContext(), "BHAPPY_START");
        startLine.setEditable(false);
        startLine.addTextChangedListener(showSaveWatcher);

        startLine.setOnClickListener(v -> activity.clickStart());

        inner.addView(startLine, MP, WC);

    }

    /**
     * Setting the date, start and end texts here fires showSaveWatcher, so save visibility follows
     * the bound values.
     */
    public void bind(CreatePromotionInteractor interactor) {

        dateLine.setText(App.string(interactor.isToday() ? "GENERAL_DAYS_TODAY" : "GENERAL_DAYS_TOMORROW"));
        startLine.setText(interactor.getStart().toString("HH:mm"));
        endLine.setText(interactor.getEnd().toString("HH:mm"));

        discount.setText(String.valueOf(interactor.getDiscount()));

        // Listening is switched off around the programmatic update, and the update is skipped when
        // the position already matches, so binding does not echo a change back to onSlideChanged.
        discountSlider.setListening(false);
        // Outside RTL the slider is mirrored: a 30% discount becomes position 70. Under RTL the
        // discount is used as is.
        int sliderValue = RTLUtils.isRTL() ? interactor.getDiscount() : 100 - interactor.getDiscount();
        if (discountSlider.getSelectedMaxValue() != sliderValue)
            discountSlider.setSelectedMaxValue(sliderValue);
        discountSlider.setListening(true);

        if (interactor.areAllServicesSelected())
            serviceLine.setText(App.string("BHAPPY_ALL_SERVICES"));
        else
            serviceLine.setText(StrJoiner.on(", ").join(interactor.getSelectedSubservices()));

    }

    /**
     * Stacks the number row, its label and the slider, in that order, in one centered column with
     * a line background.
     */
    private void createDiscount() {

        discountLL = new LinearLayout(getContext());
        discountLL.setOrientation(LinearLayout.VERTICAL);
        discountLL.setGravity(Gravity.CENTER);
        discountLL.setPadding(0, 0, 0, Density.cdp(12));

        inner.addView(discountLL, MP, WC);

        CompatUtils.setBackground(discountLL, new LineBackgroundDrawable());

        createPercent();
        createDiscountTxt();
        createSlider();

    }

    private void createDiscountTxt() {

        SuperTextView discountTV = new SuperTextView(getContext());
        discountTV.setTextSizeColorTypeface(R.dimen.text100, AppColors.magenta, R.raw.regular);
        discountTV.setText(App.string("BHAPPY_DISCOUNT"));
        discountTV.setPadding(0, Density.cdp(4), 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WC, WC);
        // The negative margin pulls the label 24dp up toward the large number above it.
        params.topMargin = Density.cdp(-24);

        discountLL.addView(discountTV, params);

    }

    private void createSave() {

        // Starts hidden; showSaveIfShould is the only code here that makes it visible.
        save = new AnimatingActionButton(getContext(), GONE);
        save.setOnClickListener(v -> activity.clickSave());
        addActionButton(save);

    }

    private void createPercent() {

        LinearLayout ll = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WC, WC);
        params.topMargin = Density.cdp(-12);
        discountLL.addView(ll, params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.BOTTOM);
        ll.setBaselineAligned(true);

        // This invisible '%' matches the visible one in size and typeface and still takes up
        // width, balancing the row so the number sits at the center of the centered column.
        SuperTextView percentDummy = new SuperTextView(getContext());
        percentDummy.setTextSizeColorTypeface(R.dimen.text125, AppColors.grey1, R.raw.regular);
        percentDummy.setText("%");
        percentDummy.setVisibility(View.INVISIBLE);
        ll.addView(percentDummy, WC, WC);

        discount = new SuperTextView(getContext());
        discount.setTextSizeColorTypeface(R.dimen.text280, AppColors.magenta, R.raw.bold);
        ll.addView(discount, WC, WC);

        SuperTextView percent = new SuperTextView(getContext());
        percent.setTextSizeColorTypeface(R.dimen.text125, AppColors.magenta, R.raw.regular);
        percent.setText("%");
        ll.addView(percent, WC, WC);

    }

    private void createSlider() {

        // The 10 to 90 range keeps the discount within 10 to 90 under either mapping, since 100 -
        // 10 = 90 and 100 - 90 = 10.
        discountSlider = new RangeSeekBar(10, 90, getContext());
        discountSlider.setOneThumbOnly(true);
        // The two colors swap under RTL, alongside the mirrored value mapping.
        discountSlider.setOutColor(RTLUtils.isRTL() ? AppColors.grey6 : AppColors.magenta);
        discountSlider.setEnabledColor(RTLUtils.isRTL() ? AppColors.magenta : AppColors.grey6);
        // Reports the discount rather than the raw position: outside RTL a minValue of 70 reports
        // 30.
        discountSlider.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> activity.onSlideChanged(!RTLUtils.isRTL() ? 100 - minValue : minValue));
        // Notifies during the drag too, so the activity receives intermediate values.
        discountSlider.setNotifyWhileDragging(true);

        discountLL.addView(discountSlider, Density.cdp(186), Density.cdp(50));

    }
}
