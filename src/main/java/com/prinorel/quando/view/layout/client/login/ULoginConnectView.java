/*
 * Lays out the login screen. The middle section stacks a logo, a code entry line and a name field.
 * The bottom section holds an underlined terms link above the sign-in button. User actions go to a
 * LoginConnectListener, which also serves as the code line's listener. The caller reads the input
 * back through getCode and getName, and can trigger error animations or hide the button.
 */
package com.prinorel.quando.view.layout.client.login;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.CodeLineView;
import com.prinorel.quando.view.impl.RoundedEditText;

public class ULoginConnectView extends ULoginView {
    private RoundedEditText nameEdt;
    private CodeLineView codeLine;
    private AnimatingActionButton loginBtn;
    private final LoginConnectListener listener;

    /**
     * Extends the code line's listener so that one object receives both code events and this
     * screen's events.
     */
    public interface LoginConnectListener extends CodeLineView.CodeLineListener {
        void onClickConnect();
        void onCLickTos();
        void onNameChanged(CharSequence name);
    }

    public ULoginConnectView(Activity context, LoginConnectListener listener) {
        super(context);

        this.listener = listener;
        // codeLine is assigned only in createMiddle, so this call depends on that method having
        // run during super(context).
        codeLine.setListener(listener);
    }

    /**
     * Delegates the error animation to the code line itself.
     */
    public void animErrorCode() {
        codeLine.animError();
    }

    public void animErrorName() {
        UIUtils.animateErrorShake(nameEdt);
    }

    public void bind(String userName) {
        nameEdt.setText(userName);
    }

    @Override protected View createBottom() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        SuperTextView tos = new SuperTextView(getContext());
        SpannableString span = new SpannableString(App.string("CREG_IAGREE"));
        // The underline covers the whole string, from 0 to its length.
        span.setSpan(new UnderlineSpan(), 0, span.length(), 0);
        tos.setText(span);
        tos.setGravity(Gravity.CENTER);
        tos.setTextSizeColorTypeface(R.dimen.text50, Color.WHITE, R.raw.light);
        // The lambda reads listener at click time, not when it is built, so it does not matter if
        // this section is created before the constructor sets the field.
        tos.setOnClickListener((v)-> listener.onCLickTos());
        LinearLayout.LayoutParams tosParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tosParams.bottomMargin = Density.cdp(8);
        layout.addView(tos, tosParams);

        loginBtn = new AnimatingActionButton(getContext(), 4);
        loginBtn.setText(App.string("CREG_SIGNIN"));
        loginBtn.setOnClickListener((v)-> listener.onClickConnect());
        layout.addView(loginBtn);

        return layout;
    }

    /**
     * Declared final, so subclasses keep this order: logo, code line, then name field.
     */
    @Override protected final View createMiddle() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        createLogo(layout);
        createCodeLine(layout);
        createName(layout);
        return layout;
    }

    private void createCodeLine(LinearLayout layout) {
        codeLine = new CodeLineView(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.topMargin = Density.cdp(46);
        layout.addView(codeLine, lineParams);
    }

    private void createLogo(LinearLayout layout) {
        ImageView logo = new ImageView(getContext());
        logo.setBackgroundResource(R.drawable.img_reg_logo);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(Density.cdp(194), Density.cdp(53));
        logoParams.topMargin = Density.cdp(41);
        layout.addView(logo, logoParams);
    }

    private void createName(LinearLayout layout) {
        nameEdt = new RoundedEditText(getContext());
        nameEdt.setHint(App.string("CREG_ENTERNAME"));
        nameEdt.setHintTextColor(Color.WHITE);
        nameEdt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameEdt.setGravity(Gravity.CENTER);
        nameEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameEdt.setSingleLine();
        nameEdt.setLines(1);
        // Each edit goes through the decorator, which combines FormatLength(30) with the anonymous
        // formatter below. That formatter applies its base formatting and then reports the text to
        // the listener.
        nameEdt.addTextChangedListener(new FormatterDecorator(
                new FormatLength(30),
                new BaseTextWatcherFormatter() {
                    @Override
                    public void format(Editable s) {
                        super.format(s);
                        // The Editable itself is passed, so a listener that holds on to it will
                        // see later edits.
                        listener.onNameChanged(s);
                    }
                })
        );
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(Density.cdp(200), Density.cdp(38));
        nameParams.topMargin = Density.cdp(10);
        layout.addView(nameEdt, nameParams);
    }

    /**
     * Returns whatever the code line reports as entered.
     */
    public String getCode() {
        return codeLine.getCode();
    }

    public String getName() {
        return nameEdt.getText().toString();
    }

    public void showButton(boolean show) {
        // INVISIBLE rather than GONE keeps the button's space, so hiding it does not move the
        // terms link.
        loginBtn.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }
}
