/*
 * Builds the settings screen as a column of rows inside a scroll layout, with a save action button
 * added through addActionButton. The card, calendar and reminder rows exist only when the user is
 * signed in at construction, while the language, country and user guide rows are always present.
 * Row taps and the save button call back into the settings activity, and the activity fills the
 * rows through the bind methods.
 */
package com.prinorel.quando.view.layout.client.settings;

import android.view.View;

import com.prinorel.quando.App;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.config.Language;
import com.prinorel.quando.controller.activity.user.UActivitySettings;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.model.DeviceCalendar;
import com.prinorel.quando.view.base.DrawableInputLine;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.drawable.VariableDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

import org.apache.commons.lang3.StringUtils;

public class UActSettingsView extends InnerScrollLayout {

    private final UActivitySettings activity;
    private final DrawableInputLine langLine;
    private final DrawableInputLine countryLine;
    /**
     * Left null when the user is not signed in, so bindCal, bindCC and bindReminder need a
     * signed-in user at construction.
     */
    private DrawableInputLine calLine;
    private DrawableInputLine ccLine;
    private DrawableInputLine remindLine;

    public UActSettingsView(UActivitySettings activity) {
        super(activity);
        this.activity = activity;

        if(App.config.getUserManager().isSignedIn()) {
            // Gets no click listener here; bindCC sets both the row and drawable listeners
            // according to whether a card is stored.
            ccLine = createLine("CSETTINGS_CREDITCARD", null);
            createGap();
            calLine = createLine("CSETTINGS_SYNCEDCAL", v -> activity.clickCalendar());
            // This listener clears the calendar whatever the drawable shows; bindCal only switches
            // between the arrow and X drawables.
            calLine.setOnClickDrawableListener(v -> activity.clearCalendar());
            remindLine = createLine("CSETTINGS_APPREMINDER", v -> activity.clickReminder());
            createGap();
        }

        langLine = createLine("CSETTINGS_LANGUAGE", (v -> activity.clickLang()));
        countryLine = createLine("CSETTINGS_COUNTRY", (v -> activity.clickCountry()));

        createGap();
        createTutorialLine();
        createSave();
    }

    public void bindCal(DeviceCalendar cal) {
        if(cal == null){
            calLine.setText("");
            calLine.setDrawableType(VariableDrawable.Type.ARROW);
        } else{
            calLine.setText(cal.getName());
            calLine.setDrawableType(VariableDrawable.Type.X);
        }
    }

    public void bindCC(String cc4){
        // StringUtils.isEmpty is true for both null and "", so either one means no card, and both
        // the row and its arrow open the details screen.
        if(StringUtils.isEmpty(cc4)){
            ccLine.setText("");
            ccLine.setDrawableType(VariableDrawable.Type.ARROW);
            ccLine.setOnClickDrawableListener(v -> activity.clickCCDetails());
            ccLine.setOnClickListener(v -> activity.clickCCDetails());
        } else{
            // A stored card shows as its last digits after a mask: cc4 "4242" gives "•••• 4242".
            // The row click is removed, so only the X drawable responds, and it clears the card.
            ccLine.setText("••••" + " " + cc4);
            ccLine.setDrawableType(VariableDrawable.Type.X);
            ccLine.setOnClickDrawableListener(v -> activity.clearCC());
            ccLine.setOnClickListener(null);
        }
    }

    public void bindCountry(Country country){
        // country must not be null; its flag is loaded from flagUrl with sizes Density.cdp(22) and
        // Density.cdp(14).
        countryLine.setText(country.name);
        countryLine.setDrawableURL(country.flagUrl, Density.cdp(22), Density.cdp(14));
    }

    public void bindLang(Language lang) {
        if(lang == null)
            langLine.setText("");
        else
            langLine.setText(lang.getDisplayName());
    }

    public void bindReminder(String desc){
        remindLine.setText(desc);
    }

    private DrawableInputLine createLine(String title, View.OnClickListener click){
        DrawableInputLine line = new DrawableInputLine(getContext(), title);
        line.setOnClickListener(click);
        inner.addView(line, -1, -2);
        return line;
    }

    private void createSave(){
        AnimatingActionButton save = new AnimatingActionButton(getContext());
        save.setText(App.string("CSETTINGS_SAVE"));
        save.setOnClickListener(v -> activity.save());
        addActionButton(save);
    }

    private void createTutorialLine(){
        DrawableTextIconLayout tutLine = new DrawableTextIconLayout(getContext(), "CSETTINGS_USERGUIDE", 0);
        tutLine.setOnClickListener(v -> activity.clickTutorial());
        RTLUtils.setPadding(tutLine, Density.cdp(20), 0, 0, 0);
        inner.addView(tutLine, -1, -2);
    }
}
