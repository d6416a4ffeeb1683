/*
 * Array adapter base for items that carry an Id, reporting each row's item id from the item's own
 * getId value instead of its position.
 */
package com.prinorel.quando.controller.adapter.base;

import android.content.Context;

import com.prinorel.quando.model.Id;

import java.util.List;

public abstract class SuperArrayIdAdapter<T extends Id> extends SuperArrayAdapter<T> {

    public SuperArrayIdAdapter(Context context) { super(context); }

    public SuperArrayIdAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

}
