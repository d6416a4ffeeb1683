/*
 * Card listing the opening hours for all seven days, one two-text row each. bind turns a Workhours
 * into day and range entries in locale week order, then hands them to the inherited list binding.
 */
package com.prinorel.quando.view.cards.business;

import android.content.Context;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.model.datetime.DayOfSundayWeek;
import com.prinorel.quando.model.datetime.Workhours;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.List;

public class WorkhoursCard extends LinearLayoutCard<WorkhoursCard.WorkhoursForDay> {


    public WorkhoursCard(Context context) {
        super(context);

        setShowAction(false);
        setTitleTextKey("CBIZPROFILE_OPENHOURS");
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    public void bind(Workhours workhours) {
        List<WorkhoursForDay> list = new SafeList<>();
        for (int i = 0; i < 7; i++) {
            // Rotate the week so it starts on the locale's first day
            int dayInd = (i + 7 + App.config.getLocaleManager().getLocale(true).country.startOfWeek.ordinal()) % 7;
            WorkhoursForDay toAdd = new WorkhoursForDay();

            // A day with no workday entry is shown as closed instead of as shifts.
            if (workhours.workday(dayInd) == null) {
                toAdd.range = App.string("CBIZPROFILE_CLOSED");
            }
            else {
                toAdd.range = workhours.workday(dayInd).shiftsString();
            }

            // The rotated index is read as an ISO day to look up the day's long-name key.
            toAdd.day = App.string(DayOfSundayWeek.fromIso(dayInd).getLongKey());
            list.add(toAdd);
        }

        // Passes the list to the inherited collection bind, which builds one row per entry through
        // getView.
        bind(list);
    }

    @Override
    public View getView(WorkhoursForDay object) {
        TwoTextListItem line = new TwoTextListItem(getContext());
        line.setTexts(object.day, object.range);
        return line;
    }

    /**
     * Holder pairing a localized day name with its hours text. It exists only to feed getView.
     */
    static class WorkhoursForDay {
        String day;
        String range;
    }
}
