/*
 * Shows one business rank (a customer comment) and lets the business submit a reply to it. start
 * stores the rank in the intent as the key that the DTO manager returns. onCreateValid loads the
 * rank back, binds it to the view and logs the open. clickSave hands the view's reply text to
 * BusinessRanksInteractor and closes the screen only on an OK result. clickOutside closes the
 * screen without sending anything.
 */
package com.prinorel.quando.controller.activity.business.comments;

import android.content.Intent;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenu;
import com.prinorel.quando.interactor.business.BusinessRanksInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.business.comments.BActCommentReplyView;

public class BActivityCommentReply extends BBaseActivityMainMenu {

    /**
     * Prefixing the key with the class name keeps it apart from extras that other activities put
     * in intents.
     */
    private static final String EXTRA_COMMENT = BActivityCommentReply.class.getName() + ".EXTRA_COMMENT";

    private BActCommentReplyView view;
    private BusinessRank rank;

    public static void start(SuperActivity act, BusinessRank comment) {
        Intent i = new Intent(act, BActivityCommentReply.class);
        // The rank travels as the string that the DTO manager's save returns, not as the object;
        // onCreateValid turns it back into a rank with load.
        i.putExtra(EXTRA_COMMENT, App.instance.getDtoManager().save(comment));
        act.startActivity(i);
    }

    public void clickOutside() {
        finish();
    }

    public void clickSave() {
        App.analytics(new AnalyticsEvent("BN_Comment_ClickReply"));
        // reply runs inside the first lambda given to App.dispatch, and its result reaches the
        // second lambda as o.
        App.dispatch(() -> new BusinessRanksInteractor().reply(rank, view.getReply()), o -> {
            // Only InvalidReply and OK are handled; any other result leaves the screen open with
            // no message.
            switch ((BusinessRanksInteractor.ReturnValues) o) {
                case InvalidReply:
                    UIUtils.toastKey("BTOAST_APT_INVALID_REPLY");
                    break;
                case OK:
                    finish();
                    break;
            }
        });
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new BActCommentReplyView(this);
        setContentView(view);

        // Assigned before bind and the analytics call, which both read rank; a failed load throws
        // the DTOException this method declares.
        rank = (BusinessRank) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_COMMENT));
        view.bind(rank);

        App.analytics(new AnalyticsEvent("BN_Comment_Open").param(AnalyticsEvent.AnalyticsParam.RankID, rank.getId()));

    }
}
