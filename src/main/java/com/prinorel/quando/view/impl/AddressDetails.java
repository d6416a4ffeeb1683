/*
 * Vertical form of five input lines for an address: street, entrance, apartment, floor and other
 * directions. They stack in creation order because createLine adds each line to this layout. Short
 * fields get length-limited formatters and numeric ones a number keyboard. The last, multi-line
 * field receives the editor action listener. bind fills all fields and the getters read back their
 * current text.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Address;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.format.FormatAlphaNumericDot;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatNumeric;
import com.prinorel.quando.view.base.format.FormatterDecorator;

public class AddressDetails extends LinearLayout {
    private final InputLine entranceEdt, apartmentEdt, floorEdt, directionsEdt;
    /**
     * Not final because it is assigned inside createAddress, and Java only lets a final field be
     * set in a constructor or initializer.
     */
    private InputLine addressEdt;

    public AddressDetails(Context context, TextView.OnEditorActionListener action, int startPadding) {
        super(context);
        setOrientation(VERTICAL);

        // The street line is created first so it appears at the top.
        createAddress(startPadding);

        entranceEdt = createLine("CPROFILE_ADDRESS_ENTERANCE", startPadding);
        // Each of these watchers combines a limit of 5 characters with a character formatter;
        // apartment and floor also ask for a number keyboard.
        entranceEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(5), new FormatAlphaNumericDot()));

        apartmentEdt = createLine("CPROFILE_ADDRESS_APARTMENT", startPadding);
        apartmentEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(5), new FormatNumeric()));
        apartmentEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

        floorEdt = createLine("CPROFILE_ADDRESS_FLOOR", startPadding);
        floorEdt.addTextChangedListener(new FormatterDecorator(new FormatLength(5), new FormatNumeric()));
        floorEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

        directionsEdt = createLine("CPROFILE_ADDRESS_OTHER", startPadding);
        // Only a length limit of 155 here; input may span lines, with up to 5 shown.
        directionsEdt.addTextChangedListener(new FormatLength(155));
        directionsEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        directionsEdt.setMaxLines(5);
        directionsEdt.setSingleLine(false);
        // The action listener is attached only here, so the keyboard action comes from the last
        // field.
        directionsEdt.setIMEAction(action);
    }

    /**
     * Watches the street field only.
     */
    public void addAddressTextWatcher(TextWatcher watcher){
        addressEdt.addTextChangedListener(watcher);
    }

    public void bind(Address address) {
        bind(address.address, address.entrance, address.apartment, address.floor, address.directions);
    }

    public void bind(String address, String entrance, String apartment, String floor, String directions) {
        addressEdt.setText(address);
        entranceEdt.setText(entrance);
        apartmentEdt.setText(apartment);
        floorEdt.setText(floor);
        directionsEdt.setText(directions);
    }

    private void createAddress(int startPadding) {
        addressEdt = createLine("CPROFILE_ADDRESS_ADDRESS", startPadding);
        addressEdt.setHint(App.string("CPROFILE_ADDRESS_STREET"));
    }

    /**
     * startPadding indents each line on its start side; the end side always gets 12.
     */
    private InputLine createLine(String key, int startPadding) {
        InputLine l = new InputLine(getContext(), key);
        RTLUtils.setPadding(l, startPadding, 0, Density.cdp(12), 0);
        addView(l, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return l;
    }

    public String getAddress() {
        return addressEdt.getText().toString();
    }

    public String getApartment() {
        return apartmentEdt.getText().toString();
    }

    public String getDirections() {
        return directionsEdt.getText().toString();
    }

    public String getEntrance() {
        return entranceEdt.getText().toString();
    }

    public String getFloor() {
        return floorEdt.getText().toString();
    }
}
