/*
 * Builds the availability part of a filter drawer: a "now" checkbox, then a bordered block with a
 * checkbox for a specific interval, a tappable day label and a from–to time pair. User taps go to
 * the shared controller, and bindFilter pushes a BusinessListParams back into the widgets. Both
 * paths share the listening flag. It is cleared while binding and while a checkbox listener runs,
 * so checkbox changes made by code during those spans never trigger a second controller call. The
 * constructor adds the now row before the other block, which fixes their vertical order in inner.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.model.businesslist.BusinessListParams;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperTextView;

import org.joda.time.Interval;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.config.Density.cdp;

class FilterAvailabilityView extends FilterView {

    private ItemCheckView nowChk;
    private BorderedLinearLayout otherLayout;
    private ItemCheckView otherChk;
    private SuperTextView timeFromTxt;
    private View timeDivider;
    private SuperTextView timeToTxt;
    private SuperTextView dateTv;
    /**
     * True only outside bindFilter and outside a running checkbox listener. The checkbox listeners
     * call the controller only when it is true.
     */
    private boolean listening;

    public FilterAvailabilityView(FilterDrawerViewController controller) {
        super(controller, "CSEARCHRESULTS_FILTER_FILTER_AVILABLITY");
        createNowChk();
        createOther();
        // Set last so that building the widgets cannot reach the controller through a listener.
        listening = true;
    }

    @Override
    public void bindFilter(BusinessListParams filter) {
        // Turned off so the setChecked calls below only mirror the filter and do not call the
        // controller again.
        listening = false;

        nowChk.setChecked(filter.isFilterByAvailabilityNow());

        boolean otherFilter = filter.isFilterByAvailabilitySpecific();
        otherChk.setChecked(otherFilter);
        // The block is white with the regular typeface when the specific filter is on, and grey6
        // with light when it is off. The divider follows the same colour rule.
        dateTv.setTextColor(otherFilter ? Color.WHITE : AppColors.grey6);
        timeFromTxt.setTextColor(otherFilter ? Color.WHITE : AppColors.grey6);
        timeToTxt.setTextColor(otherFilter  ? Color.WHITE : AppColors.grey6);
        timeDivider.setBackgroundColor(otherFilter ? Color.WHITE : AppColors.grey6);

        dateTv.setTypefaceRes(otherFilter ? R.raw.regular : R.raw.light);
        timeToTxt.setTypefaceRes(otherFilter ? R.raw.regular : R.raw.light);
        timeFromTxt.setTypefaceRes(otherFilter ? R.raw.regular : R.raw.light);

        // The interval is read without a null check, so the params must always carry one, even
        // when the specific filter is off. The day comes from the start, and both times use the
        // HH:mm format, for example 09:30 to 17:00.
        Interval interval = filter.getFilterByAvailabilitySpecificInterval();
        dateTv.setText(new DatePresenter().getLongStringForDate(interval.getStart().toLocalDate()));
        timeFromTxt.setText(interval.getStart().toString("HH:mm"));
        timeToTxt.setText(interval.getEnd().toString("HH:mm"));

        listening = true;
    }

    private void createDayTxt(LinearLayout otherInner) {
        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        tv.setText(App.string("CSEARCHRESULTS_FILTER_AVILABLITY_DAY"));
        tv.setGravity(RTLUtils.start());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lp.bottomMargin = cdp(8);
        otherInner.addView(tv, lp);

        dateTv = new SuperTextView(getContext());
        dateTv.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.light);
        // This is placeholder text only; bindFilter replaces it with the interval's start date.
        dateTv.setText(App.string("CSEARCHRESULTS_FILTER_AVILABLITY_DAY"));
        dateTv.setGravity(RTLUtils.start());
        dateTv.setOnClickListener(v -> controller.clickFilterDay());
        lp = new LinearLayout.LayoutParams(cdp(138), WRAP_CONTENT);
        lp.bottomMargin = cdp(32);
        otherInner.addView(dateTv, lp);
    }

    private void createNowChk() {
        nowChk = new ItemCheckView(getContext(), App.string("CSEARCHRESULTS_FILTER_AVILABLITY_NOW"), false);
        nowChk.setOnCheckedChangeListener((buttonView, checked) -> {
            // If a listener call runs while listening is false, it does nothing. This covers
            // binding and any check change caused by the controller call below.
            if(listening) {
                listening = false;
                if(checked) {
                    controller.setFilterNow();
                } else {
                    controller.removeFilterAvailabilityNow();
                }
                listening = true;
            }
        });

        // The row height comes from the controller's shared ITEM_HEIGHT, so it matches the other
        // filter rows.
        inner.addView(nowChk, MATCH_PARENT, FilterDrawerViewController.ITEM_HEIGHT);

        createDivider(inner);
    }

    private void createOther() {
        otherLayout = new BorderedLinearLayout(getContext());
        otherLayout.setOrientation(LinearLayout.VERTICAL);
        RTLUtils.setPadding(otherLayout, cdp(22), 0, 0, cdp(22));
        // Tapping anywhere in the block checks otherChk. If listening is on, its listener then
        // asks the controller for the specific-interval filter. If the box is already checked, the
        // state does not change and the controller is not called again.
        otherLayout.setOnClickListener(v -> otherChk.setChecked(true));
        inner.addView(otherLayout, MATCH_PARENT, WRAP_CONTENT);

        createOtherChk();

        LinearLayout otherInner = createOtherInner();

        createDayTxt(otherInner);

        createTimeTxts(otherInner);
    }

    private void createOtherChk() {
        otherChk = new ItemCheckView(getContext(), App.string("CSEARCHRESULTS_FILTER_AVILABLITY_OTHER"), false);
        // Padding and border are removed because the enclosing BorderedLinearLayout supplies both.
        otherChk.setPadding(0, 0, 0, 0);
        otherChk.setDrawBorder(false);
        otherChk.setOnCheckedChangeListener((buttonView, checked) -> {
            if(listening) {
                listening = false;
                if(checked) {
                    controller.setFilterIntervalSpecific();
                } else {
                    controller.removeFilterAvailabilitySpecific();
                }
                listening = true;
            }
        });
        otherLayout.addView(otherChk, MATCH_PARENT, FilterDrawerViewController.ITEM_HEIGHT);
    }

    private LinearLayout createOtherInner() {
        LinearLayout otherInner = new LinearLayout(getContext());
        otherInner.setOrientation(LinearLayout.VERTICAL);
        // The 28dp start inset indents the day and time rows under the checkbox label. RTLUtils
        // places it correctly for right-to-left layouts.
        RTLUtils.setPadding(otherInner, cdp(28), 0, 0, 0);
        otherInner.setGravity(RTLUtils.start());
        otherLayout.addView(otherInner, MATCH_PARENT, WRAP_CONTENT);
        return otherInner;
    }

    private void createTimeTxts(LinearLayout otherInner) {
        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        tv.setText(App.string("CSEARCHRESULTS_FILTER_AVILABLITY_BETWEEN"));
        tv.setGravity(RTLUtils.start());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        lp.bottomMargin = cdp(8);
        otherInner.addView(tv, lp);

        LinearLayout times = new LinearLayout(getContext());
        times.setOrientation(LinearLayout.HORIZONTAL);
        times.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

        timeFromTxt = new SuperTextView(getContext());
        timeFromTxt.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.light);
        timeFromTxt.setGravity(RTLUtils.start());
        timeFromTxt.setOnClickListener(v -> {
            // Checking first means the specific filter is turned on before the time picker opens.
            // When the box is already checked, only clickFilterTime runs.
            if(!otherChk.isChecked()) {
                otherChk.setChecked(true);
            }
            controller.clickFilterTime();
        });
        times.addView(timeFromTxt, WRAP_CONTENT, WRAP_CONTENT);

        timeDivider = new View(getContext());
        timeDivider.setBackgroundColor(Color.WHITE);
        // The dash between the two times is 6dp wide and 2 raw pixels high, with 6dp of space on
        // each side.
        lp = new LinearLayout.LayoutParams(cdp(6), 2);
        lp.leftMargin = lp.rightMargin = cdp(6);
        times.addView(timeDivider, lp);

        timeToTxt = new SuperTextView(getContext());
        timeToTxt.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.light);
        timeToTxt.setGravity((RTLUtils.start()));
        // This uses the same rule as the from-time: turn on the specific filter if needed, then
        // open the same time picker.
        timeToTxt.setOnClickListener(v -> {
            if(!otherChk.isChecked()) {
                otherChk.setChecked(true);
            }
            controller.clickFilterTime();
        });
        times.addView(timeToTxt, WRAP_CONTENT, WRAP_CONTENT);

        otherInner.addView(times, WRAP_CONTENT, WRAP_CONTENT);
    }
}
