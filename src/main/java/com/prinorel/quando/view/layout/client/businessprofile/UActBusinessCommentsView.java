/*
 * Lists a business's comments in one ListView: friends' comments first, then a shadowed gap, then
 * everyone else's, all joined through a MergeAdapter. createAdapter creates the two
 * CommentsAdapter sections and the gap and stores them in fields that bind later fills. bind
 * therefore works only after createAdapter has run. createList reads the adapter field, so
 * createAdapter has to run before it as well.
 */
package com.prinorel.quando.view.layout.client.businessprofile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityBusinessComments;
import com.prinorel.quando.controller.adapter.base.MergeAdapter;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.ListWithEmpty;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.impl.UserCommentItemView;

import java.util.List;

public class UActBusinessCommentsView extends ListWithEmpty {

    private final UActivityBusinessComments activity;
    private MergeAdapter adapter;
    private CommentsAdapter friendsAdapter;
    private CommentsAdapter othersAdapter;
    private View gap;

    public UActBusinessCommentsView(UActivityBusinessComments activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Both sections are replaced together. The empty view shows only when both lists are empty,
     * and the gap shows only when there are friend comments. For example, 0 friend and 5 other
     * comments give no gap above the others.
     */
    public void bind(List<BusinessRank> otherComments, List<BusinessRank> friendComments) {
        CompatUtils.beginDelayedListTransition(list);
        friendsAdapter.setData(friendComments);
        othersAdapter.setData(otherComments);
        setEmpty(otherComments.isEmpty() && friendComments.isEmpty());
        adapter.setActive(gap, !friendComments.isEmpty());
    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new MergeAdapter();
        friendsAdapter = new CommentsAdapter(getContext(), true);
        othersAdapter = new CommentsAdapter(getContext(), false);

        gap = createShadowGap();

        // The add order sets the display order: friends, gap, others. The gap starts inactive, so
        // nothing separates the sections before the first bind.
        adapter.addAdapter(friendsAdapter);
        adapter.addView(gap);
        adapter.setActive(gap, false);
        adapter.addAdapter(othersAdapter);

        return adapter;
    }

    @Override
    protected EmptyView createEmpty() {
        return new EmptyView(getContext(),
                App.string("CBIZPROFILE_COMMENTS_EMPTY_1"),
                App.stringReplace("CBIZPROFILE_COMMENTS_EMPTY_2", "\n"),
                R.drawable.img_empty_comments,
                Density.cdp(138),
                Density.cdp(138));
    }

    @Override
    protected ListView createList() {
        ListView list = new ListView(getContext());
        // Dividers are removed so the rows and the shadow gap meet with no extra lines between
        // them.
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Builds a spacer at least 12 dp tall whose top 4 dp are painted with a ShadowPaint in opaque
     * black. The paint is created on the first draw and then reused.
     */
    private View createShadowGap() {
        View view = new View(getContext()) {
            private Paint shadowPaint;

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (shadowPaint == null) {
                    shadowPaint = new ShadowPaint(0xFF000000, 0);
                }
                canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(4), shadowPaint);
            }
        };
        view.setMinimumHeight(Density.cdp(12));
        return view;
    }

    /**
     * Adapter for one section. Its friends flag is passed to every UserCommentItemView it creates.
     */
    class CommentsAdapter extends SuperArrayIdAdapter<BusinessRank> {

        private final boolean friends;

        public CommentsAdapter(Context context, boolean friends) {
            super(context);
            this.friends = friends;
        }

        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new UserCommentItemView(activity, friends);
        }

        /**
         * The row is rebound and its click listener replaced each time, so a tap on a recycled
         * view reports the comment now at pos, not the one the view showed before.
         */
        @Override
        protected void populate(int pos, View convertView) {
            ((UserCommentItemView) convertView).bind(getItem(pos));
            convertView.setOnClickListener(v -> activity.onClickComment(getItem(pos)));
        }
    }
}
