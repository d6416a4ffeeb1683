/*
 * Builds the login screen shown once a Facebook account is connected. The middle holds the user's
 * photo, a welcome line and a code entry line, and the bottom holds a terms link above a sign-in
 * button. The base class constructor calls createMiddle and createBottom, so the view fields exist
 * before this constructor's body runs, which is why codeLine can take the listener right after
 * super. Callers fill the screen with bind, read the entered code with getCode, mark a wrong code
 * with animErrorCode and toggle the button with showButton. Taps are sent to the
 * LoginFbConnectListener.
 */
package com.prinorel.quando.view.layout.client.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.CodeLineView;

public class ULoginFbConnectView extends ULoginView {
    /**
     * One value sets the photo's width, its height and its corner radius, so the square image and
     * its rounding stay in step.
     */
    private static final int USER_IMAGE_SIZE = Density.cdp(74);

    /**
     * The click lambdas read this field when a tap happens, not when they are created, so it is
     * set by then even though createBottom runs inside super().
     */
    private final LoginFbConnectListener listener;

    /**
     * These fields are filled from the base constructor through createMiddle and createBottom. An
     * explicit initializer here would run after super() and reset them to null.
     */
    private SuperTextView nameTxt;
    private SuperImageView userImage;
    private AnimatingActionButton loginBtn;
    private CodeLineView codeLine;
    public ULoginFbConnectView(Activity context, LoginFbConnectListener listener) {
        super(context);
        this.listener = listener;
        // codeLine already exists here because createMiddle ran during super(). The code line
        // reports to the same listener through CodeLineListener.
        codeLine.setListener(listener);
    }

    public void animErrorCode() {
        codeLine.animError();
    }

    public void bind(String userName, String imageUrl) {
        // The welcome text is built from the CHOME_WELCOME_USER string key, with userName passed
        // to getReplace.
        nameTxt.setText(App.config.getDataHolder().getStrings().getReplace("CHOME_WELCOME_USER", userName));
        userImage.setImageUrl(imageUrl);
    }

    public String getCode() {
        return codeLine.getCode();
    }

    public void showButton(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so the bottom block keeps its
        // height while the button is hidden.
        loginBtn.setVisibility(show ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected View createBottom() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        SuperTextView tos = new SuperTextView(getContext());
        SpannableString span = new SpannableString(App.string("CREG_IAGREE"));
        // The underline spans the whole text, from 0 to its length, so the terms line reads as a
        // link.
        span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
        tos.setText(span);
        tos.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tos.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.light);
        // The listener is looked up through the field at tap time.
        tos.setOnClickListener(v -> listener.onCLickTos());
        LinearLayout.LayoutParams tosParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tosParams.bottomMargin = Density.cdp(8);
        layout.addView(tos, tosParams);

        loginBtn = new AnimatingActionButton(getContext(), 4);
        loginBtn.setText(App.string("CREG_SIGNIN"));
        loginBtn.setOnClickListener(v -> listener.onClickConnect());
        layout.addView(loginBtn);
        return layout;
    }

    @Override
    protected final View createMiddle() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        createUserImage(layout);

        createName(layout);

        createCodeLine(layout);

        return layout;
    }

    private void createCodeLine(LinearLayout layout) {
        codeLine = new CodeLineView(getContext());
        // The code line is full width, unlike the name and photo, which wrap their content.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.topMargin = Density.cdp(20);
        layout.addView(codeLine, lineParams);
    }

    private void createName(LinearLayout layout) {
        nameTxt = new SuperTextView(getContext());
        nameTxt.setTextSizeColorTypeface(R.dimen.text75, Color.WHITE, R.raw.regular);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = Density.cdp(10);
        layout.addView(nameTxt, params);
    }

    private void createUserImage(LinearLayout layout) {
        userImage = new SuperImageView(getContext());
        userImage.setRoundBackground(true);
        userImage.setBorderColor(AppColors.cyan);
        userImage.setBorderWidth(3);
        userImage.setCornerRadius(USER_IMAGE_SIZE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(USER_IMAGE_SIZE, USER_IMAGE_SIZE);
        params.topMargin = Density.cdp(34);
        layout.addView(userImage, params);
    }

    public interface LoginFbConnectListener extends CodeLineView.CodeLineListener {
        void onCLickTos();

        void onClickConnect();
    }
}
