/*
 * Builds a scrolling sign-up form for a business: a top image, a header, a phone field with a
 * country flag, user-name and business-name fields, a note, and a send button. The constructor
 * adds each view to inner in turn, so the screen order follows the call order. Both name fields
 * send edits to one shared formatter, whose callback runs showSaveIfNeeded. That method shows the
 * send button only when phone, user name and business name are all non-blank. A click calls the
 * activity's save, and the getters read back the current field values.
 */
package com.prinorel.quando.view.layout.client;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.Config;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityNewBusiness;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.CheckeredPattern;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.BlockDotHeader;
import com.prinorel.quando.view.impl.InnerScrollLayout;
import com.prinorel.quando.view.impl.RoundedEditText;
import com.prinorel.quando.view.impl.registration.FlagPhoneView;

import org.apache.commons.lang3.StringUtils;

import static com.prinorel.quando.App.string;

/**
 * Child views are stored in fields because the getters and showSaveIfNeeded read them after
 * construction.
 */
public class UActNewBusinessView extends InnerScrollLayout {
    private final UActivityNewBusiness act;
    private SuperImageView image;
    private FlagPhoneView flagPhone;
    private RoundedEditText edtUserName;
    private RoundedEditText edtBusName;
    private AnimatingActionButton save;

    public void bind(Country country) {
        flagPhone.bind(country);
    }

    /**
     * Returns the raw text, not trimmed, so surrounding spaces reach the caller even though
     * showSaveIfNeeded treats a whitespace-only field as empty.
     */
    public String getBusinessName() {
        return edtBusName.getText().toString();
    }

    public String getPhone() {
        return flagPhone.getPhone();
    }

    public String getUserName() {
        return edtUserName.getText().toString();
    }

    /**
     * Instance initializers run after super() but before the rest of the constructor body, so this
     * is already non-null when createUserName and createBizName attach it. Its callback ignores
     * the edited text and only rechecks whether the button should show.
     */
    BaseTextWatcherFormatter formatter = new BaseTextWatcherFormatter() {
        @Override
        public void format(Editable s) {
            showSaveIfNeeded();
        }
    };

    public void setPhone(String phoneNumber) {
        flagPhone.setPhone(phoneNumber);
    }

    public void setTopImage(String url) {
        image.setImageUrl(url);
    }

    public UActNewBusinessView(UActivityNewBusiness act) {
        super(act);
        this.act = act;
        inner.setGravity(Gravity.CENTER);
        inner.setFitsSystemWindows(true);
        CompatUtils.setBackground(inner, new CheckeredPattern());

        // createSave must stay last: its weighted Space takes the leftover height and keeps the
        // button below every other view.
        createImage();
        addSpace(24);
        createBusinessDot();
        createSubtitle();
        createNum();
        createUserName();
        createBizName();
        createBottomText();
        createSave();
    }

    public void showSaveIfNeeded() {
        // isAnyBlank is true if any argument is null, empty or whitespace only. For example, a
        // phone and business name filled in with a user name of "  " gives show = false, and the
        // button is set to GONE.
        boolean show = !StringUtils.isAnyBlank(flagPhone.getPhone(),
                edtUserName.getText().toString(),
                edtBusName.getText().toString());
        save.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void addSpace(int cpx) {
        // A width of -1 is MATCH_PARENT, so the spacer spans the row and only its height matters.
        inner.addView(new Space(getContext()), -1, Density.cdp(cpx));
    }

    private void createBizName() {
        edtBusName = new RoundedEditText(getContext());
        edtBusName.addTextChangedListener(new FormatterDecorator(new FormatLength(35), formatter));
        edtBusName.setHint(string("BQUANDOCREATE_BUS_NAME"));
        edtBusName.setInputType(InputType.TYPE_CLASS_TEXT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Density.cdp(200), Density.cdp(38));
        lp.topMargin = Density.cdp(10);
        inner.addView(edtBusName, lp);
    }

    private void createBottomText() {
        SuperTextView sub = new SuperTextView(getContext());
        sub.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.regular);
        sub.setText(string("BQUANDOCREATE_WE_WILL_CALL"));
        sub.setMaxLines(5);
        sub.setGravity(Gravity.CENTER);
        sub.setPadding(Density.cdp(20), 0, Density.cdp(20), 0);
        // -2 is WRAP_CONTENT for both dimensions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = Density.cdp(30);
        lp.bottomMargin = Density.cdp(10);
        inner.addView(sub, lp);
    }

    private void createBusinessDot() {
        BlockDotHeader dot = new BlockDotHeader(getContext(), R.drawable.img_business, Density.cdp(226), Density.cdp(43));
        inner.addView(dot, -2, -2);
    }

    private void createImage() {
        image = new SuperImageView(getContext());
        // The height is the screen width times inverseRatio(), truncated to int, so it scales with
        // the screen. For example, a width of 1080 with a ratio of 0.5 gives 540.
        int h = (int) (App.instance.getDimensionConfig().getScreenDimens().width * Config.Consts.BUSINESS_BIGIMAGE_SIZE.inverseRatio());
        inner.addView(image, -1, h);
    }

    private void createNum() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Density.cdp(200), Density.cdp(38));
        lp.topMargin = Density.cdp(32);
        // The activity is passed in as well as the context.
        flagPhone = new FlagPhoneView(getContext(), act);
        inner.addView(flagPhone, lp);
    }

    private void createSave() {
        // Height 0 with weight 1 lets this spacer absorb the remaining vertical space in inner.
        inner.addView(new Space(getContext()), new LinearLayout.LayoutParams(-1, 0, 1));
        // View.GONE is passed at creation. After that, showSaveIfNeeded sets the visibility
        // directly.
        save = new AnimatingActionButton(getContext(), View.GONE);
        save.setText(string("BQUANDOCREATE_SEND"));
        save.setOnClickListener(v -> act.save());
        inner.addView(save, -1, -2);
    }

    private void createSubtitle() {
        SuperTextView sub = new SuperTextView(getContext());
        sub.setTextSizeColorTypeface(R.dimen.text60, Color.WHITE, R.raw.regular);
        sub.setText(string("BQUANDOCREATE_CONTACT_DETAILS"));
        sub.setPadding(0,Density.cdp(8),0,0);
        inner.addView(sub, -2, -2);
    }

    private void createUserName() {
        edtUserName = new RoundedEditText(getContext());
        edtUserName.addTextChangedListener(new FormatterDecorator(new FormatLength(35), formatter));
        edtUserName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        edtUserName.setHint(string("BQUANDOCREATE_NAME"));
        edtUserName.setLines(1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Density.cdp(200), Density.cdp(38));
        lp.topMargin = Density.cdp(10);
        inner.addView(edtUserName, lp);
    }
}
