/*
 * Builds dialogs whose content is put together in code. init wraps the dialog in an
 * InnerScrollLayout and keeps its inner LinearLayout in the shared field inner. Each create method
 * builds one styled widget, appends it to inner and returns it so a subclass can finish it, which
 * means the order of the calls is the order of the widgets. Clicks on inner go to onClickOutside
 * and the close label goes to clickClose; both dismiss unless a subclass overrides them.
 */
package com.prinorel.quando.view.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DimenRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Space;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.image.SuperImageView;
import com.prinorel.quando.view.impl.ActionButton;
import com.prinorel.quando.view.impl.InnerScrollLayout;

public abstract class Splash extends Dialog {

    /**
     * Width of every divider from createDivider; its height is one pixel.
     */
    protected static final int DIVIDER_WIDTH = Density.cdp(158);
    protected LinearLayout inner;
    protected InnerScrollLayout view;

    /**
     * init must run here because every create method writes into inner, which stays null until
     * init sets it.
     */
    public Splash(Context context) {
        super(context, R.style.Splash);
        init();
    }

    public Splash(Context context, int imgRes) {
        super(context, R.style.Splash);
        init();
        // Called after init, so the image is the first child of inner, above anything a subclass
        // adds later.
        createTopImage(imgRes);
    }

    /**
     * Hook for the close label from createClose; a subclass can override it to act before or
     * instead of dismissing.
     */
    protected void clickClose() {
        dismiss();
    }

    /**
     * Adds a fixed cdp(160) by cdp(28) button to inner. With a null textKey the label is left
     * unset, which the one-argument overload relies on.
     */
    protected ActionButton createActionButton(String textKey, View.OnClickListener action) {
        ActionButton btn = new ActionButton(getContext());
        if (textKey != null) {
            btn.setText(App.string(textKey));
        }
        btn.setTextSizeRes(R.dimen.text50);
        btn.setPadding(0, 0, 0, 0);
        btn.setMinimumHeight(Density.cdp(28));
        btn.setAlpha(1f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.cdp(160), Density.cdp(28));
        inner.addView(btn, params);
        btn.setOnClickListener(action);
        return btn;
    }

    protected ActionButton createActionButton(View.OnClickListener action) {
        return createActionButton(null, action);
    }

    protected SuperTextView createClose() {
        return createClose("GENERAL_CLOSE");
    }

    /**
     * The key goes through App.string, so callers pass a string key, not display text.
     */
    protected SuperTextView createClose(String key) {
        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(R.dimen.text60, AppColors.cyan, R.raw.regular);
        tv.setText(App.string(key));
        tv.setShadowLayer(10f, 0f, 3f, 0xff000000);
        tv.setOnClickListener(v -> clickClose());
        inner.addView(tv, -2, -2);
        return tv;
    }

