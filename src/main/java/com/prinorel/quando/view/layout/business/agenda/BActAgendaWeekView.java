/*
 * Week-by-week business agenda view. Each pager page is a WeekPage filled from the interactor's
 * week at the same index. On top of the superclass drawing, it draws six grey lines that split the
 * width into seven day columns. bind(interactor, date) refreshes only the page for that date's
 * week, and only when the pager currently holds it. The today button shows whenever the selected
 * date lies outside the current week.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaWeek;
import com.prinorel.quando.interactor.CalendarInteractor;
import com.prinorel.quando.interactor.business.BusinessCalendarInteractor;
import com.prinorel.quando.model.datetime.TimeUtils;
import com.prinorel.quando.view.impl.calendar.AgendaLoadingPage;

import org.joda.time.LocalDate;

public class BActAgendaWeekView extends BusinessAgendaView {
    private final BActivityAgendaWeek activity;
    private final Paint paint;
    /**
     * One seventh of the screen width, read once when the view is created and used as the column
     * width in onDraw.
     */
    private final float width = App.instance.getDimensionConfig().getScreenDimens().width / 7;

    public BActAgendaWeekView(BActivityAgendaWeek activity, BusinessAgendaView.BusinessAgendaController businessAgendaController, BusinessCalendarInteractor interactor) {
        super(activity, businessAgendaController, interactor, false);

        this.activity = activity;

        weeks.setSelectable(false);

        this.paint = new Paint();
        this.paint.setColor(AppColors.grey1);
        this.paint.setStrokeWidth(1f);
    }

    public void bind(CalendarInteractor interactor, LocalDate date) {
        // The week index from the structure doubles as the pager position, because bindPage later
        // reads interactor.getWeek with the same number.
        int indexOfWeek = interactor.getStructure().indexOfWeek(date);
        View v = this.pagerAdapter.getActiveViewAtPosition(indexOfWeek);

        // If the page for that week is not active, nothing is bound or marked animated here.
        if (v != null) {
            this.bindPage(v, indexOfWeek, true);
            this.animated.add(indexOfWeek);
        }

    }

    protected void bindPage(View page, int index, boolean animate) {
        // The cast holds because createPage is the only source of pages and it always returns a
        // WeekPage.
        WeekPage weekPage = (WeekPage) page;
        weekPage.bind(this.interactor.getWeek(index), this.interactor.getStructure().isRightToLeft(), animate);
    }

    protected AgendaLoadingPage createPage() {
        return new WeekPage(this.activity);
    }

    /**
     * A page is treated as animated once its week has finished loading.
     */
    protected boolean getNewAnimatedState(int position) {
        return !this.interactor.getWeek(position).isLoading();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = this.width;

        // Vertical separators between the seven day columns
        for (int i = 0; i < 6; ++i) {
            canvas.drawLine(x, 0.0F, x, (float) this.getHeight(), this.paint);
            // Each step adds one pixel more than a column width: with width 90 the lines fall at x
            // = 90, 181, 272, 363, 454 and 545.
            x = x + this.width + 1.0F;
        }

    }

    protected boolean shouldShowToday(LocalDate selDate) {
        // Both week starts use the locale country's first day of week. If weeks start on Monday
        // and today is a Wednesday, selecting any day from that Monday to Sunday returns false and
        // hides the button.
        return !TimeUtils.startOfCurrentWeek(App.config.getLocaleManager().getLocale(false).country.startOfWeek).equals(TimeUtils.startOfWeek(selDate, App.config.getLocaleManager().getLocale(false).country.startOfWeek));
    }
}
