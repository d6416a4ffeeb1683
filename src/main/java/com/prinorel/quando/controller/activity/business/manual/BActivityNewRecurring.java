/*
 * Drives the screen for creating a recurring appointment as a manual booking. A single interactor
 * holds every choice (address, service, employee, capacity, day and time), and after each change
 * the view is re-bound from it, with at most one section stage open at a time. Geocoding and
 * saving go through App.dispatch, and their results are handled back on the main thread.
 * onCreateValid must run first, since it creates the bar, view and interactor that every listener
 * method uses.
 */
package com.prinorel.quando.controller.activity.business.manual;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BBaseActivityMainMenuActionBar;
import com.prinorel.quando.controller.dialog.IntegerInputDialogBuilder;
import com.prinorel.quando.interactor.business.appointment.CreateRecurringAppointmentInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.AddressBuilder;
import com.prinorel.quando.model.business.BusinessSlot;
import com.prinorel.quando.model.subservice.BusinessSubservice;
import com.prinorel.quando.utils.system.SystemUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.layout.business.manual.AddressSectionView;
import com.prinorel.quando.view.layout.business.manual.EmployeeItemView;
import com.prinorel.quando.view.layout.business.manual.ManualSubserviceSelectableItem;
import com.prinorel.quando.view.layout.business.manual.ManualTypeActionBar;
import com.prinorel.quando.view.layout.business.manual.recurring.BActNewRecurringView;
import com.prinorel.quando.view.layout.business.manual.recurring.CreateRecurringSectionHeaderListener;

/**
 * Acts as the listener for the type switcher, the section headers, the employee and service rows,
 * and the address form, so all user input reaches the interactor through this class.
 */
public class BActivityNewRecurring extends BBaseActivityMainMenuActionBar implements ManualTypeActionBar.ManualTypeActionBarListener, CreateRecurringSectionHeaderListener, EmployeeItemView.EmployeeItemViewListener, ManualSubserviceSelectableItem.ManualSubserviceSelectableItemListener, AddressSectionView.ManualAddressSectionListener {
    private ManualTypeActionBar bar;
    private BActNewRecurringView view;

    /**
     * Created in onCreateValid, so it is null until then; all selections and the save result live
     * here, not in the activity.
     */
    private CreateRecurringAppointmentInteractor interactor;

    @Override
    public void clickPersonal() {
        startActivity(new Intent(this, BActivityManualPersonal.class));
        // Finishing makes switching appointment type replace this screen rather than stack on it.
        finish();
    }

    /**
     * This screen already is the recurring type, so there is nothing to switch to.
     */
    @Override
    public void clickRecurring() {
    }

    @Override
    public void clickRegular() {
        App.analytics(new AnalyticsEvent("BN_NewRecurring_ClickRegular"));
        startActivity(new Intent(this, BActivityNewManualPro.class));
        finish();
    }

    @Override
    public void clickSaveAddress(String normalAddress, String buildingNumber, String flatNumber, String floorNumber, String directionsNotes) {
        App.analytics(new AnalyticsEvent("BN_NewManual_ClickSaveAddress"));
        App.dispatch(() -> {
            // The callback is wrapped for the main thread, so the toast and view updates below run
            // on the UI thread even though geocoding starts from a dispatched task.
            interactor.geocode(normalAddress, new AndroidMainThreadCallback<>(value -> {
                Address address = value;

                // An empty geocode result leaves the current selection untouched and keeps the
                // address stage open for another try.
                if (address.isEmpty()) {
                    UIUtils.toastKey("CTOAST_NO_ADDRESS_FOUND");
                } else {
                    // Combines the geocoded location and address text with the user's extra
                    // fields; buildingNumber is stored as the entrance and flatNumber as the
                    // apartment.
                    interactor.selectAddress(new AddressBuilder(address.location, address.address).floor(floorNumber).apartment(flatNumber).entrance(buildingNumber).directions(directionsNotes).build());

                    view.bind(interactor);

                    view.openStage(null);
                }
            }));

            return true;
        });
    }

