/*
 * Lists the coverage areas passed in by start, one row per area, with the area count in the action
 * bar. The list travels as a DTO manager key in an intent extra; onCreateValid loads it, hands it
 * to a private AreasAdapter and sets the counter, which needs bar from setupActionBar.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.adapter.base.SuperArrayAdapter;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.view.cards.business.TwoTextListItem;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;

import java.util.List;

public class UActivityBusinessCoverageAreas extends UBaseActivityMainMenuActionBar {

    private static final String EXTRA_AREAS = UActivityBusinessCoverageAreas.class.getName() + ".EXTRA_BUSINESS";

    public static void start(SuperActivity act, List<CoverageArea> areas) {
        Intent i = new Intent(act, UActivityBusinessCoverageAreas.class);
        i.putExtra(EXTRA_AREAS, App.instance.getDtoManager().save(areas));
        act.startActivity(i);
    }

    private CounterActionBar bar;

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        ListView view = new ListView(this);
        AreasAdapter adapter = new AreasAdapter(this);
        view.setAdapter(adapter);
        view.setBackgroundColor(AppColors.grey8);
        setContentView(view);

        List<CoverageArea> areas = (List<CoverageArea>) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_AREAS));
        // The counter uses the same list as the adapter, so 4 areas give 4 rows and a count of 4.
        adapter.setData(areas);
        bar.setCount(areas.size());
    }

    @Override
    protected View setupActionBar() {
        bar = new CounterActionBar(this);
        bar.setTitleKey("CBIZPROFILE_COVERAGEAREAS");
        return bar;
    }


    /**
     * Builds each row as a TwoTextListItem and fills only the first text with the area name,
     * leaving the second empty.
     */
    private class AreasAdapter extends SuperArrayAdapter<CoverageArea> {

        public AreasAdapter(Context context) {
            super(context);
        }

        @Override
        protected View inflate(LayoutInflater inflater, int pos, ViewGroup parent) {
            return new TwoTextListItem(context);
        }

        @Override
        protected void populate(int pos, View convertView) {
            ((TwoTextListItem) convertView).setTexts(getItem(pos).name , "");
        }
    }
}
