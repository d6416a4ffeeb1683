/*
 * Builds the location step of the business profile wizard as a column of rows in inner and fills
 * them from a BusinessProfileLocationInteractor. The location and coverage-area rows are read-only
 * and pass taps to the activity. The address and extra-cost rows are read back through getAddress
 * and getRemoteCost. bind sets every row's text and then picks which rows show from the business
 * portability, while bindAddress refreshes only the address.
 */
package com.prinorel.quando.view.layout.business.profile;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.text.style.AbsoluteSizeSpan;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.controller.activity.base.BaseActivity;
import com.prinorel.quando.controller.activity.business.profile.BActivityWizardLocation;
import com.prinorel.quando.interactor.business.profile.BusinessProfileLocationInteractor;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.model.business.Business;
import com.prinorel.quando.utils.StrJoiner;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.CurrencyInputLine;
import com.prinorel.quando.view.base.InputLine;

public class BActWizardLocationView extends WizardMainView {


    private final CurrencyInputLine extraLine;
    /**
     * Field initializers run after super(activity) returns and before the constructor body, so
     * this row is added to inner first and sits above the address, extra-cost and areas rows.
     */
    private final InputLine locationLine = createLine("BPROFILE_LOCATION_TITLE");
    private final InputLine areasLine;


    public BActWizardLocationView(BActivityWizardLocation activity) {
        super(activity);
        createAddressLine();
        // extraLine is final, so createExtraLine returns the row for this assignment instead of
        // setting the field itself.
        extraLine = createExtraLine();
        areasLine = createLine("BPROFILE_LOCATION_AREAS");
        areasLine.setEllipsis();

        locationLine.setOnClickListener(v -> activity.clickLocation());
        areasLine.setOnClickListener(v -> activity.clickAreas());
    }


    public void bind(BusinessProfileLocationInteractor interactor) {
        Business business = interactor.getBusiness();
        addressLine.setText(business.getAddress().address);


        String currencySymbol = App.config.getLocaleManager().getLocale(BaseActivity.isUserSide.get()).country.currencySymbol;
        // The symbol is placed between '#' tokens for setSpanBetweenTokens, which also gets an
        // AbsoluteSizeSpan of the text40 dimension truncated to int pixels. With symbol "$" and a
        // cost of 50, the string is "#$#50".
        String appText = "#" + currencySymbol + "#" + business.getRemoteAppointmentCost();
        CharSequence bindedExtraCost = UIUtils.setSpanBetweenTokens (appText, "#", new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text40)));
        extraLine.setText(bindedExtraCost);


        // When not every coverage area is selected, the chosen ones are joined with ", ", so North
        // and South give "North, South". Otherwise a single localized all-areas label replaces the
        // list.
        if (!interactor.isCoverageAreaAllSelected())
            areasLine.setText(StrJoiner.on(", ").join(interactor.getSelectedCoverageAreas()));
        else
            areasLine.setText(App.string("BPROFILE_LOCATION_ALL_AREAS"));


        String location ;
        // Both shows address, extra cost and areas, PortableLocation shows only areas, and
        // StaticLocation shows only the address. Any other value hides all three and blanks the
        // location row, which stays visible in every case.
        switch (business.getPortability()) {
            case Both:
                addressLine.setVisibility(VISIBLE);
                extraLine.setVisibility(VISIBLE);
                areasLine.setVisibility(VISIBLE);
                location = App.string("BPROFILE_LOCATION_BOTH");
                break;
            case PortableLocation:
                addressLine.setVisibility(GONE);
                extraLine.setVisibility(GONE);
                areasLine.setVisibility(VISIBLE);
                location = App.string("BPROFILE_LOCATION_PORTABLE");
                break;
            case StaticLocation:
                addressLine.setVisibility(VISIBLE);
                extraLine.setVisibility(GONE);
                areasLine.setVisibility(GONE);
                location = App.string("BPROFILE_LOCATION_STATIC");
                break;
            default:
                addressLine.setVisibility(GONE);
                extraLine.setVisibility(GONE);
                areasLine.setVisibility(GONE);
                location = "";
                break;
        }
        locationLine.setText(location);

        action.setVisibility(VISIBLE);
    }


    public void bindAddress(Address address) {
        addressLine.setText(address.address   );
    }



    /**
     * Not final because createAddressLine assigns it from the constructor body. It is a plain
     * InputLine, not one of the read-only rows made by createLine.
     */
    private InputLine addressLine;
    public void createAddressLine() {
        addressLine = new InputLine(getContext(), "BPROFILE_LOCATION_ADDRESS");
        inner.addView(addressLine, MATCH_PARENT, WRAP_CONTENT  );
    }

    public String getAddress() {
        return addressLine.getText().toString();
    }

    public int getRemoteCost() {
        return extraLine.getAmount();
    }

    private CurrencyInputLine createExtraLine() {
        CurrencyInputLine extraLine = new CurrencyInputLine(getContext(), "BPROFILE_LOCATION_EXTRA_COST");
        inner.addView(extraLine, MATCH_PARENT, WRAP_CONTENT);
        return extraLine;
    }

    /**
     * Makes a row that can take neither focus nor key input, so it only shows text set by code and
     * reacts to clicks. The local name areasLine is used for every row this makes.
     */
    private InputLine createLine(String key) {
        InputLine areasLine = new InputLine(getContext(), key);
        areasLine.setFocusable(false);
        areasLine.setKeyListener(null);
        areasLine.setFocusableInTouchMode(false);
        inner.addView(areasLine, MATCH_PARENT, WRAP_CONTENT);
        return areasLine;
    }


}
