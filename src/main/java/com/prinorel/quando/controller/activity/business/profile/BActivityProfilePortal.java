/*
 * Entry screen of the business profile. It shows the portal view and, when a profile section is
 * chosen, logs one analytics event for that section and opens the wizard at it. Its action bar
 * carries only a title.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.layout.business.profile.BActProfilePortalView;

public class BActivityProfilePortal extends BBaseActivityMainMenuActionBar {

  @Override protected void onCreateValid() throws DTOManager.DTOException {
    super.onCreateValid();
    setContentView(new BActProfilePortalView(this));
    // Logged once each time the screen is created.
    App.analytics(new AnalyticsEvent("BN_Profile_Open"));
  }

  @Override protected View setupActionBar() {
    CustomActionBar bar = new CustomActionBar(this);
    bar.setTitleKey("BSIDE_PROFILE_TITLE");
    return bar;
  }

  /**
   * Every stage ends up at BWizardActivity.startStage with false as the third argument; the switch
   * only picks which event name is logged.
   */
  public void clickStage(WizardStage stage) {
    switch (stage) {

      case Advanced:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickAdvanced"));
        break;
      case BasicDetails:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickBasic"));
        break;
      case Description:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickDescription"));
        break;
      case Employees:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickEmployees"));
        break;
      case Location:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickLocation"));
        break;
      case OpenHours:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickOpenHours"));
        break;
      case Pictures:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickPictures"));
        break;
      // Any stage not matched by the cases above is logged as a services click.
      default:
        App.analytics(new AnalyticsEvent("BN_Profile_ClickServices"));
        break;

    }
    BWizardActivity.startStage(this, stage, false);
  }
}
