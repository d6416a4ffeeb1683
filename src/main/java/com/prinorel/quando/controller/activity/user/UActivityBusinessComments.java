/*
 * Lists a business's comments, split into friends' comments and the rest. start saves both lists,
 * the business and an optional comment to open through the DTO manager into intent extras;
 * onCreateValid loads them back, binds the view, sets the action bar counter and, if an open
 * comment was passed, opens it at once. Tapping a comment goes through onClickComment to the
 * single-comment screen.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;
import com.prinorel.quando.view.layout.client.businessprofile.UActBusinessCommentsView;

import java.util.List;

public class UActivityBusinessComments extends UBaseActivityMainMenuActionBar {


    private static final String EXTRA_COMMENTS = UActivityBusinessComments.class.getName() + ".EXTRA_COMMENTS";
    private static final String EXTRA_FRIEND_COMMENTS = UActivityBusinessComments.class.getName() + ".EXTRA_FRIEND_COMMENTS";
    private static final String EXTRA_BUSINESS = UActivityBusinessComments.class.getName() + ".EXTRA_BUSINESS";
    private static final String EXTRA_OPEN_COMMENT = UActivityBusinessComments.class.getName() + ".EXTRA_OPEN_COMMENT";

    public static void start(SuperActivity act, Business business, List<BusinessRank> comments, List<BusinessRank> friendComments) {
        start(act, business, comments, friendComments, null);
    }

    /**
     * The open-comment extra is only written when openComment is non-null, so onCreateValid can
     * test for it with hasExtra.
     */
    public static void start(SuperActivity act, Business business, List<BusinessRank> comments, List<BusinessRank> friendComments, BusinessRank openComment) {
        Intent i = new Intent(act, UActivityBusinessComments.class);
        i.putExtra(EXTRA_COMMENTS, App.instance.getDtoManager().save(comments));
        i.putExtra(EXTRA_FRIEND_COMMENTS, App.instance.getDtoManager().save(friendComments));
        i.putExtra(EXTRA_BUSINESS, App.instance.getDtoManager().save(business));

        if(openComment != null) {
            i.putExtra(EXTRA_OPEN_COMMENT, App.instance.getDtoManager().save(openComment));
        }
        act.startActivity(i);
    }


    private UActBusinessCommentsView view;
    private CounterActionBar bar;
    private List<BusinessRank> comments;
    private List<BusinessRank> friendComments;
    private Business business;


    /**
     * The friend flag comes from contains on the loaded friend list, so it depends on BusinessRank
     * equality matching the tapped comment against that list.
     */
    public void onClickComment(BusinessRank rank) {
        UActivityBusinessSingleComment.start(this, business, rank, friendComments.contains(rank));
    }


    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new UActBusinessCommentsView(this);
        setContentView(view);
        comments = (List<BusinessRank>) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_COMMENTS));
        friendComments = (List<BusinessRank>) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_FRIEND_COMMENTS));
        business = (Business) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_BUSINESS));

        view.bind(comments, friendComments);
        // bar is assigned only in setupActionBar, so that must run before this line. The count is
        // the sum of both lists: for example 3 other comments and 2 friend comments show 5.
        bar.setCount(comments.size() + friendComments.size());

        // Opening the requested comment after binding starts the single-comment screen on top of
        // the already filled list.
        if(getIntent().hasExtra(EXTRA_OPEN_COMMENT)) {
            BusinessRank openComment = (BusinessRank) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_OPEN_COMMENT));
            onClickComment(openComment);
        }
    }

    @Override
    protected View setupActionBar() {
        bar = new CounterActionBar(this);
        bar.setTitleKey("CBIZPROFILE_COMMENTS");
        return bar;
    }
}
