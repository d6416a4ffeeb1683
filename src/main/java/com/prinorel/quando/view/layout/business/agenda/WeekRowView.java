/*
 * One row of the week grid: seven appointment cells and seven spacers added in alternating order,
 * each one seventh of the screen width by 68dp. bind shows either the cell or the spacer in each
 * column, so every column keeps the same width whether or not it holds an appointment.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.support.v4.widget.Space;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.model.calendar.BusinessWeekRow;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;

import org.joda.time.LocalDate;

class WeekRowView extends LinearLayout {
    private static final float width = App.instance.getDimensionConfig().getScreenRealDimens().width / 7f;
    WeekAptItem[] items  = new WeekAptItem[7];
    Space[]       spaces = new Space[7];
    
    private final BActivityAgendaWeek activity;
    
    public WeekRowView(BActivityAgendaWeek activity) {
        super(activity);
        this.activity = activity;
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, Density.cdp(4), 0, 0);
        
        for (int i = 0; i < 7; i++) {
            items[i] = new WeekAptItem(getContext());
            addView(items[i], new LinearLayout.LayoutParams((int) width, Density.cdp(68)));
            // The spacer forces the same exact size as a cell in onMeasure, so an empty column
            // keeps its width.
            spaces[i] = new Space(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(UIUtils.MeasureSpecExactly((int) WeekRowView.width), UIUtils.MeasureSpecExactly(Density.cdp(68)));
                }
            };
            addView(spaces[i], new LinearLayout.LayoutParams((int) width, Density.cdp(68)));
        }
    }
    
    public void bind(BusinessWeekRow row, LocalDate startOfWeek) {
        for (int i = 0; i < 7; i++) {
            items[i].setVisibility(row.isEmpty(i) ? GONE : VISIBLE);
            spaces[i].setVisibility(row.isEmpty(i) ? VISIBLE : GONE);
            if (!row.isEmpty(i)) {
                BusinessAgendaCalendarItem appointment = row.getAppointment(i);
                // The column's date is startOfWeek plus i days, or minus i days in right-to-left
                // layouts; for i = 2 that is two days after the start, or two days before.
                items[i].bind(appointment, startOfWeek.plusDays((RTLUtils.isRTL() ? -1 : 1) * i));
                // Replaced on every bind, so a recycled row opens the appointment it now shows
                // rather than an earlier one.
                items[i].setOnClickListener(v -> activity.clickItem(appointment));
            }
        }
    }
}
