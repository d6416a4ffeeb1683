/*
 * Abstract vertical panel for the filter drawer. From top to bottom it stacks an action-bar-high
 * gap, a grey title bar with a centred localized title and an arrow, a thick divider, and a scroll
 * area whose inner container subclasses fill with their rows. Each subclass maps
 * BusinessListParams onto its rows in bindFilter. A click on the title bar goes to the
 * controller's main filter. The arrow closes the drawer on the main panel and goes back to the
 * main filter on any other.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.businesslist.BusinessListParams;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.ShadowPaint;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;

abstract class FilterView extends LinearLayout {
    /**
     * Receives drawer navigation calls from the title bar and arrow, and is shared with
     * subclasses.
     */
    protected FilterDrawerViewController controller;
    /**
     * Vertical container inside the scroll view where subclasses add their rows; null until
     * createScroll runs in init.
     */
    protected LinearLayout inner;
    private Space gap;
    private FrameLayout titleLayout;
    /**
     * Assigned last in init, after the title bar exists; the title's dispatchDraw reads it only at
     * draw time, once construction is over.
     */
    private Paint shadowPaint;

    /**
     * Builds a non-main panel, whose arrow goes back to the main filter instead of closing the
     * drawer.
     */
    public FilterView(FilterDrawerViewController controller, String titleKey) {
        super(controller.getContext());
        init(controller, titleKey, false);
    }

    public FilterView(FilterDrawerViewController controller, String titleKey, boolean isMain) {
        super(controller.getContext());
        init(controller, titleKey, isMain);
    }

    /**
     * Abstract; each subclass decides how the given params set the state of its own rows.
     */
    public abstract void bindFilter(BusinessListParams params);

    public void setGapShowing(boolean show) {
        // GONE, unlike INVISIBLE, drops the gap's height from layout, so the title bar moves to
        // the top of the panel.
        gap.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Adds a full-width 7 cdp grey bar to parent; init uses it between the title bar and the
     * scroll area.
     */
    protected void createDivider(ViewGroup parent) {
        View v = new View(getContext());
        // consume clicks so they don't reach views underneath
        v.setOnClickListener(v1 -> {
        });
        v.setBackgroundColor(AppColors.grey1);
        parent.addView(v, LayoutParams.MATCH_PARENT, Density.cdp(7));
    }

    private void createArrowIcon(boolean isMain) {
        Space space = new Space(getContext());
        titleLayout.addView(space, new LayoutParams(0, 0, 1f));

        // The drawable is told the layout direction so the arrow matches RTL or LTR.
        ArrowVDrawable arrow = new ArrowVDrawable(RTLUtils.isRTL());
        arrow.setAlpha(255);
        arrow.setColor(Color.WHITE);
        View icon = new View(getContext());
        CompatUtils.setBackground(icon, arrow);
        // Sits at the end edge, right in LTR and left in RTL, vertically centred in a 9 by 20 cdp
        // box with 4 cdp side margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                Density.cdp(9), Density.cdp(20), RTLUtils.end() | Gravity.CENTER_VERTICAL);
        params.leftMargin = Density.cdp(4);
        params.rightMargin = Density.cdp(4);
        titleLayout.addView(icon, params);

        // isMain is captured here: true closes the whole drawer, false returns to the main filter.
        icon.setOnClickListener(view -> {
            if (isMain) controller.closeFilterDrawer();
            else controller.chooseFilter(FilterDrawerViewController.FilterType.MAIN);
        });
    }

    private void createGap() {
        //create gap
        gap = new Space(getContext());
        gap.setBackgroundColor(Color.TRANSPARENT);
        // consume clicks so they don't reach views underneath
        gap.setOnClickListener(v -> {
        });

        // Leaves a strip as tall as ActionBarListView.DEFAULT_AB_HEIGHT above the title bar;
        // setGapShowing hides it.
        addView(gap, LayoutParams.MATCH_PARENT, ActionBarListView.DEFAULT_AB_HEIGHT);
    }

    private void createScroll() {
        //create scroll
        ScrollView scroll = new ScrollView(getContext());
        // Stretches inner to the viewport height when its rows are shorter than the scroll area.
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(AppColors.grey2);

        super.addView(scroll, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //create inner
        inner = new LinearLayout(getContext());
        inner.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(inner, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void createTitle(String titleKey, boolean isMain) {
        //create titleLayout
        titleLayout = new FrameLayout(getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // Runs after the children draw, so the 5 cdp shadow strip along the top edge lies
                // over the text and arrow.
                canvas.drawRect(0, 0, canvas.getWidth(), Density.cdp(5), shadowPaint);
            }
        };
        titleLayout.setPadding(Density.cdp(16), 0, Density.cdp(16), 0);
        // A click on the bar itself always leads to the main filter, even on the main panel.
        titleLayout.setOnClickListener(v -> controller.chooseFilter(FilterDrawerViewController.FilterType.MAIN));

        titleLayout.setBackgroundColor(AppColors.grey2);

        createArrowIcon(isMain);

        //create titleTxt
        createTitleTxt(titleKey);

        // ITEM_HEIGHT is the same fixed height that ItemCheckView rows measure to.
        addView(titleLayout, LayoutParams.MATCH_PARENT, FilterDrawerViewController.ITEM_HEIGHT);
    }

    private void createTitleTxt(String titleKey) {
        SuperTextView titleTxt = new SuperTextView(getContext());
        titleTxt.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        titleTxt.setText(App.string(titleKey));
        titleTxt.setGravity(Gravity.CENTER);
        titleLayout.addView(titleTxt, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void init(FilterDrawerViewController controller, String titleKey, boolean isMain) {
        this.controller = controller;
        setOrientation(LinearLayout.VERTICAL);

        // Children are added in this order, so the panel reads gap, title bar, divider, scroll
        // area; the scroll area comes last so its match-parent height fills what is left.
        createGap();
        createTitle(titleKey, isMain);
        createDivider(this);
        createScroll();

        shadowPaint = new ShadowPaint(Color.TRANSPARENT, Density.cdp(4));
    }
}
