/*
 * Page that shows one day of the business agenda as one of three panels: a list of appointment
 * rows, an empty-day panel with a new-promotion button, or a closed-day panel. All three are
 * full-size children of the page, and bind switches between them by visibility. The constructor
 * builds the list first because the animation wrapper around the adapter needs it, then builds the
 * two panels. Rows are bound against the page's current date, and clicks on rows and on the
 * promotion button go to the owning BActivityAgendaDay.
 */
package com.prinorel.quando.view.layout.business.agenda;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.agenda.BActivityAgendaDay;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.calendar.BusinessAgendaCalendarItem;
import com.prinorel.quando.model.calendar.CalendarDay;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.TranslationYAdapterWrapper;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.cards.components.RoundRectDrawableWithShadow;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;
import com.prinorel.quando.view.impl.calendar.AgendaLoadingPage;

import java.util.List;

import org.joda.time.LocalDate;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.prinorel.quando.App.string;
import static com.prinorel.quando.config.Density.cdp;

@SuppressLint("ViewConstructor")
class AgendaDayPage extends AgendaLoadingPage {
    final BActivityAgendaDay activity;

    private FrameLayout emptyFrame;
    private FrameLayout closedFrame;
    private SuperTextView newPromotion;
    private ListView list;
    private final SuperArrayAdapter<BusinessAgendaCalendarItem> adapter;
    private final TranslationYAdapterWrapper animationAdapter;
    /**
     * Replaced on every bind. The adapter reads it each time a row is populated, so rows always
     * get the date of the day shown now.
     */
    LocalDate date;

    public LocalDate getDate(){
        return date;
    }


    /**
     * Every panel is hidden first, so at most one ends up visible; while loading, none is. After
     * that, closed wins over empty, and a null or empty item list counts as empty. newPromotion is
     * toggled on every call, but it sits inside the empty panel, so it only shows when that panel
     * does.
     */
    public void bind(CalendarDay item, boolean animate) {
        emptyFrame.setVisibility(GONE);
        date = item.getDate();
        list.setVisibility(GONE);
        closedFrame.setVisibility(GONE);
        newPromotion.setVisibility(item.isTodayOrTomorrow() ? VISIBLE : GONE);


        setLoading(item.isLoading());

        if (item.isLoading()) return;
        if (!item.isOpen()) {
            closedFrame.setVisibility(VISIBLE);
        } else if (item.getItems() == null || item.getItems().isEmpty()) {
            emptyFrame.setVisibility(VISIBLE);
        } else {
            list.setVisibility(VISIBLE);
            // The day's items are cast, so they must be BusinessAgendaCalendarItem entries.
            adapter.setData((List<BusinessAgendaCalendarItem>) item.getItems());
            // The animate flag from the caller switches the wrapper's row entry animations on or
            // off for this data set.
            if (animate) animationAdapter.enableAnimations();
            else animationAdapter.disableAnimations();
        }
    }

    /**
     * Every position reports itself disabled, so the ListView does no selection or item-click
     * handling of its own. Each DayAptItem sets its own click listener instead.
     */
    @NonNull
    public SuperArrayAdapter<BusinessAgendaCalendarItem> createAdapter() {
        SuperArrayAdapter<BusinessAgendaCalendarItem> adapter = new SuperArrayAdapter<BusinessAgendaCalendarItem>(getContext()) {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override public boolean isEnabled(int position) {
                return false;
            }

            @Override protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
                return new DayAptItem(AgendaDayPage.this.getContext());
            }

            // The listener is set again on every populate, so a view reused for another position
            // reports that position's item.
            @Override protected void populate(int pos, View convertView) {
                ((DayAptItem) convertView).bind(getItem(pos), date);
                ((DayAptItem) convertView).setOnClickListener(v -> activity.clickItem(getItem(pos)));
            }
        };
        return adapter;
    }


    public AgendaDayPage(final BActivityAgendaDay activity) {
        super(activity);
        this.activity = activity;
        createList();
        adapter = createAdapter();
        // The wrapper is built from the adapter and the list, so createList must run before this
        // line.
        animationAdapter = new TranslationYAdapterWrapper(adapter, list);
        list.setAdapter(animationAdapter);
        createEmpty();
        createClosed();
    }

    private void createClosed() {
        closedFrame = new FrameLayout(getContext());
        addView(closedFrame, -1, -1);
        EmptyView ev = new EmptyView(getContext(), string("BAGENDA_CLOSED_TITLE"), string("BAGENDA_CLOSED_SUBTITLE"), R.drawable.img_closed_dark, cdp(56), cdp(54));
        ev.setTextColor(AppColors.grey4);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        // Both panels center their content with a 60dp top margin.
        params.topMargin = cdp(60);
        closedFrame.addView(ev, params);
    }

    private void createEmpty() {
        emptyFrame = new FrameLayout(getContext());
        addView(emptyFrame, -1, -1);
        EmptyView ev = new EmptyView(getContext(), string("BAGENDA_EMPTY_TITLE"), string("BAGENDA_EMPTY_SUBTITLE"), R.drawable.img_no_apts_dark, cdp(44), cdp(48));
        ev.setTextColor(AppColors.grey4);

        newPromotion = new SuperTextView(getContext());
        // Only the empty panel holds this button, so it is reachable only on an open day with no
        // items.
        newPromotion.setOnClickListener(v -> activity.clickNewPromotion());
        CompatUtils.setBackground(newPromotion, TouchFeedbackDrawable.create(new RoundRectDrawableWithShadow(getResources(), AppColors.magenta, 5, 2.5f)));
        newPromotion.setTextSizeRes(R.dimen.text60);
        newPromotion.setText(string("BAGENDA_NEW_PROMOTION"));
        newPromotion.setMinimumHeight(0);
        newPromotion.setGravity(Gravity.CENTER);
        newPromotion.setPadding(cdp(12), 0, cdp(12), Density.cdp(4));
        LinearLayout.LayoutParams promParams = new LinearLayout.LayoutParams(WRAP_CONTENT, Density.cdp(36));
        promParams.topMargin = Density.cdp(8);
        ev.addView(newPromotion, promParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        params.topMargin = cdp(60);
        emptyFrame.addView(ev, params);
    }


    private void createList() {
        list = new ListView(getContext());
        addView(list, -1, -1);

        Space footerForPlus = new Space(getContext());
        // Each term is converted separately, about 120dp in total. This adds empty scroll room
        // after the last row.
        footerForPlus.setMinimumHeight(cdp(12) + cdp(56) + cdp(8) + cdp(44));

        Space headerForShadow = new Space(getContext());
        headerForShadow.setMinimumHeight(cdp(4));

        // The 4dp header and the footer are not selectable (isSelectable false), and footer
        // dividers are turned off so no line is drawn above the footer.
        list.addHeaderView(headerForShadow, null, false);
        list.addFooterView(footerForPlus, null, false);
        list.setFooterDividersEnabled(false);
    }
}
