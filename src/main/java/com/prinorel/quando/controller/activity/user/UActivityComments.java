/*
 * Lists the user's comments, held by a `UserRanksInteractor`, with a counter of all of them in the
 * action bar. Data is reloaded on every resume and on every refresh-UI broadcast, and each reload
 * binds the view and updates the counter. A launch through `createIntentWithRank` carries one
 * rank, stored with the DTO manager. That rank makes the single-comment screen open right after
 * creation. `setupActionBar` must have created `bar` before any refresh callback runs, since the
 * callback writes the count to it.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.UserRanksInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;
import com.prinorel.quando.view.layout.client.comments.UActCommentsView;

public class UActivityComments extends UBaseActivityMainMenuActionBar {
    private static final String EXTRA_RANK = UActivityComments.class.getName() + ".EXTRA_RANK";

    private UserRanksInteractor interactor;

    private UActCommentsView view;
    private CounterActionBar bar;

    /**
     * Without this extra, `onCreateValid` only shows the list; with it, the given rank's comment
     * is opened immediately.
     */
    public static Intent createIntentWithRank(Context context, BusinessRank rank){
        Intent intent = new Intent(context, UActivityComments.class);
        intent.putExtra(EXTRA_RANK, App.instance.getDtoManager().save(rank));
        return intent;
    }

    @Override
    protected View setupActionBar() {
        bar = new CounterActionBar(this);
        bar.setTitleKey("CSIDE_COMMENTS");
        return bar;
    }

    public void clickComment(BusinessRank item) {
        // Opens the single-comment screen for the rank's business and the rank itself.
        UActivityBusinessSingleComment.start(this, item.getBusiness(), item, false, false);
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();
        refresh();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new UActCommentsView(this);
        interactor = new UserRanksInteractor();
        setContentView(view);

        // Only launches built by `createIntentWithRank` carry this extra; the list view is still
        // set as content before the single comment is opened.
        if (getIntent().hasExtra(EXTRA_RANK)) {
            BusinessRank rank = (BusinessRank) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_RANK));
            clickComment(rank);
        }
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        // Reloading on every resume means returning from the single-comment screen shows current
        // data, not what was loaded at creation.
        refresh();
    }

    private void refresh() {
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, result -> {
            view.bind(interactor);
            // The counter is the total of both lists: for example, 2 unread and 3 read ranks show
            // 5.
            bar.setCount(interactor.getUnreadRanks().size() + interactor.getReadRanks().size());
        });
    }
}
