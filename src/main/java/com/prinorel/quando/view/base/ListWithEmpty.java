/*
 * Frame that stacks a full-size list, filled by the subclass's adapter, with a centred empty-state
 * view; setEmpty shows exactly one of the two. The constructor calls the subclass's factory
 * methods, so those overrides run before any subclass field is initialised.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinorel.quando.config.Density;

public abstract class ListWithEmpty extends FrameLayout {

    protected final EmptyView empty;
    protected ListView list;

    public ListWithEmpty(Context context) {
        super(context);

        if (list==null)
            list = createList();
        addView(list, -1, -1);
        list.setAdapter(createAdapter());

        empty = createEmpty();
        empty.setPadding(Density.cdp(20), 0, Density.cdp(20) ,0);
        empty.setVisibility(View.GONE);
        // The empty view fills the width, wraps its height and sits centred; it starts hidden
        // until setEmpty(true).
        addView(empty, new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER));
    }

    public ListView getListView() {
        // Creates the list on demand if a caller reaches it before the constructor has set it.
        if (list==null) list = createList();
        return list;
    }

    public void setEmpty(boolean isEmpty) {
        list.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        empty.setVisibility(!isEmpty ? View.GONE : View.VISIBLE);
    }

    protected ListView createList() {
        return new ListView(getContext());
    }

    protected abstract ListAdapter createAdapter();

    protected abstract EmptyView createEmpty();
}
