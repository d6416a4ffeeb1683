/*
 * Edits a working copy of the logged-in business's location settings (coverage areas, address,
 * portability and remote appointment cost) and then saves it. The constructor builds newBusiness
 * from the current business, and the setters and the coverage-area dialog change only that object.
 * save() checks that the typed address text matches the selected address, creates or updates the
 * address when needed, then logs in a new BusinessUser wrapping newBusiness before sending
 * UpdateBusiness. A geocoded Address passed to setAddress makes the text and the address agree,
 * which validation requires.
 */
package com.prinorel.quando.interactor.business.profile;

import com.prinorel.quando.async.MainThreadCallback;
import com.prinorel.quando.config.controllers.MultiChoiceDialog;
import com.prinorel.quando.interactor.AddressGeocoderInteractor;
import com.prinorel.quando.interactor.Interactor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.CoverageArea;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.model.business.BusinessUser;
import com.prinorel.quando.model.predicate.IdPredicate;
import com.prinorel.quando.request.business.UpdateBusiness;
import com.prinorel.quando.request.location.CreateAddress;
import com.prinorel.quando.request.location.UpdateAddress;
import com.prinorel.quando.utils.SafeList;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BusinessProfileLocationInteractor extends Interactor {

    /**
     * Id of the extra 'All areas' row put at index 0 of the dialog list; onDismiss starts at index
     * 1, so this id is never stored.
     */
    private static final int ALL_AREAS_ID = -1;

    private final Business newBusiness;
    /**
     * Text the user typed for the address; validateInputs compares it with the chosen address's
     * text.
     */
    private String newAddressStr;

    public BusinessProfileLocationInteractor() {
        // Edits go to this new Business and reach the business manager only when save() logs in a
        // new user with it.
        newBusiness = new Business(config.getBusinessManager().getBusinessUser().getBusiness());
        BusinessWizardInteractor.setLastOpenedStage(this);
    }

    public void clickCoverageAreas(final MainThreadCallback<Boolean> callback) {
        final List<CoverageArea> areas = new SafeList<>(config.getDataHolder().getCoverageAreas());
        CoverageArea allAreas = new CoverageArea(ALL_AREAS_ID, string("BPROFILE_LOCATION_ALL_AREAS"));
        // Putting 'All areas' first keeps indexes in areas, strs and selectedAreas aligned, with
        // row 0 as the 'All areas' toggle.
        areas.add(0, allAreas);

        List<String> strs = new SafeList<>();
        // Dialog state shared with the delegate below; the business is only changed from it on
        // dismiss.
        final boolean[] selectedAreas = new boolean[areas.size()];

        for (int i = 0; i < areas.size(); i++) {
            strs.add(areas.get(i).name);

            if (areas.get(i).id == ALL_AREAS_ID) {
                selectedAreas[i] = isCoverageAreaAllSelected();
            } else {
                selectedAreas[i] = newBusiness.isAreaCovered(areas.get(i).id);
            }
        }

        config.getControllers().createMultiChoiceDialog(new MultiChoiceDialog.MultiChoiceDelegate() {
            @Override
            public boolean isSelected(int which) {
                return selectedAreas[which];
            }

            @Override
            public void onDismiss() {
                List<CoverageArea> newAreas = new SafeList<>();
                for (int i = 1; i < areas.size(); i++) { // Skip 'All areas'
                    if (selectedAreas[i]) {
                        newAreas.add(areas.get(i));
                    }
                }

                // For example, rows [All, A, B] with [true, false, true] store only B's id.
                newBusiness.setCoverageAreas(IdPredicate.idsOf(newAreas));
                callback.runOnMain(true);
            }

            @Override
            public void setSelected(int which, boolean isChecked) {
                selectedAreas[which] = isChecked;

                // Manage the 'All areas' option
                if (areas.get(which).id != ALL_AREAS_ID) {
                    // For example, with [All, A, B] all checked, unchecking B makes this false, so
                    // All is unchecked; checking the last unchecked area sets All again.
                    boolean allSelected = true;
                    for (int i = 1; i < areas.size(); i++) { // Skip 'All areas'
                        allSelected &= selectedAreas[i];
                        if (!allSelected) {
                            break;
                        }
                    }

                    selectedAreas[0] = allSelected;
                } else {
                    // Toggling 'All areas' checks or unchecks every row.
                    for (int i = 0; i < areas.size(); i++) {
                        selectedAreas[i] = isChecked;
                    }
                }
            }
        }).show(strs);
    }

    public void geocode(MainThreadCallback<Address> callback) {
        new AddressGeocoderInteractor().geocode(newAddressStr, callback);
    }

    public Business getBusiness() {
        return newBusiness;
    }

    public List<CoverageArea> getSelectedCoverageAreas() {
        return config.getDataHolder().findCoverageAreas(newBusiness.getCoverageAreas());
    }

    /**
     * Returns true when there are no coverage areas, since the loop never runs.
     */
    public boolean isCoverageAreaAllSelected() {
        for (CoverageArea area : config.getDataHolder().getCoverageAreas()) {
            if (!newBusiness.isAreaCovered(area.id)) {
                return false;
            }
        }

        return true;
    }

    public enum ReturnValues {
        OK,
        AddressChangedButNotSelected,
        MissingAddress,
    }

    public ReturnValues save() {
        ReturnValues val = validateInputs();

        if (val == ReturnValues.OK) {
            if (newBusiness.isStaticOrBoth()) {
                // Id 0 means the address has no stored record yet, so it is created; otherwise the
                // existing one is updated, and the returned address replaces the local one.
                if (newBusiness.getAddress().getId() == 0L) {
                    newBusiness.setAddress(request(new CreateAddress(newBusiness.getAddress())));
                } else {
                    newBusiness.setAddress(request(new UpdateAddress(newBusiness.getAddress())));
                }
            }

            config.getBusinessManager().login(new BusinessUser(
                    config.getBusinessManager().getBusinessUser(), newBusiness));

            request(new UpdateBusiness());
            val = ReturnValues.OK;
        }

        return val;
    }

    public void setAddress(Address address) {
        if (address != null) {
            // Keeps the current address id so save() updates that record instead of creating
            // another.
            address.setId(newBusiness.getAddress().getId());
            newBusiness.setAddress(address);
            newAddressStr = address.address;
        } else {
            // Clearing both the address and its text makes validation report MissingAddress for
            // static-or-both businesses.
            newBusiness.setAddress(Address.EMPTY);
            newAddressStr = "";
        }
    }

    public void setAddressStr(String address) {
        newAddressStr = address;
    }

    public void setPortability(Business.BusinessPortability portability) {
        newBusiness.setPortability(portability);

        // Remote appointment cost only applies to Both, so any other portability resets it to 0.
        if (portability != Business.BusinessPortability.Both) {
            newBusiness.setRemoteAppointmentCost(0);
        }
    }

    public void setRemoteAppointmentCost(int remoteAppointmentCost) {
        if (newBusiness.getPortability() == Business.BusinessPortability.Both) {
            newBusiness.setRemoteAppointmentCost(remoteAppointmentCost);
        } else {
            newBusiness.setRemoteAppointmentCost(0);
        }
    }

    /**
     * The blank check runs first, so empty text gives MissingAddress rather than
     * AddressChangedButNotSelected; businesses that are not static-or-both always pass.
     */
    private ReturnValues validateInputs() {
        if (newBusiness.isStaticOrBoth() &&
                StringUtils.isBlank(newAddressStr)) {
            return ReturnValues.MissingAddress;
        }

        if (newBusiness.isStaticOrBoth() &&
                !newBusiness.getAddress().address.equals(newAddressStr)) {
            return ReturnValues.AddressChangedButNotSelected;
        }

        return ReturnValues.OK;
    }
}
