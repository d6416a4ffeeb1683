/*
 * Builds the screen for editing a single address: an AddressDetails block inside the layout's
 * inner container, followed by a save button added to the layout itself. Both the keyboard action
 * from the detail fields and the button tap call the activity's save. bind fills the fields from
 * an Address. The getters delegate to AddressDetails, so the activity can read back what the user
 * entered.
 */
package com.prinorel.quando.view.layout.client.profile;

import android.view.Gravity;

import com.prinorel.quando.App;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityProfileAddress;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.view.impl.AddressDetails;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public class UActProfileAddressView extends InnerScrollLayout {

    private AddressDetails addressDetails;
    private AnimatingActionButton save;

    /**
     * The call order fixes the vertical order: the detail fields come first and the save button
     * comes after them.
     */
    public UActProfileAddressView(UActivityProfileAddress activity) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(AppColors.grey7);
        createAddressDetails(activity);
        createSave(activity);
    }

    public void bind(Address homeAddress) {
        addressDetails.bind(homeAddress);
    }

    public String getAddress() {
        return addressDetails.getAddress();
    }

    public String getApartment() {
        return addressDetails.getApartment();
    }

    public String getDirections() {
        return addressDetails.getDirections();
    }

    public String getEntrance() {
        return addressDetails.getEntrance();
    }

    public String getFloor() {
        return addressDetails.getFloor();
    }

    private void createAddressDetails(UActivityProfileAddress activity) {
        // Returning true marks the editor action as consumed, so pressing the keyboard action key
        // saves instead of doing the default action.
        addressDetails = new AddressDetails(getContext(), (v, actionId, event) -> {
            activity.save();
            return true;
        }, Density.cdp(50));
        inner.addView(addressDetails, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createSave(UActivityProfileAddress activity) {
        save = new AnimatingActionButton(getContext());
        save.setText(App.string("CPROFILE_SAVE"));
        save.setOnClickListener(v -> activity.save());

        // Unlike the address fields, the button goes on this layout rather than on inner, so it
        // sits outside the inner container.
        addView(save, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
