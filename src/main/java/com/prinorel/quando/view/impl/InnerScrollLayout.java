/*
 * Nests the views in this order: this vertical layout, a weighted FrameLayout, a
 * SwipeRefreshLayout, a ScrollView, and finally the inner vertical layout that callers fill.
 * Overlays such as action buttons go into scrollFrame at its bottom, and a Space of the same
 * height is appended to inner so the content can scroll out from under them. Pull-to-refresh
 * starts disabled and is switched on through setRefreshable.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.UIUtils;

/**
 * A layout with a scroller that scrolls an inner <br>
 * and allows performing actions, based AnimatingActionButton <br>
 * over the bottom of it.
 */
public class InnerScrollLayout extends LinearLayout
{
    protected final ScrollView scroll;

    public final LinearLayout inner;

    public final FrameLayout scrollFrame;

    protected SwipeRefreshLayout swipeRefresh;

    public InnerScrollLayout(Context context)
    {
        super(context);

        setOrientation(VERTICAL);

        scrollFrame = new FrameLayout(getContext());
        // -1 is MATCH_PARENT. Zero height with weight 1 makes the frame take all vertical space
        // left by any siblings added to this layout later.
        addView(scrollFrame, new LayoutParams(-1, 0, 1));

        scroll = new ScrollView(getContext());
        // Fill-viewport stretches inner to at least the visible height, which is what lets
        // createFiller's weighted Space absorb the leftover room.
        scroll.setFillViewport(true);
        scroll.setScrollContainer(true);

        swipeRefresh = new SwipeRefreshLayout(getContext());
        swipeRefresh.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefresh.setColorSchemeColors(AppColors.cyan);

        scrollFrame.addView(swipeRefresh, -1, -1);

        swipeRefresh.addView(scroll, -1, -1);
        swipeRefresh.setEnabled(false);

        inner = new LinearLayout(getContext());
        inner.setOrientation(VERTICAL);
        inner.setLayoutTransition(UIUtils.getLayoutTransitions());

        setLayoutTransition(UIUtils.getLayoutTransitions());
        scrollFrame.setLayoutTransition(UIUtils.getLayoutTransitions());

        // Inner is MATCH_PARENT wide and WRAP_CONTENT (-2) tall, so it grows with its children and
        // the ScrollView scrolls it.
        scroll.addView(inner, -1, -2);
    }

    public void addActionButton(View actionBtn)
    {
        addOverBottomOfScroll(actionBtn, -1, AnimatingActionButton.AB_HEIGHT);
    }

    /**
     * The spacer goes at the end of inner as it stands when this is called. Call this after adding
     * the content, or the spacer ends up between children instead of at the bottom.
     */
    public void addOverBottomOfScroll(View view, int width, int height)
    {
        scrollFrame.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM));

        Space space = new Space(getContext());

        inner.addView(space, -1, height);
    }

    /**
     * Zero height with weight 1 absorbs spare vertical space in inner, pushing later children
     * toward the bottom when the content is shorter than the viewport.
     */
    public Space createFiller()
    {
        Space filler = new Space(getContext());

        inner.addView(filler, new LayoutParams(-1, 0, 1));

        return filler;
    }

    public Space createGap()
    {
        Space gap = new Space(getContext());

        inner.addView(gap, -1, Density.cdp(8));

        return gap;
    }

    public LinearLayout getInner()
    {
        return inner;
    }

    public ScrollView getScrollView()
    {
        return scroll;
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener)
    {
        swipeRefresh.setOnRefreshListener(onRefreshListener);
    }

    public void setRefreshable(boolean refreshable)
    {
        swipeRefresh.setEnabled(refreshable);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefresh.setRefreshing(refreshing);
    }

    protected void scrollWhenKeyboardShown()
    {
        UIUtils.scrollWhenKeyboardShown(scroll);
    }
}
