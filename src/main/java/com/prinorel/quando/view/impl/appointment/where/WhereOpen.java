/*
 * Vertical list that rebuilds one AddressItem per address, giving each the shared section listener
 * and the same base price.
 */
package com.prinorel.quando.view.impl.appointment.where;

import android.content.Context;
import android.widget.LinearLayout;

import com.prinorel.quando.model.TypedAddress;

import java.util.List;

class WhereOpen extends LinearLayout {

    private final SectionWhere.SectionWhereListener listener;

    public WhereOpen(Context context, SectionWhere.SectionWhereListener listener) {
        super(context);

        this.listener = listener;

        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Clears all earlier rows first, so repeated calls replace the list rather than append to it;
     * an empty list leaves the layout empty.
     */
    public void bind(List<TypedAddress> addresses, int basePrice) {
        removeAllViews();

        for (TypedAddress address : addresses) {
            AddressItem item = new AddressItem(getContext(), listener);
            item.bind(address, basePrice);
            addView(item, -1, -2);
        }
    }
}
