/*
 * Shows a ListView whose first entry is an empty header Space with minimum height Density.cdp(8),
 * leaving a gap above the first row.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.widget.ListView;
import android.widget.Space;

import com.prinorel.quando.config.Density;

public class CardListView extends ListView
{
    public CardListView(Context context)
    {
        super(context);

        Space space = new Space(getContext());

        space.setMinimumHeight(Density.cdp(8));
        addHeaderView(space);
    }
}
