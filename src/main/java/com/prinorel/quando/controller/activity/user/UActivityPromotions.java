/*
 * Lists the currently active promotions. onCreateValid builds the view and interactor, then loads
 * the promotions through App.dispatch and binds the list into the view. As PromotionCardsListener,
 * it handles taps from the cards: opening a promotion logs an analytics event and opens the owning
 * business's profile, while sharing builds the promotion URL and starts a share intent.
 */
package com.prinorel.quando.controller.activity.user;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.SharingInteractor;
import com.prinorel.quando.interactor.user.UserPromotionsInteractor;
import com.prinorel.quando.model.Promotion;
import com.prinorel.quando.utils.system.ActivityIntentUtils;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.client.promotions.PromotionCardAdapter;
import com.prinorel.quando.view.layout.client.promotions.UActPromotionsView;

import java.util.List;

public class UActivityPromotions extends UBaseActivityMainMenuActionBar implements PromotionCardAdapter.PromotionCardsListener {

    private UserPromotionsInteractor interactor;

    private UActPromotionsView view;

    // ------------------------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------------------------

    @Override
    public void clickPromotion(Promotion result) {
        // The analytics event carries the promotion id, so opens can be counted per promotion.
        App.analytics(new AnalyticsEvent("C_Promotions_Click")
                .param(AnalyticsEvent.AnalyticsParam.PromotionID, result.getId()));

        // Opens the profile of the business that owns the promotion, looked up by that business's
        // id.
        UActivityBusinessProfile.start(this, result.getBusiness().getId());
    }

    @Override
    public void clickSharePromotion(Promotion promotion) {
        // A new SharingInteractor is created for each share, and only the promotion id is passed
        // to build the URL.
        ActivityIntentUtils.startShareUrl(this, new SharingInteractor().getPromotionUrl(promotion.getId()));
    }

    // ------------------------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------------------------

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        App.analytics(new AnalyticsEvent("C_Promotions_Open"));

        view = new UActPromotionsView(this);
        setContentView(view);

        interactor = new UserPromotionsInteractor();

        // Promotions are fetched once per creation, not on resume, so the list does not refresh
        // when the user returns to this screen.
        App.dispatch(
                () -> interactor.getActivePromotions(),
                (List result) -> view.bind(result)
        );
    }

    @Override
    protected View setupActionBar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setTitleKey("CPROMO_HEADER");
        return actionBar;
    }
}