    @Override
    public void clickStage(CreateRecurringAppointmentInteractor.Stage stage) {
        // Capacity and DayTime have no inline section: they close any open stage and continue in a
        // dialog or interactor flow instead, while every other stage opens in the view.
        switch (stage) {
            case Capacity:
                App.analytics(new AnalyticsEvent("BN_NewRecurring_ClickCapacity"));

                view.openStage(null);

                chooseCapacity();
                break;
            case DayTime:
                App.analytics(new AnalyticsEvent("BN_NewRecurring_ClickDate"));

                view.openStage(null);

                // The view is re-bound only once the interactor reports the chosen day and time.
                interactor.clickChooseDayTime(new AndroidMainThreadCallback<>(value -> view.bind(interactor)));
                break;
            default:
                view.openStage(stage);
        }
    }

    public boolean isSelected(BusinessSubservice businessSubservice) {
        // Returns false when no service is selected; otherwise matches by id.
        return interactor.getSelectedService() != null && interactor.getSelectedService().getId() == businessSubservice.getId();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open section, and only a press with nothing open leaves the
        // screen.
        if (view.hasOpen()) {
            view.openStage(null);
        } else {
            super.onBackPressed();
        }
    }

    public void save() {
        App.analytics(new AnalyticsEvent("BN_NewRecurring_ClickSave"));
        // Saving runs off the main thread. OK closes the screen, NotInWorkhours shows a toast, and
        // any other result keeps the screen with no message.
        App.dispatch(() -> interactor.save(), value -> {
            switch ((CreateRecurringAppointmentInteractor.ReturnValues) value) {
                case OK:
                    finish();
                    break;
                case NotInWorkhours:
                    UIUtils.toastKey("BTOAST_MANUAL_NOT_IN_WORKHOURS");
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void selectEmployee(BusinessSlot employee) {
        App.analytics(new AnalyticsEvent("BN_NewRecurring_ClickEmployee").param(AnalyticsEvent.AnalyticsParam.ServiceProviderSlotID, employee.getId()));

        interactor.selectEmployee(employee);
        view.bind(interactor);

        view.openStage(null);
    }

    @Override
    public void selectSubservice(BusinessSubservice subservice, boolean isSelected) {
        App.analytics(new AnalyticsEvent(isSelected ? "BN_NewRecurring_SelectService" : "BN_NewRecurring_UnselectService").param(AnalyticsEvent.AnalyticsParam.ServiceProviderServiceID, subservice.getId()));

        // Selecting a service closes its section, while unselecting clears the choice but leaves
        // the section open so another can be picked.
        if (isSelected) {
            interactor.selectService(subservice);
            view.openStage(null);
            view.bind(interactor);
        } else {
            interactor.selectService(null);
            view.bind(interactor);
        }
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();

        // The bar must exist before the view, which takes it, and before setupActionBar returns
        // it.
        bar = new ManualTypeActionBar(this, ManualTypeActionBar.ManualType.Recurring, this);

        view = new BActNewRecurringView(this, bar);
        setContentView(view);

        interactor = new CreateRecurringAppointmentInteractor();
        view.bind(interactor);
        // Starts with every section collapsed, showing the interactor's initial state.
        view.openStage(null);

        App.analytics(new AnalyticsEvent("BN_NewRecurring_Open"));
    }

    @Override
    protected View setupActionBar() {
        return bar;
    }

    private void chooseCapacity() {
        // The dialog is prefilled with the current capacity.
        new IntegerInputDialogBuilder(this, (value) -> {
            // Hides the keyboard the dialog raised before the view refreshes with the new
            // capacity.
            SystemUtils.hideKeyboard(this);

            interactor.selectCapacity(value);
            view.bind(interactor);
        }).setTitle(App.string("BMANUAL_PARTCIPANTS_SUBTITLE"))
          .setInputText(String.valueOf(interactor.getSelectedCapacity()))
          .show();
    }
}
