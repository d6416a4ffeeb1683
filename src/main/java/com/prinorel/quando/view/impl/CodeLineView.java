/*
 * Shows a centered numeric code field with a resend button at its end side, and reports both
 * typing and resend taps to a single CodeLineListener. The field gets a generated id in
 * createCode, and createResendButton positions the button relative to that id, so the constructor
 * must create the field first. Both paths call the listener directly, so setListener has to run
 * before the user can type or tap.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class CodeLineView extends RelativeLayout
{
    private CodeLineListener listener;

    private RoundedEditText codeEdt;

    public CodeLineView(Context context)
    {
        super(context);

        createCode();
        createResendButton();
    }

    public void animError()
    {
        UIUtils.animateErrorShake(codeEdt);
    }

    public String getCode()
    {
        return codeEdt.getText().toString();
    }

    public void setListener(CodeLineListener listener)
    {
        this.listener = listener;
    }

    private void createCode()
    {
        codeEdt = new RoundedEditText(getContext());

        codeEdt.setHint(App.string("CREG_ENTERCODE"));
        codeEdt.setHintTextColor(Color.WHITE);
        codeEdt.setGravity(Gravity.CENTER);
        codeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdt.setImeOptions(EditorInfo.IME_ACTION_GO);
        codeEdt.setId(CompatUtils.generateViewId());

        // The decorator chains FormatLength(5) with an anonymous formatter. Its format runs the
        // base behaviour and then passes the current Editable to onCodeChanged, so the listener
        // sees the text on every edit.
        codeEdt.addTextChangedListener(new FormatterDecorator(
            new FormatLength(5),
            new BaseTextWatcherFormatter()
            {
                @Override
                public void format(Editable s)
                {
                    super.format(s);

                    listener.onCodeChanged(s);
                }

            }));

        codeEdt.addTextChangedListener(new FormatLength(5));

        // The field is Density.cdp(200) by Density.cdp(38) and centered in the parent; the button
        // is then anchored beside the field rather than at the layout edge.
        LayoutParams params = new LayoutParams(Density.cdp(200), Density.cdp(38));
        params.addRule(CENTER_IN_PARENT);
        addView(codeEdt, params);
    }

    private void createResendButton()
    {
        ImageView resendBtn = new ImageView(getContext());

        new TouchFeedbackDrawable();

        @DrawableRes final int sendImage = R.drawable.ic_resend_btn;

        CompatUtils.setBackground(resendBtn, TouchFeedbackDrawable.create(CompatUtils.getDrawable(sendImage)));

        resendBtn.setOnClickListener(v -> {

            listener.onClickResend();
        });

        LayoutParams params = new LayoutParams(Density.cdp(27), Density.cdp(27));
        // The rule from RTLUtils.rlEndOf() anchors the button to the code field through its id,
        // with a Density.cdp(10) start margin and vertical centering.
        params.addRule(RTLUtils.rlEndOf(), codeEdt.getId());
        RTLUtils.startMargin(params, Density.cdp(10));
        params.addRule(CENTER_VERTICAL);
        addView(resendBtn, params);
    }

    /**
     * Callbacks for the host: onClickResend fires on each tap of the resend button, and
     * onCodeChanged receives the field's Editable after each formatting pass.
     */
    public interface CodeLineListener
    {
        void onClickResend();

        void onCodeChanged(CharSequence text);
    }
}