    protected void createDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(0xFFFFFFFF);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DIVIDER_WIDTH, 1);
        params.topMargin = params.bottomMargin = Density.cdp(8);
        inner.addView(v, params);
    }

    /**
     * Adds one full-width centred row: a CurrencyView, a cdp(6) spacer and a bold label for key.
     * Only the CurrencyView is returned, so the caller fills in the amount while the label is
     * fixed here.
     */
    protected CurrencyView createLabelCurrency(String key) {
        HorizontalRTLLinearLayout ll = new HorizontalRTLLinearLayout(getContext());
        ll.setGravity(Gravity.CENTER);

        CurrencyView cv = new CurrencyView(getContext());
        cv.setTextColor(0xffffffff);
        cv.setTextSizesRes(R.dimen.text40, R.dimen.text60);
        cv.setTypefaceRes(R.raw.regular, R.raw.bold);
        cv.setShadowLayer(10, 0, 3, 0xFF000000);
        ll.addView(cv, -2, -2);
        ll.addView(new Space(getContext()), Density.cdp(6), -1);

        SuperTextView tv = getShadowedTV(R.dimen.text60);
        tv.setTypefaceRes(R.raw.bold);
        tv.setText(App.string(key));
        ll.addView(tv, -2, -2);

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the row spans inner at its natural height.
        inner.addView(ll, -1, -2);
        return cv;
    }

    /**
     * text75 with the black typeface; createSmallText and createVerySmallText repeat this setup
     * with text60 and text40. Max lines is raised to Integer.MAX_VALUE so long strings wrap
     * instead of being cut.
     */
    protected SuperTextView createLargeText() {
        SuperTextView titleText = new SuperTextView(getContext());
        titleText.setTextSizeColorTypeface(R.dimen.text75, 0xFFFFFFFF, R.raw.black);
        titleText.setMaxLines(Integer.MAX_VALUE);
        titleText.setGravity(Gravity.CENTER);
        titleText.setShadowLayer(10f, 0f, 3f, 0xff000000);
        inner.addView(titleText, -2, -2);
        return titleText;
    }

    protected SuperTextView createLargeText(String key) {
        SuperTextView tv = createLargeText();
        tv.setText(App.string(key));
        return tv;
    }

    protected SuperTextView createSmallText() {
        SuperTextView topText = new SuperTextView(getContext());
        topText.setTextSizeColorTypeface(R.dimen.text60, 0xFFFFFFFF, R.raw.regular);
        topText.setMaxLines(Integer.MAX_VALUE);
        topText.setGravity(Gravity.CENTER);
        topText.setShadowLayer(10f, 0f, 3f, 0xff000000);
        inner.addView(topText, -2, -2);
        return topText;
    }

    protected SuperTextView createSmallText(String key) {
        SuperTextView tv = createSmallText();
        tv.setText(App.string(key));
        return tv;
    }

    protected void createSpace(int cdp) {
        inner.addView(new Space(getContext()), -1, Density.cdp(cdp));
    }

    /**
     * Square cdp(70) image whose drawable is set as its background through CompatUtils, not as
     * image content.
     */
    protected SuperImageView createTopImage(int imgRes) {
        SuperImageView image = new SuperImageView(getContext());
        CompatUtils.setBackground(image, imgRes);
        inner.addView(image, Density.cdp(70), Density.cdp(70));
        return image;
    }

    protected SuperTextView createVerySmallText() {
        SuperTextView topText = new SuperTextView(getContext());
        topText.setTextSizeColorTypeface(R.dimen.text40, 0xFFFFFFFF, R.raw.regular);
        topText.setMaxLines(Integer.MAX_VALUE);
        topText.setGravity(Gravity.CENTER);
        topText.setShadowLayer(10f, 0f, 3f, 0xff000000);
        inner.addView(topText, -2, -2);
        return topText;
    }

    protected SuperTextView createVerySmallText(String key) {
        SuperTextView tv = createVerySmallText();
        tv.setText(App.string(key));
        return tv;
    }

    /**
     * Unlike the create methods, this does not add the view to inner; the caller places it, as
     * createLabelCurrency does.
     */
    protected SuperTextView getShadowedTV(@DimenRes int textSize) {
        SuperTextView tv = new SuperTextView(getContext());
        tv.setTextSizeColorTypeface(textSize, 0xffffffff, R.raw.regular);
        tv.setShadowLayer(10, 0, 3, 0xff000000);
        return tv;
    }

    /**
     * Receives clicks on the inner container itself; a subclass can override it.
     */
    protected void onClickOutside() {
        dismiss();
    }

    /**
     * requestWindowFeature has to come before setContentView, which Android requires. inner is
     * taken from the InnerScrollLayout here, before any create method can use it.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = new InnerScrollLayout(getContext());
        inner = view.inner;
        setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        getWindow().setDimAmount(.85f);
        inner.setGravity(Gravity.CENTER);
        inner.setPadding(Density.cdp(30), 0, Density.cdp(30), 0);
        inner.setOnClickListener(v -> onClickOutside());
    }
}
