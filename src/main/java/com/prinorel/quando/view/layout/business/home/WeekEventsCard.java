/*
 * Lists users who have a birthday or anniversary this week, as a business-side card.
 * LinearLayoutCard calls getView for each bound User to build a WeekEventItemView. Clicking an
 * item passes that user to the activity's clickUserEvent.
 */
package com.prinorel.quando.view.layout.business.home;

import android.view.View;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.business.BActivityHome;
import com.prinorel.quando.model.user.User;
import com.prinorel.quando.view.cards.LinearLayoutCard;

import java.util.Collection;

class WeekEventsCard extends LinearLayoutCard<User> {

    public WeekEventsCard(final BActivityHome activity) {
        super(activity);
        setTitleTextKey("BHOME_WEEK_EVENT_TITLE");
        setTitleColor(AppColors.red5);
        setOnClickItem(user -> activity.clickUserEvent(user));
        setShowAction(false);
    }


    @Override
    protected boolean isBusinessSide() {
        return  true;
    }

    @Override
    public void bind(Collection<User> objects) {
        super.bind(objects);
        // An empty collection hides the whole card, title included.
        setVisibility(objects.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getView(final User object) {
        // Each call makes a new row view and binds it at once, so nothing is reused between binds.
        final WeekEventItemView view = new WeekEventItemView(getContext());
        view.bind(object);
        return view;
    }
}
