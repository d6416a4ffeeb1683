/*
 * Wraps a card details form in a scroll area, with a save button below it, on a grey background.
 * Pressing save reports true to the callback given at construction. The caller then reads the
 * entered number, CVV, expiry and email through the getters, which pass straight through to the
 * form.
 */
package com.prinorel.quando.view.layout.client.settings;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinorel.quando.App;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.CCDetailsView;

import org.joda.time.YearMonth;

public class SavableCCDetailsView extends LinearLayout {

    private final OnComplete<Boolean> callback;
    private CCDetailsView ccDetails;
    private ScrollView scroll;

    public SavableCCDetailsView(Context context, final OnComplete<Boolean> callback) {
        super(context);
        this.callback = callback;

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(AppColors.grey7);

        // Order matters: the form goes into the scroll, so the scroll must exist first. The save
        // button is added last so it sits below the scroll.
        createScroll();
        createCCDetails();
        createSave();
    }

    public void bindEmail(String email){
        ccDetails.bindEmail(email);
    }

    public String getCVV() {
        return ccDetails.getCVV();
    }

    public String getEmail() {
        return ccDetails.getEmail();
    }

    public YearMonth getExp() {
        return ccDetails.getExp();
    }

    public String getNum() {
        return ccDetails.getNum();
    }

    private void createCCDetails(){
        ccDetails = new CCDetailsView(getContext());
        scroll.addView(ccDetails, -1, -1);
    }

    private void createSave(){
        AnimatingActionButton save = new AnimatingActionButton(getContext());
        save.setText(App.string("CSETTINGS_SAVE"));
        save.setOnClickListener(v -> callback.completed(true));
        addView(save, -1, -2);
    }

    private void createScroll(){
        scroll = new ScrollView(getContext());
        scroll.setFillViewport(true);
        // Zero height with weight 1 makes the scroll take all the height left after the button's
        // wrap-content height, which keeps the button on screen.
        addView(scroll, new LayoutParams(-1, 0, 1));
    }
}
