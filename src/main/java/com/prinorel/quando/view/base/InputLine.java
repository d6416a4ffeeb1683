/*
 * Form row that pairs a text field, which takes the leftover width, with an optional label added
 * after it that shows the looked-up string followed by " | ". Most setters forward to the inner
 * field, and so do the focus overrides, so setEditable changes only the field. It does this by
 * swapping the field's key listener between null and the one captured at construction.
 * setOnClickListener turns the whole row into a click target: the field becomes unfocusable and
 * passes its touches to the row's own touch handling.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

public class InputLine extends BaseLine {

    private final SuperEditText edt;
    /**
     * Key listener the field had when built; setEditable(true) restores it, since a null key
     * listener stops typing.
     */
    private final KeyListener keyListener;
    protected final SuperTextView txt;

    public InputLine(Context context, @Nullable  String textKey) {
        super(context);
        // Start padding of 18 and end padding of 12 density units, swapped to the other sides in
        // right-to-left layouts.
        RTLUtils.setPadding(this, Density.cdp(18), 0, Density.cdp(12), 0);

        edt = new SuperEditText(getContext());
        edt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        edt.setHintTextColor(AppColors.grey7);
        edt.setPadding(0, 0, 0, 0);
        edt.setGravity(Gravity.CENTER_VERTICAL | RTLUtils.start());
        keyListener = edt.getKeyListener();
        CompatUtils.setBackground(edt, null);
        // A width of 0 with weight 1 gives the field all width the label does not take; -1 makes
        // it match the parent's height.
        addView(edt, new LinearLayout.LayoutParams(0, -1, 1f));

        txt = new SuperTextView(getContext());
        // With a null key no label is added, but txt is still created, so setEnabled and
        // subclasses can use it.
        if (textKey!=null) {
            txt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey5, R.raw.regular);
            txt.setText(App.string(textKey) + " | ");
            txt.setGravity(Gravity.CENTER_VERTICAL);
            addView(txt, -2, -1);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        edt.addTextChangedListener(watcher);
    }

    public SuperEditText getEditText() {
        return edt;
    }

    public Editable getText() {
        return edt.getText();
    }

    public void setEditable(boolean b) {
        setFocusable(b);
        setFocusableInTouchMode(b);
        if (!b) {
            setKeyListener(null);
        } else {
            setKeyListener(keyListener);
        }
    }

    public void setEllipsis() {
        edt.setEllipsize(TextUtils.TruncateAt.END);
        edt.setSingleLine();
        edt.setLines(1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        edt.setFocusable(enabled);
        edt.setFocusableInTouchMode(enabled);
        edt.setTextColor(enabled ? AppColors.grey2 : AppColors.grey6);
        txt.setTextColor(enabled ? AppColors.grey5 : AppColors.grey6);
        // Enabled rows get the line background; disabled rows lose it and show a flat grey fill
        // instead.
        if (enabled) {
            CompatUtils.setBackground(this, new LineBackgroundDrawable());
        } else {
            CompatUtils.setBackground(this,null);
            setBackgroundColor(AppColors.grey9);
        }
        // Runs in both branches, so after any setEnabled call the field takes no typing until
        // setKeyListener or setEditable(true) installs a listener.
        edt.setKeyListener(null);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // Acts on the field only and does not call super, so the row container's own focusability
        // stays unchanged.
        edt.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        edt.setFocusableInTouchMode(focusableInTouchMode);
    }

    public final void setHint(String text) {
        edt.setHint(text);
    }

    public final void setHintTextColor(int color) {
        edt.setHintTextColor(color);
    }

    public void setIMEAction(TextView.OnEditorActionListener action) {
        // The keyboard action is always set to Done, whatever action the passed listener checks
        // for.
        edt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt.setOnEditorActionListener(action);
    }

    public void setInputType(int type) {
        edt.setInputType(type);
    }

    public void setKeyListener(KeyListener input) {
        edt.setKeyListener(input);
    }

    public void setLines(int lines) {
        edt.setLines(lines);
    }

    public void setMaxLines(int maxlines) {
        edt.setMaxLines(maxlines);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // The background becomes touch feedback over the line drawable, so a press highlights the
        // whole row.
        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(new LineBackgroundDrawable()));
        super.setOnClickListener(l);
        edt.setFocusable(false);
        edt.setFocusableInTouchMode(false);
        edt.setClickable(false);
        edt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Feeding the event to the row's touch handling lets its click listener fire;
                // returning false leaves the event unconsumed, so the field still gets it.
                onTouchEvent(event);
                return false;
            }
        });
    }

    public void setSingleLine(boolean b) {
        edt.setSingleLine(b);
    }

    public final void setText(CharSequence text) {
        edt.setText(text);
    }
}
