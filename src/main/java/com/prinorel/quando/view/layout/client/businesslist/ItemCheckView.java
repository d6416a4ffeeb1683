/*
 * Filter row for the drawer: a check button with either checkbox or radio icons at the start edge,
 * where a tap anywhere on the row toggles it. The row always measures to the shared item height,
 * and callers read or set the checked state and listen for changes through methods that pass
 * straight to the button.
 */
package com.prinorel.quando.view.layout.client.businesslist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CompoundButton;

import com.prinorel.quando.R;
import com.prinorel.quando.config.AppColors;
import com.prinorel.quando.config.Density;
import com.prinorel.quando.utils.system.CompatUtils;
import com.prinorel.quando.utils.system.UIUtils;
import com.prinorel.quando.view.base.RTLUtils;
import com.prinorel.quando.view.base.SuperCheckButton;
import com.prinorel.quando.view.drawable.checked.SimpleColorStateList;
import com.prinorel.quando.view.drawable.checked.SimpleStateDrawable;
import com.prinorel.quando.view.drawable.checked.TouchFeedbackDrawable;

class ItemCheckView extends BorderedHRTLLinearLayout {
    private final SuperCheckButton btn;

    public ItemCheckView(Context context, String text, boolean isCheck) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);

        btn = new SuperCheckButton(getContext());
        btn.setText(text);
        // Long labels wrap to two lines at most and end with an ellipsis.
        btn.setMaxLines(2);
        btn.setEllipsize(TextUtils.TruncateAt.END);

        btn.setGravity(RTLUtils.start() | Gravity.CENTER_VERTICAL);

        addView(btn, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        //set radio icon
        Drawable check = CompatUtils.getDrawable(isCheck ? R.drawable.check_on : R.drawable.ic_blue_radio_on);
        Drawable unCheck = CompatUtils.getDrawable(isCheck ? R.drawable.check_off : R.drawable.ic_black_radio_off);
        StateListDrawable iconBtn = SimpleStateDrawable.createSimpleStateDrawable(unCheck, check);
        int size = Density.cdp(isCheck ? 14 : 10);
        // Explicit bounds fix the icon box, e.g. 14 by 14 cdp for a checkbox and 10 by 10 cdp for
        // a radio.
        iconBtn.setBounds(0, 0, size, size);
        RTLUtils.setCompoundDrawables(btn, iconBtn, null, null, null);
        btn.setCompoundDrawablePadding(Density.cdp(18));

        btn.setTextSizeRes(R.dimen.text60);
        btn.setTypefaceRes(R.raw.regular);
        btn.setTextColor(new SimpleColorStateList(AppColors.grey6, Color.WHITE));

        // Runs through the override below, so a row tap toggles the button and the button's own
        // click listener is cleared.
        setOnClickListener(v -> btn.toggle());

        CompatUtils.setBackground(this, TouchFeedbackDrawable.create(AppColors.grey2));
    }

    public boolean isChecked() {
        return btn.isChecked();
    }

    public void setChecked(boolean checked) {
        // CompoundButton fires the change listener only when the value actually changes.
        btn.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        btn.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Whenever the row gets a click listener, the inner button's listener is set to null.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        btn.setOnClickListener(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec as match-parent and height is forced to ITEM_HEIGHT,
        // whatever layout params the row was added with.
        super.onMeasure(UIUtils.MeasureSpecMatchParent(widthMeasureSpec),
                UIUtils.MeasureSpecExactly(FilterDrawerViewController.ITEM_HEIGHT));
    }
}
