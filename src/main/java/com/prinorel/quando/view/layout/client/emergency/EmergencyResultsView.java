/*
 * A list of businesses found for an emergency request, topped by a header that reports how many
 * were found. bind passes the result list to the inner adapter and writes its size into the header
 * subtitle. The adapter is wrapped in TranslationYAdapterWrapper before it is given to the list.
 * Each row is a BusinessEmergencyCard that holds a reference to the activity.
 */
package com.prinorel.quando.view.layout.client.emergency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.EmergencyBusinessItem;
import com.prinorel.quando.view.anim.TranslationYAdapterWrapper;
import com.prinorel.quando.view.cards.business.BusinessEmergencyCard;

import java.util.List;

class EmergencyResultsView extends ListView {
    private final UActivityEmergency activity;
    private final ResultAdapter adapter;
    private final ResultsHeader header;

    public EmergencyResultsView(UActivityEmergency activity) {
        super(activity);

        setBackgroundColor(AppColors.grey7);

        this.activity = activity;
        this.adapter = new ResultAdapter(getContext());
        this.header = new ResultsHeader(getContext());

        // The header is added before setAdapter because older Android ListView versions reject
        // addHeaderView once an adapter is set.
        addHeaderView(header);

        setAdapter(new TranslationYAdapterWrapper(adapter, this));
    }

    public void bind(List<EmergencyBusinessItem> result) {
        adapter.setData(result);
        // For example, a list of three businesses puts "3" into the localized template, and an
        // empty list puts "0".
        String subtitle = App.stringReplace("CEMERGENCY_RESULTSHEADER", String.valueOf(result.size()));
        header.setSubtitle(subtitle);
    }

    private class ResultAdapter extends SuperArrayAdapter<EmergencyBusinessItem> {
        public ResultAdapter(Context context) {
            super(context);
        }

        @Override protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            // A fresh card is created only when no view is being reused; populate then rebinds it
            // to the current item.
            return new BusinessEmergencyCard(EmergencyResultsView.this.getContext(), activity);
        }

        /**
         * Every row is bound with false as the second argument.
         */
        @Override protected void populate(int pos, View convertView) {
            ((BusinessEmergencyCard)convertView).bind(getItem(pos), false);
        }
    }
}
