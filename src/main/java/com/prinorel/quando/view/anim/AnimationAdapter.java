package com.prinorel.quando.view.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps a list adapter and animates each row in the first time it is shown, through
 * ListItemAnimator: the subclass's animator together with a fade from 0 to 1.
 */
public abstract class AnimationAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    private final ListItemAnimator animator;

    public AnimationAdapter(ListAdapter wrapped, ListView listView) {
        this.wrapped = wrapped;
        this.animator = new ListItemAnimator(listView);
    }

    public abstract Animator getAnimator(ViewGroup parent, View view);

    public void disableAnimations() {
        animator.disableAnimations();
    }

    /**
     * Every row animates again as it is next shown, so a rebind of the same data replays them.
     */
    public void enableAnimations() {
        animator.reset();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row ends its running animation before it is filled again.
        if (convertView != null) animator.cancelExistingAnimation(convertView);
        View view = wrapped.getView(position, convertView, parent);
        animator.animateViewIfNecessary(position, view,
                new Animator[]{getAnimator(parent, view), ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1)});
        return view;
    }

    @Override public boolean areAllItemsEnabled() { return wrapped.areAllItemsEnabled(); }
    @Override public int getCount() { return wrapped.getCount(); }
    @Override public Object getItem(int position) { return wrapped.getItem(position); }
    @Override public long getItemId(int position) { return wrapped.getItemId(position); }
    @Override public int getItemViewType(int position) { return wrapped.getItemViewType(position); }
    @Override public int getViewTypeCount() { return wrapped.getViewTypeCount(); }
    @Override public boolean hasStableIds() { return wrapped.hasStableIds(); }
    @Override public boolean isEnabled(int position) { return wrapped.isEnabled(position); }

    // Observers go to the wrapped adapter, so its changes reach the list directly.
    @Override public void registerDataSetObserver(DataSetObserver observer) { wrapped.registerDataSetObserver(observer); }
    @Override public void unregisterDataSetObserver(DataSetObserver observer) { wrapped.unregisterDataSetObserver(observer); }
}
