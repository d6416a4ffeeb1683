/*
 * A selectable list of business categories below a numbered category header. bind gives the data
 * and the current selection to the adapter together. Each row is a TypeItem, bound with whether
 * its type equals the selection. Tapping the header asks the activity to close the open sections.
 */
package com.prinorel.quando.view.layout.client.emergency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;

import java.util.List;

class EmergencyTypesView extends ListView {
    private final UActivityEmergency activity;
    private final TypeAdapter adapter;
    private EmptyHeader typeHeader;

    public EmergencyTypesView(UActivityEmergency activity) {
        super(activity);

        this.activity = activity;
        createHeader();
        adapter = new TypeAdapter(getContext());
        setAdapter(adapter);
    }

    public void bind(List<BusinessType> data, BusinessType selected) {
        adapter.setData(data, selected);
    }

    private void createHeader() {
        typeHeader = new EmptyHeader(getContext(), "CEMERGENCY_WHO", "CEMERGENCY_CAT");
        typeHeader.bindNum(1);
        // This header closes the sections, while the same header in the description view opens the
        // What stage.
        typeHeader.setOnClickListener(v -> activity.closeSections());
        typeHeader.setEnabled(true);
        addHeaderView(typeHeader);
    }

    private class TypeAdapter extends SuperArrayAdapter<BusinessType> {
        private BusinessType selected;

        public TypeAdapter(Context context) {
            // The adapter is built from the outer activity; the context argument is not used.
            super(activity);
        }

        public void setData(List<BusinessType> data, BusinessType selected) {
            // The selection is stored before setData so that rows populated afterwards compare
            // against the new selection.
            this.selected = selected;
            setData(data);
        }

        @Override protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new TypeItem(activity);
        }

        /**
         * Selection is decided by equals, so a null selection marks no row as selected.
         */
        @Override protected void populate(int pos, View convertView) {
            ((TypeItem)convertView).bind(getItem(pos), getItem(pos).equals(selected));
        }
    }
}
