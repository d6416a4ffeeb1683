/*
 * Lists the business's ranks (comments), which the interactor splits into unread and read, and
 * shows a counter of both in the action bar. refresh loads through the interactor inside
 * App.dispatch, then binds the view and sets the count. It runs on every resume and on every
 * refresh-UI broadcast. Tapping a comment marks it read and opens BActivityCommentReply. An intent
 * built by createIntentWithRank does the same for its rank right after create.
 */
package com.prinorel.quando.controller.activity.business.comments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.BusinessRanksInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;
import com.prinorel.quando.view.layout.business.comments.BActCommentsView;

public class BActivityComments extends BBaseActivityMainMenuActionBar {

    private static final String EXTRA_RANK = BActivityComments.class.getName() + ".EXTRA_RANK";

    private BActCommentsView view;
    private BusinessRanksInteractor interactor;
    private CounterActionBar bar;

    /**
     * Saves the rank as a DTO manager key so that onCreateValid can load it and open its reply
     * screen straight away.
     */
    public static Intent createIntentWithRank(Context context, BusinessRank rank) {
        Intent i = new Intent(context, BActivityComments.class);
        i.putExtra(EXTRA_RANK, App.instance.getDtoManager().save(rank));
        return i;
    }

    public void clickComment(BusinessRank item) {
        // markAsRead goes through dispatch with false rather than a result callback, so nothing
        // waits on it and the reply screen opens at once.
        App.dispatch(() -> {
            BusinessRanksInteractor.markAsRead(item);
            return true;
        }, false);
        App.analytics(new AnalyticsEvent("BN_Comments_ClickComment").param(AnalyticsEvent.AnalyticsParam.RankID, item.getId()));
        BActivityCommentReply.start(this, item);
    }

    @Override
    protected void onBroadcastReceivedRefreshUI() {
        super.onBroadcastReceivedRefreshUI();
        refresh();
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        interactor = new BusinessRanksInteractor();
        view = new BActCommentsView(this);
        setContentView(view);

        App.analytics(new AnalyticsEvent("BN_Comments_Open"));

        // Only intents from createIntentWithRank carry this extra; without it the list is shown
        // and no reply screen opens.
        if (getIntent().hasExtra(EXTRA_RANK)) {
            BusinessRank rank = (BusinessRank) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_RANK));
            clickComment(rank);
        }
    }

    @Override
    protected void onResumeValid() {
        super.onResumeValid();
        refresh();
    }

    @Override
    protected View setupActionBar() {
        // Kept in a field because refresh updates its counter after each load.
        bar = new CounterActionBar(this);
        bar.setTitleKey("BSIDE_COMMENTS");
        return bar;
    }

    private void refresh() {
        App.dispatch(() -> {
            interactor.loadData();
            return true;
        }, o -> {
            view.bind(interactor);
            // The counter adds both lists: for example, 3 unread and 5 read show 8.
            bar.setCount(interactor.getUnreadRanks().size() + interactor.getReadRanks().size());
        });
    }
}
