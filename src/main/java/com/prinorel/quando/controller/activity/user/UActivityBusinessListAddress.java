/*
 * Lets the user pick a listed address or type one for the business search, updating a
 * BusinessListInteractor restored from a DTOManager key in the Intent. onCreateValid loads the
 * interactor and binds its address list to the view. Picking an item selects it, while clickSave
 * geocodes the typed text, and both paths finish the activity when done.
 */
package com.prinorel.quando.controller.activity.user;

import android.content.Intent;
import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.DTOManager;
import com.prinorel.quando.config.controllers.AndroidMainThreadCallback;
import com.prinorel.quando.controller.activity.base.UBaseActivityMainMenuActionBar;
import com.prinorel.quando.interactor.user.BusinessListInteractor;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.view.impl.actionbar.CustomActionBar;
import com.prinorel.quando.view.impl.appointment.where.AddressItem;
import com.prinorel.quando.view.layout.client.businesslist.UActBusinessListAddressView;

public class UActivityBusinessListAddress extends UBaseActivityMainMenuActionBar implements AddressItem.AddressItemListener {
    
    private static final String EXTRA_INTERACTOR = UActivityBusinessListAddress.class.getName()+".EXTRA_INTERACTOR";
    
    private UActBusinessListAddressView view;
    private BusinessListInteractor interactor;
    
    public static void start(UActivityBusinessList uActivityBusinessList, BusinessListInteractor interactor) {
        Intent i = new Intent(uActivityBusinessList, UActivityBusinessListAddress.class);
        // Only the DTOManager key string is passed; onCreateValid loads the interactor back from
        // it.
        i.putExtra(EXTRA_INTERACTOR, App.instance.getDtoManager().save(interactor));
        uActivityBusinessList.startActivity(i);
    }
    
    @Override
    public void clickAddress(final TypedAddress address) {
        // The selection returns true only so that App.dispatch calls the second lambda, which
        // closes the screen.
        App.dispatch(()-> {
            interactor.selectAddress(address.address);
            return true;
        }, (b)-> finish());
    }
    
    public void clickSave() {
        // No completion lambda is given here; finish comes from geocode's callback, so the screen
        // stays open until that callback runs.
        App.dispatch(()-> {
            interactor.geocode(view.getAddressString(), new AndroidMainThreadCallback<>((b)-> finish()));
            return true;
        });
    }
    
    @Override
    protected void onCreateValid() throws DTOManager.DTOException {
        super.onCreateValid();
        // The interactor must be loaded before view.bind, which reads its address list.
        interactor = (BusinessListInteractor) App.instance.getDtoManager().load(getIntent().getStringExtra(EXTRA_INTERACTOR));
        view = new UActBusinessListAddressView(this);
        setContentView(view);
        view.bind(interactor.getAddressList());
    }
    
    @Override
    protected View setupActionBar() {
        CustomActionBar bar = new CustomActionBar(this);
        // The title is given as a text key rather than literal text.
        bar.setTitleKey("CSEARCHRESULTS_FILTER_CHOOSE_ADDRESS");
        return bar;
    }
    
}
