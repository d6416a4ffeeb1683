/*
 * Assembles the tutorial screen over a checkered background: a ViewPager with one TutorialPage per
 * Page value, a dot indicator at bottom centre, a Skip label at bottom left and a drawn arrow at
 * bottom right. The indicator is bound to the pager and registered as its page-change listener.
 * createSkip then gives the indicator, through setOtherListener, a listener that relabels Skip as
 * Done on the last page. The label calls activity.clickSkip directly, while the arrow steps
 * forward one page at a time and calls it only on the last page. createIndicator has to run before
 * createSkip, because createSkip uses the indicator field.
 */
package com.prinorel.quando.view.layout.client.tutorial;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.user.UActivityTutorial;
import com.prinorel.quando.controller.adapter.base.SuperPagerAdapter;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.drawable.ArrowVDrawable;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.pager.ViewPagerIndicator;

import static com.prinorel.quando.config.Density.cdp;

public class UActTutorialView extends FrameLayout {

    /**
     * Receives clickSkip from both the label and the arrow, and is the context the pages are built
     * with.
     */
    private final UActivityTutorial activity;

    private ViewPager pager;
    private ViewPagerIndicator indicator;
    private SuperTextView skip;

    public UActTutorialView(UActivityTutorial activity) {
        super(activity);

        this.activity = activity;

        CompatUtils.setBackground(this, new CheckeredPattern());

        pager = new ViewPager(getContext());
        // The pager is wrap-content in height; the indicator, label and arrow are laid over the
        // frame's bottom edge.
        addView(pager, -1, -2);

        // Items come from Page.values() in declaration order; refreshView is empty because each
        // TutorialPage gets its content in its constructor.
        pager.setAdapter(new SuperPagerAdapter<TutorialPage.Page>(activity, SafeList.asList(TutorialPage.Page.values())) {
            @Override
            protected void refreshView(int position, View view) {

            }

            @Override
            protected View createView(LayoutInflater inflater, int position, ViewGroup container) {
                return new TutorialPage(activity, getItem(position));
            }
        });

        // createSkip relies on the indicator created here, so this order matters.
        createIndicator();
        createSkip();
        createNext();
    }

    private void createIndicator() {
        indicator = new ViewPagerIndicator(getContext());
        indicator.setViewPager(pager);
        // The indicator is both bound to the pager and added to it as a listener, so it follows
        // page changes.
        pager.addOnPageChangeListener(indicator);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cdp(100), cdp(30));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = cdp(16);
        addView(indicator, params);
    }

    private void createNext() {
        final ArrowVDrawable v = new ArrowVDrawable(false);
        // A plain View that paints the arrow drawable over its own normal drawing.
        View next = new View(getContext()) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);

                v.draw(canvas);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);

                // Puts the arrow in a box 5dp wide and 10dp tall near the top right; for the
                // 90dp-wide view it spans 45 to 50dp across and 20 to 30dp down.
                Rect bounds = new Rect(w - cdp(45), cdp(20), w - cdp(40), cdp(30));
                v.setBounds(bounds);
            }
        };

        // Advance to the next page, or finish the tutorial on the last one
        next.setOnClickListener(view -> {
            // For a count of six, indexes 0 to 4 animate to the next page and index 5 calls
            // clickSkip.
            if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1)
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            else
                activity.clickSkip();
        });

        // A 90 by 50dp touch area at the bottom right, much larger than the drawn arrow.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cdp(90), cdp(50));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = cdp(6);
        addView(next, params);
    }

    private void createSkip() {
        skip = new SuperTextView(getContext());
        skip.setText(App.string("CTUT_BASE_SKIP"));
        skip.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        // The underline bit is OR-ed onto the current flags so the other paint flags are kept.
        skip.setPaintFlags(skip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skip.setOnClickListener(view -> activity.clickSkip());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.bottomMargin = cdp(20);
        params.leftMargin = cdp(40);
        addView(skip, params);

        indicator.setOtherListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the label text changes here; clicking still calls clickSkip on every page.
                skip.setText(position == pager.getAdapter().getCount() - 1 ? App.string("CTUT_BASE_DONE") : App.string
                        ("CTUT_BASE_SKIP"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
