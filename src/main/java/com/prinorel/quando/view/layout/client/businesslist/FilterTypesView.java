/*
 * Shows one check row per business type so the user can pick categories for the business list.
 * bindTypes rebuilds the rows from a type list, bindFilter marks the ones in the params, and each
 * toggle made by the user is passed to controller.selectType, with the listen flag muting this
 * during binding.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.view.View;

import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.model.businesslist.BusinessListParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FilterTypesView extends FilterView {
    /**
     * Keyed by BusinessType, so finding a row relies on the type's equals and hashCode matching
     * between the bound list and the params.
     */
    private final Map<BusinessType, ItemCheckView> typeViews = new HashMap<>();
    private boolean listen = true;

    public FilterTypesView(FilterDrawerViewController controller) {
        super(controller, "CSEARCHRESULTS_FILTER_FILTER_CATEGORY");
    }

    @Override
    public void bindFilter(BusinessListParams params) {
        // Unchecks every type, then checks the types in params. Each of those types must
        // already have a view from bindTypes, or get returns null and setChecked throws.
        listen = false;
        for (ItemCheckView view : typeViews.values()) {
            view.setChecked(false);
        }
        for (BusinessType type : params.getFilterTypes()) {
            typeViews.get(type).setChecked(true);
        }
        listen = true;
    }

    public void bindTypes(List<BusinessType> types) {
        // Removes only the rows this class added, leaving any other children of inner in place.
        for (View v : typeViews.values()) {
            inner.removeView(v);
        }
        typeViews.clear();
        for (BusinessType type : types) {
            addSubView(type);
        }
    }

    private void addSubView(final BusinessType type) {
        ItemCheckView view = new ItemCheckView(getContext(), type.getName(), true);
        inner.addView(view);
        typeViews.put(type, view);
        // The lambda captures this row's type, so each check reports the type it was built for.
        view.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (listen) {
                controller.selectType(type, isChecked);
            }
        });
    }
}
