/*
 * Shows the business's slots as a list on a WizardListView. The plus control forwards to
 * activity.clickAdd. createAdapter builds an adapter that creates a BusinessSlotView for each row
 * and binds it to the slot at that position. bind replaces the list data and animates the change.
 */
package com.prinorel.quando.view.layout.business.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.prinorel.quando.controller.activity.business.profile.BActivityWizardEmployees;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.controller.adapter.base.SuperArrayIdAdapter;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.utils.system.CompatUtils;

import java.util.List;

public class BActWizardEmployeesView extends WizardListView
{
    private SuperArrayAdapter<BusinessSlot> adapter;
    private final BActivityWizardEmployees activity;

    public BActWizardEmployeesView(final BActivityWizardEmployees activity)
    {
        super(activity);
        this.activity = activity;
        // The action button is shown and brought to the front so it is drawn above sibling views
        // such as the list.
        action.setVisibility(VISIBLE);
        action.bringToFront();
    }

    @Override
    protected void clickPlus()
    {
        activity.clickAdd();
    }

    @Override
    protected CharSequence getEmptyText()
    {
        return "";
    }

    @Override
    protected ListAdapter createAdapter()
    {
        // The adapter field is assigned only here, so createAdapter must have run before bind uses
        // it.
        adapter = new SuperArrayIdAdapter<BusinessSlot>(getContext())
        {
            @Override
            protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent)
            {
                // Each inflate creates a new BusinessSlotView. populate relies on this by casting
                // convertView to that type.
                return new BusinessSlotView(activity);
            }

            @Override
            protected void populate(int pos, View convertView)
            {
                ((BusinessSlotView) convertView).bind(getItem(pos));
            }
        };

        return adapter;
    }

    public void bind(List<BusinessSlot> subs)
    {
        // The transition is started before setData so the data swap is animated.
        CompatUtils.beginDelayedListTransition(list);
        adapter.setData(subs);
    }
}
