/*
 * Runs the pictures step of the business profile wizard. Each click handler logs an analytics
 * event, asks BusinessProfileImagesInteractor to change the logo or cover images, then rebinds
 * BActWizardPicturesView from interactor.getBusiness(). New images come from ImageCapture writing
 * to a fresh temp jpg file, and App.dispatch applies the captured result in its first lambda and
 * rebinds the view in its second. The interactor and view fields are set only in onCreateValid, so
 * every handler depends on that having run first.
 */
package com.prinorel.quando.controller.activity.business.profile;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileImagesInteractor;
import com.prinorel.quando.utils.image.ImageCapture;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.business.profile.BActWizardPicturesView;

import org.apache.commons.lang3.StringUtils;

public class BActivityWizardPictures extends BWizardActivity {
    private BusinessProfileImagesInteractor interactor;
    private BActWizardPicturesView view;

    public void clickPlusLogo() {
        App.analytics(new AnalyticsEvent("BN_ProfilePictures_ClickAddLogo"));
        // StringUtils.isEmpty treats null and "" the same, so capture starts only when no logo URL
        // is set; with a logo present only a toast is shown, and the logo must go through
        // removeLogo first.
        if(StringUtils.isEmpty(interactor.getBusiness().getLogoUrl())){
            new ImageCapture(this, SystemUtils.newTempFile("jpg"), Config.Consts.BUSINESS_IMAGE_UPLOAD_SIZE).start(result -> App.dispatch(() -> {
                interactor.setLogo(result);
                return true;
            }, (r2) -> {
                // The rebind reads the business while holding the interactor's monitor, so it
                // cannot overlap other code that synchronizes on the same interactor object.
                synchronized (interactor) {
                    view.bind(interactor.getBusiness());
                }
            }));
        }else{
            UIUtils.toastKey("BTOAST_PROFILE_PICS_REMOVE_LOGO");
        }
    }

    public void clickPlusPic() {
        App.analytics(new AnalyticsEvent("BN_ProfilePictures_ClickAddPic"));
        // Cover images use BUSINESS_BIGIMAGE_SIZE instead of the logo's upload size, and
        // addCoverImage's boolean result is passed to the completion lambda as success.
        new ImageCapture(this, SystemUtils.newTempFile("jpg"), Config.Consts.BUSINESS_BIGIMAGE_SIZE).start(result -> App.dispatch(() ->interactor.addCoverImage(result),
                (success) -> {
                    // A false result shows the BTOAST_PROFILE_PICS_MAX toast, but the view is
                    // rebound either way.
                    if (!success) {
                        UIUtils.toastKey("BTOAST_PROFILE_PICS_MAX");
                    }
                    view.bind(interactor.getBusiness());
                }));
    }
    public void clickSetCover(String url) {
        App.analytics(new AnalyticsEvent("BN_ProfilePictures_ClickSetCover"));
        App.dispatch(() -> {
            interactor.setImageAsTop(url);
            return true;
        }, (r2) -> {
            view.bind(interactor.getBusiness());
        });
    }

    @Override
    public WizardStage getStage() {
        return WizardStage.Pictures;
    }

    public void removeImage(String url) {
        App.analytics(new AnalyticsEvent("BN_ProfilePictures_ClickRemovePic"));
        interactor.clickRemoveCoverImage(url, new AndroidMainThreadCallback(r2 -> {
            view.bind(interactor.getBusiness());
        }));
    }
    public void removeLogo() {
        App.analytics(new AnalyticsEvent("BN_ProfilePictures_ClickRemoveLogo"));
        interactor.clickRemoveLogo(new AndroidMainThreadCallback<>(r2 -> {
            view.bind(interactor.getBusiness());
        }));
    }

    @Override
    public void save(OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfilePictures_ClickSave"));
        // No checks run here; the step always reports itself valid.
        onValid.completed(true);
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActWizardPicturesView(this);
        setContentView(view);
        interactor = new BusinessProfileImagesInteractor();
        view.bind(interactor.getBusiness());

        App.analytics(new AnalyticsEvent("BN_ProfilePictures_Open"));
    }
}
