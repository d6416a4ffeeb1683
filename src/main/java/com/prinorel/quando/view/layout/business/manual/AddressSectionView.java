/*
 * Hosts a scrollable address form with a save button and passes the form's five field values to
 * the listener when the user saves. Saving starts either from the keyboard action on the form or
 * from the button. The button stays hidden until the address text is longer than one character.
 * bind fills the form from the given address, or falls back to the business's own address when the
 * given one is missing or empty.
 */
package com.prinorel.quando.view.layout.business.manual;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.FrameLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.impl.AddressDetails;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public class AddressSectionView extends FrameLayout {
    private final ManualAddressSectionListener listener;

    private AddressDetails details;
    private AnimatingActionButton save;

    private final InnerScrollLayout     innerScroll;

    public AddressSectionView(Context context, ManualAddressSectionListener listener) {
        super(context);

        this.listener = listener;

        {   innerScroll = new InnerScrollLayout(getContext());
            // The scroll container must exist before createDetails and createSave run, since both
            // add their views into it; -1, -1 makes it fill this frame.
            addView(innerScroll, -1, -1);
        }

        createDetails();
        createSave();
    }


    //region prim
    public void bind(Address address) {
        // A null or empty address falls back to the business address only when the business is
        // static-or-both; otherwise the form is left as it was.
        if(address!=null && !address.isEmpty()) {
            details.bind(address);
        } else {
            if(App.config.getBusinessManager().getBusinessUser().getBusiness().isStaticOrBoth()) {
                details.bind(App.config.getBusinessManager().getBusinessUser().getBusiness().getAddress());
            }
        }
    }

    private void createDetails() {
        details = new AddressDetails(getContext(), (v, actionId, event) -> {
            save();
            // Returning false leaves the editor action unconsumed, so the field's default keyboard
            // handling still runs after the save callback.
            return false;
        }, Density.cdp(30));
        details.addAddressTextWatcher(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                // Visibility tracks the text length: "A" keeps the button GONE, while "AB" shows
                // it.
                save.setVisibility(s.length() > 1 ? View.VISIBLE : View.GONE);
            }
        });
        // The form goes into the inner container at full width and wrapped height, while the save
        // button is added to the scroll layout itself.
        innerScroll.inner.addView(details, -1, -2);
    }

    private void createSave() {
        save = new AnimatingActionButton(getContext(), View.GONE);
        save.setText(App.string("CBOOK_SAVE"));
        save.setOnClickListener(v -> save());
        innerScroll.addView(save, -1, -2);
    }

    /**
     * Reads the current form values at call time, so the keyboard action and the button report
     * identical data.
     */
    private void save() {
        listener.clickSaveAddress(
                details.getAddress(),
                details.getEntrance(),
                details.getApartment(),
                details.getFloor(),
                details.getDirections());

    }

    public interface ManualAddressSectionListener {
        void clickSaveAddress(String address, String entrance, String apartment, String floor, String directions);
    }
    //endregion
}
