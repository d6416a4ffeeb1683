/*
 * Lets the user pick a business type for the basic profile. start stores the
 * BusinessProfileBasicDetailsInteractor through the DTO manager and passes its string key in the
 * Intent, and onCreateValid loads the interactor back. The view reports taps through the
 * CategoryListCardListener methods. Opening a category asks the view to close all categories
 * besides that one. Choosing a type, or saying none fits, records the choice on the interactor and
 * finishes the activity.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.profile.BusinessProfileBasicDetailsInteractor;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.view.cards.category.CategoryListCard;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.profile.BActChooseTypeView;

public class BActivityChooseType extends BBaseActivityMainMenuActionBar implements CategoryListCard.CategoryListCardListener {

    private BActChooseTypeView view;
    private BusinessProfileBasicDetailsInteractor interactor;

    private static final String EXTRA_INTERACTOR = BActivityChooseType.class.getName()+".EXTRA_INTERACTOR";

    public static void start(SuperActivity act, BusinessProfileBasicDetailsInteractor interactor){
        Intent i = new Intent(act, BActivityChooseType.class);
        i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
        act.startActivity(i);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActChooseTypeView(this);
        // The interactor must be loaded here, before any tap arrives, because clickNotFound and
        // onClickType call it without a null check.
        interactor = App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));
        setContentView(view);
    }

    @Override
    protected View setupActionBar() {
        SubtitleActionBar bar = new SubtitleActionBar(this);
        bar.setSubtitleKey("BPROFILE_BASIC_CHOOSE_TITLE");
        bar.setTitleKey("BPROFILE_BASIC_TITLE");
        return bar;
    }

    public void clickNotFound() {
        App.analytics(new AnalyticsEvent("BN_ProfileBasic_ClickUnknowType"));
        // Marks the type as unknown instead of leaving it unset, then closes the screen just as a
        // normal choice does.
        interactor.selectBusinessTypeUnknown();
        finish();
    }

    @Override
    public void onClickType(BusinessType type) {
        // The chosen type's id goes with the event as the TypeId parameter. onOpenCategory does
        // the same with CategoryID.
        App.analytics(new AnalyticsEvent("BN_ProfileBasic_ChooseType")
                .param(AnalyticsEvent.AnalyticsParam.TypeId, type.getId()));
        interactor.selectBusinessType(type);
        finish();
    }

    @Override
    public void onOpenCategory(BusinessCategory category) {
        App.analytics(new AnalyticsEvent("BN_ProfileBasic_ClickCategory")
                .param(AnalyticsEvent.AnalyticsParam.CategoryID, category.getId()));
        view.closeAllBesides(category);
    }

    @Override
    public void onCloseCategory() {

    }
}
