/*
 * A row built on BaseLine that shows one text label with an icon at its start. The icon comes
 * either from a drawable resource or from a URL that Picasso loads into this view, which acts as
 * the Target. Both paths size the icon to iconSize and attach it through
 * RTLUtils.setCompoundDrawables. Both also pass cdp(38) minus iconSize to RTLUtils.setPadding.
 * Only the resource path gives the row a minimum height, vertical centring and a
 * LineBackgroundDrawable.
 */
package com.prinorel.quando.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.prinorel.quando.App;
import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.image.ImageUtils;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.view.drawable.LineBackgroundDrawable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.apache.commons.lang3.StringUtils;

public class TextIconLinearLayout extends BaseLine implements Target {

    private static final int DEFAULT_ICON_SIZE = Density.cdp(18);

    private SuperTextView textView;
    /**
     * Read by both setIcon paths and by onBitmapLoaded, so the constructors that take an icon size
     * assign it before calling init.
     */
    private int iconSize = DEFAULT_ICON_SIZE;

    public TextIconLinearLayout(Context context, int iconRes) {
        super(context);
        init(null, iconRes);
    }

    public TextIconLinearLayout(Context context, String url) {
        super(context);
        init(null,url);
    }

    public TextIconLinearLayout(Context context, String textKey, int iconRes) {
        super(context);
        init(textKey, iconRes);
    }

    public TextIconLinearLayout(Context context, String textKey, int iconRes, int iconSize) {
        super(context);
        this.iconSize = iconSize;
        init(textKey, iconRes);
    }

    public TextIconLinearLayout(Context context, String textKey, String url) {
        super(context);
        init(textKey, url);
    }

    public TextIconLinearLayout(Context context, String textKey, String url, int iconSize) {
        super(context);
        this.iconSize = iconSize;
        init(textKey, url);
    }

    public SuperTextView getTextView() {
        return textView;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Bitmap circleBitmap = ImageUtils.getCircleBitmap(bitmap);
        Drawable icon = new BitmapDrawable(getResources(), circleBitmap);
        icon.setBounds(0, 0, iconSize, iconSize);
        RTLUtils.setCompoundDrawables(textView, icon, null, null, null);
        // With the default size this is cdp(38) minus cdp(18); an icon exactly cdp(38) wide gets
        // no padding.
        int right_padding = Density.cdp(38) - iconSize;
        RTLUtils.setPadding(textView, right_padding, 0, 0, 0);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    public void setEllipsize(TextUtils.TruncateAt where) {
        textView.setEllipsize(where);
    }

    public void setIcon(int iconRes) {
        // A resource id of 0 clears all four compound drawables and leaves the current padding as
        // it is.
        if (iconRes == 0) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable icon = CompatUtils.getDrawable(iconRes);
            icon.setBounds(0, 0, iconSize, iconSize);
            RTLUtils.setCompoundDrawables(textView, icon, null, null, null);
            int right_padding = Density.cdp(38) - iconSize;
            RTLUtils.setPadding(textView, iconRes == 0 ? Density.cdp(50) : right_padding, 0, 0, 0);
        }
    }

    public void setIcon(String url) {
        // A null, empty or whitespace-only URL clears the drawables instead of starting a load.
        if (StringUtils.isBlank(url)) {
            textView.setCompoundDrawables(null, null, null, null);
        } else {
            Picasso.with(getContext()).load(url).into(this);
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    private void init(String textKey, int iconRes) {
        setMinimumHeight(Density.cdp(56));
        setGravity(Gravity.CENTER_VERTICAL);

        textView = new SuperTextView(getContext());
        textView.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        setText(App.string(textKey));
        textView.setGravity(RTLUtils.start());
        textView.setCompoundDrawablePadding(Density.cdp(12));
        setIcon(iconRes);

        // A width of 0 with weight 1 makes the label take all the width left over in the row.
        addView(textView, new LinearLayout.LayoutParams(0, -2, 1f));

        CompatUtils.setBackground(this, new LineBackgroundDrawable());
    }

    private void init(String textKey, String url) {

        textView = new SuperTextView(getContext());
        textView.setTextSizeColorTypeface(R.dimen.text60, AppColors.grey2, R.raw.regular);
        setText(App.string(textKey));
        textView.setGravity(RTLUtils.start());
        textView.setCompoundDrawablePadding(Density.cdp(12));
        setIcon(url);
        // This is set after setIcon(url) starts the load; onBitmapLoaded sets its own padding when
        // it runs.
        RTLUtils.setPadding(textView, Density.cdp(50), 0, 0, 0);

        addView(textView, new LinearLayout.LayoutParams(0, -2, 1f));
    }
}
