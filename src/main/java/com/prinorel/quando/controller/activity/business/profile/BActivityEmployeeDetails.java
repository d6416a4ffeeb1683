/*
 * Screen for creating or editing one business employee slot. The static starters either put the
 * slot into the DTO manager and pass its key as an intent extra, or pass nothing for a new
 * employee. onCreateValid reads that extra back to choose an edit or new-employee interactor, and
 * that interactor holds the employee for the rest of the screen. Click handlers change the
 * interactor and then rebind the view from interactor.getEmployee(). save checks the form fields
 * through the interactor and closes the screen only when none of the listed failures is returned.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.controller.SuperActivity;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.business.profile.BusinessProfileEmployeesInteractor;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.utils.image.ImageCapture;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.actionbar.SubtitleActionBar;
import com.prinorel.quando.view.layout.business.profile.BActEmployeeDetailsView;

import java.io.File;

public class BActivityEmployeeDetails extends BBaseActivityMainMenuActionBar {

  /**
   * Intent key for the DTO-manager key of the slot; whether this extra is present is the only
   * thing that decides edit mode versus add mode in onCreateValid.
   */
  private static final String EXTRA_EMPLOYEE = String.valueOf(BActivityEmployeeDetails.class) + ".EXTRA_EMPLOYEE";

  public static void startExisiting(SuperActivity act, BusinessSlot slot) {
    Intent i = new Intent(act, BActivityEmployeeDetails.class);
    // A null slot adds no extra, which is how startNew opens the screen in add mode.
    if (slot != null) {
      i.putExtra(EXTRA_EMPLOYEE, App.instance.getDtoManager().save(slot));
    }
    act.startActivity(i);
  }

  public static void startNew(SuperActivity act) {
    startExisiting(act, null);
  }

  private BusinessProfileEmployeesInteractor.BusinessProfileEmployeeEditInteractor interactor;
  private BActEmployeeDetailsView view;
  private SubtitleActionBar bar;


  @Override protected void onCreateValid() throws DTOManager.DTOException {
    super.onCreateValid();
    view = new BActEmployeeDetailsView(this);
    setContentView(view);

    // The same hasExtra test drives both the interactor choice here and the subtitle below, so the
    // two always agree on edit or add mode.
    if (getIntent().hasExtra(EXTRA_EMPLOYEE)) {
      interactor = BusinessProfileEmployeesInteractor.BusinessProfileEmployeeEditInteractor.editEmployee((BusinessSlot) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_EMPLOYEE)));
    } else {
      interactor = BusinessProfileEmployeesInteractor.BusinessProfileEmployeeEditInteractor.newEmployee();
    }
    // bar is assigned only in setupActionBar, so that method must have run before this line, or it
    // throws a NullPointerException.
    bar.setSubtitleKey(getIntent().hasExtra(EXTRA_EMPLOYEE) ? "BPROFILE_EMP_EXISTING" : "BPROFILE_EMP_ADD_EMPLOYEE");
    view.bind(interactor.getEmployee());
    App.analytics(new AnalyticsEvent("BN_ProfileEmployee_Open").param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, interactor.getEmployee().getId()));
  }

  @Override protected View setupActionBar() {
    bar = new SubtitleActionBar(this);
    bar.setTitleKey("BPROFILE_EMP_TITLE");
    return bar;
  }

  /*
   * EVENTS
   */

  public void clickDisableManager() {
    App.analytics(new AnalyticsEvent("BN_ProfileEmployee_ClickManager"));
    UIUtils.toastKey("BTOAST_PROFILE_EMPL_CANNOT_SET_NOT_MANAGER");
  }

  public void clickImage() {
    App.analytics(new AnalyticsEvent("BN_ProfileEmployee_ClickImage"));
    // Captures a photo into a fresh temporary jpg, limited by the configured upload size. The
    // resulting File goes to the interactor through App.dispatch, and its follow-up rebinds the
    // view so the new image shows.
    new ImageCapture(this, SystemUtils.newTempFile("jpg"), Config.Consts.USER_IMAGE_UPLOAD_SIZE).start(o -> {
      File result = o;
      App.dispatch(() -> {
        interactor.setImage(result);
        return true;
      }, (ignore) -> view.bind(interactor.getEmployee()));
    });
  }

  public void clickServices() {
    App.analytics(new AnalyticsEvent("BN_ProfileEmployee_ClickServices"));
    // The same edit interactor is handed on, so services picked on that screen apply to this
    // employee's edit.
    BActivityEmployeeServices.start(this, interactor);
  }

  public void save() {
    App.analytics(new AnalyticsEvent("BN_ProfileEmployee_ClickSave"));
    // Name, phone and email are read from the view at save time, and the interactor's result is
    // cast to ReturnValues. Each listed failure gives feedback and keeps the screen open, and any
    // other value closes it. For example, InvalidEmail animates the email field instead of showing
    // a toast.
    App.dispatch(() -> interactor.save(view.getName(), view.getPhone(), view.getEmail()), o -> {
      switch ((BusinessProfileEmployeesInteractor.BusinessProfileEmployeeEditInteractor.ReturnValues) o) {
        case InvalidEmail:
          view.animErrorEmail();
          break;
        case InvalidName:
          UIUtils.toastKey("BTOAST_PROFILE_EMPL_INVALID_NAME");
          break;
        case InvalidPhone:
          UIUtils.toastKey("BTOAST_PROFILE_EMPL_INVALID_PHONE");
          break;
        case NoServicesSelected:
          UIUtils.toastKey("BTOAST_PROFILE_EMPL_INVALID_NO_SERVICES");
          break;
        case ExistingPhone:
          UIUtils.toastKey("BTOAST_EMPL_ALREADY");
          break;
        default:
          finish();
          break;
      }
    });
  }

  public void setIsManager(boolean b) {
    App.analytics(new AnalyticsEvent("BN_ProfileEmployee_ClickManager"));
    // Only switching the flag on reaches the interactor; false is logged but changes nothing.
    // Turning a manager off is answered separately by clickDisableManager with a refusal toast.
    if (b) {
      interactor.setAsManager();
    }
  }
}
