/*
 * Screen that lists and edits the services assigned to an employee who is being edited. start
 * saves the edit interactor with the DTO manager and passes its key in the intent, and
 * onCreateValid loads it back. Every change goes through that interactor, after which the view is
 * rebound from getCurrentServices(). The save action only closes the screen.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.profile.BusinessProfileEmployeesInteractor;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.profile.BActEmployeeServicesView;

public class BActivityEmployeeServices extends BBaseActivityMainMenuActionBar {

  private static final String EXTRA_INTERACTOR = BActivityEmployeeServices.class.getName() + ".EXTRA_INTERACTOR";

  public static void start(SuperActivity act, BusinessProfileEmployeesInteractor.BusinessProfileEmployeeEditInteractor interactor) {
    Intent i = new Intent(act, BActivityEmployeeServices.class);
    i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
    act.startActivity(i);
  }

  private BActEmployeeServicesView view;
  private BusinessProfileEmployeesInteractor.BusinessProfileEmployeeEditInteractor interactor;

  @Override protected void onCreateValid() throws DTOManager.DTOException {
    super.onCreateValid();
    view = new BActEmployeeServicesView(this);
    setContentView(view);
    // The cast assumes the extra was written by start; the loaded interactor also supplies the
    // employee id for the analytics event.
    interactor = (BusinessProfileEmployeesInteractor.BusinessProfileEmployeeEditInteractor) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));
    App.analytics(new AnalyticsEvent("BN_ProfileEmployeeServices_Open").param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, interactor.getEmployee().getId()));
  }

  /**
   * Rebinding on every resume refreshes the list when the user returns from another screen, not
   * just on first creation.
   */
  @Override protected void onResumeValid() {
    super.onResumeValid();
    view.bind(interactor.getCurrentServices());
  }

  @Override protected View setupActionBar() {
    SubtitleActionBar bar = new SubtitleActionBar(this);
    bar.setTitleKey("BPROFILE_EMP_TITLE");
    bar.setSubtitleKey("BPROFILE_EMP_SERVICES");
    return bar;
  }

  /*
   * EVENTS
   */

  public void clickPlus() {
    // The callback is wrapped in AndroidMainThreadCallback so that the view rebind after a service
    // is added runs on the Android main thread.
    interactor.clickAddService(new AndroidMainThreadCallback<>(result -> view.bind(interactor.getCurrentServices())));
  }

  public void clickRemoveSubservice(BusinessSubservice item) {
    App.analytics(new AnalyticsEvent("BN_ProfileEmployeeServices_UnselectService").param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, item.getId()));
    // The removal is applied to the interactor first, then the list is redrawn from it at once,
    // with no callback involved.
    interactor.removeService(item);
    view.bind(interactor.getCurrentServices());
  }

  public void clickSave() {
    // Only closes the screen; no interactor call is made here.
    finish();
  }
}
