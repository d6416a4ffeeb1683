/*
 * Lists the user's ranks in two sections, unread first and read after, separated by a shadowed gap
 * that shows only when there are unread ranks. The merged adapter, the list and the empty view are
 * built through the ListWithEmpty hooks createAdapter, createList and createEmpty. bind pushes
 * both rank lists from a UserRanksInteractor into their adapters and switches to the empty view
 * when both lists are empty. Tapping any row sends its rank to the activity's clickComment.
 */
package com.prinorel.quando.view.layout.client.comments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityComments;
import com.prinorel.quando.controller.adapter.base.MergeAdapter;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.interactor.user.UserRanksInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.ListWithEmpty;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.impl.comments.CommentItemView;

public class UActCommentsView extends ListWithEmpty {
    private final UActivityComments activity;
    private MergeAdapter adapter;
    private CommentsAdapter unreadAdapter;
    private CommentsAdapter readAdapter;
    private View gap;

    public UActCommentsView(UActivityComments context) {
        super(context);

        this.activity = context;
    }

    public void bind(UserRanksInteractor interactor) {
        // The empty view is used only when both lists are empty; one non-empty section is enough
        // to show the list.
        setEmpty(interactor.getUnreadRanks().isEmpty() && interactor.getReadRanks().isEmpty());

        unreadAdapter.setData(interactor.getUnreadRanks());
        readAdapter.setData(interactor.getReadRanks());

        // Re-evaluated on every bind, so a list with only read ranks starts without a leading gap.
        adapter.setActive(gap,!interactor.getUnreadRanks().isEmpty());

    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new MergeAdapter();
        unreadAdapter = new CommentsAdapter(getContext());
        readAdapter = new CommentsAdapter(getContext());
        gap = createShadowGap();


        adapter.addAdapter(unreadAdapter);
        adapter.addView(gap);
        // Hidden until a bind reports unread ranks.
        adapter.setActive(gap, false);
        adapter.addAdapter(readAdapter);

        return adapter;
    }

    @Override
    protected EmptyView createEmpty() {
        return new EmptyView(getContext(), App.string("CREVIEWS_NO_REVIEWS_1"),
                App.string("CREVIEWS_NO_REVIEWS_2"), R.drawable.img_empty_comments,
                Density.cdp(138), Density.cdp(138));
    }

    @Override
    protected ListView createList() {
        ListView list = new ListView(getContext());
        list.setDivider(null);
        list.setDividerHeight(0);
        // Relies on createAdapter having already run; otherwise adapter would still be null here.
        list.setAdapter(adapter);

        return list;
    }

    private View createShadowGap(){
        View v = new View(getContext()){

            private Paint shadowPaint;

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);

                // Created lazily on the first draw and reused for later draws.
                if (shadowPaint == null)
                    shadowPaint = new ShadowPaint(Color.BLACK, 0);

                // Draws a 4 dp shadow strip along the top of the gap, whose minimum height is 12
                // dp, so the shadow sits right under the unread section.
                canvas.drawRect(0,0, canvas.getWidth(), Density.cdp(4), shadowPaint);
            }
        };

        v.setMinimumHeight(Density.cdp(12));

        return v;
    }

    class CommentsAdapter extends SuperArrayAdapter<BusinessRank> {

        public CommentsAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new CommentItemView(context) {
                @Override
                public void bind(BusinessRank rank) {
                    // Both flags are set from isReadByUser() on every bind, so unread ranks are
                    // marked and read ones are cleared.
                    showSideIndicator(!rank.isReadByUser());
                    showBold(!rank.isReadByUser());
                    bindRank(rank);
                    image.setMainImageUrl(rank.getBusiness().getLogoUrlOrDefault());
                    name.setText(rank.getBusiness().getName());
                }
            };
        }

        @Override
        protected void populate(final int pos, View view) {
            ((CommentItemView) view).bind(getItem(pos));

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem(pos) is evaluated at click time, so the click reports the rank that
                    // sits at that position in the adapter when the row is tapped.
                    activity.clickComment(getItem(pos));
                }
            });
        }

    }
}
