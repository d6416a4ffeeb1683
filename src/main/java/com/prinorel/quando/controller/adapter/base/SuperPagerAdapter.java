/*
 * ViewPager adapter base that builds each page through the subclass's createView and refreshView
 * and keeps weak references to live pages, keyed by position. instantiateItem creates, fills,
 * attaches and records a page, and destroyItem detaches it and drops its entry.
 * notifyDataSetChanged re-runs refreshView on every page still reachable before telling the pager,
 * so shown pages update in place. setData copies a new list into the held one and then triggers
 * that refresh.
 */
package com.prinorel.quando.controller.adapter.base;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinorel.quando.utils.SafeList;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SuperPagerAdapter<T> extends PagerAdapter {

    public interface ViewTask { void accept(View view); }

    protected Context context;
    protected final List<T> data;

    /**
     * Pages are held weakly, so an entry can outlive its view and every lookup must handle a null
     * get().
     */
    private final HashMap<Integer, WeakReference<View>> views = new HashMap<>();

    public SuperPagerAdapter(Context context) {
        this.context = context;
        this.data = new SafeList<>();
    }

    public SuperPagerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Forgets only the tracked views; the data list and the pager's attached pages are left as
     * they are.
     */
    public void clear() {
        views.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View)view);
        // Dropping the entry keeps forEachView and notifyDataSetChanged from refreshing a page the
        // pager no longer holds.
        views.remove(position);
    }


    public void forEachView(ViewTask perform) {
        for(WeakReference<View> viewRef : views.values()) {
            View view = viewRef.get();
            if(view != null) perform.accept(view);
        }
    }

    public View getActiveViewAtPosition(int pos) {
        return (views.get(pos) != null ? views.get(pos).get() : null);
    }

    public Map<Integer, WeakReference<View>> getActiveViews() {
        return views;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int pos) { return data.get(pos); }

    @Override
    public int getItemPosition(Object object) {
        // The object is the View returned by instantiateItem, so a match needs a data item equal
        // to that view; otherwise PagerAdapter's default, POSITION_UNCHANGED, is returned.
        for (int i = 0; i < data.size(); i++) if(data.get(i).equals(object)) return i;
        return super.getItemPosition(object);
    }

    public int getPositionForItem(T item) {
        return data.indexOf(item);
    }

    abstract protected View createView(LayoutInflater inflater, int pos, ViewGroup collection);
    protected abstract void refreshView(int position, View view);

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View newView = createView(LayoutInflater.from(context), position, collection);
        // The page is filled before it is attached to the pager.
        refreshView(position, newView);
        ((ViewPager)collection).addView(newView);
        // Instantiating the same position again replaces the earlier reference.
        views.put(position, new WeakReference<>(newView));
        return newView;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page is its own key object, so identity comparison suffices.
        return arg0 == arg1;
    }

    @Override
    public void notifyDataSetChanged() {
        for(Map.Entry<Integer, WeakReference<View>> viewRef : views.entrySet()) {
            View view = viewRef.getValue().get();
            if(view != null) refreshView(viewRef.getKey(), view);
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

    /**
     * No adapter state is saved, matching the empty restoreState above.
     */
    @Override
    public Parcelable saveState() { return null; }

    public void setData(List<T> data) {
        // Without the identity check, passing the held list back in would clear it and then add
        // from the now empty list, leaving no data; the held list must support clear and addAll.
        if (data != this.data) {
            this.data.clear();
            this.data.addAll(data);
        }

        notifyDataSetChanged();
    }

}
