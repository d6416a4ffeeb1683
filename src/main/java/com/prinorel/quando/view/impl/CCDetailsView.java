/*
 * Lays out a vertical card-details form: rows for card number, expiry, CVV and email, then a lock
 * image, an explanatory text and spacers. Each row comes from createLine, which appends it to this
 * layout, so the order of the create calls in the constructor is the order on screen. Text rows
 * are read back as plain strings through the getters. The expiry is held separately in newExp as a
 * YearMonth, set either by bindExp or by the picker dialog.
 */
package com.prinorel.quando.view.impl;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.base.HorizontalRTLLinearLayout;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.SuperTextView;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatNumeric;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.dialogs.YearMonthPickerDialog;

import org.joda.time.YearMonth;

public class CCDetailsView extends LinearLayout
{
    /**
     * Stays null until bindExp runs or the user picks a month, so getExp returns null for an
     * untouched form.
     */
    private YearMonth newExp = null;

    private Line numLine;
    private Line expLine;
    private Line emailLine;
    private Line cvvLine;

    public CCDetailsView(Context context)
    {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        createNumLine();
        createExpLine();
        createCVVLine();

        createEmailLine();

        createLockImage();

        createTexts();
    }

    public void bindEmail(String email)
    {
        emailLine.text.setText(email);
    }

    /**
     * Stores the value and shows it with the Joda pattern "MM / yy": a two-digit month and a
     * two-digit year separated by a spaced slash.
     */
    public void bindExp(YearMonth val)
    {
        newExp = val;

        expLine.text.setText(val.toString("MM / yy"));
    }

    public String getCVV()
    {
        return cvvLine.text.getText().toString();
    }

    public String getEmail()
    {
        return emailLine.text.getText().toString();
    }

    public YearMonth getExp()
    {
        return newExp;
    }

    public String getNum()
    {
        return numLine.text.getText().toString();
    }

    private void createCVVLine()
    {
        cvvLine = createLine();
        // The U+200F right-to-left mark is prefixed only when RTLUtils.isRTL() is true, so the
        // title starts in right-to-left direction; the trailing " | " matches the other row
        // titles.
        cvvLine.title.setText((RTLUtils.isRTL() ? "\u200F" : "") + App.string("CPAY_CCCVV") + " | ");
        cvvLine.text.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        cvvLine.text.addTextChangedListener(new FormatterDecorator(
            new FormatLength(4),
            new FormatNumeric()
        ));
    }

    private void createEmailLine()
    {
        emailLine = createLine();
        emailLine.title.setText(App.string("CPROFILE_EMAIL") + " | ");
        emailLine.text.setInputType(
            android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
            android.text.InputType.TYPE_CLASS_TEXT);
    }

    private void createExpLine()
    {
        expLine = createLine();
        expLine.title.setText(App.string("CPAY_CCEXPDATE") + " | ");
        // Both focus flags are off, so tapping never opens a keyboard and the click listener below
        // is the only way to change the expiry.
        expLine.text.setFocusable(false);
        expLine.text.setFocusableInTouchMode(false);

        expLine.text.setOnClickListener(v -> {

            // The dialog opens on the stored month, or on the current month when none is set. Its
            // callback assigns newExp and then calls bindExp, which assigns it again and refreshes
            // the text.
            new YearMonthPickerDialog(getContext(),

                selected -> {

                    newExp = selected;

                    bindExp(selected);
                },

                newExp == null ? YearMonth.now() : newExp).show();

        });
    }

    /**
     * Builds one row Density.cdp(56) tall. The edit field gets width 0 with weight 1, so it takes
     * whatever width the wrap-content title leaves. The field's own background and padding are
     * cleared, so the row's LineBackgroundDrawable is the only decoration. Returns both children
     * so callers can set the title text and the input behaviour.
     */
    private Line createLine()
    {
        LinearLayout root = new HorizontalRTLLinearLayout(getContext());

        root.setGravity(Gravity.CENTER_VERTICAL);
        RTLUtils.setPadding(root, Density.cdp(20), 0, 0, 0);

        SuperEditText text = new SuperEditText(getContext());

        text.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        text.setGravity(RTLUtils.start());

        CompatUtils.setBackground(text, null);
        text.setPadding(0, 0, 0, 0);

        root.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        SuperTextView title = new SuperTextView(getContext());

        title.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey4, R.raw.regular);
        root.addView(title, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        addView(root, LayoutParams.MATCH_PARENT, Density.cdp(56));

        CompatUtils.setBackground(root, new LineBackgroundDrawable());

        return new Line(title, text);
    }

    /**
     * Places the Density.cdp(94) lock image between spacers of Density.cdp(32) and Density.cdp(8),
     * directly below the email row.
     */
    private void createLockImage()
    {
        addView(new Space(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, Density.cdp(32)));

        SuperImageView lock = new SuperImageView(getContext());
        CompatUtils.setBackground(lock, R.drawable.img_ssl);

        addView(lock, Density.cdp(94), Density.cdp(94));

        addView(new Space(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, Density.cdp(8)));
    }

    private void createNumLine()
    {
        numLine = createLine();
        numLine.title.setText(App.string("CPAY_CCNUMBER") + " | ");
        numLine.text.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        numLine.text.addTextChangedListener(new FormatterDecorator(
            new FormatNumeric(),
            new FormatLength(19)));
    }

    private void createTexts()
    {
        SuperTextView secureText = new SuperTextView(getContext());

        secureText.setTextSizeColorTypeface(R.dimen.text50, AppColors.grey5, R.raw.regular);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = params.bottomMargin = Density.cdp(6);

        secureText.setMaxLines(5);

        secureText.setText(App.string("CPAY_CCSECURE"));
        secureText.setGravity(Gravity.CENTER);
        secureText.setPadding(Density.cdp(20), 0, Density.cdp(20), 0);
        addView(secureText, params);

        // The weighted zero-height Space takes all remaining vertical height, which pushes the
        // final Density.cdp(12) Space to the bottom when the layout is taller than its content.
        addView(new Space(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(new Space(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, Density.cdp(12)));
    }

    /**
     * Pairs a row's title label with its edit field, so the create methods can configure both
     * after createLine returns.
     */
    private class Line
    {
        SuperTextView title;
        SuperEditText text;

        public Line(SuperTextView title, SuperEditText text)
        {

            this.title = title;
            this.text = text;
        }
    }
}
