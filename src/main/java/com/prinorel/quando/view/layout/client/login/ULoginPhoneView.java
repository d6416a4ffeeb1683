/*
 * Builds the phone-number login screen. The middle holds a logo, a flag-and-phone field and an SMS
 * notice with a privacy link, and the bottom holds Facebook and login buttons. The constructor
 * requires a UActivityLogin, and each click lambda casts the inherited activity field back to that
 * type, so those casts hold. Both sections are built from the base constructor before onlyFacebook
 * is assigned, so that flag is only consulted later, in showButtons. Callers set the country with
 * bind and read the number with getPhone.
 */
package com.prinorel.quando.view.layout.client.login;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.controller.activity.user.UActivityLogin;
import com.prinorel.quando.model.Country;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.FacebookActionButton;
import com.prinorel.quando.view.impl.registration.FlagPhoneView;

public class ULoginPhoneView extends ULoginView {

    /**
     * Set from createMiddle and createBottom during super(). An explicit initializer on these
     * fields would run afterwards and reset them to null.
     */
    private FlagPhoneView flagPhone;
    private AnimatingActionButton loginBtn;
    private FacebookActionButton fbBtn;

    /**
     * This flag is not yet assigned while createBottom runs, so both buttons are always built; it
     * only decides their visibility in showButtons.
     */
    private final boolean onlyFacebook;

    public ULoginPhoneView(UActivityLogin activity, boolean onlyFacebook) {
        super(activity);
        this.onlyFacebook = onlyFacebook;
    }

    public void bind(Country country){
        flagPhone.bind(country);
    }

    public String getPhone(){
        return flagPhone.getPhone();
    }

    /**
     * With onlyFacebook true, showButtons(true) shows the Facebook button and makes the login
     * button GONE, freeing its space. With onlyFacebook false, both buttons switch together
     * between VISIBLE and INVISIBLE and keep their space.
     */
    public void showButtons(boolean show){
        fbBtn.setVisibility(show ? VISIBLE : INVISIBLE);
        if(!onlyFacebook)
            loginBtn.setVisibility(show ? VISIBLE : INVISIBLE);
        else
            loginBtn.setVisibility(GONE);
        invalidate();
    }

    @Override
    protected View createBottom() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        fbBtn = new FacebookActionButton(getContext(), 4);
        fbBtn.setText(App.string("CREG_FACEBOOKLOGIN"));
        // activity is assigned in the base constructor before createBottom is called, so it is
        // non-null here. It is a UActivityLogin because of this class's constructor parameter.
        fbBtn.setOnClickListener(v -> ((UActivityLogin)activity).onClickFbConnect());

        layout.addView(fbBtn);

        loginBtn = new AnimatingActionButton(getContext(), 4);
        loginBtn.setText(App.string("CREG_LOGIN"));
        loginBtn.setOnClickListener(v -> ((UActivityLogin)activity).onClickConnect());
        layout.addView(loginBtn);
        return layout;
    }

    @Override
    protected View createMiddle() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Children stack top to bottom in call order: logo, then phone field, then message box.
        createLogo(layout);

        createPhoneField(layout);
        createMessage(layout);
        return layout;
    }

    private void createLogo(LinearLayout layout) {
        ImageView logo = new ImageView(getContext());
        logo.setBackgroundResource(R.drawable.img_reg_logo);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(Density.cdp(194), Density.cdp(53));
        logoParams.topMargin = Density.cdp(41);
        layout.addView(logo, logoParams);
    }

    private void createMessage(LinearLayout layout) {
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        texts.setBackgroundColor(AppColors.grey1);
        texts.setPadding(Density.cdp(6), Density.cdp(4), Density.cdp(6), Density.cdp(4));
        // At 200 scaled units wide, the grey box matches the phone field's width, so the two line
        // up in the centered column.
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(Density.cdp(200), ViewGroup.LayoutParams.WRAP_CONTENT);
        textsParams.topMargin = Density.cdp(10);
        layout.addView(texts, textsParams);

        SuperTextView message = new SuperTextView(getContext());
        message.setText(App.string("CREG_SMSONWAY"));
        message.setTextSizeColorTypeface(R.dimen.text40, Color.WHITE, R.raw.light);
        message.setGravity(Gravity.CENTER);
        // Allowing up to five lines lets the SMS notice wrap inside the narrow box instead of
        // being cut to one line.
        message.setMaxLines(5);
        texts.addView(message, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        SuperTextView privacy = new SuperTextView(getContext());
        privacy.setText(App.string("CREG_WHYNEED"));
        privacy.setTextSizeColorTypeface(R.dimen.text40, AppColors.cyan, R.raw.regular);
        // The underline flag is ORed into the existing paint flags rather than replacing them, so
        // flags already set on the text stay in place.
        privacy.setPaintFlags(privacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacy.setGravity(Gravity.CENTER);
        privacy.setMaxLines(5);

        texts.addView(privacy, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        privacy.setOnClickListener(v -> ((UActivityLogin)activity).onClickPrivacy());
    }

    private void createPhoneField(LinearLayout layout) {
        LinearLayout.LayoutParams phoneParams = new LinearLayout.LayoutParams(Density.cdp(200), Density.cdp(38));
        phoneParams.topMargin = Density.cdp(32);
        // The field receives the activity as well as the context. The cast holds because the
        // constructor only accepts a UActivityLogin.
        flagPhone = new FlagPhoneView(getContext(), (UActivityLogin)activity);
        layout.addView(flagPhone, phoneParams);
    }

    /**
     * Groups the callbacks this screen triggers on the activity, on top of those declared by
     * FlagPhoneView.FlagPhoneListener.
     */
    public interface LoginPhoneListener extends FlagPhoneView.FlagPhoneListener {
        void onClickConnect();
        void onClickFbConnect();
        void onClickPrivacy();
    }
}
