/*
 * Shows a form for the details of one address below a numbered header, with a "this is home"
 * checkbox for signed-in users and a save button. The constructor's call order fixes the vertical
 * stack: header, details, an 8dp gap, the optional checkbox, a flexible gap, and then the save
 * button. bind must come before saving, because it stores the TypedAddress that save later hands
 * back. Both the save button and the keyboard action in the details call save, which passes the
 * typed fields and the checkbox state to SectionWhereListener.saveAddress. Showing or hiding the
 * view animates the details open or closed.
 */
package com.prinorel.quando.view.impl.appointment.where;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.AddressType;
import com.prinorel.quando.model.TypedAddress;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.TransitionOpenAnimator;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperCheckButton;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.checked.SimpleStateDrawable;
import com.prinorel.quando.view.impl.AddressDetails;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.appointment.EmptyHeader;

import org.apache.commons.lang3.StringUtils;

public class AptAddressDetailsView extends InnerScrollLayout {
    private final SectionWhere.SectionWhereListener listener;
    private AddressDetails details;
    private EmptyHeader header;
    private AnimatingActionButton save;
    /**
     * This is null until bind is called, so a save before bind would report a null address.
     */
    private TypedAddress address;
    /**
     * This stays null when the user was not signed in at construction; save treats null as
     * unchecked.
     */
    private SuperCheckButton homeChk;

    public AptAddressDetailsView(Context context, SectionWhere.SectionWhereListener _listener) {
        super(context);
        this.listener = _listener;

        setOrientation(LinearLayout.VERTICAL);

        createHeader();
        setBackgroundColor(AppColors.grey7);
        createDetails();
        createDivider(false);
        // Sign-in is checked only once here, so signing in later does not add the checkbox to an
        // existing view.
        if(App.config.getUserManager().isSignedIn())
            createHomeCheck();
        createDivider(true);
        createSave();
    }

    public void bind(TypedAddress address) {
        this.address = address;

        // Only a Current address prefills the address field with its text; every other type starts
        // blank, and the entrance, apartment, floor and directions fields are always cleared.
        details.bind(address.type.equals(AddressType.Current) ? address.address.address : "", "", "", "", "");
    }

    public void bindNum(int num) {
        header.bindNum(num);
        // A header that has received a number is also switched to enabled.
        header.setEnabled(true);
    }

    @Override
    @SuppressLint("NewApi")
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            super.setVisibility(visibility);

            // setTranslationZ needs API 21, which is why the check is SDK_INT > 20. Raising the
            // header above the details makes the animated details pass beneath it.
            if (Build.VERSION.SDK_INT > 20) {
                details.setTranslationZ(0f);
                header.setTranslationZ(1f);
            }

            new TransitionOpenAnimator(details, details.getHeight(), true)
                    .animateIn();
        } else {
            // Hide only after the closing animation has finished
            new TransitionOpenAnimator(details, details.getHeight(), true)
                    .onComplete(result -> setSuperVisibility(visibility))
                    .animateOut();
        }
    }

    private void createDetails() {
        // The keyboard action in the details saves straight away and returns true to consume the
        // event.
        details = new AddressDetails(getContext(), (v, actionId, event) -> {
            save();

            return true;
        }, Density.cdp(50));
        // The address text is capped at 35 characters, and on each change the save button is
        // hidden while the field is empty.
        details.addAddressTextWatcher(new FormatterDecorator(new FormatLength(35), new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable text) {
                super.format(text);

                save.setVisibility(StringUtils.isEmpty(text.toString()) ? GONE : VISIBLE);
            }
        }));

        inner.addView(details, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createDivider(boolean flex) {
        // A flexible divider has height 0 and weight 1, so it takes the leftover height and pushes
        // the following views down. A fixed divider is 8dp tall.
        inner.addView(new Space(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, flex ? 0 : Density.cdp(8), flex ? 1 : 0));
    }

    private void createHeader() {
        header = new EmptyHeader(getContext(), "CBOOK_WHERE", "CBOOK_SELECTADDRESS");
        inner.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void createHomeCheck() {
        LinearLayout homeCont = new HorizontalRTLLinearLayout(getContext());
        homeCont.setGravity(Gravity.CENTER_VERTICAL);
        homeCont.setBackgroundColor(Color.WHITE);
        // Tapping anywhere on the row toggles the checkbox, not only the small box itself.
        homeCont.setOnClickListener(view -> homeChk.setChecked(!homeChk.isChecked()));
        inner.addView(homeCont, LayoutParams.MATCH_PARENT, Density.cdp(56));

        SuperTextView homeText = new SuperTextView(getContext());
        homeText.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        homeText.setGravity(RTLUtils.start());
        homeText.setText(App.string("CPROFILE_ADDRESS_THISISHOME"));
        homeCont.addView(homeText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        FrameLayout chkCont = new FrameLayout(getContext());
        homeCont.addView(chkCont, Density.cdp(50), LayoutParams.MATCH_PARENT);

        homeChk = new SuperCheckButton(getContext());
        Drawable onDrawable = CompatUtils.getDrawable(R.drawable.check_on);
        Drawable offDrawable = CompatUtils.getDrawable(R.drawable.check_off);
        StateListDrawable checkDrawable = SimpleStateDrawable.createSimpleStateDrawable(offDrawable, onDrawable);
        CompatUtils.setBackground(homeChk, checkDrawable);
        // The checkbox starts checked, so saving reports the address as home unless the user
        // unticks it.
        homeChk.setChecked(true);
        chkCont.addView(homeChk, new FrameLayout.LayoutParams(Density.cdp(14), Density.cdp(14), Gravity.CENTER));
    }

    private void createSave() {
        save = new AnimatingActionButton(getContext());
        save.setText(App.string("CBOOK_SAVE"));
        save.setOnClickListener(view -> save());
        // Save is added to this layout and not to inner, so it sits after the inner content.
        addView(save, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void save() {
        listener.saveAddress(address, details.getAddress(), details.getEntrance(), details.getApartment(), details.getFloor(), details.getDirections(), homeChk != null && homeChk.isChecked());
    }

    private void setSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
