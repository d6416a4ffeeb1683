/*
 * List card of coverage area names, one row each. Its action opens the activity's full
 * coverage-area list.
 */
package com.prinorel.quando.view.cards.business;

import android.view.View;

import com.prinorel.quando.controller.activity.user.UActivityBusinessProfile;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.view.cards.LinearLayoutCard;

public class CoverageAreasCard extends LinearLayoutCard<CoverageArea> {

    public CoverageAreasCard(UActivityBusinessProfile activity) {
        super(activity);

        setTitleTextKey("CBIZPROFILE_COVERAGEAREAS");
        setActionTextKey("CBIZPROFILE_ALLCOVERAGEAREAS");

        setAction(v->activity.clickAllCoverageAreas());
    }

    @Override
    protected boolean isBusinessSide() {
        return false;
    }

    @Override
    public View getView(CoverageArea object) {
        TwoTextListItem line = new TwoTextListItem(getContext());
        // Only the name is shown; the second text is left empty, so the right-hand column stays
        // blank.
        line.setTexts(object.name,"");
        return line;
    }
}
