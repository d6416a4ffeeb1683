package com.prinorel.quando.controller.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinorel.quando.utils.SafeList;

import java.util.List;

/**
 * List adapter over a list of items: a row is inflated once, then populated for each position it
 * shows.
 */
public abstract class SuperArrayAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;

    public SuperArrayAdapter(Context context) {
        this(context, new SafeList<>());
    }

    /**
     * The caller's list is kept, not copied, so the caller can keep reading it by position.
     */
    public SuperArrayAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public T getItem(int pos) {
        return data.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = inflate(LayoutInflater.from(context), pos, parent);
        populate(pos, convertView);
        return convertView;
    }

    protected abstract View inflate(LayoutInflater inflater, int pos, ViewGroup parent);

    protected abstract void populate(int pos, View convertView);

    /**
     * The given list replaces the current one; it is kept, not copied.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
