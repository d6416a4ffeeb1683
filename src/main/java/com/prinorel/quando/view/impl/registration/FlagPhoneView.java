/*
 * Lays out a registration row with a tappable country-flag button, a small spacer and a
 * phone-number field, splitting the width by weights. Taps on the flag and every text change in
 * the field go to the listener passed to the constructor; bind only swaps the flag image and
 * leaves the typed number alone.
 */
package com.prinorel.quando.view.impl.registration;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.RoundedEditText;

public class FlagPhoneView extends LinearLayout {
    private final FlagPhoneListener listener;
    private SuperImageView flagIcon;
    private RoundedEditText phoneEdt;

    public FlagPhoneView(Context context, FlagPhoneListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        this.listener = listener;
        // The children's weights 6 + 1 + 13 add up to 20, giving the flag 30%, the gap 5% and the
        // phone field 65% of the width.
        setWeightSum(20);
        createFlag();
        createGap();
        createPhone();
    }

    public void bind(Country country) {
        flagIcon.setImageUrl(country.flagUrl);
    }

    /**
     * Returns the field's current text, including any changes the attached formatter made.
     */
    public String getPhone() {
        return phoneEdt.getText().toString();
    }

    public void setPhone(String phone) {
        phoneEdt.setText(phone);
    }

    private void createDropdown(LinearLayout flag) {
        SuperImageView dropdown = new SuperImageView(getContext());
        CompatUtils.setBackground(dropdown, R.drawable.ic_dropdown);
        flag.addView(dropdown, Density.cdp(10), Density.cdp(10));
    }

    private void createFlag() {
        LinearLayout flag = new HorizontalRTLLinearLayout(getContext());
        // The whole flag container, dropdown icon included, is the click target for choosing a
        // country.
        flag.setOnClickListener(v -> listener.onClickFlag());
        addView(flag, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 6));
        flag.setGravity(Gravity.CENTER);
        flag.setBackgroundResource(R.drawable.n_roundblack_extended);
        createDropdown(flag);
        createFlagIcon(flag);
    }

    private void createFlagIcon(LinearLayout flag) {
        flagIcon = new SuperImageView(getContext());
        // The flag image is drawn at 22x14dp; the left and right margins are equal, so the spacing
        // is the same in either layout direction.
        LayoutParams params = new LayoutParams(Density.cdp(22), Density.cdp(14));
        params.leftMargin = Density.cdp(4);
        params.rightMargin = Density.cdp(4);
        flag.addView(flagIcon, params);
    }

    private void createGap() {
        Space gap = new Space(getContext());
        addView(gap, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void createPhone() {
        phoneEdt = new RoundedEditText(getContext());
        phoneEdt.setHint(App.string("CREG_ENTERPHONE"));
        phoneEdt.setHintTextColor(Color.WHITE);
        phoneEdt.setGravity(Gravity.CENTER);
        phoneEdt.setIconRes(R.drawable.ic_registration_phone);
        phoneEdt.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        // Gives the keyboard a Go action key alongside the phone-digit layout set just above.
        phoneEdt.setImeOptions(EditorInfo.IME_ACTION_GO);
        phoneEdt.setPadding(Density.cdp(8), 0, Density.cdp(8), 0);
        phoneEdt.addTextChangedListener(new BaseTextWatcherFormatter() {
            @Override
            public void format(Editable s) {
                // The base formatter runs first, so the listener receives the text after that
                // formatting has been applied.
                super.format(s);
                listener.onEditPhone(s.toString());
            }
        });
        addView(phoneEdt, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 13));
    }

    public interface FlagPhoneListener {
        void onClickFlag();

        void onEditPhone(String phone);
    }
}
