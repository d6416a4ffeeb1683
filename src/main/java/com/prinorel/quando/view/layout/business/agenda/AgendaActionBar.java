/*
 * Action bar for the business agenda with a day option and a week option. isDay picks which option
 * starts selected, and a chosen option is passed to the listener as clickDay or clickWeek.
 */
package com.prinorel.quando.view.layout.business.agenda;

import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.view.impl.actionbar.OptionsActionBar;

public class AgendaActionBar extends OptionsActionBar {
    private final static Option optDay = new Option("BAGENDA_AGENDA");
    private final static Option optWeek = new Option("BAGENDA_WEEK");

    public AgendaActionBar(BaseActivity context, boolean isDay, AgendaActionBarListener listener) {
        // Any option that does not equal optDay is treated as week.
        super(context, isDay ? optDay : optWeek, SafeList.asList(optDay, optWeek), option -> {
            if (option.equals(optDay)) listener.clickDay();
            else listener.clickWeek();
        });
        setTitleKey("BAGENDA_TITLE", false);
    }

    public interface AgendaActionBarListener {
        void clickDay();
        void clickWeek();
    }
}
