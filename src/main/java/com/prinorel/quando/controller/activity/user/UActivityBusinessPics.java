/*
 * Shows a business's cover image URLs as a list under a counter bar, switches to a full pager when
 * a picture is tapped, and opens an image viewer from the pager. The business and an optional URL
 * to open first are passed as DTOManager handles. onCreateValid loads both, binds the list and
 * count, and opens the pager at that URL when one is given. Back returns from the pager to the
 * list before leaving the activity.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.actionbar.CounterActionBar;
import com.prinorel.quando.view.layout.client.businessprofile.UActBusinessPicsView;

import org.apache.commons.lang3.StringUtils;

public class UActivityBusinessPics extends UBaseActivityMainMenuActionBar {

    private static final String EXTRA_BUSINESS = UActivityBusinessPics.class.getName() + ".EXTRA_BUSINESS";
    private static final String EXTRA_OPEN_URL = UActivityBusinessPics.class.getName() + ".EXTRA_OPEN_URL";

    private CounterActionBar bar;
    private UActBusinessPicsView view;
    private Business business;

    public static void start(SuperActivity act, Business business) {
        // An empty URL means the screen opens on the list rather than the pager.
        start(act, business, "");
    }

    public static void start(SuperActivity act, Business business, String openUrl) {
        Intent i = new Intent(act, UActivityBusinessPics.class);
        i.putExtra(EXTRA_BUSINESS, App.instance.getDtoManager().save(business));
        i.putExtra(EXTRA_OPEN_URL, App.instance.getDtoManager().save(openUrl));
        act.startActivity(i);
    }

    public void clickPagerImage(String url) {
        ActivityIntentUtils.startImageViewer(this, url);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the pager and only leaves the screen from the list.
        if (view.isShowingPager()) {
            view.showList();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickPic(int index) {
        view.showPager(index);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        view = new UActBusinessPicsView(this);
        setContentView(view);

        business = (Business) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_BUSINESS));
        // Without a loadable business there is nothing to show, so the activity closes.
        if (business==null){
            finish();
        } else {
            view.bind(business.getCoverImageUrlsOrDefault());
            bar.setCount(business.getCoverImageUrlsOrDefault().size());

            String openUrl = (String) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_OPEN_URL));
            // The pager opens at the URL's position in the same list that was bound.
            if (!StringUtils.isEmpty(openUrl))
                view.showPager(business.getCoverImageUrlsOrDefault().indexOf(openUrl));
        }
    }

    @Override
    protected View setupActionBar() {
        bar = new CounterActionBar(this);
        bar.setTitleKey("CBIZPROFILE_PICTURES_AND_CLIPS");
        return bar;
    }

}
