/*
 * Shows a list under an overlaid action bar that slides up when the user scrolls down and comes
 * back on scroll up. Subclasses supply the bar and the list through abstract getters, which the
 * constructor calls during init, before the subclass's own fields are initialised. A blank header
 * row as tall as the bar keeps the first list item from sitting under the bar. ActionBarAnimator
 * moves the shadow wrapper that holds the bar by animating its translationY between 0 and a
 * negative offset.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.ScrollDirectionListener;
import com.prinorel.quando.view.impl.actionbar.ActionBarShadow;

public abstract class ActionBarListView extends FrameLayout {

    private ActionBarAnimator actionBarAnimator;
    private FrameLayout actionBarShadow;
    private View listHeader;
    protected ListView listView;
    /**
     * Holds a negative translation; 0 means not set yet, and the first hide then fills it in from
     * the wrapper's measured height.
     */
    private float animateHeight = 0;
    public static final int DEFAULT_AB_HEIGHT =Density.cdp(56);

    public ActionBarListView(Context context, int actionBarHeight) {
        super(context);
        init(actionBarHeight);
    }

    public void hideActionbar(){
        actionBarAnimator.hide();
    }

    public void setAnimateHeight(float height){
        // The sign is flipped because hiding moves the bar upward; passing 56 makes the bar travel
        // to -56.
        this.animateHeight=-height;
    }

    public void setEmptyView(View v){
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(-1, -2);
        lp.gravity= Gravity.CENTER;
        addView(v, lp);
        // The empty view is centred in this frame, and the ListView switches to it while its
        // adapter has no items.
        listView.setEmptyView(v);
    }

    public void showActionbar(){
        actionBarAnimator.show();
    }

    protected abstract ListView getListView();

    protected abstract View getActionBar();

    private void createActionBarShadow(View actionBar, int abHeight){
        actionBarShadow=new ActionBarShadow(getContext(), actionBar, abHeight);
        // The extra 5dp of height leaves room for the shadow below the bar.
        addView(actionBarShadow, -1, abHeight+Density.cdp(5));
    }

    private void createList(int abHeight) {
        listHeader=new Space(getContext());
        listHeader.setMinimumHeight(abHeight);
        listView=getListView();
        // Passing false makes the spacer unselectable, so taps on it do nothing.
        listView.addHeaderView(listHeader, null, false);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(-1, -1,Gravity.TOP);
        addView(listView, lp);
        listView.setOnScrollListener(new ScrollDirectionListener(new ScrollDirectionListener.OnScrollDirectionListener() {
            @Override
            public void onScrollDown() {
                hideActionbar();
            }
            @Override
            public void onScrollUp() {
                showActionbar();
            }
        })
        );
    }

    private void init(int actionBarHeight) {
        // The shadow is added before the list, so the list sits above it in z-order until
        // bringToFront below reverses that.
        createActionBarShadow(getActionBar(), actionBarHeight);
        createList(actionBarHeight);
        actionBarShadow.bringToFront();
        // The animator moves the shadow wrapper rather than the bare bar, so the shadow travels
        // with the bar.
        actionBarAnimator =new ActionBarAnimator(actionBarShadow);
    }




    class ActionBarAnimator{
        private final View actionBar;
        private final ValueAnimator animator;
        /**
         * The flag makes repeated scroll callbacks in the same direction no-ops until the
         * direction flips.
         */
        private boolean hide;
        public ActionBarAnimator(View actionBar){
            this.actionBar=actionBar;
            // The 0-to-0 range is only a placeholder; the values are replaced before every start.
            animator=ValueAnimator.ofFloat(0, 0);
            animator.addUpdateListener(animation->{float v=(float)animation.getAnimatedValue(); actionBar.setTranslationY(v);});
        }
        public void hide(){
            if (hide) return;
            hide=true;
            // The height is read lazily because it is 0 before layout. With the default bar, the
            // wrapper is cdp(56)+cdp(5) pixels tall, so the target becomes minus that total.
            if (animateHeight==0) animateHeight=-actionBar.getHeight();
            animator.cancel();
            // Cancelling and then starting from the current translation lets a reversal
            // mid-animation continue from where the bar stopped.
            animator.setFloatValues(actionBar.getTranslationY(), animateHeight);
            animator.start();
        }
        public void show(){
            if (!hide) return;
            hide=false;
            animator.cancel();
            animator.setFloatValues(actionBar.getTranslationY(), 0);
            animator.start();
        }
    }
}
