/*
 * Builds the missing-business form: name, phone and address fields, a category row, a multi-line
 * reason box and a send button. Each text change in name, phone or address, and each bindCategory
 * call, runs setSaveVisibility. That check shows send only when a category is bound and both name
 * and phone are non-empty. The category is chosen through listener.clickCategory and comes back
 * through bindCategory; send passes the four texts with TalkType.Missing but not the category.
 * setVisibility slides the form block in or out.
 */
package com.prinorel.quando.view.layout.client.talk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.async.OnComplete;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.model.business.BusinessCategory;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.anim.TransitionOpenAnimator;
import com.prinorel.quando.view.base.DrawableTextIconLayout;
import com.prinorel.quando.view.base.InputLine;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperEditText;
import com.prinorel.quando.view.base.TextIconLinearLayout;
import com.prinorel.quando.view.base.format.BaseTextWatcherFormatter;
import com.prinorel.quando.view.base.format.FormatLength;
import com.prinorel.quando.view.base.format.FormatterDecorator;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.prinorel.quando.view.impl.AnimatingActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

class MissingSection extends InnerScrollLayout {

    private final UActTalkMainView.TalkToQuandoListener listener;
    private final TextIconLinearLayout title;
    private final LinearLayout items;
    private final InputLine name;
    private final InputLine phone;
    private final InputLine address;
    private final DrawableTextIconLayout categoryTxt;
    private SuperEditText edt;
    private AnimatingActionButton save;
    /**
     * Changed only by bindCategory; it stays false until a non-null category is bound.
     */
    private boolean hasCategory = false;

    /**
     * Ignores the edited text and only re-checks whether send may show; each field pairs it with
     * its own FormatLength.
     */
    BaseTextWatcherFormatter showIfAllHaveAChar = new BaseTextWatcherFormatter() {
        @Override public void format(Editable s) {
            setSaveVisibility();
        }
    };

    public MissingSection(Context context, final UActTalkMainView.TalkToQuandoListener listener) {
        super(context);

        this.listener = listener;

        title = new TextIconLinearLayout(getContext(), "CTALKTOQUANDO_MISSBIZ",
            R.drawable.ic_blue_circle_missing);
        inner.addView(title, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        items = new LinearLayout(getContext());
        items.setOrientation(LinearLayout.VERTICAL);
        inner.addView(items, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        name = new InputLine(getContext(), "CTALKTOQUANDO_BIZNAME");
        RTLUtils.setPadding(name, Density.cdp(50), 0, Density.cdp(12), 0);
        name.addTextChangedListener(new FormatterDecorator(showIfAllHaveAChar, new FormatLength(35)));
        items.addView(name, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        phone = new InputLine(getContext(), "CTALKTOQUANDO_BIZPHONE");
        RTLUtils.setPadding(phone, Density.cdp(50), 0, Density.cdp(12), 0);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.addTextChangedListener(new FormatterDecorator(showIfAllHaveAChar,
            new FormatLength(10)));
        items.addView(phone, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        address = new InputLine(getContext(), "CTALKTOQUANDO_BIZADDRESS");
        RTLUtils.setPadding(address, Density.cdp(50), 0, Density.cdp(12), 0);
        address.addTextChangedListener(new FormatterDecorator(showIfAllHaveAChar,
            new FormatLength(30)));
        items.addView(address, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        categoryTxt = new DrawableTextIconLayout(getContext(), "CTALKTOQUANDO_BIZCATEGORY", 0);
        RTLUtils.setPadding(categoryTxt, Density.cdp(50), 0, Density.cdp(12), 0);
        items.addView(categoryTxt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryTxt.getTextView().setTextColor(AppColors.grey5);
        categoryTxt.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                listener.clickCategory();
            }
        });

        // createText appends the reason box after the category row. createSave adds the button to
        // this layout rather than to items, so the button is not part of the animated block.
        createText();
        createSave();
    }

    /**
     * A null category resets the label to the base text. A category named Bakery gives the base
     * text followed by " - Bakery". Either way, save visibility is checked again afterwards.
     */
    public void bindCategory(BusinessCategory category) {
        if (category == null) {
            this.hasCategory = false;
            categoryTxt.getTextView().setText(App.string("CTALKTOQUANDO_BIZCATEGORY"));
        } else {
            categoryTxt.getTextView().setText(App.string("CTALKTOQUANDO_BIZCATEGORY") + " - " + category.getName());
            this.hasCategory = true;
        }
        setSaveVisibility();
    }

    /**
     * Clearing the fields fires their watchers and bindCategory(null) resets the category, so send
     * ends up hidden.
     */
    public void clear() {
        name.setText("");
        phone.setText("");
        address.setText("");
        bindCategory(null);
        edt.setText("");
    }

    /**
     * When showing, the section becomes visible before items animates in, so the animation can be
     * seen. When hiding, items animates out first and the section goes GONE or INVISIBLE only when
     * the animation completes. From API 21 on, a higher Z for the title draws it above items while
     * items slides.
     */
    @Override @SuppressLint("NewApi")
    public void setVisibility(final int visibility) {
        if (visibility == VISIBLE) {
            super.setVisibility(visibility);
            if (Build.VERSION.SDK_INT > 20) {
                items.setTranslationZ(0);
                title.setTranslationZ(1);
            }

            // The slide distance is the current height of items.
            TransitionOpenAnimator animator = new TransitionOpenAnimator(items, items.getHeight(), true);
            animator.animateIn();
        } else {
            TransitionOpenAnimator animator = new TransitionOpenAnimator(items, items.getHeight(), true);
            animator.onComplete(new OnComplete<Boolean>() {
                @Override public void completed(Boolean result) {
                    // This goes through setSuperVisibility to reach the inherited method; calling
                    // setVisibility here would re-enter this override and start another hide
                    // animation.
                    setSuperVisibility(visibility);
                }
            }).animateOut();
        }
    }

    private void createSave() {
        save = new AnimatingActionButton(getContext(), GONE);
        save.setText(App.string("CTALKTOQUANDO_SEND"));
        save.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                listener.send(UActTalkMainView.TalkType.Missing, name.getText().toString(),
                    phone.getText().toString(), address.getText().toString(),
                    edt.getText().toString());
            }
        });
        addView(save);
    }

    private void createText() {
        edt = new SuperEditText(getContext());
        edt.setSingleLine(false);
        RTLUtils.setPadding(edt, Density.cdp(50), Density.cdp(12), Density.cdp(12), Density.cdp(12));
        // The minimum height is two 56dp rows.
        edt.setMinimumHeight(Density.cdp(56) * 2);
        edt.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        edt.setHintTextColor(AppColors.grey5);
        edt.setHint(App.string("CTALKTOQUANDO_WHY"));
        edt.setGravity(RTLUtils.start() | Gravity.TOP);
        // This box has only a length cap and no visibility check, so its text never affects send.
        edt.addTextChangedListener(new FormatLength(1500));

        CompatUtils.setBackground(edt, new LineBackgroundDrawable());

        items.addView(edt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * For example, with a category bound, name "Cafe" and an empty phone, send stays GONE until a
     * phone digit is typed. Address may stay empty.
     */
    private void setSaveVisibility() {
        if (hasCategory && name.getText().length() > 0 && phone.getText().length() > 0)
            save.setVisibility(VISIBLE);
        else
            save.setVisibility(GONE);
    }

    private void setSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
