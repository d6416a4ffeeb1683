/*
 * Edits the business bank account. onCreateValid creates the interactor first, so an existing
 * account, when getBankAccount returns one, can prefill the view. save passes branch, number and
 * beneficiary from the view to interactor.saveAccount through App.dispatch. It then maps the
 * returned result to an error animation on the matching field, or closes the screen on OK.
 * clickName asks the interactor to handle the bank name and refreshes the name field when its
 * callback fires.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.profile.BusinessProfileAdvancedInteractor;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.profile.BActBankDetailsView;

public class BActivityBankDetails extends BBaseActivityMainMenuActionBar {

    private BActBankDetailsView view;
    private BusinessProfileAdvancedInteractor interactor;

    public void save() {
        App.analytics(new AnalyticsEvent("BN_ProfileAdvancedBank_ClickSave"));
        App.dispatch(()->interactor.saveAccount(
                view.getBranch(), view.getNumber(), view.getBeneficiary()), res->{
            // Each validation result animates only its own field. Any result other than the three
            // field errors and OK is shown as an error on the bank name, so a newly added result
            // value falls into that branch.
            switch (res) {
                case InvalidBranch:
                    view.animErrorBranch();
                    break;
                case InvalidNumber:
                    view.animErrorNumber();
                    break;
                case InvalidBeneficiary:
                    view.animErrorBeneficiary();
                    break;
                case OK:
                    finish();
                    break;
                default:
                    view.animErrorName();
            }
        });
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        interactor = new BusinessProfileAdvancedInteractor();
        view = new BActBankDetailsView(this);
        setContentView(view);

        if (interactor.getBankAccount() != null)
            view.bind(interactor.getBankAccount());

        App.analytics(new AnalyticsEvent("BN_ProfileAdvancedBank_Open"));
    }

    @Override
    protected View setupActionBar() {
        SubtitleActionBar bar = new SubtitleActionBar(this);
        bar.setTitleKey("BPROFILE_ADVANCED_TITLE");
        bar.setSubtitleKey("BPROFILE_ADVANCED_BANK");
        return bar;
    }

    public void clickName() {
        App.dispatch(()->{
            interactor.clickBankName(new AndroidMainThreadCallback<>(res->{
                view.bindName(interactor.getBankName());
            }));
            return true;
        });
    }
}
