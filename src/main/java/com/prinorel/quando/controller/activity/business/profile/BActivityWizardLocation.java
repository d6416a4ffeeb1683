/*
 * Drives the location step of the business profile wizard. It pairs a view for the address,
 * portability and remote appointment cost with a location interactor that holds the edited
 * business. Each click handler writes a value into the interactor and then rebinds the view from
 * it. Saving copies the typed address and cost into the interactor and runs its save through
 * App.dispatch. If the address changed without being picked, it geocodes the text and calls save
 * again. The view and interactor are created in onCreateValid, so every handler relies on that
 * having run first.
 */
package com.prinorel.quando.controller.activity.business.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AnalyticsEvent;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.BWizardActivity;
import com.prinorel.quando.controller.activity.base.WizardStage;
import com.prinorel.quando.interactor.business.profile.BusinessProfileLocationInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.SafeList;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.impl.dialogs.NumberPickerDialog;
import com.prinorel.quando.view.layout.business.profile.BActWizardLocationView;

import java.util.List;

public class BActivityWizardLocation extends BWizardActivity {

    private BActWizardLocationView view;
    private BusinessProfileLocationInteractor interactor;

    @Override
    public WizardStage getStage() {
        return WizardStage.Location;
    }

    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        view = new BActWizardLocationView(this);
        setContentView(view);
        interactor = new BusinessProfileLocationInteractor();
        // The view is filled from the interactor once here, and later handlers rebind after each
        // change they make.
        view.bind(interactor);
        App.analytics(new AnalyticsEvent("BN_ProfileLocation_Open"));

    }

    @Override
    public void save(OnComplete<Boolean> onValid) {
        App.analytics(new AnalyticsEvent("BN_ProfileLocation_ClickSave"));
        // Form values are pushed into the interactor before dispatching because save reads the
        // interactor's state, not the view.
        String address = view.getAddress();
        interactor.setAddressStr(address);
        interactor.setRemoteAppointmentCost(view.getRemoteCost());
        App.dispatch(() -> interactor.save(), result -> {
            // Only OK calls onValid, so after a MissingAddress toast the step stays open for
            // another try.
            switch (result) {
                case OK:
                    onValid.completed(true);
                    break;
                case MissingAddress:
                    UIUtils.toastKey("CTOAST_NO_ADDRESS_FOUND");
                    break;
                case AddressChangedButNotSelected:
                    geocodeAddress(onValid);
                    break;
            }
        });
    }

    // Resolves the typed address, then retries the save with the result
    private void geocodeAddress(OnComplete<Boolean> onValid) {
        App.dispatch(() -> {
            interactor.geocode(new AndroidMainThreadCallback<>((Address address) -> {
                if (address.isEmpty()) {
                    UIUtils.toastKey("CTOAST_NO_ADDRESS_FOUND");
                } else {
                    interactor.setAddress(address);
                }
                // The view is rebound even for an empty result, and save then reads the address
                // back from the view before retrying.
                view.bindAddress(address);
                save(onValid);
            }));
            // The dispatched task returns true at once, and the geocode outcome arrives later
            // through the main-thread callback.
            return true;
        });
    }

    public void clickLocation() {
        App.analytics(new AnalyticsEvent("BN_ProfileLocation_ClickPortablility"));
        // The current portability's ordinal is also the preselected row, so the three labels below
        // must keep the enum's declaration order.
        int current = interactor.getBusiness().getPortability().ordinal();

        List<String> list = SafeList.asList(new String[]{
                App.string("BPROFILE_LOCATION_STATIC"),
                App.string("BPROFILE_LOCATION_PORTABLE"),
                App.string("BPROFILE_LOCATION_BOTH")
        });

        showDialog(current, (which) -> {
            // The tapped row indexes values() directly: row 2 selects values()[2], the third
            // constant, shown as BPROFILE_LOCATION_BOTH.
            interactor.setPortability(Business.BusinessPortability.values()[which]);
            view.bind(interactor);
        }, list);
    }

    public void clickAreas() {
        App.analytics(new AnalyticsEvent("BN_ProfileLocation_ClickCoverageAreas"));
        // The view is rebound when the interactor calls back, whatever Boolean it passes.
        AndroidMainThreadCallback<Boolean> saved = new AndroidMainThreadCallback<>((ok) -> view.bind(interactor));
        interactor.clickCoverageAreas(saved);
    }

    public void clickExtra() {
        App.analytics(new AnalyticsEvent("BN_ProfileLocation_ClickExtraCost"));
        // The picker spans 0 to 1000 and starts at the stored remote cost, and a picked value is
        // stored before the view is rebound.
        NumberPickerDialog dialog = new NumberPickerDialog(this, 0, 1000,
                interactor.getBusiness().getRemoteAppointmentCost(), (result) -> {
            interactor.setRemoteAppointmentCost(result);
            view.bind(interactor);
        }, null);
        dialog.show();
    }

    private void showDialog(int selectedIndex, OnComplete<Integer> onPicked, List<String> list) {

        // AlertDialog takes a CharSequence array, so the strings are copied over one by one.
        CharSequence[] items = new CharSequence[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, selectedIndex, (DialogInterface dialog, int which) -> {
                    onPicked.completed(which);
                    // The dialog closes as soon as a row is tapped, so one tap both selects and
                    // confirms.
                    dialog.dismiss();
                });
        showDialog(builder.create());
    }


}
