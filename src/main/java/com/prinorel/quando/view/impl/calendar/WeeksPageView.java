/*
 * Shows one week as a row of seven equal-width day buttons, each a checkable text view whose
 * background fades to a filled circle when checked. setColors must run before bind: it stores the
 * palette and, through initBtns, installs the state drawable that bind casts and recolours, plus
 * the click handler. bind writes day-of-month numbers and colours from a CalendarWeek, and a tap
 * checks that one button and passes its index 0–6 to the listener. Subclasses decide through
 * isDayActive which days get the active or inactive text colour.
 */
package com.prinorel.quando.view.impl.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.model.calendar.CalendarWeek;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperCheckTextView;
import com.prinorel.quando.view.drawable.CircleDrawable;
import com.prinorel.quando.view.drawable.checked.SimpleColorStateList;
import com.prinorel.quando.view.drawable.checked.SimpleStateDrawable;

import org.joda.time.LocalDate;

abstract class WeeksPageView extends LinearLayout {

    /**
     * The first three are text colours for active and inactive days and the circle colour for a
     * checked ordinary day; checkedColor colours today's text and circle and is also the circle
     * colour initBtns starts every button with.
     */
    private int activeColor = AppColors.grey3, inactiveColor = AppColors.grey6, selectedColor = AppColors.grey2, checkedColor;
    private final SuperCheckTextView[] btns;
    private WeeksPageViewListener listener;

    public WeeksPageView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        btns = new SuperCheckTextView[7];
        for (int i = 0; i < 7; i++) {
            btns[i] = createBtn();
        }
    }

    /**
     * Reads the first seven entries of week.days in button order. Today is taken from
     * LocalDate.now() on each call, so binding again after midnight moves the highlight.
     */
    public void bind(CalendarWeek week){
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            CalendarDay day = week.days[i];
            SuperCheckTextView tv = btns[i];
            tv.setText(Integer.toString(day.getDate().getDayOfMonth()));
            // Today is drawn in the checked colour, other days by their activity
            if(day.getDate().equals(today)){
                tv.setTextColor(new SimpleColorStateList(checkedColor, Color.WHITE));
                ((CircleDrawable)((SimpleStateDrawable)tv.getBackground()).getCheckedState()).setColor(checkedColor);
            }else{
                tv.setTextColor(new SimpleColorStateList(isDayActive(day)? activeColor:inactiveColor, Color.WHITE));
                ((CircleDrawable)((SimpleStateDrawable)tv.getBackground()).getCheckedState()).setColor(selectedColor);
            }
        }
        invalidate();
    }

    public void clearChecked() {
        for (SuperCheckTextView mBtn : btns) {
            mBtn.setChecked(false);
        }
    }

    /**
     * Checks only the button at the given index and unchecks the rest; an index outside 0–6, such
     * as -1, leaves all seven unchecked.
     */
    public void setChecked(int day) {
        for (int i = 0; i < btns.length; i++) {
            btns[i].setChecked(i==day);
        }
    }

    public void setColors(int activeColor, int inactiveColor, int selectedColor, int checkedColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.selectedColor = selectedColor;
        this.checkedColor = checkedColor;
        // Rebuilds every button's background and click handler, so calling this again replaces the
        // earlier drawables.
        initBtns(checkedColor);
    }


    public void setListener(WeeksPageViewListener listener) { this.listener = listener; }

    private SuperCheckTextView createBtn() {
        SuperCheckTextView btn = new SuperCheckTextView(getContext());
        btn.setPadding(Density.cdp(3), Density.cdp(3), Density.cdp(3), Density.cdp(3));
        btn.setTextSizeColorTypeface(R.dimen.text75, AppColors.grey2, R.raw.regular);
        btn.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 splits the row into seven equal columns.
        addView(btn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return btn;
    }

    private void initBtns(int color) {
        for (int i = 0; i < btns.length; i++) {
            SuperCheckTextView btn = btns[i];
            Drawable bg = new ColorDrawable(Color.TRANSPARENT);
            // The tag holds the button's index so the shared click logic can recover which day was
            // tapped.
            btn.setTag(i);
            CircleDrawable checked = new CircleDrawable();
            checked.setColor(color);
            // Transparent when unchecked and the circle when checked, with 200 ms fades between
            // them; no pressed state is added.
            SimpleStateDrawable d = SimpleStateDrawable.createSimpleStateDrawableNoPress(bg, checked);
            d.setEnterFadeDuration(200);
            d.setExitFadeDuration(200);
            CompatUtils.setBackground(btn, d);
            btn.setTextColor(new SimpleColorStateList(AppColors.grey5, Color.WHITE));
            btn.setOnClickListener(v -> {
                int index = (Integer) v.getTag();
                // The view checks the tapped day itself before notifying, so the mark appears even
                // when no listener is set.
                setChecked(index);
                if (listener != null) listener.onClickDayInWeek(index);
            });
        }
    }
    protected abstract boolean isDayActive(CalendarDay day);

    public interface WeeksPageViewListener {
        void onClickDayInWeek(int day);
    }
}
