/*
 * Shows a business's comments as one list: unread comments, then a shadowed gap, then read
 * comments, all joined by the MergeAdapter that createAdapter builds. bind takes both lists from a
 * BusinessRanksInteractor, switches the empty state, fills the two adapters and shows the gap only
 * when unread items exist. Each row marks unread and replied comments, and tapping a row hands its
 * rank to the activity.
 */
package com.prinorel.quando.view.layout.business.comments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.business.comments.BActivityComments;
import com.prinorel.quando.controller.adapter.base.MergeAdapter;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.interactor.business.BusinessRanksInteractor;
import com.prinorel.quando.model.BusinessRank;
import com.prinorel.quando.view.base.EmptyView;
import com.prinorel.quando.view.base.ListWithEmpty;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.impl.comments.CommentItemView;

/**
 * Comments view for businesses.
 */
public class BActCommentsView extends ListWithEmpty {

    private final BActivityComments activity;

    /**
     * These are assigned in createAdapter, and bind uses them without checks, so the adapter must
     * be created before bind is called.
     */
    private MergeAdapter adapter;
    private CommentsAdapter unreadAdapter;
    private CommentsAdapter readAdapter;
    private View gap;

    public BActCommentsView(BActivityComments activity) {
        super(activity);

        this.activity = activity;

        // list divider
        list.setDivider(null);
        list.setDividerHeight(0);
    }

    public void bind(BusinessRanksInteractor interactor) {
        // empty
        setEmpty(interactor.getUnreadRanks().isEmpty() && interactor.getReadRanks().isEmpty());

        // data
        unreadAdapter.setData(interactor.getUnreadRanks());
        readAdapter.setData(interactor.getReadRanks());

        // gap
        adapter.setActive(gap, !interactor.getUnreadRanks().isEmpty());
    }

    @Override
    protected ListAdapter createAdapter() {
        adapter = new MergeAdapter();
        unreadAdapter = new CommentsAdapter(getContext());
        readAdapter = new CommentsAdapter(getContext());
        gap = createShadowGap();

        // Insertion order fixes the display order: unread section, gap view, read section.
        adapter.addAdapter(unreadAdapter);
        adapter.addView(gap);
        adapter.addAdapter(readAdapter);
        return adapter;
    }

    @Override
    protected EmptyView createEmpty() {
        return new EmptyView(getContext(),
                App.string("BCOMMENTS_EMPTY_TITLE"), App.string("BCOMMENTS_EMPTY_TEXT"),
                R.drawable.img_empty_comments,
                Density.cdp(138), Density.cdp(138));
    }

    private View createShadowGap() {
        View v = new View(getContext()) {
            private Paint shadowPaint;

            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (shadowPaint == null) {
                    shadowPaint = new ShadowPaint(Color.BLACK, 0);
                }
                canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(4), shadowPaint);
            }
        };
        // At least 12dp tall, so 8dp of plain space stays below the 4dp shadow.
        v.setMinimumHeight(Density.cdp(12));
        return v;
    }

    class CommentsAdapter extends SuperArrayIdAdapter<BusinessRank> {

        public CommentsAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            // Each row highlights an unread comment with a side indicator and bold text before
            // bindRank runs, then shows the plus-v mark when the business has replied.
            return new CommentItemView(context) {
                @Override
                public void bind(BusinessRank rank) {
                    // default
                    showSideIndicator(!rank.isReadByBusiness());
                    showBold(!rank.isReadByBusiness());

                    // general
                    bindRank(rank);

                    // plus v
                    showPlusV(rank.hasBusinessReply());
                }
            };
        }

        @Override
        protected void populate(int pos, View convertView) {
            ((CommentItemView) convertView).bind((BusinessRank) getItem(pos));
            // The listener is set again on every populate, so a recycled row opens the rank at its
            // current position, looked up at click time.
            convertView.setOnClickListener(v -> activity.clickComment((BusinessRank) getItem(pos)));
        }
    }
}
