/*
 * A scrolling form for the emergency description step: category header number 1, description
 * header number 2, a multi-line text field and a save button. The constructor's call order fixes
 * the vertical order of the headers and text field inside the inner container. Header taps go to
 * the activity, which either opens the category section or closes the open sections. Save hands
 * the field's current text to activity.saveDescription. bind only sets the category subtitle, and
 * only when a type is selected.
 */
package com.prinorel.quando.view.layout.client.emergency;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.text.InputType;
import android.view.Gravity;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityEmergency;
import com.prinorel.quando.interactor.user.booking.UserBookEmergencyDescription;
import com.prinorel.quando.interactor.user.booking.UserBookEmergencyInteractor;
import com.prinorel.quando.model.business.BusinessType;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;

class EmergencyDescriptionView extends InnerScrollLayout {
    private final UActivityEmergency activity;
    private EmptyHeader whatHeader;
    private SuperEditText text;
    private AnimatingActionButton save;
    private EmptyHeader typeHeader;

    public EmergencyDescriptionView(UActivityEmergency activity) {
        super(activity);
        this.activity = activity;

        // Each create call appends to the inner container, so reordering these calls reorders the
        // form.
        createTypeHeader();
        createWhatHeader();
        createText();
        createSave();
    }

    /**
     * A null selectedType leaves the previous subtitle in place rather than clearing it.
     */
    public void bind(UserBookEmergencyDescription descriptionInteractor, BusinessType selectedType) {
        if (selectedType != null) {
            typeHeader.setSubtitle(selectedType.getName());
        }

    }

    private void createSave() {
        save = new AnimatingActionButton(getContext());
        save.setText(App.string("CEMERGENCY_SAVE"));
        // Save is added to this layout itself, not to inner like the other widgets, so it sits
        // outside the inner content.
        addView(save, MATCH_PARENT, WRAP_CONTENT);

        // The text is read when the button is clicked, not when the view is built, so whatever is
        // in the field at that moment is what gets saved.
        save.setOnClickListener(v -> activity.saveDescription(text.getText().toString()));
    }

    private void createText() {
        text = new SuperEditText(getContext());
        text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        text.setMinLines(5);
        text.setHint(App.string("CEMERGENCY_FREETEXT"));
        RTLUtils.setPadding(text, Density.cdp(50), Density.cdp(6), Density.cdp(12), Density.cdp(6));
        text.setHintTextColor(AppColors.grey5);
        CompatUtils.setBackground(text, new LineBackgroundDrawable());

        // The multi-line flag and setSingleLine(false) together allow line breaks. Top-start
        // gravity keeps the text at the top of the five-line box.
        text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        text.setSingleLine(false);
        text.setGravity(RTLUtils.start() | Gravity.TOP);
        // FormatLength is given 1500 as its bound and runs on every text change.
        text.addTextChangedListener(new FormatLength(1500));

        inner.addView(text, MATCH_PARENT, WRAP_CONTENT);
    }

    private void createTypeHeader() {
        typeHeader = new EmptyHeader(getContext(), "CEMERGENCY_WHO", "CEMERGENCY_CAT");
        typeHeader.bindNum(1);
        // Tapping the category header asks the activity to open the Stage.What section.
        typeHeader.setOnClickListener(v -> activity.clickSection(UserBookEmergencyInteractor.Stage.What));
        inner.addView(typeHeader, MATCH_PARENT, WRAP_CONTENT);

        // An 8-unit spacer separates the category header from the description header below it.
        inner.addView(new Space(getContext()), MATCH_PARENT, Density.cdp(8));
    }

    private void createWhatHeader() {
        whatHeader = new EmptyHeader(getContext(), "CEMERGENCY_WHAT", "CEMERGENCY_YOURWORDS");
        // The description header closes the open sections instead of opening one.
        whatHeader.setOnClickListener(v -> activity.closeSections());
        CompatUtils.setBackground(whatHeader, new LineBackgroundDrawable());
        whatHeader.bindNum(2);
        inner.addView(whatHeader, MATCH_PARENT, WRAP_CONTENT);
    }
}
