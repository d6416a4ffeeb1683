/*
 * Shows one half-year as a row of six equally wide, checkable month buttons. When a button is
 * checked, its background fades from transparent to a circle. bind writes the short month names,
 * and gives the current month cyan text and a cyan circle while the other months get white text
 * and a grey circle. Tapping a button checks only that button and reports its index, 0 to 5, to
 * the activity.
 */
package com.prinorel.quando.view.layout.business.stats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.stats.BActivityStatsMonthly;
import com.prinorel.quando.model.calendar.CalendarHalfYear;
import com.prinorel.quando.model.calendar.CalendarMonth;
import com.prinorel.quando.presenter.DatePresenter;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperCheckTextView;
import com.prinorel.quando.view.drawable.CircleDrawable;
import com.prinorel.quando.view.drawable.checked.SimpleColorStateList;
import com.prinorel.quando.view.drawable.checked.SimpleStateDrawable;

import org.joda.time.LocalDate;

class HalfYearPageView extends LinearLayout {
    private final BActivityStatsMonthly activity;
    /**
     * The six slots match the first six entries of CalendarHalfYear.months that bind reads, and
     * each button's index is also stored as its tag.
     */
    private final SuperCheckTextView[] btns = new SuperCheckTextView[6];

    public HalfYearPageView(BActivityStatsMonthly activity) {
        super(activity);
        this.activity = activity;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Buttons are added to the row in index order, and initBtns runs once all six exist.
        for (int i = 0; i < btns.length; i++) btns[i] = createBtn();
        initBtns();
    }

    public void bind(CalendarHalfYear date) {
        for (int i = 0; i < btns.length; ++i) {
            // months must hold at least six entries, or the lookup throws.
            CalendarMonth month = date.months[i];
            btns[i].setText(new DatePresenter().getShortMonth(month.getDate()));
            // A month counts as current when its date equals the first day of today's month, so
            // this only matches month dates that fall on the 1st.
            if (month.getDate().isEqual(LocalDate.now().withDayOfMonth(1))) {
                btns[i].setTextColor(new SimpleColorStateList(AppColors.cyan, Color.WHITE));
                // The cast relies on the SimpleStateDrawable set up in initBtns. Only the
                // checked-state circle is recoloured.
                CircleDrawable circleDrawable = (CircleDrawable) ((SimpleStateDrawable) btns[i].getBackground()).getCheckedState();
                circleDrawable.setColor(AppColors.cyan);
            } else {
                btns[i].setTextColor(Color.WHITE);
                CircleDrawable circleDrawable = (CircleDrawable) ((SimpleStateDrawable) btns[i].getBackground()).getCheckedState();
                circleDrawable.setColor(AppColors.grey1);
            }
        }
    }

    public void clearChecked() {
        for (SuperCheckTextView mBtn : btns) {
            mBtn.setChecked(false);
        }
    }

    /**
     * day is a button index; any value outside 0 to 5 leaves every button unchecked.
     */
    public void setChecked(int day) {
        for (int i = 0; i < btns.length; i++) {
            btns[i].setChecked(i == day);
        }
    }

    private SuperCheckTextView createBtn() {
        SuperCheckTextView btn = new SuperCheckTextView(getContext());
        btn.setPadding(Density.cdp(0), Density.cdp(8), Density.cdp(0), Density.cdp(8));
        btn.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        btn.setGravity(Gravity.CENTER);
        btn.setLines(1);
        // A width of 0 with weight 1 splits the row into six equal widths.
        addView(btn, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return btn;
    }

    private void initBtns() {
        for (int i = 0; i < btns.length; i++) {
            SuperCheckTextView mBtn = btns[i];
            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            // The click handler reads this tag to know which button was tapped.
            mBtn.setTag(i);
            CircleDrawable circleDrawable = new CircleDrawable();
            // Starts cyan; bind later sets the current month to cyan and every other month to
            // grey1.
            circleDrawable.setColor(AppColors.cyan);
            SimpleStateDrawable drawable = SimpleStateDrawable.createSimpleStateDrawableNoPress(
                    d, circleDrawable);
            // The background fades in and out over 200 ms when the checked state changes.
            drawable.setEnterFadeDuration(200);
            drawable.setExitFadeDuration(200);
            CompatUtils.setBackground(mBtn, drawable);
            mBtn.setTextColor(Color.WHITE);
            // The button is checked before the activity is told, so the row already shows the new
            // choice when onClickMonthInYear runs.
            mBtn.setOnClickListener(v -> {
                int index = (int) v.getTag();
                setChecked(index);
                activity.onClickMonthInYear(index);
            });
        }
    }
}
